package com.bridaza.lively_interactions.contraptions.redstone.pressure_plate;

import com.bridaza.lively_interactions.IHidingModel;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2440;
import net.minecraft.class_2557;
import net.minecraft.class_2680;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;

/**
 * Wrapper that temporarily hides vanilla pressure plates during animations.
 * Skips quad emission while the tracker hides the position.
 */
public class PressurePlateHidingModel implements class_1087, IHidingModel {
    // Parent model that emits the quads when not hidden.
    private final class_1087 parent;

    public PressurePlateHidingModel(class_1087 parent) {
        this.parent = parent;
    }

    @Override
    public void emitQuads(
            @NonNull QuadEmitter emitter,
            @NonNull class_1920 blockView,
            @NonNull class_2338 pos,
            @NonNull class_2680 state,
            @NonNull class_5819 random,
            @NonNull Predicate<@Nullable class_2350> cullTest
    ) {
        // Only hide pressure plates.
        boolean isPlate = state.method_26204() instanceof class_2440
                || state.method_26204() instanceof class_2557;

        // If not a plate or not hidden at this position, render normally.
        if (!isPlate || !PressurePlateAnimationTracker.isHiddenAt(pos)) {
            // forward to the parent model.
            parent.emitQuads(emitter, blockView, pos, state, random, cullTest);
        }
    }

    @Override
    public void method_68513(@NonNull class_5819 randomSource, @NonNull List<class_10889> list) {
        // The remaining model queries pass straight through, so only quad emission is affected by
        // hiding.
        parent.method_68513(randomSource, list);
    }

    @Override
    public @NonNull List<class_10889> method_68512(@NonNull class_5819 randomSource) {
        return parent.method_68512(randomSource);
    }

    @Override
    public @NonNull class_1058 method_68511() {
        return parent.method_68511();
    }
}
