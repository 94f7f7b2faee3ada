/*
 * Client-side hooks that watch incoming block-change packets and record lever, button,
 * pressure-plate and repeater transitions in their animation trackers. They compare the state the
 * world holds at each changed position with the state the packet carries. Both packet hooks send
 * every position/state pair into handleStateChange. That method reads the config once per call and
 * checks the four kinds independently. When a kind's tracked value changed, it stores the from/to
 * values in that kind's tracker and passes pos and both states to the client's
 * field_1769.method_21596.
 */
package com.bridaza.lively_interactions.contraptions.redstone.mixin;

import com.bridaza.lively_interactions.LivelyInteractions;
import com.bridaza.lively_interactions.config.Configs;
import com.bridaza.lively_interactions.contraptions.redstone.button.ButtonAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.lever.LeverAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.pressure_plate.PressurePlateAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.repeater.RepeaterAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2269;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2401;
import net.minecraft.class_2440;
import net.minecraft.class_2462;
import net.minecraft.class_2557;
import net.minecraft.class_2626;
import net.minecraft.class_2637;
import net.minecraft.class_2680;
import net.minecraft.class_2738;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
@Environment(EnvType.CLIENT)
public class ClientPlayNetworkRedstoneMixin {

    /**
     * Runs right after the class_2600.method_11074 call inside method_11136, so the state read in
     * handleStateChange is whatever the world holds at pos at that point, before the rest of
     * method_11136 runs.
     */
    @Inject(method = "method_11136", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2600;method_11074(Lnet/minecraft/class_2596;Lnet/minecraft/class_2547;Lnet/minecraft/class_11980;)V", shift = At.Shift.AFTER))
    private void li$onBlockUpdate(class_2626 packet, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        class_638 world = mc.field_1687;
        // With no client world there is no old state to compare against, so the packet is skipped
        // here.
        if (world == null) return;
        handleStateChange(world, packet.method_11309(), packet.method_11308());
    }

    @Inject(method = "method_11100", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2600;method_11074(Lnet/minecraft/class_2596;Lnet/minecraft/class_2547;Lnet/minecraft/class_11980;)V", shift = At.Shift.AFTER))
    private void li$onChunkDeltaUpdate(class_2637 packet, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        class_638 world = mc.field_1687;
        if (world == null) return;
        // Each position/state pair in the packet is handled on its own against the same world,
        // giving one tracker entry per position whose tracked value changed.
        packet.method_30621((pos, state) -> handleStateChange(world, pos, state));
    }

    @Unique
    private static void handleStateChange(class_638 world, class_2338 pos, class_2680 newState) {
        // When cfg is null every flag below is true, so all four kinds are tracked; otherwise each
        // flag follows its own config field.
        Configs cfg = LivelyInteractions.config;
        boolean leverEnabled = cfg == null || cfg.lever;
        boolean buttonEnabled = cfg == null || cfg.button;
        boolean plateEnabled = cfg == null || cfg.pressure_plate;
        boolean repeaterEnabled = cfg == null || cfg.repeater;
        // If the world already holds the packet's state at pos, every from/to pair below matches
        // and nothing is recorded.
        class_2680 oldState = world.method_8320(pos);

        // Lever: record on/off transition when both states carry the powered property
        if (leverEnabled && newState.method_26204() instanceof class_2401
                && oldState.method_26204() instanceof class_2401) {
            // Both states must carry field_12484; if either lacks it, nothing is recorded for this
            // lever.
            if (newState.method_28498(class_2741.field_12484) && oldState.method_28498(class_2741.field_12484)) {
                boolean from = oldState.method_11654(class_2741.field_12484);
                boolean to   = newState.method_11654(class_2741.field_12484);
                // Example: powered false to true stores from=false, to=true; true to true stores
                // nothing.
                if (from != to) {
                    // A new state without field_12555 falls back to class_2738.field_12471, so the
                    // tracker receives a face value either way.
                    class_2738 face = newState.method_28498(class_2741.field_12555)
                            ? newState.method_11654(class_2741.field_12555) : class_2738.field_12471;
                    class_2350 facing = getFacing(newState);
                    LeverAnimationTracker.put(pos, from, to, face, facing);
                    // method_21596 is called only after a transition was stored, with pos, then
                    // the old state, then the new state.
                    class_310.method_1551().field_1769.method_21596(pos, oldState, newState);
                }
            }
        }

        // Button: record press/release transition
        if (buttonEnabled && newState.method_26204() instanceof class_2269
                && oldState.method_26204() instanceof class_2269) {
            // Same rules as the lever branch: both states need field_12484, and only a changed
            // value is stored, with its face and facing.
            if (newState.method_28498(class_2741.field_12484) && oldState.method_28498(class_2741.field_12484)) {
                boolean from = oldState.method_11654(class_2741.field_12484);
                boolean to   = newState.method_11654(class_2741.field_12484);
                if (from != to) {
                    class_2738 face = newState.method_28498(class_2741.field_12555)
                            ? newState.method_11654(class_2741.field_12555) : class_2738.field_12471;
                    class_2350 facing = getFacing(newState);
                    ButtonAnimationTracker.put(pos, from, to, face, facing);
                    class_310.method_1551().field_1769.method_21596(pos, oldState, newState);
                }
            }
        }

        // Pressure plate (class_2440) and weighted plate (class_2557)
        if (plateEnabled) {
            // Old and new are tested separately, so a change between class_2440 and class_2557
            // still counts as plate-to-plate and their pressed values are compared.
            boolean oldIsPlate = oldState.method_26204() instanceof class_2440
                    || oldState.method_26204() instanceof class_2557;
            boolean newIsPlate = newState.method_26204() instanceof class_2440
                    || newState.method_26204() instanceof class_2557;
            if (oldIsPlate && newIsPlate) {
                boolean from = isPlatePressed(oldState);
                boolean to   = isPlatePressed(newState);
                if (from != to) {
                    PressurePlateAnimationTracker.put(pos, from, to);
                    class_310.method_1551().field_1769.method_21596(pos, oldState, newState);
                }
            }
        }

        // Repeater: only a delay change triggers; lock state is passed along
        if (repeaterEnabled && newState.method_26204() instanceof class_2462
                && oldState.method_26204() instanceof class_2462) {
            // Example: delay 2 to 3 stores fromDelay=2, toDelay=3 plus both lock flags; delay 2 to
            // 2 with the lock going false to true stores nothing.
            if (newState.method_28498(class_2741.field_12494) && oldState.method_28498(class_2741.field_12494)) {
                int fromDelay = oldState.method_11654(class_2741.field_12494);
                int toDelay   = newState.method_11654(class_2741.field_12494);
                if (fromDelay != toDelay) {
                    // A state without field_12502 counts as unlocked.
                    boolean fromLocked = oldState.method_28498(class_2741.field_12502)
                            && oldState.method_11654(class_2741.field_12502);
                    boolean toLocked   = newState.method_28498(class_2741.field_12502)
                            && newState.method_11654(class_2741.field_12502);
                    class_2350 facing = getFacing(newState);
                    RepeaterAnimationTracker.put(pos, fromDelay, toDelay, fromLocked, toLocked, facing);
                    class_310.method_1551().field_1769.method_21596(pos, oldState, newState);
                }
            }
        }
    }

    /**
     * Uses the boolean field_12484 when present; otherwise an integer field_12511 above zero means
     * pressed, e.g. 3 gives true and 0 gives false. A state with neither property is unpressed.
     */
    @Unique
    private static boolean isPlatePressed(class_2680 state) {
        if (state.method_28498(class_2741.field_12484))
            return state.method_11654(class_2741.field_12484);
        if (state.method_28498(class_2741.field_12511))
            return state.method_11654(class_2741.field_12511) > 0;
        return false;
    }

    /**
     * Prefers field_12481, then field_12525, and returns class_2350.field_11043 when the state has
     * neither, so callers always get a direction.
     */
    @Unique
    private static class_2350 getFacing(class_2680 state) {
        if (state.method_28498(class_2741.field_12481))
            return state.method_11654(class_2741.field_12481);
        if (state.method_28498(class_2741.field_12525))
            return state.method_11654(class_2741.field_12525);
        return class_2350.field_11043;
    }
}
