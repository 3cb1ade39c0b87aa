/*
 * Passes device availability changes on to registered StateListener objects. addStateListener and
 * removeStateListener edit a shared HashSet, and notifyAvailability walks that set. All three lock
 * the set itself, so registration and notification never overlap.
 */
package fr.lorlerex.acquisition.device.holder;

import fr.lorlerex.acquisition.device.listener.StateListener;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class StateHolder {

    private static final Logger LOG = LoggerFactory.getLogger(StateHolder.class.getSimpleName());

    /**
     * The listeners are held in a HashSet, so adding the same listener twice keeps one entry by
     * equals, and the order of calls is not fixed.
     */
    private Set<StateListener> stateListeners = new HashSet<>();

    public void notifyAvailability(boolean available) {
        synchronized (stateListeners) {
            // Each listener gets onAvailable when available is true and onUnavailable otherwise,
            // on the caller's thread.
            for (StateListener listener : stateListeners) {
                try {
                    if (available) {
                        listener.onAvailable();
                    } else {
                        listener.onUnavailable();
                    }
                } catch (Exception e) {
                    LOG.error("exception while notifying device frame extractor availability change " + e);
                }
            }
        }
    }

    public void addStateListener(StateListener listener) {
        synchronized (stateListeners) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        synchronized (stateListeners) {
            stateListeners.remove(listener);
        }
    }

}
