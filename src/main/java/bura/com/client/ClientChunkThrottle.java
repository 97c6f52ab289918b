package bura.com.client;

import bura.com.config.BuraConfigManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * Client frame metrics that the throttle mixins read: average and recent maximum frame time, the
 * spike window, the backoff scale and camera speed. updateFrameTimeMs is the one per-frame hook.
 */
@Environment(EnvType.CLIENT)
public final class ClientChunkThrottle {
	// With clampFrametimes on, one frame counts for at most this much (a load hitch, for example)
	private static final double MAX_FRAME_MS = 250.0;
	private static final double AVG_WEIGHT = 0.1;
	private static final double MAX_DECAY = 0.95;
	// A frame this many times the average, and at least SPIKE_MIN_EXCESS_MS above it, is a spike
	private static final double SPIKE_FACTOR = 2.0;
	private static final double SPIKE_MIN_EXCESS_MS = 8.0;
	private static final int SPIKE_WINDOW_FRAMES = 6;
	private static final double BACKOFF_MIN = 0.25;
	private static final double BACKOFF_RECOVERY = 0.05;

	private static double avgFrameMs = 0.0;
	private static double maxFrameMs = 0.0;
	private static int spikeFramesLeft = 0;
	private static double backoffScale = 1.0;
	private static double cameraSpeedBps = 0.0;
	private static class_243 lastCameraPos;
	private static long totalUploads = 0L;
	private static int lastTickUploads = 0;

	private ClientChunkThrottle() {}

	/**
	 * Called once a frame: advances the frame id, updates the metrics, hands queued rebuilds to their
	 * dispatchers and writes a telemetry line.
	 */
	public static void updateFrameTimeMs(double frameMs) {
		BuraFrameId.nextFrame();
		double countedMs = frameMs;
		if (BuraConfigManager.get().performance().clampFrametimes()) {
			countedMs = Math.max(0.0, Math.min(frameMs, MAX_FRAME_MS));
		}
		if (avgFrameMs > 0.0 && countedMs > avgFrameMs * SPIKE_FACTOR && countedMs - avgFrameMs > SPIKE_MIN_EXCESS_MS) {
			spikeFramesLeft = SPIKE_WINDOW_FRAMES;
			backoffScale = Math.max(BACKOFF_MIN, backoffScale * 0.5);
		} else {
			if (spikeFramesLeft > 0) spikeFramesLeft--;
			backoffScale = Math.min(1.0, backoffScale + BACKOFF_RECOVERY);
		}
		avgFrameMs = avgFrameMs > 0.0 ? avgFrameMs + (countedMs - avgFrameMs) * AVG_WEIGHT : countedMs;
		maxFrameMs = Math.max(countedMs, maxFrameMs * MAX_DECAY);

		class_243 cameraPos = class_310.method_1551().field_1773.method_19418().method_71156();
		if (lastCameraPos != null && frameMs > 0.0) {
			double dx = cameraPos.field_1352 - lastCameraPos.field_1352;
			double dy = cameraPos.field_1351 - lastCameraPos.field_1351;
			double dz = cameraPos.field_1350 - lastCameraPos.field_1350;
			cameraSpeedBps = Math.sqrt(dx * dx + dy * dy + dz * dz) * 1000.0 / frameMs;
		}
		lastCameraPos = cameraPos;

		long scheduleStart = System.nanoTime();
		int scheduled = BuraCompileQueue.drain();
		double scheduleMs = (System.nanoTime() - scheduleStart) / 1_000_000.0;
		if (BuraConfig.telemetryEnabled) {
			BuraTelemetry.logTick(System.currentTimeMillis(), frameMs, avgFrameMs, maxFrameMs,
					BuraCompileQueue.size(), lastTickUploads, scheduled, scheduleMs);
		}
	}

	// While "Bura Optimizations" is OFF the getters report no spike and no stress
	static boolean enabled() {
		return BuraConfigManager.get().general().isEnabled();
	}

	static boolean isSingleplayer() {
		return class_310.method_1551().method_47392();
	}

	public static double getAvgFrameMs() {
		return enabled() ? avgFrameMs : 0.0;
	}

	public static boolean isSpikeActive() {
		return enabled() && spikeFramesLeft > 0;
	}

	public static double getCameraSpeedBps() {
		return enabled() ? cameraSpeedBps : 0.0;
	}

	public static double getBackoffScale() {
		return enabled() ? backoffScale : 1.0;
	}

	/** The chunk upload budget in nanoseconds, smaller in multiplayer. */
	public static long pickUploadBudgetNs() {
		long budgetNs = BuraConfigManager.get().performance().chunkUploadBudgetMs() * 1_000_000L;
		return isSingleplayer() ? budgetNs : (long) (budgetNs * BuraConfig.multiplayerBudgetScale);
	}

	public static double getUploadScale() {
		return isSingleplayer() ? 1.0 : BuraConfig.multiplayerUploadScale;
	}

	public static void onUploads(int uploads) {
		totalUploads += uploads;
	}

	public static void setLastTickUploads(int uploads) {
		lastTickUploads = uploads;
	}
}
