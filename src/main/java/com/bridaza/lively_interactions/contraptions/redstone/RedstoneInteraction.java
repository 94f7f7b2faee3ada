/*
 * Reads the mod config once and registers client callbacks for the lever, button, pressure plate
 * and repeater features. Each feature is gated by its own flag. Tracker entries are pruned at the
 * end of every client tick while a world is loaded, and wiped on join and on disconnect. A
 * model-loading hook swaps each matching block's baked model for a hiding wrapper, so the chunk
 * mesh skips that block while its tracker animates it. Every call to init registers a fresh set of
 * these listeners.
 */
package com.bridaza.lively_interactions.contraptions.redstone;

import com.bridaza.lively_interactions.LivelyInteractions;
import com.bridaza.lively_interactions.config.Configs;
import com.bridaza.lively_interactions.contraptions.redstone.button.ButtonAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.button.ButtonHidingModel;
import com.bridaza.lively_interactions.contraptions.redstone.lever.LeverAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.lever.LeverHidingModel;
import com.bridaza.lively_interactions.contraptions.redstone.pressure_plate.PressurePlateAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.pressure_plate.PressurePlateHidingModel;
import com.bridaza.lively_interactions.contraptions.redstone.repeater.RepeaterAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.repeater.RepeaterHidingModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2248;
import net.minecraft.class_2269;
import net.minecraft.class_2401;
import net.minecraft.class_2440;
import net.minecraft.class_2462;
import net.minecraft.class_2557;

/**
 * Client-only initializer for redstone animations
 */
@Environment(EnvType.CLIENT)
public class RedstoneInteraction {
    public static void init() {
        // A null config, such as one not loaded yet, enables every feature through the `cfg ==
        // null ||` checks below.
        final Configs cfg = LivelyInteractions.config;
        
        // The flags are captured once by the lambdas below, so changing the config object later
        // alters neither which trackers are pruned or cleared nor which block models get wrapped.
        final boolean leverEnabled = cfg == null || cfg.lever;
        final boolean buttonEnabled = cfg == null || cfg.button;
        final boolean plateEnabled = cfg == null || cfg.pressure_plate;
        final boolean repeaterEnabled = cfg == null || cfg.repeater;

        // 1) Maintain pruning every client tick (safe on client thread).
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no world loaded, nothing is pruned; stale entries are removed by the join and
            // disconnect handlers instead.
            if (client.field_1687 != null) {
                if (leverEnabled) LeverAnimationTracker.pruneExpired();
                if (buttonEnabled) ButtonAnimationTracker.pruneExpired();
                if (plateEnabled) PressurePlateAnimationTracker.pruneExpired();
                if (repeaterEnabled) RepeaterAnimationTracker.pruneExpired();
            }
        });
        // 2) Clear trackers on connection join/disconnect
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Clearing on join as well as on disconnect drops any entries left from an earlier
            // session before the new world renders.
            if (leverEnabled) LeverAnimationTracker.clearAll();
            if (buttonEnabled) ButtonAnimationTracker.clearAll();
            if (plateEnabled) PressurePlateAnimationTracker.clearAll();
            if (repeaterEnabled) RepeaterAnimationTracker.clearAll();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            if (leverEnabled) LeverAnimationTracker.clearAll();
            if (buttonEnabled) ButtonAnimationTracker.clearAll();
            if (plateEnabled) PressurePlateAnimationTracker.clearAll();
            if (repeaterEnabled) RepeaterAnimationTracker.clearAll();
        });

        // 3) Register model wrappers that hide static models while animating.
        ModelLoadingPlugin.register(pluginCtx -> {
            pluginCtx.modifyBlockModelAfterBake().register((model, ctx) -> {
                // Models baked without a block state are returned as they are, because the
                // wrappers test the block type of that state.
                if (ctx.state() == null) return model;
                class_2248 block = ctx.state().method_26204();
                // The first matching branch wins. A disabled feature's check fails, so its blocks
                // fall through and keep the plain baked model. Two block types share the pressure
                // plate wrapper.
                if (leverEnabled &&  block instanceof class_2401) {
                    return new LeverHidingModel(model);
                } else if (buttonEnabled && block instanceof class_2269) {
                    return new ButtonHidingModel(model);
                } else if (plateEnabled && (block instanceof class_2440 || block instanceof class_2557)) {
                    return new PressurePlateHidingModel(model);
                } else if (repeaterEnabled && block instanceof class_2462) {
                    return new RepeaterHidingModel(model);
                }
                // Blocks of any other type, or of a disabled feature, get the original model
                // object back.
                return model;
            });
        });
    }
}
