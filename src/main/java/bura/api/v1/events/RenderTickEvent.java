package bura.api.v1.events;

/**
 * Primitive listener for render ticks. Use a specific event type for frequently invoked
 * events to avoid boxing and per-invocation allocations.
 */
@FunctionalInterface
public interface RenderTickEvent {
    /** Called once per render tick with monotonic nanosecond timestamp. */
    void onRenderTick(long timeNs);
}
