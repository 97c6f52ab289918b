// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The text renderer.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;
}
