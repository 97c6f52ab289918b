package testmod;

import bura.api.v1.Module;
import bura.api.v1.ModuleContext;
import bura.api.v1.ModuleDescriptor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;

/** A module that the test fabric.mod.json declares under the "bura" entrypoint. */
public class TestModule implements Module {
    static TestModule initialized;
    ModuleContext context;

    @Override
    public ModuleDescriptor descriptor() {
        return new ModuleDescriptor("test_module", "Test module", "1.0");
    }

    @Override
    public void onInitialize(ModuleContext context) {
        this.context = context;
        initialized = this;
    }

    /** Leaves a mark in the config folder, which BuraTest looks for once the game has closed. */
    @Override
    public void onShutdown() {
        try {
            Files.writeString(FabricLoader.getInstance().getConfigDir().resolve("test_module.shutdown"), "shut down");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
