/*
 * Checks that the Executors2 factories run tasks on threads named and prioritised as asked.
 * Priority 5 is expected when none is given. In the fixed pool, the first thread takes the bare
 * name and the second gets " 2" appended.
 */
package fr.lorlerex.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class Executors2Test {

    /**
     * Runs one task and returns "name priority" for its thread. It waits at most 5 seconds and
     * returns null if the task has not run by then.
     */
    private static String thread(Executor executor) throws Exception {
        String[] res = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(() -> {
            res[0] = Thread.currentThread().getName() + " " + Thread.currentThread().getPriority();
            done.countDown();
        });
        done.await(5, TimeUnit.SECONDS);
        return res[0];
    }

    @Test
    void threadsCarryTheNameAndPriorityGiven() throws Exception {
        assertEquals("reader 5", thread(Executors2.newSingleThreadExecutor("reader")));
        assertEquals("reader 7", thread(Executors2.newSingleThreadExecutor("reader", 7)));
        assertEquals("garbage 5", thread(Executors2.newSingleThreadScheduledExecutor("garbage")));

        // Two tasks that wait for each other need two threads of the pool.
        Set<String> names = ConcurrentHashMap.newKeySet();
        CountDownLatch both = new CountDownLatch(2);
        Executor pool = Executors2.newFixedThreadPool(2, "request", 6);
        // Each task counts down and then waits for the other, so both cannot run on one thread in
        // turn. The pool is forced to start its second thread.
        for (int i = 0; i < 2; i++)
            pool.execute(() -> {
                names.add(Thread.currentThread().getName() + " " + Thread.currentThread().getPriority());
                both.countDown();
                try {
                    both.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        both.await(5, TimeUnit.SECONDS);
        // Expects both threads at priority 6: "request" and "request 2".
        assertEquals(new HashSet<>(Arrays.asList("request 6", "request 2 6")), names);
    }
}
