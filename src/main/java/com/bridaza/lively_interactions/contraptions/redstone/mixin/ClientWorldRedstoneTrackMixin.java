/*
 * Client-world hook that records lever, button, pressure-plate and repeater transitions in their
 * animation trackers before a block state is set. It compares the state the world still holds at
 * that position with the incoming one. li$onSetBlockState passes every call straight to
 * handleStateChange, which checks the four kinds independently under the config flags. On a change
 * it stores the from/to values and calls the client's field_1769.method_21596 with pos and both
 * states.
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
import net.minecraft.class_2680;
import net.minecraft.class_2738;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class)
@Environment(EnvType.CLIENT)
public class ClientWorldRedstoneTrackMixin {

    /**
     * A HEAD injection runs before method_30092's body, so method_8320 in handleStateChange still
     * returns the state about to be replaced. flags and maxUpdateDepth are unused, and the call is
     * never cancelled.
     */
    @Inject(method = "method_30092", at = @At("HEAD"))
    private void li$onSetBlockState(class_2338 pos, class_2680 newState, int flags, int maxUpdateDepth, CallbackInfoReturnable<Boolean> cir) {
        // Casting through Object lets the mixin treat itself as the class_638 it is applied to.
        class_638 world = (class_638) (Object) this;
        handleStateChange(world, pos, newState);
    }

    @Unique
    private static void handleStateChange(class_638 world, class_2338 pos, class_2680 newState) {
        Configs cfg = LivelyInteractions.config;
        // A null config leaves every kind enabled.
        boolean leverEnabled = cfg == null || cfg.lever;
        boolean buttonEnabled = cfg == null || cfg.button;
        boolean plateEnabled = cfg == null || cfg.pressure_plate;
        boolean repeaterEnabled = cfg == null || cfg.repeater;
        class_2680 oldState = world.method_8320(pos);

        // Lever: record on/off transition; a missing powered property counts as off
        if (leverEnabled && newState.method_26204() instanceof class_2401
                && oldState.method_26204() instanceof class_2401) {
            // A missing field_12484 reads as false rather than skipping the lever, so a change
            // from a state without it to powered true still stores from=false, to=true.
            boolean from = oldState.method_28498(class_2741.field_12484) && oldState.method_11654(class_2741.field_12484);
            boolean to   = newState.method_28498(class_2741.field_12484) && newState.method_11654(class_2741.field_12484);
            if (from != to) {
                class_2738 face = newState.method_28498(class_2741.field_12555)
                        ? newState.method_11654(class_2741.field_12555) : class_2738.field_12471;
                class_2350 facing = getFacing(newState);
                LeverAnimationTracker.put(pos, from, to, face, facing);
                class_310.method_1551().field_1769.method_21596(pos, oldState, newState);
            }
        }

        // Button: record press/release transition
        if (buttonEnabled && newState.method_26204() instanceof class_2269
                && oldState.method_26204() instanceof class_2269) {
            // The button uses the same missing-as-false reading, and the same
            // class_2738.field_12471 face default, as the lever branch.
            boolean from = oldState.method_28498(class_2741.field_12484) && oldState.method_11654(class_2741.field_12484);
            boolean to   = newState.method_28498(class_2741.field_12484) && newState.method_11654(class_2741.field_12484);
            if (from != to) {
                class_2738 face = newState.method_28498(class_2741.field_12555)
                        ? newState.method_11654(class_2741.field_12555) : class_2738.field_12471;
                class_2350 facing = getFacing(newState);
                ButtonAnimationTracker.put(pos, from, to, face, facing);
                class_310.method_1551().field_1769.method_21596(pos, oldState, newState);
            }
        }

        // Pressure plate (class_2440) and weighted plate (class_2557)
        if (plateEnabled) {
            // Plate kinds are checked on each side separately, so class_2440 to class_2557 or back
            // still compares pressed values.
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
            if (newState.method_28498(class_2741.field_12494) && oldState.method_28498(class_2741.field_12494)) {
                int fromDelay = oldState.method_11654(class_2741.field_12494);
                int toDelay = newState.method_11654(class_2741.field_12494);
                // Example: delay 1 to 4 stores fromDelay=1, toDelay=4 plus both lock flags, and a
                // missing field_12502 counts as unlocked.
                if (fromDelay != toDelay) {
                    boolean fromLocked = oldState.method_28498(class_2741.field_12502)
                            && oldState.method_11654(class_2741.field_12502);
                    boolean toLocked = newState.method_28498(class_2741.field_12502)
                            && newState.method_11654(class_2741.field_12502);
                    class_2350 facing = getFacing(newState);
                    RepeaterAnimationTracker.put(pos, fromDelay, toDelay, fromLocked, toLocked, facing);
                    class_310.method_1551().field_1769.method_21596(pos, oldState, newState);
                }
            }
        }
    }

    /**
     * field_12484 wins when present; otherwise field_12511 above zero means pressed (15 gives
     * true, 0 gives false), and neither property means unpressed.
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
     * Checks field_12481 before field_12525 and falls back to class_2350.field_11043.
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
