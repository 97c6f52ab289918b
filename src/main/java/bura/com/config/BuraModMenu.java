package bura.com.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Mod Menu entrypoint ("modmenu" in fabric.mod.json): opens BuraConfigScreen over the mod list.
 */
@Environment(EnvType.CLIENT)
public final class BuraModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return BuraConfigScreen::new;
    }
}
