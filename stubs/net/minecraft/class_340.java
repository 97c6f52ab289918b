// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The debug (F3) overlay.
package net.minecraft;

public class class_340 {
    public boolean shown;

    public boolean method_53536() {
        return shown;
    }

    public void method_1846(class_332 context) {
    }
}
