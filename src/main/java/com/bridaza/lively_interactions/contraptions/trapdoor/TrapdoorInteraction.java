/*
 * Wires the client-side trapdoor animation into Fabric hooks. Each client tick with a world loaded
 * prunes expired entries from TrapdoorAnimationTracker, and joining or leaving a server empties
 * the tracker so no entry outlives its world. Every baked block model whose state's block is a
 * class_2533 is wrapped in TrapdoorHidingModel, and every other model is returned unchanged.
 */
package com.bridaza.lively_interactions.contraptions.trapdoor;

import com.bridaza.lively_interactions.contraptions.trapdoor.model.TrapdoorHidingModel;
import com.bridaza.lively_interactions.contraptions.trapdoor.render.TrapdoorAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2533;

@Environment(EnvType.CLIENT)
public class TrapdoorInteraction {

	/**
	 * Meant to be called once during client setup: each call registers the tick and connection
	 * listeners and the model plugin again, so a second call would duplicate all of them.
	 */
	public static void init() {
        // Clear stale animations periodically
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The field_1687 null check skips pruning on ticks when no world is loaded.
            if (client.field_1687 != null) TrapdoorAnimationTracker.pruneExpired();
        });
		
        // Clear stale animations upon world join
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> TrapdoorAnimationTracker.clearAll());
        
        // Clear stale animations upon disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> TrapdoorAnimationTracker.clearAll());
	
		ModelLoadingPlugin.register(ctx -> ctx.modifyBlockModelAfterBake().register((model, context) ->
                context.state().method_26204() instanceof class_2533 ? new TrapdoorHidingModel(model) : model
        ));
	}
}
