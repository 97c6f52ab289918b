package bura.com;

import bura.api.v1.BuraApi;
import bura.api.v1.EventIds;
import bura.api.v1.events.RenderTickEventBus;
import bura.com.config.BuraConfigManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Fabric client-side initializer that fires the render tick event at the end of each client
 * tick and ensures the BuraConfigManager is loaded.
 */
@Environment(EnvType.CLIENT)
public class BuraClient implements ClientModInitializer {
	/**
	 * BuraApi.get() is called inside the tick lambda, so it must not run before Bura.onInitialize
	 * has set the instance.
	 */
	@Override
	public void onInitializeClient() {
		// Load client config.
		BuraConfigManager.load();

		// Fire render tick event to API subscribers
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Use a specialized, primitive event type to avoid allocation per tick
			RenderTickEventBus renderEvent = BuraApi.get().renderTickEvent(EventIds.RENDER_TICK);
			// invoke() with primitive long to avoid boxing and wrapping objects
			renderEvent.invoke(System.nanoTime());
		});
	}
}
