package com.bridaza.lively_interactions.contraptions.fence_gate;

import com.bridaza.lively_interactions.contraptions.fence_gate.model.FenceGateHidingModel;
import com.bridaza.lively_interactions.contraptions.fence_gate.render.FenceGateAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2349;

/**
 * Initializes and manages the client-side interactive fence gate system.
 */
@Environment(EnvType.CLIENT)
public class FenceGateInteraction {

	/**
	 * Registers tick/connection cleanup events and model hiding via a model-loading plugin.
	 */
	public static void init() {
		// tick-based cleanup
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Pruning is skipped with no world loaded, since its rerender would find no level
			// anyway.
			if (client.field_1687 != null) FenceGateAnimationTracker.pruneExpired();
		});
		// clear stale animations on server connect/disconnect
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> FenceGateAnimationTracker.clearAll());
		// Entries hold block positions from one world, so they must not carry over into another
		// session.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> FenceGateAnimationTracker.clearAll());

		// hide the static model for fence gates (we manually render the animated parts)
		ModelLoadingPlugin.register(ctx -> {
			// Every fence gate state gets the hiding wrapper, so the terrain pass defers to the
			// animated renderer; any other block keeps its baked model unchanged.
			ctx.modifyBlockModelAfterBake().register((model, context) ->
				context.state().method_26204() instanceof class_2349 ? new FenceGateHidingModel(model) : model);
		});

	}
}
