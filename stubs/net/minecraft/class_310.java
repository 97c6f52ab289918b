// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The client: one instance, its camera, player, font and current screen.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public final class_757 field_1773 = new class_757();
    public final class_327 field_1772 = new class_327();
    public class_746 field_1724;
    public class_437 field_1755;
    /** Set by whoever plays the game: singleplayer or not, and the last frame's time. */
    public boolean singleplayer = true;
    public long frameNs;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public boolean method_47392() {
        return singleplayer;
    }

    public long method_47600() {
        return frameNs;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, 640, 360);
        }
    }

    /** The game loop; the example plays it frame by frame. */
    public void method_1514() {
    }
}
