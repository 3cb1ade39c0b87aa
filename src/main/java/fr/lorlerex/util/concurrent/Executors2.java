/*
 * Factories for executors built on java.util.concurrent.Executors, whose threads take a given name
 * and priority from one shared ThreadFactory builder. Each factory counts its own threads, so
 * thread names are numbered per executor.
 */
package fr.lorlerex.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Factories of executors whose threads carry a name and a priority.
 */
public final class Executors2 {

    /**
     * Private so that the class holds only static factories and is never instantiated.
     */
    private Executors2() {
    }

    /**
     * Runs tasks one after another on a thread at normal priority.
     */
    public static ExecutorService newSingleThreadExecutor(String name) {
        return newSingleThreadExecutor(name, Thread.NORM_PRIORITY);
    }

    public static ExecutorService newSingleThreadExecutor(String name, int priority) {
        return Executors.newSingleThreadExecutor(threadFactory(name, priority));
    }

    /**
     * The n threads are named name, name 2 and so on up to name n, as the pool creates them.
     */
    public static ExecutorService newFixedThreadPool(int n, String name, int priority) {
        return Executors.newFixedThreadPool(n, threadFactory(name, priority));
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(String name) {
        return Executors.newSingleThreadScheduledExecutor(threadFactory(name, Thread.NORM_PRIORITY));
    }

    /**
     * Threads are named "name", then "name 2", "name 3"... when the executor makes several.
     */
    private static ThreadFactory threadFactory(final String name, final int priority) {
        // One counter per factory, so two executors given the same name both start from the bare
        // name.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                int n = count.incrementAndGet();
                // The first thread takes the bare name and later ones a suffix: with name "w" the
                // pool threads are "w", "w 2" and "w 3". A single-thread executor that replaces a
                // dead thread names the new one "name 2".
                Thread thread = new Thread(r, n == 1 ? name : name + " " + n);
                // Thread.setPriority throws IllegalArgumentException outside
                // MIN_PRIORITY..MAX_PRIORITY and caps the value at the thread group's maximum.
                thread.setPriority(priority);
                return thread;
            }
        };
    }
}
