// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// A server world: it keeps its players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    public final List<class_1657> players = new ArrayList<>();

    public class_3218() {
        super(false);
    }

    public List<class_1657> method_18456() {
        return players;
    }
}
