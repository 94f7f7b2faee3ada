/*
 * Declares nine client-side boolean toggles, one for each animated block kind, each defaulting to
 * true, and builds them into a NeoForge config spec. On every config event the current values are
 * copied into plain public static booleans, so other code reads them as ordinary fields. The
 * static initializers must run in their written order: the builder first, then the definitions,
 * then the build.
 */
package com.bridaza;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = LivelyInteractions.MOD_ID, value = Dist.CLIENT)
public class Config {
    /**
     * Shared by the static block and SPEC, so it has to be declared above both, because static
     * initializers run top to bottom.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue DOOR;
    private static final ModConfigSpec.BooleanValue TRAPDOOR;
    private static final ModConfigSpec.BooleanValue FENCE_GATE;
    private static final ModConfigSpec.BooleanValue COMPOSTER;
    private static final ModConfigSpec.BooleanValue REPEATER;
    private static final ModConfigSpec.BooleanValue LEVER;
    private static final ModConfigSpec.BooleanValue DRIP_LEAF;
    private static final ModConfigSpec.BooleanValue BUTTON;
    private static final ModConfigSpec.BooleanValue PRESSURE_PLATE;

    static {
        // Each define adds one key with a default of true. The comment text is written above the
        // key in the config file, and stored user settings are read back by the key string.
        DOOR = BUILDER
                .comment("Enable door animation.")
                .define("door", true);
        TRAPDOOR =
                BUILDER.comment("Enable trapdoor animation.")
                        .define("trapdoor", true);
        FENCE_GATE =
                BUILDER.comment("Enable fence gate animation.")
                        .define("fence_gate", true);
        COMPOSTER =
                BUILDER.comment("Enable composter animation.")
                        .define("composter", true);
        REPEATER =
                BUILDER.comment("Enable repeater animation.")
                        .define("repeater", true);
        LEVER =
                BUILDER.comment("Enable lever animation.")
                        .define("lever", true);
        DRIP_LEAF =
                BUILDER.comment("Enable big dripleaf animation.")
                        .define("drip_leaf", true);
        BUTTON =
                BUILDER.comment("Enable button animation.")
                        .define("button", true);
        PRESSURE_PLATE =
                BUILDER.comment("Enable pressure plate animation.")
                        .define("pressure_plate", true);
    }

    /**
     * Built only after the static block has defined every entry. Placed above that block, the spec
     * would hold no keys.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
    /**
     * These mirrors stay false, the Java default, until onLoad first runs.
     */
    public static boolean door;
    public static boolean trapdoor;
    public static boolean fence_gate;
    public static boolean composter;
    public static boolean repeater;
    public static boolean lever;
    public static boolean drip_leaf;
    public static boolean button;
    public static boolean pressure_plate;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        door = DOOR.get();
        trapdoor = TRAPDOOR.get();
        fence_gate = FENCE_GATE.get();
        composter = COMPOSTER.get();
        repeater = REPEATER.get();
        lever = LEVER.get();
        drip_leaf = DRIP_LEAF.get();
        button = BUTTON.get();
        pressure_plate = PRESSURE_PLATE.get();
    }
}
