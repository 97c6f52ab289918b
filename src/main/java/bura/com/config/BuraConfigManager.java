/*
 * Holds the client's single shared BuraSettings object, read from and written to bura.json in the
 * loader's config directory as pretty-printed JSON. load() replaces that object, stamps the
 * running mod version and writes the file back. Every load() and save() also pushes the clamped
 * cache limits into BuraConfig. Callers change the object returned by get() and then call save().
 */
package bura.com.config;

import bura.com.Bura;
import bura.com.client.BuraConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

@Environment(EnvType.CLIENT)
public final class BuraConfigManager {
    private static final Logger LOGGER = Bura.LOGGER;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("bura.json");

    /**
     * Starts as defaults, so get() cannot return null even before load() runs. load() swaps the
     * reference instead of mutating it, so an object taken from an earlier get() stops being the
     * saved one.
     */
    private static BuraSettings instance = BuraSettings.defaults();

    private BuraConfigManager() {
    }

    /**
     * Synchronized together with save() and update(), so a reload and a write on the same class
     * lock cannot interleave.
     */
    public static synchronized void load() {
        BuraSettings loaded = null;
        if (Files.exists(CONFIG_PATH)) {
            try {
                String json = Files.readString(CONFIG_PATH);
                loaded = GSON.fromJson(json, BuraSettings.class);
            } catch (IOException | JsonSyntaxException ex) {
                LOGGER.warn("Failed to read bura.json, falling back to defaults", ex);
            }
        }
        // A missing, unreadable or malformed file, or a null parse result, leads to fresh
        // defaults. The save() below then overwrites the file with them.
        instance = loaded != null ? loaded : BuraSettings.defaults();
        instance.general().setLastLoadedVersion(currentVersion());
        applyRuntimeConfig(instance);
        save();
    }

    public static synchronized void save() {
        applyRuntimeConfig(instance);
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(instance));
        } catch (IOException ex) {
            LOGGER.warn("Failed to write bura.json", ex);
        }
    }

    public static BuraSettings get() {
        return instance;
    }

    /**
     * Rereads the file, which drops any in-memory changes not yet saved, and then writes it again.
     */
    public static synchronized void update() {
        load();
        save();
    }

    /**
     * Copies the four cache limits into BuraConfig's static fields, clamped. The settings object
     * keeps the raw values, so a stored lodCacheMaxEntries of 100 runs as 512 but is written back
     * to the file as 100.
     */
    public static void applyRuntimeConfig(BuraSettings settings) {
        BuraSettings.Performance perf = settings.performance();
        BuraConfig.lodCacheMaxEntries = clampInt(perf.lodCacheMaxEntries(), 512, 200_000);
        BuraConfig.lodCacheMaxAgeFrames = clampInt(perf.lodCacheMaxAgeFrames(), 120, 10_000);
        BuraConfig.visibilityCacheMaxEntries = clampInt(perf.visibilityCacheMaxEntries(), 4096, 500_000);
        BuraConfig.visibilityCacheMaxAgeFrames = clampInt(perf.visibilityCacheMaxAgeFrames(), 120, 10_000);
    }

    /**
     * Both bounds are inclusive: clampInt(300000, 512, 200000) gives 200000, and clampInt(512,
     * 512, 200000) gives 512 unchanged.
     */
    private static int clampInt(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Version string of the mod container with id "bura", or "unknown" when the loader finds no
     * such container.
     */
    private static String currentVersion() {
        return FabricLoader.getInstance().getModContainer("bura")
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }

}
