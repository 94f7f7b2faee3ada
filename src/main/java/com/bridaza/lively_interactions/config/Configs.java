package com.bridaza.lively_interactions.config;

import com.bridaza.lively_interactions.LivelyInteractions;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The name is the mod id, so the file is livelyinteractions.json. GeneralMixinPlugin reads that
 * same file by name, so the two must stay in step.
 */
@Config(name = LivelyInteractions.MOD_ID)
@Environment(EnvType.CLIENT)
public class Configs implements ConfigData {

    /* Enable/disable the door animation. */
    @ConfigEntry.Gui.Tooltip public boolean door = true;

    /* Enable/disable the trapdoor animation. */
    @ConfigEntry.Gui.Tooltip public boolean trapdoor = true;

    /* Enable/disable the fence gate animation. */
    @ConfigEntry.Gui.Tooltip public boolean fence_gate = true;

    /* Enable/disable the composter animation. */
    @ConfigEntry.Gui.Tooltip public boolean composter = true;

    /* Enable/disable the repeater animation(s). */
    @ConfigEntry.Gui.Tooltip public boolean repeater = true;

    /* Enable/disable the lever animation. */
    @ConfigEntry.Gui.Tooltip public boolean lever = true;

    /* Enable/disable the big dripleaf animation. */
    @ConfigEntry.Gui.Tooltip public boolean drip_leaf = true;

    /* Enable/disable the button animation(s). */
    @ConfigEntry.Gui.Tooltip public boolean button = true;

    /* Enable/disable the pressure plate animation(s). */
    @ConfigEntry.Gui.Tooltip public boolean pressure_plate = true;
}
