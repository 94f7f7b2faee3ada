// Stand-in for the game's MinecraftClient (class_310): the one client, its world, renderers, task queue and events.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;

public class class_310 implements Executor {
    private static class_310 instance;

    /** The world; null until one is joined. */
    public class_638 field_1687;
    public final class_761 field_1769;
    public final class_757 field_1773 = new class_757();
    private final class_776 blockRenderManager = new class_776();
    private final class_324 blockColors = new class_324();
    private final class_4599 bufferBuilders = new class_4599();
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_634 networkHandler;

    private class_310() {
        field_1769 = new class_761(blockRenderManager, bufferBuilders);
    }

    /** getInstance; the thread making the first call is the client's own thread. */
    public static synchronized class_310 method_1551() {
        // This builds the client on the first call; the game's getInstance only returns the one
        // its startup created.
        if (instance == null) instance = new class_310();
        return instance;
    }

    public class_776 method_1541() {
        return blockRenderManager;
    }

    public class_324 method_1505() {
        return blockColors;
    }

    /** Runs the task now on the client's thread, else queues it for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Joins a new, empty world and fires ClientPlayConnectionEvents.JOIN. */
    public void joinWorld() {
        if (networkHandler != null) disconnect();
        field_1687 = new class_638();
        networkHandler = new class_634(field_1687);
        field_1769.setWorld(field_1687);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, new PacketSender() {}, this);
    }

    /** Fires ClientPlayConnectionEvents.DISCONNECT and drops the world. */
    public void disconnect() {
        if (networkHandler != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        networkHandler = null;
        field_1687 = null;
        field_1769.setWorld(null);
    }

    /** Runs the queued tasks, then fires ClientTickEvents.END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: forgets the quads drawn before, then runs the world renderer's block-entity pass. */
    public void renderFrame() {
        bufferBuilders.method_23000().clear();
        field_1769.method_62208(new class_4587(), new class_11658(), new class_11661());
    }

    public class_634 networkHandler() {
        return networkHandler;
    }

    public class_4599 bufferBuilders() {
        return bufferBuilders;
    }
}
