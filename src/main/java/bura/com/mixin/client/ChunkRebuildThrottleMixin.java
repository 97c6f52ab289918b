/*
 * Replaces the call to class_846.method_22756 inside method_22777 of class_846$class_851. Outside
 * singleplayer, without BuraConfig.enableMultiplayerOptimizations, the task is passed straight
 * through. Otherwise the distance from the section centre to the camera decides the route.
 * Sections within 32 blocks are boosted, forced visible and scheduled at once. Farther sections
 * get a direction-weighted squared distance and go to BuraCompileQueue under their node id. In
 * both routes the node's BuraVisibilityCache entry is invalidated first.
 */
package bura.com.mixin.client;

import bura.com.client.BuraCompileQueue;
import bura.com.client.BuraConfig;
import bura.com.client.BuraVisibilityCache;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_846;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(targets = "net.minecraft.class_846$class_851")
public abstract class ChunkRebuildThrottleMixin {

	@Redirect(
		method = "method_22777",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_846;method_22756(Lnet/minecraft/class_846$class_851$class_4577;)V"
		)
	)
	private void bura$throttledSchedule(class_846 dispatcher, class_846.class_851.class_4577 task) {
		class_310 mc = class_310.method_1551();
		boolean singleplayer = mc.method_47392();
		boolean allow = singleplayer || BuraConfig.enableMultiplayerOptimizations;
		if (!allow) {
			// Multiplayer with feature disabled: still schedule normally
			dispatcher.method_22756(task);
			return;
		}

		class_846.class_851 section = (class_846.class_851) (Object) this;
		class_2338 origin = section.method_3670();
		class_243 camPos = mc.field_1773.method_19418().method_71156();
		// Offsetting the origin by 8 on each axis measures from the section centre rather than its
		// corner.
		double dx = (origin.method_10263() + 8.0D) - camPos.field_1352;
		double dy = (origin.method_10264() + 8.0D) - camPos.field_1351;
		double dz = (origin.method_10260() + 8.0D) - camPos.field_1350;
		double distSq = dx * dx + dy * dy + dz * dz;

		long sectionNode = section.method_62975();
		// Invalidating before the branch means both the near and the far route start without a
		// stale cache entry.
		BuraVisibilityCache.invalidate(sectionNode);

		// Near-camera sections always bypass and get short-term priority
		if (distSq <= 32.0D * 32.0D) {
			BuraCompileQueue.boost(sectionNode);
			BuraVisibilityCache.forceVisible(sectionNode, 2);
			dispatcher.method_22756(task);
			return;
		}

		// Approximate forward dot product for penalty
		class_243 view = (mc.field_1724 != null)
			? mc.field_1724.method_5828(1.0F)
			: new class_243(0.0, 0.0, 1.0);
		// A near-zero length leaves dot at 0 and weight at 1.
		double len = Math.sqrt(distSq);
		double dot = 0.0;
		if (len > 1.0e-4) {
			double inv = 1.0 / len;
			dot = (dx * inv) * view.field_1352 + (dy * inv) * view.field_1351 + (dz * inv) * view.field_1350;
		}

		// Priority shaping: behind camera (dot < 0) => slightly deprioritize; ahead => slightly prioritize
		double weight;
		if (dot >= 0.0) {
			// A section straight ahead at 40 blocks has distSq 1600 and dot 1, giving weight 0.65
			// and 1040; straight behind gives 1.2 and 1920; sideways stays at 1600.
			weight = 1.0 - 0.35 * Math.min(1.0, dot); // down to 0.65x
		} else {
			weight = 1.0 + 0.20 * Math.min(1.0, -dot); // up to 1.2x
		}
		double weightedDistSq = distSq * weight;

		// Enqueue per-section
		BuraCompileQueue.enqueue(dispatcher, task, weightedDistSq, sectionNode);
	}
}
