/*
 * After method_1846 of class_340 finishes, a fixed text label is drawn near the bottom-left corner
 * of the screen, but only when the shadowed method_53536 returns true.
 */
package bura.com.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_340;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_340.class)
public abstract class BuraDebugOverlayMixin {

	@Shadow
	public abstract boolean method_53536(); // F3 enabled

	@Inject(method = "method_1846", at = @At("TAIL"))
	private void bura$renderLabel(class_332 graphics, CallbackInfo ci) {
		if (!this.method_53536()) {
			return;
		}

		class_310 mc = class_310.method_1551();
		String text = "Bura 1.21.11";

		int screenHeight = graphics.method_51443();
		// The label sits field_2000 plus 2 pixels above the bottom edge: a height of 480 with
		// field_2000 at 9 gives y 469.
		int y = screenHeight - mc.field_1772.field_2000 - 2;
		// The x of 2 matches the 2-pixel bottom margin.
		graphics.method_51433(mc.field_1772, text, 2, y, 0xE0E0E0, false);
	}
}
