// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// A texture atlas: it counts its animation ticks.
package net.minecraft;

public class class_1059 {
    public static final class_2960 field_5275 = new class_2960("minecraft:textures/atlas/blocks.png");
    public static final class_2960 field_17898 = new class_2960("minecraft:textures/atlas/particles.png");

    private final class_2960 field_21749;
    public int animationTicks;

    public class_1059(class_2960 id) {
        field_21749 = id;
    }

    public void method_4612() {
        animationTicks++;
    }
}
