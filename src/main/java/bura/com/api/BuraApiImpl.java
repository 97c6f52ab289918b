/*
 * Implements the API with one shared feature registry, a config snapshot that answers defaults,
 * and a map of event buses created lazily per id. The two bus types keep listeners in volatile
 * arrays that are copied under the bus's own lock on every register or unregister, so invoke reads
 * one array reference and loops without locking. A bus is found by id alone, so repeated event or
 * renderTickEvent calls with the same id return the same bus. createContext hands modules a
 * context whose API surfaces all delegate back to this instance.
 */
package bura.com.api;

import bura.api.v1.BuraApi;
import bura.api.v1.ModuleApi;
import bura.api.v1.ModuleContext;
import bura.api.v1.config.ConfigSnapshot;
import bura.api.v1.events.Event;
import bura.api.v1.events.Registration;
import bura.api.v1.events.RenderTickEvent;
import bura.api.v1.events.RenderTickEventBus;
import bura.api.v1.registry.FeatureRegistry;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Minimal, high-performance BuraApi implementation reference.
 * This provides small, custom implementations for registry and event bus using
 * copy-on-write arrays guarded by a lock for low-overhead invocation.
 */
public class BuraApiImpl implements BuraApi {
    private final FeatureRegistry featureRegistry = new SimpleFeatureRegistry();
    /**
     * Holds both SimpleEvent and SimpleRenderTickEvent instances keyed by id; computeIfAbsent
     * makes concurrent first requests for one id share a single bus.
     */
    private final Map<String, Event<?>> events = new ConcurrentHashMap<>();
    private final ConfigSnapshot config = new SimpleConfigSnapshot();

    @Override
    public String apiVersion() {
        return "1.0";
    }

