// Stand-in for Cloth Config's AutoConfig config screen: a plain screen listing a config's entries, editable and savable.
package me.shedaniel.autoconfig.gui;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.ConfigHolder;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import net.minecraft.class_437;

/**
 * One entry per public instance field of the config class, in declaration order. Texts come from
 * the class path's {@code assets/<name>/lang/en_us.json} under AutoConfig's keys; a missing key
 * shows as the key itself. Edits stay on the screen until {@link #save()}.
 */
public class ConfigScreen<T extends ConfigData> extends class_437 {
    private final class_437 parent;
    private final ConfigHolder<T> holder;
    private final List<Entry> entries;

    public ConfigScreen(class_437 parent, ConfigHolder<T> holder) {
        this(parent, holder, name(holder), language(holder.getConfigClass(), name(holder)));
    }

    private ConfigScreen(class_437 parent, ConfigHolder<T> holder, String name, Map<String, String> lang) {
        super(translate(lang, "text.autoconfig." + name + ".title"));
        this.parent = parent;
        this.holder = holder;
        List<Entry> list = new ArrayList<>();
        for (Field field : holder.getConfigClass().getDeclaredFields()) {
            int mods = field.getModifiers();
            if (!Modifier.isPublic(mods) || Modifier.isStatic(mods)) continue;
            String key = "text.autoconfig." + name + ".option." + field.getName();
            String tooltip = field.isAnnotationPresent(ConfigEntry.Gui.Tooltip.class)
                    ? translate(lang, key + ".@Tooltip") : null;
            list.add(new Entry(field, translate(lang, key), tooltip, read(field, holder.getConfig())));
        }
        this.entries = Collections.unmodifiableList(list);
    }

    public class_437 getParent() {
        return parent;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** The entry for a field name, or null. */
    public Entry getEntry(String fieldName) {
        for (Entry entry : entries) {
            if (entry.getName().equals(fieldName)) return entry;
        }
        return null;
    }

    /** Puts the screen's values into the holder's config object and writes the file through the holder. */
    public void save() {
        T config = holder.getConfig();
        for (Entry entry : entries) {
            try {
                entry.field.set(config, entry.value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        holder.save();
    }

    public static final class Entry {
        private final Field field;
        private final String label;
        private final String tooltip;
        private Object value;

        private Entry(Field field, String label, String tooltip, Object value) {
            this.field = field;
            this.label = label;
            this.tooltip = tooltip;
            this.value = value;
        }

        /** The config field's name. */
        public String getName() {
            return field.getName();
        }

        public String getLabel() {
            return label;
        }

        /** The tooltip text, or null when the field has no @ConfigEntry.Gui.Tooltip. */
        public String getTooltip() {
            return tooltip;
        }

        /** The value shown on the screen (the config's value until changed here). */
        public Object getValue() {
            return value;
        }

        /** Changes the shown value; it must fit the field's type. It reaches the config on save. */
        public void setValue(Object value) {
            Class<?> type = boxed(field.getType());
            if (value == null ? field.getType().isPrimitive() : !type.isInstance(value)) {
                throw new IllegalArgumentException(field.getName() + " takes " + type.getSimpleName() + ", not " + value);
            }
            this.value = value;
        }
    }

    private static String name(ConfigHolder<?> holder) {
        return holder.getConfigClass().getAnnotation(Config.class).name();
    }

    private static Object read(Field field, Object config) {
        try {
            return field.get(config);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String translate(Map<String, String> lang, String key) {
        return lang.getOrDefault(key, key);
    }

    /** Every {@code assets/<name>/lang/en_us.json} on the class path, merged in class path order. */
    private static Map<String, String> language(Class<?> configClass, String name) {
        Map<String, String> lang = new HashMap<>();
        ClassLoader loader = configClass.getClassLoader();
        try {
            // Only en_us.json is read, whatever language the game is set to. Cloth Config's screen
            // shows its keys through the game's current language instead.
            Enumeration<URL> files = loader.getResources("assets/" + name + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                URL url = files.nextElement();
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonElement root = JsonParser.parseReader(reader);
                    if (!root.isJsonObject()) continue;
                    root.getAsJsonObject().entrySet().forEach(e -> {
                        if (e.getValue().isJsonPrimitive()) lang.put(e.getKey(), e.getValue().getAsString());
                    });
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("cannot read language files for " + name, e);
        }
        return lang;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
