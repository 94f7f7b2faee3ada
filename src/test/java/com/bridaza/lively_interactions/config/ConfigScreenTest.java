/*
 * Checks the config screen built through the single modmenu entrypoint: its parent, title, entry
 * names, labels, tooltips and values, and that saving writes the file. Expected texts are looked
 * up in the mod's `en_us` language file under `KEY`, so a renamed key or an edited text fails
 * here. The game starts once for the class, and the file is deleted afterwards.
 */
package com.bridaza.lively_interactions.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.bridaza.lively_interactions.Game;
import com.bridaza.lively_interactions.LivelyInteractions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import host.ModMetadata;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import me.shedaniel.autoconfig.gui.ConfigScreen;

import net.minecraft.class_437;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    /**
     * Prefix of every screen text: the title is `KEY` + `title`, and each option uses `KEY` +
     * `option.<name>` for its label and the same plus `.@Tooltip` for its tooltip.
     */
    private static final String KEY = "text.autoconfig.livelyinteractions.";

    @BeforeAll
    static void start() {
        Game.start(null);
    }

    /** The next JVM's mixin plugin reads whatever file is left; leave none (all switches on). */
    @AfterAll
    static void leaveNoFile() throws IOException {
        Files.deleteIfExists(Game.configFile());
    }

    @Test
    void theModMenuFactoryMakesTheConfigScreenListingTheNineSwitches() throws IOException {
        class_437 parent = new class_437("Mods");
        ConfigScreen<?> screen = open(parent);
        assertSame(parent, screen.getParent());
        JsonObject lang = JsonParser.parseString(new String(ConfigScreenTest.class
                .getResourceAsStream("/assets/livelyinteractions/lang/en_us.json").readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(lang.get(KEY + "title").getAsString(), screen.getTitle());
        // Entry names must equal `ConfigFileTest.SWITCHES` in order, so the screen must list the
        // switches in that order.
        assertEquals(ConfigFileTest.SWITCHES, screen.getEntries().stream().map(ConfigScreen.Entry::getName).toList());
        for (ConfigScreen.Entry entry : screen.getEntries()) {
            assertEquals(lang.get(KEY + "option." + entry.getName()).getAsString(), entry.getLabel());
            assertEquals(lang.get(KEY + "option." + entry.getName() + ".@Tooltip").getAsString(), entry.getTooltip());
            // Each entry is expected on, since with no config file every switch defaults to on.
            assertEquals(true, entry.getValue(), entry.getName());
        }
    }

    @Test
    void savingItWritesTheFile() throws IOException {
        ConfigScreen<?> screen = open(new class_437("Mods"));
        // The in-memory lever value is saved here and restored in the `finally`, so later tests
        // see it unchanged even if the save or the read throws.
        boolean was = LivelyInteractions.configHolder.getConfig().lever;
        screen.getEntry("lever").setValue(false);
        JsonObject file;
        try {
            screen.save();
            file = JsonParser.parseString(Files.readString(Game.configFile())).getAsJsonObject();
        } finally {
            LivelyInteractions.configHolder.getConfig().lever = was;
        }
        for (String key : ConfigFileTest.SWITCHES) {
            assertEquals(!key.equals("lever"), file.get(key).getAsBoolean(), key);
        }
    }

    /**
     * Expects exactly one modmenu entrypoint, and it must implement `ModMenuApi`; its factory must
     * build a `ConfigScreen` for the given parent. Each `assertInstanceOf` returns its argument
     * already cast, which lets the calls chain.
     */
    private static ConfigScreen<?> open(class_437 parent) {
        List<Object> entrypoints = ModMetadata.entrypoints("modmenu");
        assertEquals(1, entrypoints.size());
        return assertInstanceOf(ConfigScreen.class,
                assertInstanceOf(ModMenuApi.class, entrypoints.get(0)).getModConfigScreenFactory().create(parent));
    }
}
