// Stand-in for Fabric Loader: only what Bura calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
