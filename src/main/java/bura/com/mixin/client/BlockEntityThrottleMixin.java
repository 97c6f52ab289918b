/*
 * On the client, while ClientChunkThrottle reports an active spike, method_3555 of class_824 is
 * cancelled at random for about half of the block-entity states centred beyond 48 blocks from the
 * camera. The distance is measured from the centre of the state's block position, field_62673, to
 * the camera position. Outside spikes, or for states without a position, every call proceeds.
 */
package bura.com.mixin.client;

import bura.com.client.ClientChunkThrottle;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11659;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_824;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_824.class)
public class BlockEntityThrottleMixin {

	/**
	 * 48 squared is 2304, compared against the squared distance so no square root is taken.
	 */
	private static final double BE_SKIP_DISTANCE_SQ = 48.0 * 48.0; // far block entities

	@Inject(
		method = "method_3555",
		at = @At("HEAD"),
		cancellable = true
	)
	private <S extends class_11954> void bura$throttleBlockEntity(
		S state, class_4587 poseStack, class_11659 collector, class_12075 cameraState, CallbackInfo ci) {
		// Checking the spike first means the distance work is only done during spikes.
		if (!ClientChunkThrottle.isSpikeActive()) {
			return;
		}
		if (state == null || state.field_62673 == null) {
			return;
		}

		class_310 mc = class_310.method_1551();
		class_243 camPos = mc.field_1773.method_19418().method_71156();
		class_2338 pos = state.field_62673;
		// Adding 0.5 measures from the block centre: a block at x 10 with the camera at x 10.5
		// gives dx 0.
		double dx = pos.method_10263() + 0.5 - camPos.field_1352;
		double dy = pos.method_10264() + 0.5 - camPos.field_1351;
		double dz = pos.method_10260() + 0.5 - camPos.field_1350;
		double distSq = dx * dx + dy * dy + dz * dz;

		// The test is strict, so a distance of exactly 2304 is always drawn.
		if (distSq > BE_SKIP_DISTANCE_SQ) {
			// Randomly cull ~50% of far block entities during spikes
			if (ThreadLocalRandom.current().nextBoolean()) {
				ci.cancel();
			}
		}
	}
}
