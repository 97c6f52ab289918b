/*
 * On the client, cancels some calls to method_4612 of class_1059 for the two atlases field_5275
 * and field_17898, so that only one call in N reaches the original method. This applies only in
 * singleplayer or when BuraConfig.enableMultiplayerOptimizations is set. pickDivisor derives N
 * from the spike flag, average frame time and camera speed held by ClientChunkThrottle. A
 * per-instance counter spaces out the calls that are let through. Because require is 0, a missing
 * target does not fail the mixin.
 */
package bura.com.mixin.client;

import bura.com.client.BuraConfig;
import bura.com.client.ClientChunkThrottle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1059;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1059.class)
public class AnimatedTextureThrottleMixin {

	/**
	 * The atlas location of this instance, checked against the two static locations before any
	 * throttling.
	 */
	@Shadow
	@Final
	private class_2960 field_21749;

	/**
	 * Per-instance counter that advances only on throttled calls and keeps its value when the
	 * divisor changes.
	 */
	@Unique
	private int bura$animTickCounter;

	@Inject(method = "method_4612", at = @At("HEAD"), cancellable = true, require = 0)
	private void bura$throttleAnimatedTextures(CallbackInfo ci) {
		class_310 mc = class_310.method_1551();
		boolean singleplayer = mc.method_47392();
		boolean allow = singleplayer || BuraConfig.enableMultiplayerOptimizations;
		if (!allow) {
			return;
		}
		if (!shouldThrottleAtlas(field_21749)) {
			return;
		}

		int divisor = pickDivisor();
		// A divisor of 1 means no throttling, and returning here leaves the counter untouched.
		if (divisor <= 1) {
			return;
		}

		// With divisor 3, counter values 1 and 2 cancel and 3 runs, so one call in three gets
		// through.
		bura$animTickCounter++;
		if (bura$animTickCounter % divisor != 0) {
			ci.cancel();
		}
	}

	@Unique
	private static boolean shouldThrottleAtlas(class_2960 location) {
		// An unset location is never throttled.
		if (location == null) {
			return false;
		}
		return location.equals(class_1059.field_5275) || location.equals(class_1059.field_17898);
	}

	@Unique
	private static int pickDivisor() {
		// Keep it conservative: only slow down when frame time is clearly elevated.
		// If a recent spike was detected, temporarily step down animation updates.
		if (ClientChunkThrottle.isSpikeActive()) {
			return 3;
		}

		double avgMs = ClientChunkThrottle.getAvgFrameMs();
		double speed = ClientChunkThrottle.getCameraSpeedBps();

		// Bias throttling when we're under stress.
		// Under extreme load, push harder.
		if (avgMs >= 25.0) {
			return 3;
		}
		// For example, avgMs 20 with speed 10 gives 2, avgMs 12 with speed 70 gives 2, and avgMs
		// 30 gives 3 whatever the speed.
		if (avgMs >= 18.0 || speed >= 60.0) {
			return 2;
		}
		return 1;
	}
}
