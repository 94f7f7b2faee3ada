/*
 * Runs the mod as one script in fixed phases. It places every Block's before state plus the door's
 * upper half and counts terrain quads. It then applies the after states, directly through Game.set
 * or, for the byServer entries, as block update packets, and counts again. Game.run then calls
 * back once per frame, and each block's quads, found by near, are logged with the tracker value
 * its progress function gives. Last it disconnects, builds the config screen from the first
 * modmenu entrypoint, prints its entries and exits.
 */
package example;

import com.bridaza.lively_interactions.Game;
import com.bridaza.lively_interactions.contraptions.composter.render.ComposterAnimationTracker;
import com.bridaza.lively_interactions.contraptions.door.render.DoorAnimationTracker;
import com.bridaza.lively_interactions.contraptions.dripleaf.render.DripleafAnimationTracker;
import com.bridaza.lively_interactions.contraptions.fence_gate.render.FenceGateAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.button.ButtonAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.lever.LeverAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.pressure_plate.PressurePlateAnimationTracker;
import com.bridaza.lively_interactions.contraptions.redstone.repeater.RepeaterAnimationTracker;
import com.bridaza.lively_interactions.contraptions.trapdoor.render.TrapdoorAnimationTracker;
import com.terraformersmc.modmenu.api.ModMenuApi;

import host.ModMetadata;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import me.shedaniel.autoconfig.gui.ConfigScreen;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2626;
import net.minecraft.class_2637;
import net.minecraft.class_2680;
import net.minecraft.class_2738;
import net.minecraft.class_2741;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4597;
import net.minecraft.class_5816;

import org.joml.Vector3f;

/**
 * The example: starts the stand-in client with the mod (java agent + fabric.mod.json, as Fabric
 * Loader does), joins a world, places one of each animated block, changes each as a player or the
 * server would, renders frames for about half a second and prints what happened. Run it again after
 * switching a feature off in run/config/livelyinteractions.json to see that feature left out.
 */
public final class Example {
    /**
     * byServer chooses whether the after state is sent as a packet instead of being set through
     * Game.set; progress is a tracker method that is called with pos each frame, and its result is
     * printed by value().
     */
    private record Block(String name, class_2338 pos, class_2680 before, class_2680 after, boolean byServer,
                         Function<class_2338, Object> progress) {}

