package com.bridaza.lively_interactions.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.Game;
import com.bridaza.lively_interactions.LivelyInteractions;
import com.bridaza.lively_interactions.contraptions.door.model.DoorHidingModel;
import com.bridaza.lively_interactions.contraptions.door.render.DoorAnimationTracker;
import com.bridaza.lively_interactions.contraptions.trapdoor.model.TrapdoorHidingModel;
import com.bridaza.lively_interactions.contraptions.trapdoor.render.TrapdoorAnimationTracker;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_776;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A start with the door off in the file. The mixin plugin reads the file as the first game class
 * loads, and JUnit has the JVM load the types in fields, signatures and lambdas, and those the
 * verifier checks, before {@link #startWithTheDoorOff()} runs: so game types are only used in
 * method bodies here, and the calls the verifier checks are in {@link Blocks}.
 */
class ConfigSwitchTest {
    @BeforeAll
    static void startWithTheDoorOff() {
        // This must be the first start in the JVM. Game.start ignores the config once the game is
        // running, so the door would stay on.
        Game.start("{\"door\": false}");
    }

    /** The next JVM's mixin plugin reads whatever file is left; leave none (all switches on). */
    @AfterAll
    static void leaveNoFile() throws IOException {
        Files.deleteIfExists(Game.configFile());
    }

    @BeforeEach
    void join() {
        Game.join();
    }

    @Test
    void theDoorIsNeitherInitializedNorMixedIn() {
        // The game is already running, so null is not applied here; the call only returns the
        // client.
        class_776 models = Game.start(null).method_1541();
        class_2680 closed = class_2246.OAK_DOOR.method_9564();
        // The door's model is not a DoorHidingModel, so its initializer did not run. The
        // trapdoor's model is a TrapdoorHidingModel, which shows the other initializers did.
        assertFalse(models.method_3349(closed) instanceof DoorHidingModel, "the door initializer did not run");
        assertInstanceOf(TrapdoorHidingModel.class, models.method_3349(class_2246.OAK_TRAPDOOR.method_9564()));

        class_2338 pos = new class_2338(1, 64, 1);
        // With the run-time switch on, a missing animation can only mean the mixin was never
        // applied.
        LivelyInteractions.config.door = true; // the mixin's own check would let it through
        try {
            Game.set(pos, closed);
            Game.set(pos, Blocks.opened(closed));
            assertNull(DoorAnimationTracker.computeAngleDeg(pos), "no mixin recorded the door");
            // The static door stays shown and no overlay draws.
            assertTrue(Game.terrain(pos) > 0);
            assertTrue(Game.frame().isEmpty());
        } finally {
            // Set back to false to match the file, so the state is the same for the other test in
            // either order.
            LivelyInteractions.config.door = false;
        }
    }

    @Test
    void theOthersAnimateUntilTheirSwitchIsTurnedOffAtRunTime() {
        class_2680 closed = class_2246.OAK_TRAPDOOR.method_9564();
        // The first trapdoor shows animation while the switch is on. The second changes only after
        // the switch is turned off.
        class_2338 first = new class_2338(1, 64, 1), second = new class_2338(3, 64, 1);
        Game.set(first, closed);
        Game.set(second, closed);
        Game.set(first, Blocks.opened(closed));
        assertNotNull(TrapdoorAnimationTracker.computeAngleDeg(first), "the trapdoor animates");
        // The static trapdoor is hidden while its animation runs.
        assertEquals(0, Game.terrain(first));
        assertFalse(Game.frame().isEmpty());

        // The mixins are already applied, so only the mixin's own check can stop the recording.
        LivelyInteractions.config.trapdoor = false;
        try {
            Game.set(second, Blocks.opened(closed));
            assertNull(TrapdoorAnimationTracker.computeAngleDeg(second), "the mixin's check stopped recording");
            assertTrue(Game.terrain(second) > 0);
        } finally {
            // Restored so later tests see the trapdoor on.
            LivelyInteractions.config.trapdoor = true;
        }
    }

    /** Verified on its first call, after the start. */
    private static final class Blocks {
        static class_2680 opened(class_2680 state) {
            return state.method_11657(class_2741.field_12537, true);
        }
    }
}
