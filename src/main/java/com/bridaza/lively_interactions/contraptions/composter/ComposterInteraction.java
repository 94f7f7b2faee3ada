/*
 * Sets up the client-side composter feature through three hooks. A tick handler prunes expired
 * entries in ComposterAnimationTracker while a world is loaded. Join and disconnect handlers clear
 * every entry, so recorded positions never carry over between worlds or servers. A model loading
 * plugin wraps each baked block model whose state's block is a class_3962 in ComposterHidingModel.
 */
package com.bridaza.lively_interactions.contraptions.composter;

import com.bridaza.lively_interactions.contraptions.composter.model.ComposterHidingModel;
import com.bridaza.lively_interactions.contraptions.composter.render.ComposterAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_3962;

@Environment(EnvType.CLIENT)
public class ComposterInteraction {

    /**
     * Client-side entrypoint for composter interactions.
     *
     * @apiNote invoked from
     * {@link com.bridaza.lively_interactions.LivelyInteractions#onInitializeClient()}.
     */
    public static void init() {
        // Prune expired animations once per tick.
        ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick) client -> {
            // While field_1687 is null, for example on the title screen, pruning is skipped.
            if (client.field_1687 != null) {
                ComposterAnimationTracker.pruneExpired();
            }
        });

        // Clear animations when joining/leaving a world/server.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> ComposterAnimationTracker.clearAll());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ComposterAnimationTracker.clearAll());

        // Wrap composter block models in ComposterHidingModel.
        ModelLoadingPlugin.register(ctx -> {
            ctx.modifyBlockModelAfterBake().register((ModelModifier.AfterBakeBlock) (model, context) -> {
                // This check runs for every baked block model; models for any other block are
                // returned unchanged.
                if (context.state().method_26204() instanceof class_3962) {
                    return new ComposterHidingModel(model);
                }
                return model;
            });
        });
    }
}
