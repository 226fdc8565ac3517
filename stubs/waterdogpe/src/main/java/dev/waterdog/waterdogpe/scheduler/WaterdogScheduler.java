// Stand-in of WaterdogPE (the host program, not rebuilt): tasks counted in ticks of 50 ms, run on the
// proxy's thread at each tick, and async tasks, run one after another on a thread of their own.
package dev.waterdog.waterdogpe.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class WaterdogScheduler {

    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService async = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Async Task");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger pending = new AtomicInteger();
    private volatile long currentTick;

    private static class Task {
        private final Runnable runnable;
        private final int period;
        private long due;

        private Task(Runnable runnable, long due, int period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    public void scheduleDelayed(Runnable task, int delay) {
        tasks.add(new Task(task, currentTick + delay, 0));
    }

    public void scheduleRepeating(Runnable task, int period) {
        tasks.add(new Task(task, currentTick + period, period));
    }

    public void scheduleAsync(Runnable task) {
        pending.incrementAndGet();
        async.execute(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                e.printStackTrace(System.out);
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    /** One tick: runs the tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.due > currentTick) continue;
            if (task.period > 0) {
                task.due += task.period;
            } else {
                tasks.remove(task);
            }
            try {
                task.runnable.run();
            } catch (Throwable e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /** Waits until no async task is queued or running. */
    public void awaitAsync() throws InterruptedException {
        while (pending.get() > 0) {
            Thread.sleep(5);
        }
    }
}
