package bura.com.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Central project config. This class provides a small,
 * allocation-free default configuration for client-side optimizations. Many fields are
 * static for easy, zero-overhead access from hot paths.
 */
@Environment(EnvType.CLIENT)
public final class BuraConfig {
	/**
	 * Plain mutable static fields that callers read directly on each use.
	 */
	private BuraConfig() {}

	// Telemetry
	public static boolean telemetryEnabled = false;

	// Multiplayer-aware adaptive tuning
	public static boolean enableMultiplayerOptimizations = true;
	public static double multiplayerBudgetScale = 0.80; // upload budget scale
	public static double multiplayerUploadScale = 0.85; // upload per-frame fraction
	public static double multiplayerCompileCapScale = 0.80; // scheduling cap fraction

	// LOD / fallback
	public static boolean enableLodPlaceholders = false;

	// Cache limits
	public static int lodCacheMaxEntries = 8192;
	/**
	 * BuraLodCache raises an age below 120 frames to 120 and an entry limit below 512 to 512.
	 */
	public static int lodCacheMaxAgeFrames = 600;
	public static int visibilityCacheMaxEntries = 20000;
	public static int visibilityCacheMaxAgeFrames = 400;
}
