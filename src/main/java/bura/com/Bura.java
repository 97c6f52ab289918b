package bura.com;

import bura.api.v1.BuraApi;
import bura.api.v1.Module;
import bura.com.api.BuraApiImpl;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Bura implements ModInitializer {
	public static final String MOD_ID = "bura";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Initialize API implementation
		BuraApiImpl impl = new BuraApiImpl();
		// Succeeds because this class lives in package "bura.com"; a second call here would throw.
		BuraApi.Holder.setInstance(impl);

		// Log API version for quick verification
		LOGGER.info("Bura API initialized: " + BuraApi.get().apiVersion());

		// Modules are the classes that mods declare under the "bura" entrypoint; they shut down when the game closes.
		List<Module> modules = FabricLoader.getInstance().getEntrypoints("bura", Module.class);
		for (Module module : modules) {
			impl.featureRegistry().registerModule(module);
			module.onInitialize(impl.createContext());
		}
		Runtime.getRuntime().addShutdownHook(new Thread(() -> modules.forEach(Module::onShutdown), "bura-shutdown"));
	}
}
