package com.bridaza.lively_interactions.contraptions.dripleaf.render;

import com.bridaza.lively_interactions.contraptions.composter.render.ComposterAnimMath;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** The dripleaf's timing: linear progress from the tracker, eased by the overlay, as the composter's. */
@Environment(EnvType.CLIENT)
public final class DripleafAnimMath {
    private DripleafAnimMath() {}

    /**
     * This delegates, so changing the composter's curve changes the dripleaf's too.
     */
    public static float ease01(float t) {
        return ComposterAnimMath.ease01(t);
    }

    /**
     * The same clamping applies, so any positive duration yields a value in 0..1.
     */
    public static float current01(long startNanos, long nowNanos, long durationNanos) {
        return ComposterAnimMath.current01(startNanos, nowNanos, durationNanos);
    }
}
