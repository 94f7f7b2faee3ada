/*
 * Turns elapsed nanoseconds into an eased 0..1 progress value by dividing elapsed time by the
 * duration and passing it through a clamped ease-out cubic.
 */
package com.bridaza.lively_interactions.contraptions.redstone.lever;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class LeverAnimMath {
    private LeverAnimMath() {}

    /** Ease-out cubic: 1 - (1 - t)^3 */
    public static float ease01(float t) {
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        float u = 1f - t;
        // Example: t = 0.5 gives u = 0.5, so 1 - 0.125 = 0.875.
        return 1f - (u * u * u);
    }

    public static float current01(long startNanos, long nowNanos, long durationNanos) {
        float t = (float) (nowNanos - startNanos) / (float) durationNanos;
        return ease01(t);
    }
}
