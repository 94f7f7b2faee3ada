/*
 * Eases animation progress with a cubic ease-out, either from a raw fraction or from start,
 * current and duration timestamps in nanoseconds.
 */
package com.bridaza.lively_interactions.contraptions.redstone.repeater;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class RepeaterAnimMath {
    private RepeaterAnimMath() {}

    // Cubic ease-out 
    public static float ease01(float t) {
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        float u = 1f - t;
        // Starts fast and slows near the end: t = 0.5 gives u = 0.5 and a result of 1 - 0.125 =
        // 0.875.
        return 1f - u * u * u;
    }

    // Progress within [start,end] clamped to [0,1], eased.
    public static float current01(long startNanos, long nowNanos, long durationNanos) {
        // This value is not clamped here; ease01 maps anything at or below 0 to 0 and anything at
        // or above 1 to 1.
        float t = (float) (nowNanos - startNanos) / (float) durationNanos;
        return ease01(t);
    }
}
