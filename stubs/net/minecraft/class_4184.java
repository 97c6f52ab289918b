// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The camera.
package net.minecraft;

public class class_4184 {
    public class_243 pos = new class_243(0.0, 0.0, 0.0);

    public class_243 method_71156() {
        return pos;
    }
}
