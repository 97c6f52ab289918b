// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The block entity render dispatcher.
package net.minecraft;

public class class_824 {
    public <S extends class_11954> void method_3555(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        queue.submitted.add(state);
    }
}
