/*
 * On the client, cancels method_72976 of class_898 for half of the far entity renders while the
 * client is stressed. Entities of type field_6097 are never skipped. Renders within 64 blocks, per
 * the accessor distance, are never skipped. Frames without a spike, slow frames or fast camera
 * movement are never affected. The remaining renders are dropped by the parity of the frame id
 * plus the type hash, so all entities of one type are drawn on alternating frames.
 */
package bura.com.mixin.client;

import bura.com.client.BuraFrameId;
import bura.com.client.ClientChunkThrottle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1299;
import net.minecraft.class_4587;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public class EntityRenderThrottleMixin {

	private static final double FAR_ENTITY_DISTANCE_SQ = 64.0D * 64.0D;

	@Inject(
		method = "method_72976",
		at = @At("HEAD"),
		cancellable = true,
		require = 0
	)
	private void bura$throttleEntities(
		class_10017 state,
		class_12075 cameraState,
		double x,
		double y,
		double z,
		class_4587 poseStack,
		class_11659 collector,
		CallbackInfo ci) {
		// This guard keeps the accessor casts below from failing.
		if (!(state instanceof EntityRenderStateAccessor)) {
			return;
		}
		class_1299<?> type = ((EntityRenderStateAccessor) state).bura$getEntityType();
		if (type == class_1299.field_6097) {
			return;
		}

		double distSq = ((EntityRenderStateAccessor) state).bura$getDistanceToCameraSq();
		// 64 squared is 4096.
		if (distSq <= FAR_ENTITY_DISTANCE_SQ) {
			return;
		}

		boolean stressed = ClientChunkThrottle.isSpikeActive()
			|| ClientChunkThrottle.getAvgFrameMs() >= 18.0
			|| ClientChunkThrottle.getCameraSpeedBps() >= 40.0;
		if (!stressed) {
			return;
		}

		// Alternate frames based on entity type hash to reduce polygon work deterministically.
		int frame = BuraFrameId.get();
		int hash = type.hashCode();
		// Frame 7 with hash 3 sums to 10, which is even, so it is cancelled; frame 8 gives 11 and
		// is drawn. Masking with 1 keeps the parity correct for negative hashes and overflowing
		// sums.
		if (((frame + hash) & 1) == 0) {
			ci.cancel();
		}
	}
}
