// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// A matrix stack.
package net.minecraft;

public class class_4587 {
}
