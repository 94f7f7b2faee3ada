/*
 * Loads the mod's settings through AutoConfig into two static fields, then starts each feature
 * whose toggle is on by calling that feature's init method. The toggles are read only once, here
 * at client start, so turning one off later does not undo an init that already ran. Other code
 * reads the static config directly; the composter mixin, for example, checks it for a composter
 * toggle.
 */
package com.bridaza.lively_interactions;

import com.bridaza.lively_interactions.config.Configs;
import com.bridaza.lively_interactions.contraptions.composter.ComposterInteraction;
import com.bridaza.lively_interactions.contraptions.door.DoorInteraction;
import com.bridaza.lively_interactions.contraptions.dripleaf.DripleafInteraction;
import com.bridaza.lively_interactions.contraptions.fence_gate.FenceGateInteraction;
import com.bridaza.lively_interactions.contraptions.redstone.RedstoneInteraction;
import com.bridaza.lively_interactions.contraptions.trapdoor.TrapdoorInteraction;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigHolder;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class LivelyInteractions implements ClientModInitializer {

    public static final String MOD_ID = "livelyinteractions";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Both fields stay null until onInitializeClient runs, which is why readers such as the
     * composter mixin check config for null before using it.
     */
    public static ConfigHolder<Configs> configHolder;
    public static Configs config;

    @Override
    public void onInitializeClient() {
        // Registration has to come first, because getConfigHolder looks up the holder that
        // register created for Configs.
        AutoConfig.register(Configs.class, GsonConfigSerializer::new);
        configHolder = AutoConfig.getConfigHolder(Configs.class);
        config = configHolder.getConfig();
        if (config.door) {
            LOGGER.info("Initializing Door Animation...");
            DoorInteraction.init();
        }
        if (config.fence_gate) {
            LOGGER.info("Initializing Fence Gate Animation...");
            FenceGateInteraction.init();
        }
        if (config.trapdoor) {
            LOGGER.info("Initializing Trapdoor Animation...");
            TrapdoorInteraction.init();
        }
        // A single init serves repeater, lever, button and pressure plate, so it runs when any of
        // the four is true. For example, with only lever true it still runs.
        if (config.repeater || config.lever || config.button || config.pressure_plate) {
            LOGGER.info("Initializing Redstone Tools Animation...");
            RedstoneInteraction.init();
        }
        if (config.composter) {
            LOGGER.info("Initializing Composter Animation...");
            ComposterInteraction.init();
        }
        if (config.drip_leaf) {
            LOGGER.info("Initializing Big Dripleaf Animation...");
            DripleafInteraction.init();
        }
    }
}
