package bura.api.v1.events;

/**
 * Specialized typed event bus for render tick events and an optimized invocation path
 * that avoids wrapping primitives into objects.
 */
public interface RenderTickEventBus extends Event<RenderTickEvent> {
    /** Fast path: invoke listeners with primitive timestamp. */
    void invoke(long timeNs);
}
