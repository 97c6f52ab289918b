// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// A world, client or server.
package net.minecraft;

public class class_1937 {
    private final boolean client;

    public class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }
}
