// Stand-in for Cloth Config's AutoConfig ConfigEntry: annotations on a config class's fields.
package me.shedaniel.autoconfig.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class ConfigEntry {
    private ConfigEntry() {}

    public static final class Gui {
        private Gui() {}

        /** The entry shows the tooltip keyed "<option key>.@Tooltip". */
        @Retention(RetentionPolicy.RUNTIME)
        @Target(ElementType.FIELD)
        public @interface Tooltip {
        }
    }
}
