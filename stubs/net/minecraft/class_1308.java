// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// A mob.
package net.minecraft;

public class class_1308 extends class_1309 {
    public class_1308(class_1937 world, class_243 pos) {
        super(world, pos);
    }
}
