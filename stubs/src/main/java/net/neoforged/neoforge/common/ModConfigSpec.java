// Stand-in for NeoForge's ModConfigSpec: config values defined with defaults, readable and settable by path.
package net.neoforged.neoforge.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps each value in one flat map keyed by the whole path string, with no file behind it, unlike
 * NeoForge, which splits paths on dots into nested sections.
 */
public final class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** Host-facing: the current value at a path. */
    public Object get(String path) {
        return value(path).get();
    }

    /** Host-facing: sets the value at a path; it must have the type of the value's default. */
    public void set(String path, Object value) {
        setUnchecked(value(path), value);
    }

    private ConfigValue<?> value(String path) {
        ConfigValue<?> value = values.get(path);
        if (value == null) throw new IllegalArgumentException("no config value at " + path);
        return value;
    }

    private static <T> void setUnchecked(ConfigValue<T> target, Object value) {
        Class<?> type = target.getDefault().getClass();
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(target.getPath() + " takes " + type.getSimpleName() + ", not " + value);
        }
        @SuppressWarnings("unchecked") T typed = (T) value;
        target.set(typed);
    }

    public static final class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /** The comment of the next value; the stand-in writes no file, so it is not kept. */
        public Builder comment(String... comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            if (values.containsKey(path)) throw new IllegalArgumentException("config value defined twice: " + path);
            BooleanValue value = new BooleanValue(path, defaultValue);
            values.put(path, value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private volatile T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Returns the default until set, whereas NeoForge throws when the config has not been
         * loaded yet.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public String getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }
}
