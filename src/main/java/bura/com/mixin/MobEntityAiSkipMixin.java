/*
 * Cancels method_6023 at its head for class_1309 instances that are also class_1308, when their
 * world is a class_3218, method_8608 is false, and every player from method_18456 is farther than
 * the threshold.
 */
package bura.com.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class MobEntityAiSkipMixin {

	/**
	 * Squared threshold: 4096 is 64 times 64, so it can be compared with squared distances without
	 * a square root.
	 */
	@Unique
	private static final double AI_SKIP_DISTANCE_SQ = 4096.0D; // 64 blocks

	@Inject(method = "method_6023", at = @At("HEAD"), cancellable = true)
	private void bura$skipAiWhenFar(CallbackInfo ci) {
		class_1309 self = (class_1309) (Object) this;
		// Only affect mobs; other living entities keep full AI.
		if (!(self instanceof class_1308)) {
			return;
		}
		if (self.method_73183().method_8608()) {
			return;
		}
		// The pattern binding gives the player loop its typed world.
		if (!(self.method_73183() instanceof class_3218 serverLevel)) {
			return;
		}

		// Starts as skip and is cleared by the first player in range, so an empty player list
		// always cancels the method.
		boolean shouldSkip = true;
		for (class_1657 player : serverLevel.method_18456()) {
			// A player 63 blocks away gives 3969, which is at most 4096, so the method keeps
			// running.
			if (self.method_5858(player) <= AI_SKIP_DISTANCE_SQ) {
				shouldSkip = false;
				break;
			}
		}
		if (shouldSkip) {
			ci.cancel();
		}
	}
}
