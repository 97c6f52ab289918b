/*
 * Mixin accessor on class_10017 that exposes field_53332 and field_58171 as getters, which
 * EntityRenderThrottleMixin reads after casting render states.
 */
package bura.com.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_1299;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_10017.class)
public interface EntityRenderStateAccessor {
	@Accessor("field_53332")
	double bura$getDistanceToCameraSq();

	@Accessor("field_58171")
	class_1299<?> bura$getEntityType();
}
