// Stand-in for Fabric Loader: only what Bura calls.
// The launcher in net.fabricmc.loader.launch is the one instance.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.launch.Launcher;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Launcher.INSTANCE;
    }

    /** config/ under the game directory. */
    Path getConfigDir();

    Optional<ModContainer> getModContainer(String id);

    /** New instances of the classes that the mods' fabric.mod.json files declare under key. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
