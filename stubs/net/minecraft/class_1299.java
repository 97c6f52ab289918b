// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// An entity type.
package net.minecraft;

public class class_1299<T> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>();
}
