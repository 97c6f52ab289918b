// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The entity render dispatcher.
package net.minecraft;

public class class_898 {
    public void method_72976(class_10017 state, class_12075 camera, double x, double y, double z, class_4587 matrices, class_11659 queue) {
        queue.submitted.add(state);
    }
}
