// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// A block entity render state.
package net.minecraft;

public class class_11954 {
    public class_2338 field_62673;
}
