// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The client's player.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_1937 world, class_243 pos) {
        super(world, pos);
    }
}