    public static void main(String[] args) throws Exception {
        // A missing config file passes null rather than failing, so the example also runs with no
        // file under run/config.
        class_310 mc = Game.start(Files.exists(Game.configFile()) ? Files.readString(Game.configFile()) : null);
        Game.join();

        class_2680 door = class_2246.OAK_DOOR.method_9564().method_11657(class_2741.field_12481, class_2350.field_11043)
                .method_11657(class_2741.field_12520, class_2750.field_12588);
        class_2680 trapdoor = class_2246.OAK_TRAPDOOR.method_9564().method_11657(class_2741.field_12481, class_2350.field_11043);
        class_2680 gate = class_2246.OAK_FENCE_GATE.method_9564().method_11657(class_2741.field_12481, class_2350.field_11043);
        class_2680 composter = class_2246.COMPOSTER.method_9564().method_11657(net.minecraft.class_3962.field_17565, 3);
        class_2680 repeater = class_2246.REPEATER.method_9564().method_11657(class_2741.field_12481, class_2350.field_11035);
        class_2680 lever = class_2246.LEVER.method_9564().method_11657(class_2741.field_12555, class_2738.field_12475);
        class_2680 button = class_2246.STONE_BUTTON.method_9564().method_11657(class_2741.field_12555, class_2738.field_12471);
        class_2680 plate = class_2246.STONE_PRESSURE_PLATE.method_9564();
        class_2680 weighted = class_2246.LIGHT_WEIGHTED_PRESSURE_PLATE.method_9564();
        class_2680 dripleaf = class_2246.BIG_DRIPLEAF.method_9564();

        // The entries stand at x 0, 3, ..., 27. Entries 2, 6, 7 and 8 (fence gate, button and both
        // plates) are later picked by index for the packets, so a reordered list would send the
        // wrong states.
        List<Block> blocks = List.of(
                new Block("trapdoor", at(0), trapdoor, trapdoor.method_11657(class_2741.field_12537, true), false, TrapdoorAnimationTracker::computeAngleDeg),
                new Block("door", at(3), door, door.method_11657(class_2741.field_12537, true), false, DoorAnimationTracker::computeAngleDeg),
                new Block("fence gate", at(6), gate, gate.method_11657(class_2741.field_12537, true), true, FenceGateAnimationTracker::computeAngleDeg),
                new Block("composter", at(9), composter, composter.method_11657(net.minecraft.class_3962.field_17565, 4), false, ComposterAnimationTracker::computeProgress01),
                new Block("repeater", at(12), repeater, repeater.method_11657(class_2741.field_12494, 2), false, RepeaterAnimationTracker::computeProgress01),
                new Block("lever", at(15), lever, lever.method_11657(class_2741.field_12484, true), false, LeverAnimationTracker::computeProgress01),
                new Block("button", at(18), button, button.method_11657(class_2741.field_12484, true), true, ButtonAnimationTracker::computeProgress01),
                new Block("pressure plate", at(21), plate, plate.method_11657(class_2741.field_12484, true), true, PressurePlateAnimationTracker::computeProgress01),
                new Block("weighted plate", at(24), weighted, weighted.method_11657(class_2741.field_12511, 5), true, PressurePlateAnimationTracker::computeProgress01),
                new Block("big dripleaf", at(27), dripleaf, dripleaf.method_11657(class_2741.field_28717, class_5816.field_28720), false, DripleafAnimationTracker::computeProgress01));

        // A door is two blocks; its upper half changes with the lower one, as the game does it.
        class_2338 upperDoor = new class_2338(3, 65, 4);
        // upperDoor is directly above at(3), the door's position, so terrain(at(3)) counts both
        // halves.
        class_2680 upper = door.method_11657(class_2741.field_12533, class_2756.field_12609);
        for (Block b : blocks) Game.set(b.pos, b.before);
        // The upper half is placed after the loop, so both halves of the door exist before the
        // first frame.
        Game.set(upperDoor, upper);
        Game.frame();
        List<String> before = new ArrayList<>();
        // These counts come from the frame just rendered, before any after state is applied.
        for (Block b : blocks) before.add(b.name + " " + terrain(b.pos));

        // The player's changes go through the client world; the server's arrive as block update
        // packets (the plates in one section update).
        for (Block b : blocks) {
            // Only player-side changes happen here; the byServer entries are left at their before
            // state until the packets below.
            if (!b.byServer) Game.set(b.pos, b.after);
        }
        Game.set(upperDoor, upper.method_11657(class_2741.field_12537, true));
        mc.networkHandler().method_11136(new class_2626(blocks.get(2).pos, blocks.get(2).after));
        mc.networkHandler().method_11136(new class_2626(blocks.get(6).pos, blocks.get(6).after));
        // Both plates travel in one section update packet. Map.of rejects duplicate keys, which
        // holds here because their positions are x 21 and x 24.
        mc.networkHandler().method_11100(new class_2637(Map.of(blocks.get(7).pos, blocks.get(7).after, blocks.get(8).pos, blocks.get(8).after)));
        List<String> during = new ArrayList<>();
        // These counts are taken with no frame run after the changes.
        for (Block b : blocks) during.add(b.name + " " + terrain(b.pos));

        List<String> lines = new ArrayList<>();
        Game.run(600, (ms, frame) -> {
            for (Block b : blocks) {
                // A block whose overlay drew nothing in a frame gets no line for that frame, so
                // gaps in the output mean no quads near it.
                List<class_4597.class_4598.Drawn> mine = frame.stream().filter(q -> near(q, b.pos)).toList();
                if (mine.isEmpty()) continue;
                // Row layout: elapsed ms, name, progress or angle (or "done" when the tracker
                // gives null), quad count, block-local bounding box, terrain count.
                lines.add(String.format("%4d ms  %-14s %-9s drew %2d quads within %s  terrain %d", ms, b.name,
                        value(b.progress.apply(b.pos)), mine.size(), box(mine, b.pos), terrain(b.pos)));
            }
        });
        // A further 100 without a callback runs before the final terrain counts are taken, so they
        // come after any remaining animation frames.
        Game.run(100);

        System.out.println("== Terrain quads before the change: " + before);
        System.out.println("== Terrain quads right after it: " + during);
        System.out.println("== Each frame, per animated block: progress (0..1) or angle (degrees), what the overlay drew (block-local box)");
        lines.forEach(System.out::println);
        System.out.print("== Terrain quads after the animations:");
        for (Block b : blocks) System.out.print(" " + b.name + " " + terrain(b.pos) + ",");
        System.out.println();

        mc.disconnect();
        // The first class listed under modmenu in fabric.mod.json is created anew and must be a
        // ModMenuApi, or the cast throws.
        ModMenuApi menu = (ModMenuApi) ModMetadata.entrypoints("modmenu").get(0);
        class_437 parent = new class_437("Mods");
        // The factory's screen must be a ConfigScreen; a factory that returns null, as
        // ModMenuApi's default does, would fail at getTitle below.
        ConfigScreen<?> screen = (ConfigScreen<?>) menu.getModConfigScreenFactory().create(parent);
        System.out.println("== Mod Menu config screen \"" + screen.getTitle() + "\" (parent: " + screen.getParent().getTitle() + ")");
        for (ConfigScreen.Entry entry : screen.getEntries()) {
            System.out.println("   " + entry.getLabel() + " = " + entry.getValue() + "   (" + entry.getTooltip() + ")");
        }
        System.exit(0);
    }

