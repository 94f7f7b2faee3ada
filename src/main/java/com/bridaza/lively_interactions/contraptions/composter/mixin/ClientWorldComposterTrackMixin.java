/*
 * Watches method_30092 on class_638 and records composter level changes in
 * ComposterAnimationTracker. It records a change only when both the current and the incoming block
 * are class_3962 and their field_17565 values differ. It then passes the old and new states to the
 * renderer's method_21596.
 */
package com.bridaza.lively_interactions.contraptions.composter.mixin;

import com.bridaza.lively_interactions.LivelyInteractions;
import com.bridaza.lively_interactions.contraptions.composter.render.ComposterAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3962;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public class ClientWorldComposterTrackMixin {
    /**
     * Injecting at HEAD is what makes method_8320 below still return the old state. At TAIL the
     * new state would already be stored, so from would always equal to.
     */
    @Inject(method = "method_30092", at = @At("HEAD"))
    private void li$onSetBlockState(class_2338 pos, class_2680 newState, int flags, int maxUpdateDepth, CallbackInfoReturnable<Boolean> cir) {
        class_638 world = (class_638) (Object) this;
        handleStateChange(world, pos, newState);
    }

    @Unique
    private static void handleStateChange(class_638 world, class_2338 pos, class_2680 newState) {
        // Honor config toggle
        if (LivelyInteractions.config != null && !LivelyInteractions.config.composter) return;
        if (!(newState.method_26204() instanceof class_3962)) return;
        class_2680 oldState = world.method_8320(pos);
        // Placing a new class_3962 where some other block stood is not tracked, because the old
        // state must also be a class_3962.
        if (!(oldState.method_26204() instanceof class_3962)) return;

        int from = oldState.method_11654(class_3962.field_17565);
        int to = newState.method_11654(class_3962.field_17565);
        // Example: a change from level 3 to 4 is recorded as put(pos, 3, 4), while writing 3 over
        // 3 records nothing.
        if (from == to) return; // ignore no-op level changes
        ComposterAnimationTracker.put(pos, from, to);
        // Notify the level renderer of the block change.
        class_310.method_1551().field_1769.method_21596(pos, oldState, newState);
    }
}
