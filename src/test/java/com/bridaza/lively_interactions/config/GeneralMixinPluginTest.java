/*
 * Checks which feature packages the mixin plugin enables for a given config file. After `onLoad`
 * has read the file, the test asks `shouldApplyMixin` about each of the six packages'
 * `ClientWorldTrackMixin`. A file the plugin cannot use leaves every package on, and a false
 * switch turns off its own package. The redstone package stays on while any one of repeater,
 * lever, button or pressure_plate is still on.
 */
package com.bridaza.lively_interactions.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bridaza.lively_interactions.Game;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GeneralMixinPluginTest {
    /**
     * These are package names, not switch names: `drip_leaf` maps to `dripleaf`, and the four
     * redstone switches share `redstone`.
     */
    private static final List<String> ALL = List.of("composter", "door", "dripleaf", "fence_gate", "redstone", "trapdoor");

    /** The next JVM's mixin plugin reads whatever file is left; leave none (all switches on). */
    @AfterEach
    void leaveNoFile() throws IOException {
        Files.deleteIfExists(Game.configFile());
    }

    @Test
    void whatItCannotUseLeavesEveryFeatureOn() throws IOException {
        assertApplied(null, ALL);
        // None of these inputs gives a usable false: an array, a bare boolean, an empty object,
        // and values of the wrong type, including the string "false".
        for (String json : new String[] {"[{\"door\": false}]", "false", "{}", "{\"door\": \"no\", \"trapdoor\": 0, "
                + "\"fence_gate\": null, \"composter\": [false], \"drip_leaf\": {}, \"lever\": \"false\"}"}) {
            assertApplied(json, ALL);
        }
    }

    @Test
    void falseTurnsItsFeatureOffAndRedstoneStaysOnWhileAnyOfItsFourIs() throws IOException {
        assertApplied("{\"door\": false, \"drip_leaf\": false, \"trapdoor\": true}", List.of("composter", "fence_gate", "redstone", "trapdoor"));
        // With three of the four redstone switches off, redstone stays on; the next call turns off
        // the fourth.
        assertApplied("{\"repeater\": false, \"lever\": false, \"button\": false}", ALL);
        assertApplied("{\"repeater\": false, \"lever\": false, \"button\": false, \"pressure_plate\": false}",
                List.of("composter", "door", "dripleaf", "fence_gate", "trapdoor"));
    }

    /** Loads the plugin on this file (null: none); exactly the named feature packages get their mixins. */
    private static void assertApplied(String json, List<String> on) throws IOException {
        // Starts from no file, so a null json checks the defaults.
        Files.deleteIfExists(Game.configFile());
        if (json != null) {
            Files.createDirectories(Game.configFile().getParent());
            Files.writeString(Game.configFile(), json);
        }
        GeneralMixinPlugin plugin = new GeneralMixinPlugin();
        plugin.onLoad("com.bridaza.lively_interactions");
        // `TreeMap`s keep both maps in name order, so a failed `assertEquals` prints them aligned,
        // with the json as the message.
        Map<String, Boolean> expected = new TreeMap<>(), got = new TreeMap<>();
        for (String feature : ALL) {
            expected.put(feature, on.contains(feature));
            got.put(feature, plugin.shouldApplyMixin("net.minecraft.class_638",
                    "com.bridaza.lively_interactions.contraptions." + feature + ".mixin.ClientWorldTrackMixin"));
        }
        assertEquals(expected, got, String.valueOf(json));
    }
}
