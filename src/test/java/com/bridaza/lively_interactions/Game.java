package com.bridaza.lively_interactions;

import host.Loader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4597;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Drives the stand-in game for the tests and the example: one start per JVM (the mixins were
 * applied by the java agent as the game's classes loaded), then a world, block changes, ticks and
 * frames paced as the game paces them.
 */
public final class Game {
    private static class_310 mc;

    private Game() {}

    /** Starts the game once, with the given config file contents, or none (defaults) for null. */
    public static class_310 start(String configJson) {
        // The client starts only once per JVM. After that, configJson is ignored, so a test
        // needing a config must be the first to start.
        if (mc == null) {
            try {
                Path file = configFile();
                // Delete any leftover file first, so that null really means defaults and no
                // earlier run's file remains.
                Files.deleteIfExists(file);
                if (configJson != null) {
                    Files.createDirectories(file.getParent());
                    Files.writeString(file, configJson);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            mc = Loader.startClient();
        }
        return mc;
    }

    public static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve(LivelyInteractions.MOD_ID + ".json");
    }

    /** A fresh, empty world (joining clears every tracker). */
    public static class_310 join() {
        // If another test already started the game, start(null) only returns it. The config of
        // that first start stays in force.
        start(null).joinWorld();
        return mc;
    }

    /** Sets a block as a player's action or the game itself does. */
    public static void set(class_2338 pos, class_2680 state) {
        // set, terrain, frame and run all read mc, so start or join must have run first.
        mc.field_1687.method_30092(pos, state, 3, 512);
    }

    public static int terrain(class_2338 pos) {
        return mc.field_1769.terrainQuads(pos).size();
    }

    /** One frame; what the overlays drew in it. */
    public static List<class_4597.class_4598.Drawn> frame() {
        mc.renderFrame();
        return mc.bufferBuilders().method_23000().drawn();
    }

    /** Runs the game for the given time: a frame every 16 ms and a tick every 50 ms. */
    public static List<List<class_4597.class_4598.Drawn>> run(long millis) {
        List<List<class_4597.class_4598.Drawn>> frames = new ArrayList<>();
        run(millis, (ms, frame) -> frames.add(frame));
        return frames;
    }

    /** The same, handing each frame's drawn quads to onFrame with the milliseconds since the start. */
    public static void run(long millis, BiConsumer<Long, List<class_4597.class_4598.Drawn>> onFrame) {
        long start = System.nanoTime();
        long nextTick = start;
        // Example: 700 ms gives an end 700_000_000 ns after the start.
        long end = start + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            // At most one tick runs per pass. After a stall, the missed ticks catch up one per
            // frame rather than all at once.
            if (System.nanoTime() >= nextTick) {
                mc.tick();
                // The next tick is stepped from the previous schedule, not from now, so ticks
                // average 50 ms apart.
                nextTick += 50_000_000L;
            }
            List<class_4597.class_4598.Drawn> frame = frame();
            // Milliseconds are measured after the frame is drawn, so they include the frame's own
            // time.
            onFrame.accept((System.nanoTime() - start) / 1_000_000L, frame);
            // The sleep comes on top of the frame's time, so frames are at least 16 ms apart.
            sleep(16);
        }
    }

    /** The corners of a drawn quad in the block's own 0..1 space (the camera stays at the origin). */
    public static List<Vector3f> local(class_4597.class_4598.Drawn quad, class_2338 pos) {
        List<Vector3f> out = new ArrayList<>();
        for (Vector3fc p : quad.positions()) {
            // Subtract the block's integer corner. With the camera at the origin, drawn positions
            // are world positions.
            out.add(new Vector3f(p).sub(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        }
        return out;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restore the interrupt flag; the sleep simply ends early.
            Thread.currentThread().interrupt();
        }
    }
}
