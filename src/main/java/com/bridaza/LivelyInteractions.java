/*
 * Client-only mod entry point that registers the client config, wraps matching baked block models
 * in hiding wrappers and starts each block interaction after setup. During model baking, each
 * model is tested against substrings of its resource path and replaced by the wrapper for the
 * first kind that matches. Null models and models already implementing the marker interface are
 * left as they are. Client setup queues the interactions' init calls onto the main thread.
 */
package com.bridaza;

import com.bridaza.lively_interactions.IHidingModel;
import com.bridaza.lively_interactions.contraptions.composter.ComposterInteraction;
import com.bridaza.lively_interactions.contraptions.composter.model.ComposterHidingModel;
import com.bridaza.lively_interactions.contraptions.door.DoorInteraction;
import com.bridaza.lively_interactions.contraptions.door.model.DoorHidingModel;
import com.bridaza.lively_interactions.contraptions.dripleaf.DripleafInteraction;
import com.bridaza.lively_interactions.contraptions.dripleaf.model.DripleafHidingModel;
import com.bridaza.lively_interactions.contraptions.fence_gate.FenceGateInteraction;
import com.bridaza.lively_interactions.contraptions.fence_gate.model.FenceGateHidingModel;
import com.bridaza.lively_interactions.contraptions.redstone.RedstoneInteraction;
import com.bridaza.lively_interactions.contraptions.redstone.button.ButtonHidingModel;
import com.bridaza.lively_interactions.contraptions.redstone.lever.LeverHidingModel;
import com.bridaza.lively_interactions.contraptions.redstone.pressure_plate.PressurePlateHidingModel;
import com.bridaza.lively_interactions.contraptions.redstone.repeater.RepeaterHidingModel;
import com.bridaza.lively_interactions.contraptions.trapdoor.TrapdoorInteraction;
import com.bridaza.lively_interactions.contraptions.trapdoor.model.TrapdoorHidingModel;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

import org.slf4j.Logger;

@Mod(value = LivelyInteractions.MOD_ID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = LivelyInteractions.MOD_ID, value = Dist.CLIENT)
public class LivelyInteractions {
    public static final String MOD_ID = "livelyinteractions";
    private static final Logger LOGGER = LogUtils.getLogger();

    public LivelyInteractions(IEventBus modEventBus, ModContainer modContainer) {
        // Registered as a CLIENT config, so each client keeps its own file. Reading Config.SPEC
        // here triggers Config's static initialization, which builds the spec.
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
    }

    @SubscribeEvent
    public static void modifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // replaceAll keeps whatever the lambda returns for each entry, so the tests below run in
        // order and the first match wins. For example, "block/composter_contents_ready" hits the
        // composter test, and "block/stone_button" falls through to the button test.
        event.getModels().replaceAll((resourceId, model) -> {
            // Only the path is used, without the namespace, so models from any mod whose path
            // contains these words are wrapped too.
            String path = resourceId.id().getPath();
            // Skipping IHidingModel instances keeps a second pass over the same map from nesting
            // one wrapper inside another.
            if (model == null || model instanceof IHidingModel) {
                return model;
            }
            if (path.contains("composter")) {
                return new ComposterHidingModel(model);
            }
            // Checked before the trapdoor test but only matches "_door", "/door/" or the
            // door_bottom/door_top suffixes, and never a "trapdoor" path, so "oak_trapdoor" and
            // "block/oak_trapdoor_bottom" fall through to the trapdoor branch.
            if (!path.contains("trapdoor") && (path.contains("_door") || path.contains("/door/") || path.endsWith("door_bottom") || path.endsWith("door_top"))) {
                return new DoorHidingModel(model);
            }
            if (path.contains("big_dripleaf")) {
                return new DripleafHidingModel(model);
            }
            if (path.contains("fence_gate")) {
                return new FenceGateHidingModel(model);
            }
            // "block/lever" matches by its ending, and "block/lever_on" matches through the
            // "/lever" substring.
            if (path.endsWith("lever") || path.contains("/lever")) {
                return new LeverHidingModel(model);
            }
            if (path.contains("button")) {
                return new ButtonHidingModel(model);
            }
            if (path.contains("pressure_plate")) {
                return new PressurePlateHidingModel(model);
            }
            if (path.contains("repeater")) {
                return new RepeaterHidingModel(model);
            }
            if (path.contains("trapdoor")) {
                return new TrapdoorHidingModel(model);
            }
            return model;
        });
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the init calls on the main thread. The returned string only becomes the
        // result of the future, which nothing here reads.
        event.enqueueWork(() -> {
            ComposterInteraction.init();
            DoorInteraction.init();
            DripleafInteraction.init();
            FenceGateInteraction.init();
            RedstoneInteraction.init();
            TrapdoorInteraction.init();
            return "Block Animation Loading Complete.";
        });
        // Logged without waiting for the queued work, so this message can appear before the
        // interactions are initialized.
        LOGGER.info("Initializing Lively Interactions");
    }
}