    private static class_2338 at(int x) {
        return new class_2338(x, 64, 4);
    }

    /** The blocks stand three apart along x, so a quad's x tells whose it is. */
    private static boolean near(class_4597.class_4598.Drawn quad, class_2338 pos) {
        // Only the first vertex's local x decides. The window (-1, 2) is three wide, matching the
        // spacing: for the door at x 3, a trapdoor quad has local x about -3..-2 and is left out.
        float x = Game.local(quad, pos).get(0).x;
        return x > -1 && x < 2;
    }

    /** Terrain quads of the block and the one above it (a door's upper half). */
    private static int terrain(class_2338 pos) {
        // For the door at (3, 64, 4) this adds (3, 65, 4), which is upperDoor; for every other
        // block it adds whatever terrain stands above it.
        return Game.terrain(pos) + Game.terrain(new class_2338(pos.method_10263(), pos.method_10264() + 1, pos.method_10260()));
    }

    private static String value(Object v) {
        // Angles and progress both arrive as Number, so 37.5f prints "37.50"; any value that is
        // not a Number throws ClassCastException.
        return v == null ? "done" : String.format("%.2f", ((Number) v).floatValue());
    }

    private static String box(List<class_4597.class_4598.Drawn> quads, class_2338 pos) {
        // The vectors start at opposite infinities and JOML's min/max update each component in
        // place; callers only pass lists that near has left non-empty, so no infinity is printed.
        Vector3f min = new Vector3f(Float.POSITIVE_INFINITY), max = new Vector3f(Float.NEGATIVE_INFINITY);
        for (class_4597.class_4598.Drawn q : quads) {
            for (Vector3f p : Game.local(q, pos)) {
                min.min(p);
                max.max(p);
            }
        }
        return String.format("x %.3f..%.3f y %.3f..%.3f z %.3f..%.3f", min.x, max.x, min.y, max.y, min.z, max.z);
    }
}
