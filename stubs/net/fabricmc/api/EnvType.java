// Stand-in for Fabric Loader: only what Bura calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
