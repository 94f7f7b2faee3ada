package com.bridaza.lively_interactions.contraptions.redstone.button;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tiny utility for button animations (0 to 1).
 */
@Environment(EnvType.CLIENT)
public final class ButtonAnimMath {
    private ButtonAnimMath() {}

    /** Cubic ease-out: 1 - (1-t)^3. Input t in [0,1] */
    public static float ease01(float t) {
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        float u = 1f - t;
        // Example: t = 0.5 gives u = 0.5, so the result is 1 - 0.125 = 0.875.
        return 1f - u * u * u;
    }

    /** Compute eased progress (0 to 1) from an animation state. */
    public static float current01(long startNanos, long nowNanos, long durationNanos) {
        // The result is not clamped here. Times outside the range are clamped by ease01, so a
        // negative t gives 0 and a t past 1 gives 1.
        float t = (float)(nowNanos - startNanos) / (float)durationNanos;
        return ease01(t);
    }
}
