// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The integrated server.
package net.minecraft.server;

public class MinecraftServer {
    public void method_3735() {
    }
}
