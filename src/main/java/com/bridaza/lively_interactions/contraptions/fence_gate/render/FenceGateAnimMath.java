/*
 * Turns elapsed time into a gate leaf angle between 0 and 90 degrees with a cubic ease-out.
 */
package com.bridaza.lively_interactions.contraptions.fence_gate.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class FenceGateAnimMath {
    private FenceGateAnimMath() {}

    public static float ease01(float t) {
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        float u = 1f - t;
        // Computes 1-(1-t)^3; for t=0.5, u^3=0.125, which gives 0.875.
        return 1f - (u * u * u);
    }

    public static float currentAngleDeg(boolean opening, long startNanos, long nowNanos, long durationNanos) {
        // durationNanos must be positive. Opening at t=0.5 gives 78.75 degrees and closing gives
        // 11.25.
        float t = (float)(nowNanos - startNanos) / (float)durationNanos;
        float k = ease01(t);
        float target = 90f;
        return opening ? (k * target) : ((1f - k) * target);
    }
}
