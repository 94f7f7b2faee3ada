// Stand-in for Cloth Config's AutoConfig ConfigSerializer: writes and reads a config object.
package me.shedaniel.autoconfig.serializer;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

public interface ConfigSerializer<T extends ConfigData> {
    void serialize(T config) throws SerializationException;

    T deserialize() throws SerializationException;

    T createDefault();

    @FunctionalInterface
    interface Factory<T extends ConfigData> {
        ConfigSerializer<T> create(Config definition, Class<T> configClass);
    }

    class SerializationException extends Exception {
        private static final long serialVersionUID = 1L;

        public SerializationException(Throwable cause) {
            super(cause);
        }

        public SerializationException(String message) {
            super(message);
        }
    }
}
