/*
 * Supplies Mod Menu with a factory that, for each parent screen, builds the AutoConfig screen for
 * Configs and casts it to class_437.
 */
package com.bridaza.lively_interactions.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.AutoConfigClient;

import net.minecraft.class_437;

public class ModMenuEntryPoint implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> (class_437) AutoConfigClient.getConfigScreen(Configs.class, parent).get();
    }
}
