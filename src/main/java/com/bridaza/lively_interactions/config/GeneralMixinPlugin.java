/*
 * Decides which of the mod's mixins get applied, using toggles read straight from the mod's JSON
 * config file rather than through AutoConfig. onLoad replaces the static toggles once; after that,
 * shouldApplyMixin matches each mixin's class name against feature package segments and returns
 * the matching toggle. A missing file, a non-object root or any read failure leaves every toggle
 * true, and each key that is absent or not a JSON boolean also stays true. The remaining interface
 * methods add no mixins, targets or refmap.
 */
package com.bridaza.lively_interactions.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/** General feature toggle for this mod's mixins. */
public class GeneralMixinPlugin implements IMixinConfigPlugin {
    /**
     * This has to equal LivelyInteractions.MOD_ID, because loadToggles builds the file name from
     * it and Configs is saved under that same name.
     */
    private static final String MOD_ID = "livelyinteractions";
    private static final Logger LOG = LoggerFactory.getLogger(MOD_ID);

    /**
     * Snapshot of config toggles for mixin gating, read directly from the config file.
     */
    private static volatile FeatureToggles toggles = FeatureToggles.defaults();

    /**
     * toggles starts as all-true defaults, so a call to shouldApplyMixin before onLoad applies
     * everything. onLoad then swaps in the values from the file.
     */
    @Override
    public void onLoad(String mixinPackage) {
        toggles = loadToggles();
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // A null name is simply applied.
        if (mixinClassName == null) return true;
        // The volatile field is read once into a local, so every check in this call sees the same
        // snapshot.
        final FeatureToggles cfg = toggles;

        // The checks are substring tests on the fully qualified name, and the first match wins.
        // For example, "...contraptions.door.mixin.X" returns cfg.door.
        if (mixinClassName.contains(".contraptions.door.mixin.")) return cfg.door;
        if (mixinClassName.contains(".contraptions.trapdoor.mixin.")) return cfg.trapdoor;
        if (mixinClassName.contains(".contraptions.fence_gate.mixin.")) return cfg.fence_gate;
        if (mixinClassName.contains(".contraptions.composter.mixin.")) return cfg.composter;
        if (mixinClassName.contains(".contraptions.dripleaf.mixin.")) return cfg.drip_leaf;

        // Redstone mixins share one animation path; enable if any individual toggle is on.
        if (mixinClassName.contains(".contraptions.redstone.mixin.")) {
            // Example: repeater, lever and button are false but pressure_plate is true, so
            // redstone mixins still apply.
            return cfg.repeater || cfg.lever || cfg.button || cfg.pressure_plate;
        }

        // Mixins outside the six feature packages listed above are always applied.
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}

    @Override
    public List<String> getMixins() {
        return List.of();
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

    private static FeatureToggles loadToggles() {
        FeatureToggles defaults = FeatureToggles.defaults();
        try {
            Path configPath = FabricLoader.getInstance().getConfigDir().resolve(MOD_ID + ".json");
            // If the file is absent, for example on a launch before AutoConfig has written it,
            // every feature stays enabled.
            if (!Files.isRegularFile(configPath)) return defaults;

            // Read and parse the JSON config file directly.
            try (BufferedReader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                // A top-level array or primitive also falls back to all-true defaults.
                if (!root.isJsonObject()) return defaults;
                return defaults.withOverrides(root.getAsJsonObject());
            }
        } catch (Throwable t) {
            // Any failure, such as an I/O error or malformed JSON, is logged as a warning and
            // gives all-true defaults instead of stopping mixin loading.
            LOG.warn("[Config] Failed to load config for mixin gating: {}", t.toString());
            return defaults;
        }
    }

    /**
     * Holds one flag per Configs field, and each flag name is also the JSON key read for it.
     */
    private record FeatureToggles(
            boolean door,
            boolean trapdoor,
            boolean fence_gate,
            boolean composter,
            boolean repeater,
            boolean lever,
            boolean drip_leaf,
            boolean button,
            boolean pressure_plate
    ) {
        static FeatureToggles defaults() {
            return new FeatureToggles(true, true, true, true, true, true, true, true, true);
        }

        /**
         * Each flag takes the value under its key, or keeps its current value if that key is
         * unusable. For example, {"door": false} gives door false and the other eight flags true.
         */
        FeatureToggles withOverrides(JsonObject obj) {
            return new FeatureToggles(
                    readBool(obj, "door", door),
                    readBool(obj, "trapdoor", trapdoor),
                    readBool(obj, "fence_gate", fence_gate),
                    readBool(obj, "composter", composter),
                    readBool(obj, "repeater", repeater),
                    readBool(obj, "lever", lever),
                    readBool(obj, "drip_leaf", drip_leaf),
                    readBool(obj, "button", button),
                    readBool(obj, "pressure_plate", pressure_plate)
            );
        }

        private static boolean readBool(JsonObject obj, String key, boolean fallback) {
            JsonElement el = obj.get(key);
            // Null, missing and values that are not JSON booleans (such as "no" or 0) all keep the
            // fallback.
            if (el == null || !el.isJsonPrimitive() || !el.getAsJsonPrimitive().isBoolean()) return fallback;
            // This try is a second guard around getAsBoolean; the check above has already
            // confirmed the value is a JSON boolean.
            try {
                return el.getAsBoolean();
            } catch (Throwable ignored) {
                return fallback;
            }
        }
    }
}
