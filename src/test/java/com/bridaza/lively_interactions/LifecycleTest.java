/*
 * Checks when the client's animation trackers drop their entries: once a tick runs after every
 * animation has ended, and at once when the player leaves or joins a world. Seven trackers are
 * read through `forEachActive` into a sorted set of kind names, so each assertion compares which
 * kinds are still running, not how many entries there are. Each test starts from `Game.join()`,
 * which empties the trackers. Blocks are then set on the client world so that the game's own
 * block-change path records the animations.
 */
package com.bridaza.lively_interactions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bridaza.lively_interactions.contraptions.composter.render.ComposterAnimationTracker;
import com.bridaza.lively_interactions.contraptions.fence_gate.render.FenceGateAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.button.ButtonAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.lever.LeverAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.pressure_plate.PressurePlateAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.repeater.RepeaterAnimationTracker;
import com.bridaza.lively_interactions.contraptions.trapdoor.render.TrapdoorAnimationTracker;

import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2738;
import net.minecraft.class_2741;
import net.minecraft.class_2760;
import net.minecraft.class_2769;
import net.minecraft.class_310;
import net.minecraft.class_3962;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LifecycleTest {
    /**
     * `Set.equals` ignores order and set type, so this immutable set can be compared directly with
     * the `TreeSet` that `running()` returns.
     */
    private static final Set<String> ALL =
            Set.of("trapdoor", "fence gate", "composter", "repeater", "lever", "button", "pressure plate");
    private static final class_2350 NORTH = class_2350.field_11043;

    private class_310 mc;

    @BeforeEach
    void joinWorld() {
        mc = Game.join();
    }

    @Test
    void aTickAfterTheirEndPrunesFinishedAnimations() {
        startAll();
        assertEquals(ALL, running());
        Game.sleep(600); // past the longest, the composter's 220 ms and its 250 ms grace; no frames drawn
        // Only this tick can prune the entries; if pruning waited for a drawn frame, the assertion
        // below would fail.
        mc.tick();
        assertEquals(Set.of(), running());
    }

    @Test
    void leavingOrJoiningAWorldClearsRunningAnimations() {
        startAll();
        // Leaving the world must empty every tracker without any tick or frame in between.
        mc.disconnect();
        assertEquals(Set.of(), running(), "leaving");

        class_2338 p = new class_2338(0, 64, 0);
        // Entries go in through `put`, one per tracker at a shared position, so the join below is
        // checked against a known full set.
        TrapdoorAnimationTracker.put(p, true, class_2760.field_12617, NORTH);
        FenceGateAnimationTracker.put(p, true, NORTH);
        ComposterAnimationTracker.put(p, 3, 4);
        RepeaterAnimationTracker.put(p, 1, 2, false, false, NORTH);
        LeverAnimationTracker.put(p, false, true, class_2738.field_12471, NORTH);
        ButtonAnimationTracker.put(p, false, true, class_2738.field_12471, NORTH);
        PressurePlateAnimationTracker.put(p, false, true);
        assertEquals(ALL, running());
        mc.joinWorld();
        assertEquals(Set.of(), running(), "joining");
    }

    /** Changes one block of each kind on the client world, as a player's use does. */
    private static void startAll() {
        // Each kind gets its own x (0, 2, 4 … 12) at y 64, two blocks apart, so no two changes
        // share a position.
        cycle(0, class_2246.OAK_TRAPDOOR, class_2741.field_12537);
        cycle(2, class_2246.OAK_FENCE_GATE, class_2741.field_12537);
        cycle(4, class_2246.COMPOSTER, class_3962.field_17565);
        cycle(6, class_2246.REPEATER, class_2741.field_12494);
        cycle(8, class_2246.LEVER, class_2741.field_12484);
        cycle(10, class_2246.STONE_BUTTON, class_2741.field_12484);
        cycle(12, class_2246.STONE_PRESSURE_PLATE, class_2741.field_12484);
    }

    /**
     * Sets the default state first and then the state `method_28493` gives for the property, so
     * the second set is a change from a known state, as a player's use would make.
     */
    private static void cycle(int x, class_2248 block, class_2769<?> property) {
        class_2338 pos = new class_2338(x, 64, 0);
        Game.set(pos, block.method_9564());
        Game.set(pos, block.method_9564().method_28493(property));
    }

    /**
     * A kind is listed once however many active entries it has, because the `TreeSet` collapses
     * repeated names.
     */
    private static Set<String> running() {
        Set<String> out = new TreeSet<>();
        TrapdoorAnimationTracker.forEachActive((p, e) -> out.add("trapdoor"));
        FenceGateAnimationTracker.forEachActive((p, e) -> out.add("fence gate"));
        ComposterAnimationTracker.forEachActive((p, e) -> out.add("composter"));
        RepeaterAnimationTracker.forEachActive((p, e) -> out.add("repeater"));
        LeverAnimationTracker.forEachActive((p, e) -> out.add("lever"));
        ButtonAnimationTracker.forEachActive((p, e) -> out.add("button"));
        PressurePlateAnimationTracker.forEachActive((p, e) -> out.add("pressure plate"));
        return out;
    }
}
