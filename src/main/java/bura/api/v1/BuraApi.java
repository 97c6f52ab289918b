package bura.api.v1;

import bura.api.v1.events.Event;
import bura.api.v1.events.RenderTickEventBus;
import bura.api.v1.registry.FeatureRegistry;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Primary entry point for module authors.
 * Implementation must be provided by the runtime (Bura core).
 */
public interface BuraApi {
    String apiVersion();

    /** Feature registry for registering/looking up modules. */
    FeatureRegistry featureRegistry();

    /** Generic typed event bus. */
    <T> Event<T> event(String id, Class<T> listenerType);

    /** Dedicated render tick event bus with a primitive listener type. */
    RenderTickEventBus renderTickEvent(String id);
    /** Access the registered API instance. Must be called after Bura has set the instance. */
    static BuraApi get() {
        // Lock-free read of the holder; this throws until setInstance has succeeded once.
        BuraApi inst = Holder.INSTANCE.get();
        if (inst == null) throw new IllegalStateException("BuraApi is not initialized. Call after mod initialization when Bura has set the API instance.");
        return inst;
    }

    /**
     * Internal holder where the Bura runtime sets the API implementation. We encapsulate the
     * AtomicReference so callers cannot access it directly.
     */
    class Holder {
        private static final AtomicReference<BuraApi> INSTANCE = new AtomicReference<>();

        /**
         * Only code in packages starting with "bura." may configure the API instance.
         * This validates the package of the first caller in the stack that is neither BuraApi
         * nor Holder before atomically setting the instance.
         */
        public static void setInstance(BuraApi impl) {
            // Null is rejected before anything else, so get() never returns null after a
            // successful set.
            if (impl == null) throw new NullPointerException("impl");
            // Use StackWalker to find the first caller frame outside BuraApi and Holder
            String callerPackage = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> {
                    // RETAIN_CLASS_REFERENCE is needed for getDeclaringClass() below, which throws
                    // UnsupportedOperationException without it.
                    return frames
                        .filter(f -> {
                            String cn = f.getClassName();
                            return !cn.equals(BuraApi.class.getName()) && !cn.equals(Holder.class.getName());
                        })
                        .map(f -> {
                            // Get package from the declaring class when possible
                            Package p = f.getDeclaringClass().getPackage();
                            // A class with no package yields an empty string, which then fails the
                            // prefix check.
                            return p == null ? "" : p.getName();
                        })
                        .findFirst()
                        .orElse("");
                });

            // The prefix includes the dot, so a package named exactly "bura" or "burax" is
            // rejected.
            if (!callerPackage.startsWith("bura.")) {
                throw new IllegalStateException("BuraApi.setInstance may only be called from the Bura implementation (packages starting with 'bura.') but was called from: " + callerPackage);
            }
            // Only the first call wins; any later call throws, even from an allowed package.
            if (!INSTANCE.compareAndSet(null, impl)) throw new IllegalStateException("BuraApi instance already set");
        }

        private Holder() {}
    }
}
