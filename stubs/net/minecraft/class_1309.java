// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// A living entity: it counts its AI ticks.
package net.minecraft;

public class class_1309 extends class_1297 {
    public int aiTicks;

    public class_1309(class_1937 world, class_243 pos) {
        super(world, pos);
    }

    public void method_6023() {
        aiTicks++;
    }
}
