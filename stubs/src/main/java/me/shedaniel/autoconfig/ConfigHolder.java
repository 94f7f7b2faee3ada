// Stand-in for Cloth Config's AutoConfig ConfigHolder: the live config object of one registered class and its file.
package me.shedaniel.autoconfig;

import me.shedaniel.autoconfig.serializer.ConfigSerializer;

public final class ConfigHolder<T extends ConfigData> {
    private final Class<T> configClass;
    private final ConfigSerializer<T> serializer;
    private T config;

    ConfigHolder(Class<T> configClass, ConfigSerializer<T> serializer) {
        this.configClass = configClass;
        this.serializer = serializer;
    }

    public Class<T> getConfigClass() {
        return configClass;
    }

    public T getConfig() {
        return config;
    }

    /** Writes the current config object to its file. */
    public void save() {
        try {
            serializer.serialize(config);
        } catch (ConfigSerializer.SerializationException e) {
            throw new IllegalStateException("could not save config " + configClass.getName(), e);
        }
    }

    /** Reads the file (defaults when it is missing); returns false and uses the defaults when it can't be read. */
    public boolean load() {
        try {
            config = serializer.deserialize();
            return true;
        } catch (ConfigSerializer.SerializationException e) {
            config = serializer.createDefault();
            return false;
        }
    }
}
