// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// An entity render state.
package net.minecraft;

public class class_10017 {
    public double field_53332;
    public class_1299<?> field_58171;
}