    @Override
    public FeatureRegistry featureRegistry() {
        return featureRegistry;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Event<T> event(String id, Class<T> listenerType) {
        // Lookup uses only the id and the cast is unchecked, so callers must request an id with
        // the listener type its bus was first created for.
        return (Event<T>) events.computeIfAbsent(id, k -> new SimpleEvent<T>());
    }

    @Override
    public RenderTickEventBus renderTickEvent(String id) {
        // If the id was first created through event(), the stored SimpleEvent is not a
        // RenderTickEventBus and this cast throws ClassCastException.
        return (RenderTickEventBus) events.computeIfAbsent(id, k -> new SimpleRenderTickEvent());
    }

    private static final class SimpleEvent<T> implements Event<T> {
        /**
         * Copy-on-write array: it is only ever replaced, never changed in place, so a snapshot
         * taken by invoke stays stable.
         */
        private volatile Object[] listeners = new Object[0];

        @Override
        public Registration register(T listener) {
            // Example: with [a, b] registered, adding c builds a new array of length 3 and
            // publishes it with one volatile write.
            synchronized (this) {
                Object[] old = listeners;
                Object[] next = new Object[old.length + 1];
                System.arraycopy(old, 0, next, 0, old.length);
                next[old.length] = listener;
                listeners = next;
            }
            // Registering one listener twice adds two slots, and each unregister removes the first
            // slot holding that same instance (==). Calling unregister after no slot is left finds
            // no match and does nothing.
            return () -> {
                synchronized (SimpleEvent.this) {
                    Object[] current = listeners;
                    int idx = -1;
                    for (int i = 0; i < current.length; i++) if (current[i] == listener) { idx = i; break; }
                    if (idx >= 0) {
                        // Example: removing index 1 from [a, b, c] copies 1 element before it and
                        // 3 - 1 - 1 = 1 after it, giving [a, c].
                        Object[] shrunk = new Object[current.length - 1];
                        System.arraycopy(current, 0, shrunk, 0, idx);
                        System.arraycopy(current, idx + 1, shrunk, idx, current.length - idx - 1);
                        listeners = shrunk;
                    }
                }
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void invoke(Consumer<T> invoker) {
            // Fast path: snapshot the array once, then iterate locally without taking a lock.
            Object[] snapshot = listeners;
            // Listeners added or removed while this loop runs take effect only on the next invoke;
            // an exception thrown by one listener stops the rest of this pass.
            for (Object o : snapshot) {
                invoker.accept((T) o);
            }
        }
    }

    /**
     * Specialized render tick event implementation that stores typed RenderTickEvent instances and
     * provides a primitive-invoking fast path to avoid boxing.
     */
    private static final class SimpleRenderTickEvent implements RenderTickEventBus {
        /**
         * Typed array, so invoke(long) can call onRenderTick directly without casting.
         */
        private volatile RenderTickEvent[] listeners = new RenderTickEvent[0];

        @Override
        public Registration register(RenderTickEvent listener) {
            synchronized (this) {
                RenderTickEvent[] old = listeners;
                RenderTickEvent[] next = new RenderTickEvent[old.length + 1];
                System.arraycopy(old, 0, next, 0, old.length);
                next[old.length] = listener;
                listeners = next;
            }
            // Same copy-on-write removal as SimpleEvent, locked on this bus instance.
            return () -> {
                synchronized (SimpleRenderTickEvent.this) {
                    RenderTickEvent[] current = listeners;
                    int idx = -1;
                    for (int i = 0; i < current.length; i++) if (current[i] == listener) { idx = i; break; }
                    if (idx >= 0) {
                        RenderTickEvent[] shrunk = new RenderTickEvent[current.length - 1];
                        System.arraycopy(current, 0, shrunk, 0, idx);
                        System.arraycopy(current, idx + 1, shrunk, idx, current.length - idx - 1);
                        listeners = shrunk;
                    }
                }
            };
        }

        @Override
        public void invoke(Consumer<RenderTickEvent> invoker) {
            RenderTickEvent[] snapshot = listeners;
            for (RenderTickEvent r : snapshot) invoker.accept(r);
        }

        @Override
        public void invoke(long timeNs) {
            // Hot-path: snapshot once and call primitive handlers directly (no allocation)
            RenderTickEvent[] snapshot = listeners;
            // Passes the primitive timestamp straight through, so no Consumer or boxed value is
            // created per tick.
            for (RenderTickEvent r : snapshot) {
                r.onRenderTick(timeNs);
            }
        }
    }

    private static final class SimpleFeatureRegistry implements FeatureRegistry {
        private final ConcurrentHashMap<String, bura.api.v1.Module> modules = new ConcurrentHashMap<>();

        @Override
        public Registration registerModule(bura.api.v1.Module module) {
            // A later module with the same descriptor id replaces the earlier one in the map.
            modules.put(module.descriptor().id(), module);
            // The two-argument remove deletes the entry only while it still maps to this module,
            // so unregistering a replaced module leaves its replacement in place; the descriptor
            // id is read again at that moment.
            return () -> modules.remove(module.descriptor().id(), module);
        }

        @Override
        public Optional<bura.api.v1.Module> findModule(String id) {
            return Optional.ofNullable(modules.get(id));
        }
    }

    /**
     * Answers every key with the type default: false, 0, 0.0 or null.
     */
    private static final class SimpleConfigSnapshot implements ConfigSnapshot {
        @Override
        public boolean getBoolean(String key) { return false; }
        @Override
        public int getInt(String key) { return 0; }
        @Override
        public double getDouble(String key) { return 0.0; }
        @Override
        public String getString(String key) { return null; }
    }

    /** Create a simple ModuleContext for module lifecycle hooks. */
    public ModuleContext createContext() {
        // Each call builds a new context; all contexts share this instance's registry, event map
        // and config.
        return new ModuleContext() {
            @Override
            public BuraApi api() {
                return BuraApiImpl.this;
            }

            // Returns a new delegating ModuleApi on each call; every method forwards to this
            // BuraApiImpl.
            @Override
            public ModuleApi moduleApi() {
                // Module-scoped API delegates to the global implementation.
                return new ModuleApi() {
                    @Override
                    public FeatureRegistry featureRegistry() { return BuraApiImpl.this.featureRegistry(); }

                    @Override
                    public <T> Event<T> event(String id, Class<T> listenerType) { return BuraApiImpl.this.event(id, listenerType); }

                    @Override
                    public RenderTickEventBus renderTickEvent(String id) { return BuraApiImpl.this.renderTickEvent(id); }
                };
            }

            @Override
            public ConfigSnapshot config() {
                return config;
            }
        };
    }
}
