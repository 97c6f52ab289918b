package bura.api.v1;

import bura.api.v1.events.Event;
import bura.api.v1.events.RenderTickEventBus;
import bura.api.v1.registry.FeatureRegistry;

/**
 * Module-scoped API surface. Provides access to the feature registry and event buses.
 */
public interface ModuleApi {
    /**
     * Same operations as BuraApi without apiVersion; BuraApiImpl's version forwards every call to
     * the global instance.
     */
    FeatureRegistry featureRegistry();

    /** Generic typed event bus. */
    <T> Event<T> event(String id, Class<T> listenerType);

    /** Dedicated render tick event bus with a primitive listener type. */
    RenderTickEventBus renderTickEvent(String id);
}
