// Stand-in for Mod Menu: only what Bura calls.
// Mod Menu loads the classes that mods declare under the "modmenu" entrypoint.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
