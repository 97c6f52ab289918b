// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The render command queue: it keeps what was submitted to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11659 {
    public final List<Object> submitted = new ArrayList<>();
}
