package bura.com.mixin.client;

import bura.com.client.BuraConfig;
import bura.com.client.ClientChunkThrottle;

import java.util.Queue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_846;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_846.class)
public abstract class ChunkUploadThrottleMixin {

	@Shadow
	@Final
	private Queue<Runnable> field_4443; // uploadQueue

	/**
	 * When allowed, this drains field_4443 itself and always cancels, so each call runs one drain
	 * pass.
	 */
	@Inject(method = "method_22761", at = @At("HEAD"), cancellable = true)
	private void bura$limitUploads(CallbackInfo ci) {
		boolean singleplayer = class_310.method_1551().method_47392();

		// Allow in singleplayer always; in multiplayer only if config enabled
		boolean allowThrottle = singleplayer || BuraConfig.enableMultiplayerOptimizations;
		if (!allowThrottle) {
			return; // let vanilla method run
		}

		// Measure and update client-side metrics each frame
		double frameMs = class_310.method_1551().method_47600() / 1_000_000.0;
		ClientChunkThrottle.updateFrameTimeMs(frameMs);

		long budgetNs = ClientChunkThrottle.pickUploadBudgetNs();
		// If a spike was detected, temporarily clamp to a tighter budget
		if (ClientChunkThrottle.isSpikeActive() && budgetNs > 500_000L) {
			budgetNs = 500_000L; // cap at 0.5ms during spike windows
		}
		boolean spike = ClientChunkThrottle.isSpikeActive() || ClientChunkThrottle.getAvgFrameMs() >= 20.0;
		// Singleplayer: guarantee forward progress to avoid front-freezing
		int minUploads = spike ? 1 : (singleplayer ? 2 : 1);
		if (!spike && ClientChunkThrottle.getAvgFrameMs() <= 12.0) {
			minUploads = Math.max(minUploads, (singleplayer ? 3 : 2));
		}

		int uploads = 0;
		// These run whatever the budget and stop early only when the queue is empty.
		for (int i = 0; i < minUploads; i++) {
			Runnable task = field_4443.poll();
			if (task == null) break;
			task.run();
			uploads++;
		}

		// After min uploads completed, honor adaptive budget for additional work
		if (budgetNs > 0L && field_4443.peek() != null) {
			// Estimate to keep us within budget
			final long EST_UPLOAD_NS = 80_000L;
			// Example: a 2,000,000 ns budget gives 25, raised to the floor of 32. The cap is 256.
			// A budget of zero or less skips this whole block.
			int maxFromBudget = (int) (budgetNs / EST_UPLOAD_NS);
			int defaultMax = Math.min(Math.max(32, maxFromBudget), 256);
			int maxUploads = Math.max(minUploads, defaultMax);
			// Apply backoff scaling (spike responsiveness) to reduce burst rate
			double backoff = ClientChunkThrottle.getBackoffScale();
			// The scales may shrink or grow the count, but it never drops below minUploads.
			maxUploads = Math.max(minUploads, (int) Math.round(maxUploads * backoff));
			maxUploads = Math.max(minUploads, (int) Math.round(maxUploads * ClientChunkThrottle.getUploadScale()));
			// During spikes, allow only a small burst
			if (spike) {
				maxUploads = Math.max(minUploads, Math.min(maxUploads, 4));
			}

			for (int i = 0; i < maxUploads; i++) {
				Runnable task = field_4443.poll();
				if (task == null) break;
				task.run();
				uploads++;
				// Yields at i = 0, 32, 64 and so on, once per 32 uploads including the first.
				if ((i & 0x1f) == 0) {
					Thread.yield(); // periodic yield to reduce stalls
				}
			}
		}

		// Metrics
		if (uploads > 0) {
			ClientChunkThrottle.onUploads(uploads);
		}
		// Recorded on every allowed call, including when nothing was uploaded.
		ClientChunkThrottle.setLastTickUploads(uploads);

		// Cancel vanilla method to avoid double draining
		ci.cancel();
	}
}
