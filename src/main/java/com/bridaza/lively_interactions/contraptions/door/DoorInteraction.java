/*
 * Wires door animation support into the client. A tick hook prunes expired door animations only
 * while a world is loaded, and join and disconnect hooks clear all door state. A model-loading
 * hook wraps every baked class_2323 block model in DoorHidingModel.
 */
package com.bridaza.lively_interactions.contraptions.door;

import com.bridaza.lively_interactions.contraptions.door.model.DoorHidingModel;
import com.bridaza.lively_interactions.contraptions.door.render.DoorAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2323;

@Environment(EnvType.CLIENT)
public class DoorInteraction {
    /** Call once from your ClientModInitializer. */
    public static void init() {
        // Prune finished animations on client ticks while a world is loaded
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Pruning is skipped when no world is loaded.
            if (client.field_1687 != null) DoorAnimationTracker.pruneExpired();
        });

        // Clean state when joining/disconnecting worlds
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> DoorAnimationTracker.clearAll());
        // Clearing on both join and disconnect keeps animations from one session out of the next.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> DoorAnimationTracker.clearAll());

        // Wrap baked door block models in DoorHidingModel
        ModelLoadingPlugin.register(ctx ->
                ctx.modifyBlockModelAfterBake().register((ModelModifier.AfterBakeBlock) (model, context) -> {
                    // Only blocks that are class_2323 instances are wrapped; every other model is
                    // returned unchanged.
                    if (context.state().method_26204() instanceof class_2323) {
                        return new DoorHidingModel(model);
                    }
                    return model;
                })
        );
    }
}
