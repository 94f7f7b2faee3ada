// Stand-in for FML's FMLClientSetupEvent: client setup, with work queued to run later on the main thread.
package net.neoforged.fml.event.lifecycle;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final Queue<Runnable> work = new ConcurrentLinkedQueue<>();

    /** Queues the work; the returned future completes when the host runs it. */
    public <T> CompletableFuture<T> enqueueWork(Supplier<T> task) {
        CompletableFuture<T> future = new CompletableFuture<>();
        work.add(() -> {
            try {
                future.complete(task.get());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    /** Host-facing: runs the queued work in order on the calling (main) thread; returns how many ran. */
    public int runEnqueuedWork() {
        int count = 0;
        Runnable next;
        while ((next = work.poll()) != null) {
            next.run();
            count++;
        }
        return count;
    }
}
