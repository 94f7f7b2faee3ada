/*
 * Checks the config file written on the first start and read back by the holder. Every switch must
 * appear as true both in the file and in `LivelyInteractions.config`. After one switch is turned
 * off in the file, `load()` must yield a config in which only that switch is false. Switch values
 * are read by reflection on the public fields of `Configs`, whose names must equal the JSON keys.
 */
package com.bridaza.lively_interactions.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.Game;
import com.bridaza.lively_interactions.LivelyInteractions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class ConfigFileTest {
    /**
     * These key names are shared with `ConfigScreenTest`, which also expects the screen's entries
     * in this exact order.
     */
    static final List<String> SWITCHES =
            List.of("door", "trapdoor", "fence_gate", "composter", "repeater", "lever", "drip_leaf", "button", "pressure_plate");

    /** The next JVM's mixin plugin reads whatever file is left; leave none (all switches on). */
    @AfterAll
    static void leaveNoFile() throws IOException {
        Files.deleteIfExists(Game.configFile());
    }

    @Test
    void aFirstStartWritesEverySwitchOnAndTheHolderReadsTheFileBack() throws Exception {
        Game.start(null);
        JsonObject file = JsonParser.parseString(Files.readString(Game.configFile())).getAsJsonObject();
        assertEquals(Set.copyOf(SWITCHES), file.keySet());
        for (String key : SWITCHES) {
            assertTrue(file.get(key).getAsBoolean(), key + " is on in the file");
            assertTrue(Configs.class.getField(key).getBoolean(LivelyInteractions.config), key + " is on in the holder");
        }

        // Only composter is flipped, so the loop below expects false for that switch alone.
        file.addProperty("composter", false);
        Files.writeString(Game.configFile(), file.toString());
        assertTrue(LivelyInteractions.configHolder.load());
        for (String key : SWITCHES) {
            assertEquals(!key.equals("composter"), Configs.class.getField(key).getBoolean(LivelyInteractions.configHolder.getConfig()), key);
        }
    }
}
