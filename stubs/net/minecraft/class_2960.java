// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// An identifier.
package net.minecraft;

public record class_2960(String id) {
}
