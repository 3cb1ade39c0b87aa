/*
 * Checks that DispatchableEventSupport delivers each fired event to every listener. A listener
 * added with its own executor is called on that executor, and one added without is called on the
 * support's default executor. Removing a listener stops its calls whatever executor is passed at
 * removal.
 */
package org.belvanix.pixel.dispatchable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.lorlerex.util.concurrent.Executors2;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class DispatchableEventSupportTest {

    @Test
    void firesEachListenerOnItsExecutorUntilRemoved() throws Exception {
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        DispatchableEventSupport<Consumer<String>> support = new DispatchableEventSupport<>(
                Executors2.newSingleThreadExecutor("default"));
        Consumer<String> one = s -> calls.add("one " + s + " on " + Thread.currentThread().getName());
        Consumer<String> two = s -> calls.add("two " + s + " on " + Thread.currentThread().getName());
        support.addListener(one, Executors2.newSingleThreadExecutor("own"));
        support.addListener(two);
        // dispatch passes the event's source string to the Consumer, so each call records
        // "source".
        DispatchableEvent<Consumer<String>, EventObject> event = new DispatchableEvent<Consumer<String>, EventObject>(
                new EventObject("source")) {
            @Override
            public void dispatch(Consumer<String> target, EventObject e) {
                target.accept((String) e.getSource());
            }
        };
        support.fireEvent(event);
        // The two listeners run on different threads in no fixed order, so the results are
        // compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("one source on own", "two source on default")),
                new HashSet<>(Arrays.asList(calls.poll(5, TimeUnit.SECONDS), calls.poll(5, TimeUnit.SECONDS))));

        // The executor given at removal does not matter, null included.
        support.removeListener(one, null);
        support.fireEvent(event);
        assertEquals("two source on default", calls.poll(5, TimeUnit.SECONDS));
        // A 200 ms poll that stays empty shows the removed listener was not called again.
        assertEquals(null, calls.poll(200, TimeUnit.MILLISECONDS));
    }
}
