// Stand-in for the game's Blocks (class_2246): the blocks the stand-in game knows, under plain names, and ALL of them.
package net.minecraft;

import java.util.List;

/**
 * Declares only twelve blocks, each built from a bare id, unlike the game's Blocks, which
 * registers every vanilla block with its settings in the block registry.
 */
public final class class_2246 {
    private class_2246() {}

    public static final class_2248 AIR = new class_2248("air");
    public static final class_2248 STONE = new class_2248("stone");
    public static final class_2248 OAK_DOOR = new class_2323("oak_door");
    public static final class_2248 OAK_TRAPDOOR = new class_2533("oak_trapdoor");
    public static final class_2248 OAK_FENCE_GATE = new class_2349("oak_fence_gate");
    public static final class_2248 COMPOSTER = new class_3962("composter");
    public static final class_2248 REPEATER = new class_2462("repeater");
    public static final class_2248 LEVER = new class_2401("lever");
    public static final class_2248 STONE_BUTTON = new class_2269("stone_button");
    public static final class_2248 STONE_PRESSURE_PLATE = new class_2440("stone_pressure_plate");
    public static final class_2248 LIGHT_WEIGHTED_PRESSURE_PLATE = new class_2557("light_weighted_pressure_plate");
    public static final class_2248 BIG_DRIPLEAF = new class_5801("big_dripleaf");

    public static final List<class_2248> ALL = List.of(AIR, STONE, OAK_DOOR, OAK_TRAPDOOR, OAK_FENCE_GATE, COMPOSTER,
            REPEATER, LEVER, STONE_BUTTON, STONE_PRESSURE_PLATE, LIGHT_WEIGHTED_PRESSURE_PLATE, BIG_DRIPLEAF);
}
