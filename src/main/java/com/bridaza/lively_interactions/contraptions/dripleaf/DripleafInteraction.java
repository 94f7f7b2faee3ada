package com.bridaza.lively_interactions.contraptions.dripleaf;

import com.bridaza.lively_interactions.contraptions.dripleaf.model.DripleafHidingModel;
import com.bridaza.lively_interactions.contraptions.dripleaf.render.DripleafAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_5801;

@Environment(EnvType.CLIENT)
public class DripleafInteraction {

    /**
     * Client-side entrypoint for big dripleaf tilt animations.
     *
     * @apiNote invoked from
     * {@link com.bridaza.lively_interactions.LivelyInteractions#onInitializeClient()}.
     */
    public static void init() {
        // Prune expired animations once per tick while a world is loaded.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Pruning runs only while a world is loaded. With no world, entries stay until
            // clearAll runs on the next join or disconnect.
            if (client.field_1687 != null) DripleafAnimationTracker.pruneExpired();
        });

        // Clear animations when joining/leaving a world/server.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> DripleafAnimationTracker.clearAll());
        // Clearing on both join and disconnect keeps an animation from one world from hiding a
        // block at the same position in the next.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> DripleafAnimationTracker.clearAll());

        // Wrap big dripleaf block models in DripleafHidingModel.
        ModelLoadingPlugin.register(ctx -> ctx.modifyBlockModelAfterBake().register((model, context) ->
                context.state().method_26204() instanceof class_5801 ? new DripleafHidingModel(model) : model
        ));
    }
}
