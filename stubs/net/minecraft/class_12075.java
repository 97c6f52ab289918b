// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The camera render state.
package net.minecraft;

public class class_12075 {
}
