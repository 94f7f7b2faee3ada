/*
 * Checks that posting the client setup event on a NeoForge host only queues the mod's six tracker
 * initializers and does not run them. Before the event's queued work runs, joining a world leaves
 * one entry in each tracker. After the work runs, a join empties all six trackers, and so does a
 * disconnect. The trackers hold static state that `trackOneEach()` fills and `active()` reads, so
 * the order matters: fill, fire the world event, then count.
 */
package com.bridaza;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bridaza.lively_interactions.contraptions.composter.render.ComposterAnimationTracker;
import com.bridaza.lively_interactions.contraptions.door.render.DoorAnimationTracker;
import com.bridaza.lively_interactions.contraptions.dripleaf.render.DripleafAnimationTracker;
import com.bridaza.lively_interactions.contraptions.fence_gate.render.FenceGateAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.lever.LeverAnimationTracker;
import com.bridaza.lively_interactions.contraptions.trapdoor.render.TrapdoorAnimationTracker;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2738;
import net.minecraft.class_2750;
import net.minecraft.class_2760;
import net.minecraft.class_310;
import net.minecraft.class_5816;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import org.junit.jupiter.api.Test;

class NeoForgeSetupTest {
    /**
     * One position goes into all six trackers; `active()` counts each tracker in its own slot, so
     * reusing the position does not merge counts.
     */
    private static final class_2338 POS = new class_2338(1, 64, 1);
    private static final class_2350 NORTH = class_2350.field_11043;

    @Test
    void clientSetupRunsTheSixInitializersInItsQueuedWork() {
        // The posted event is kept so its queued work can be run by hand later; until then the
        // assertion below expects no join handler to empty the trackers.
        FMLClientSetupEvent setup = new NeoForgeHost().bus.post(new FMLClientSetupEvent());
        class_310 mc = class_310.method_1551();
        trackOneEach();
        mc.joinWorld();
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1}, active(), "nothing clears them before the queued work runs");

        // Running the queued work is expected to report 1; after it, the same join must empty
        // every tracker.
        assertEquals(1, setup.runEnqueuedWork());
        mc.joinWorld();
        assertArrayEquals(new int[6], active(), "the join handlers of the six initializers clear their trackers");
        // The trackers are refilled so that the disconnect path is checked separately from the
        // join path.
        trackOneEach();
        mc.disconnect();
        assertArrayEquals(new int[6], active(), "and so do their disconnect handlers");
    }

    /** One entry in a tracker of each initializer: composter, door, dripleaf, fence gate, redstone, trapdoor. */
    private static void trackOneEach() {
        ComposterAnimationTracker.put(POS, 1, 2);
        DoorAnimationTracker.put(POS, true, NORTH, class_2750.field_12588);
        DripleafAnimationTracker.put(POS, class_5816.field_28718, class_5816.field_28720, NORTH);
        FenceGateAnimationTracker.put(POS, true, NORTH);
        LeverAnimationTracker.put(POS, false, true, class_2738.field_12475, NORTH);
        TrapdoorAnimationTracker.put(POS, true, class_2760.field_12617, NORTH);
    }

    /**
     * Slots follow the order composter, door, dripleaf, fence gate, lever, trapdoor;
     * `forEachActive` is used only to count its calls, and the position and entry are ignored.
     */
    private static int[] active() {
        int[] n = new int[6];
        ComposterAnimationTracker.forEachActive((p, e) -> n[0]++);
        DoorAnimationTracker.forEachActive((p, e) -> n[1]++);
        DripleafAnimationTracker.forEachActive((p, e) -> n[2]++);
        FenceGateAnimationTracker.forEachActive((p, e) -> n[3]++);
        LeverAnimationTracker.forEachActive((p, e) -> n[4]++);
        TrapdoorAnimationTracker.forEachActive((p, e) -> n[5]++);
        return n;
    }
}
