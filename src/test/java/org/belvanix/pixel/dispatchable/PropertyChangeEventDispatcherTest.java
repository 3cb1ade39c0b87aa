/*
 * Checks that PropertyChangeEventDispatcher calls a listener on its executor only for the property
 * the listener was added for. A change whose old and new values are equal is not delivered. Events
 * are expected in the order they were fired, as a single-thread executor runs them.
 */
package org.belvanix.pixel.dispatchable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.lorlerex.util.concurrent.Executors2;

import java.beans.PropertyChangeEvent;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class PropertyChangeEventDispatcherTest {

    @Test
    void firesChangesOnTheExecutorToTheListenersOfTheProperty() throws Exception {
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        PropertyChangeEventDispatcher dispatcher = new PropertyChangeEventDispatcher(this,
                Executors2.newSingleThreadExecutor("properties"));
        dispatcher.addPropertyChangeListener("speed", e -> calls.add(e.getPropertyName() + " " + e.getOldValue() + "->"
                + e.getNewValue() + " on " + Thread.currentThread().getName()));
        // No listener for heading, so nothing is recorded.
        dispatcher.firePropertyChange("heading", 1, 2);
        // Equal old and new values, so no event is fired.
        dispatcher.firePropertyChange("speed", 3, 3);
        dispatcher.firePropertyChange("speed", 3, 4);
        // Boolean overload, still delivered for speed.
        dispatcher.firePropertyChange("speed", true, false);
        dispatcher.firePropertyChange(new PropertyChangeEvent(this, "speed", "a", "b"));
        // Calls arrive in firing order because one thread runs them all.
        assertEquals("speed 3->4 on properties", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("speed true->false on properties", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("speed a->b on properties", calls.poll(5, TimeUnit.SECONDS));
        // Nothing beyond the three changes is delivered.
        assertNull(calls.poll(200, TimeUnit.MILLISECONDS));
    }
}
