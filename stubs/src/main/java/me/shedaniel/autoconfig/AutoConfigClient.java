// Stand-in for Cloth Config's AutoConfigClient: builds the config screen of a registered config class.
package me.shedaniel.autoconfig;

import java.util.function.Supplier;

import me.shedaniel.autoconfig.gui.ConfigScreen;
import net.minecraft.class_437;

public final class AutoConfigClient {
    private AutoConfigClient() {}

    /** Each get() makes a new screen for the class's current holder. */
    public static <T extends ConfigData> Supplier<?> getConfigScreen(Class<T> configClass, class_437 parent) {
        ConfigHolder<T> holder = AutoConfig.getConfigHolder(configClass);
        return () -> new ConfigScreen<>(parent, holder);
    }
}
