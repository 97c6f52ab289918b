// Stand-in for Fabric Loader: only what Bura calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
