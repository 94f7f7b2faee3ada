/*
 * Checks that Config.SPEC is the mod's single client config and that its values reach the public
 * static boolean fields of Config: posting Loading copies all nine, and posting Reloading after a
 * change copies the new value.
 */
package com.bridaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NeoForgeConfigTest {
    private static final List<String> SWITCHES =
            List.of("door", "trapdoor", "fence_gate", "composter", "repeater", "lever", "drip_leaf", "button", "pressure_plate");

    private NeoForgeHost host;

    /** A fresh start: file values at their defaults, cached copies not loaded yet. */
    @BeforeEach
    void start() throws ReflectiveOperationException {
        // Spec values start true and fields false, so a field only matches the expected true if
        // loading really copied it.
        for (String key : SWITCHES) {
            Config.SPEC.set(key, true);
            Config.class.getField(key).setBoolean(null, false);
        }
        // A new host per test, so no bus subscription or container carries over.
        host = new NeoForgeHost();
    }

    @Test
    void theSpecIsTheClientConfigAndLoadingCopiesItsValues() throws ReflectiveOperationException {
        ModConfig config = clientConfig();
        host.bus.post(new ModConfigEvent.Loading(config));
        assertEquals(expected(null), cached());
    }

    @Test
    void aValueSetFalseShowsFalseAfterAReload() throws ReflectiveOperationException {
        ModConfig config = clientConfig();
        host.bus.post(new ModConfigEvent.Loading(config));
        config.getSpec().set("drip_leaf", false);
        host.bus.post(new ModConfigEvent.Reloading(config));
        assertEquals(expected("drip_leaf"), cached());
    }

    private ModConfig clientConfig() {
        // Exactly one config is registered, of CLIENT type, and it holds the very Config.SPEC
        // instance, so setting values through either is the same.
        assertEquals(1, host.container.getConfigs().size());
        ModConfig config = host.container.getConfigs().get(0);
        assertEquals(ModConfig.Type.CLIENT, config.getType());
        assertSame(Config.SPEC, config.getSpec());
        return config;
    }

    /**
     * With off null every switch is expected true; otherwise only the named key is false, e.g.
     * expected("drip_leaf") gives eight true and drip_leaf false.
     */
    private static Map<String, Boolean> expected(String off) {
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (String key : SWITCHES) out.put(key, !key.equals(off));
        return out;
    }

    private static Map<String, Boolean> cached() throws ReflectiveOperationException {
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (String key : SWITCHES) out.put(key, Config.class.getField(key).getBoolean(null));
        return out;
    }
}
