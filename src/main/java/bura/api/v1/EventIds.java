package bura.api.v1;

/**
 * Simple constant registry for well-known event IDs.
 * This provides a type-safe constant so module authors don't need to hardcode strings
 * in multiple places and allows future extension in one place.
 */
public final class EventIds {
    /**
     * Holds ids only and is never instantiated; one id string always maps to one shared bus.
     */
    private EventIds() {}

    /** The canonical render tick event ID. */
    public static final String RENDER_TICK = "bura:render_tick";
}
