/*
 * Lazily creates one process-wide holder for two executors: a fixed pool of background threads and
 * a main-thread poster. The pool's execute wraps every task with an increasing sequence number.
 * Its queue then orders waiting tasks by TaskPriority, higher ordinal first, and by that number
 * within the same priority. Ordering only takes effect once every thread is busy and tasks start
 * queueing.
 */
package com.lanrodor.pool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's shared executors: a pool for light background work that runs PriorityRunnable
 * tasks by their TaskPriority (IMMEDIATE first, then in submission order), and the main thread.
 */
public class DefaultExecutorSupplier {

    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private static DefaultExecutorSupplier instance;

    /**
     * The core size equals the maximum size, which is twice the number of cores, and the queue is
     * unbounded. The pool never grows past that size, and tasks are never rejected for lack of
     * room.
     */
    private final ThreadPoolExecutor lightWeightBackgroundTasks;
    private final Executor mainThreadExecutor;

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            instance = new DefaultExecutorSupplier();
        }
        return instance;
    }

    private DefaultExecutorSupplier() {
        final AtomicLong sequence = new AtomicLong();
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(11, (a, b) -> {
            // The arguments are swapped so that the higher priority ordinal runs first. On equal
            // priority the lower sequence number, meaning the earlier submission, runs first.
            // Example: two MEDIUM tasks numbered 3 and 5 run in the order 3, then 5.
            int byPriority = Integer.compare(priorityOf(b), priorityOf(a));
            // The cast to Sequenced holds because the overridden execute below wraps everything
            // before it reaches this queue.
            return byPriority != 0 ? byPriority : Long.compare(((Sequenced) a).sequence, ((Sequenced) b).sequence);
        });
        lightWeightBackgroundTasks = new ThreadPoolExecutor(NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2,
                60L, TimeUnit.SECONDS, queue, runnable -> {
                    Thread thread = new Thread(runnable, "teno-light-bg");
                    // Pool threads run one step below normal priority, so they yield to the main
                    // thread.
                    thread.setPriority(Thread.NORM_PRIORITY - 1);
                    return thread;
                }) {
            @Override
            public void execute(Runnable command) {
                // A task that is already Sequenced is passed through unchanged, so it keeps its
                // original number instead of getting a new one.
                super.execute(command instanceof Sequenced ? command : new Sequenced(command, sequence.getAndIncrement()));
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        // Handler.post returns a boolean, and the Executor method reference drops it.
        mainThreadExecutor = handler::post;
    }

    private static int priorityOf(Runnable runnable) {
        Runnable task = runnable instanceof Sequenced ? ((Sequenced) runnable).task : runnable;
        // A task that is not a PriorityRunnable is treated as MEDIUM.
        return task instanceof PriorityRunnable ? ((PriorityRunnable) task).getPriority().ordinal() : TaskPriority.MEDIUM.ordinal();
    }

    public Executor forLightWeightBackgroundTasks() {
        return lightWeightBackgroundTasks;
    }

    public Executor forMainThreadTasks() {
        return mainThreadExecutor;
    }

    public void runLightWeightTaskInBackground(Runnable task) {
        lightWeightBackgroundTasks.execute(task);
    }

    /**
     * Carries the submission order next to the task, without requiring callers' Runnables to track
     * it.
     */
    private static final class Sequenced implements Runnable {
        final Runnable task;
        final long sequence;

        Sequenced(Runnable task, long sequence) {
            this.task = task;
            this.sequence = sequence;
        }

        @Override
        public void run() {
            task.run();
        }
    }
}
