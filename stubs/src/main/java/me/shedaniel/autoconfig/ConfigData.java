// Stand-in for Cloth Config's AutoConfig ConfigData: marker for a config class AutoConfig can manage.
package me.shedaniel.autoconfig;

/**
 * Unlike Cloth Config's ConfigData, this has no validatePostLoad() hook that runs after loading.
 */
public interface ConfigData {
}
