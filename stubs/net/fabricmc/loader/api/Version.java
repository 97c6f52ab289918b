// Stand-in for Fabric Loader: only what Bura calls.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
