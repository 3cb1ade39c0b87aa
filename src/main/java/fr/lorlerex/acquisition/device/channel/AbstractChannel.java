/*
 * Base of the frame sources: a subclass opens its source in start, closes it in stop, reports with
 * isAvailable, and passes each raw frame to notifyRawFrame for the registered listeners. The raw
 * and TECHSAS listener lists are each guarded by locking on the list itself, so registering and
 * notifying from different threads don't overlap. Only raw notification is done here; the TECHSAS
 * list is left to subclasses.
 */
package fr.lorlerex.acquisition.device.channel;

import fr.lorlerex.acquisition.device.holder.StateHolder;
import fr.lorlerex.acquisition.device.listener.RawFrameListener;
import fr.lorlerex.acquisition.device.listener.TECHSASFrameListener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A source of frames: it hands each raw frame, or each TECHSAS frame, to its listeners. The host and
 * port mean what each kind of channel makes of them.
 */
public abstract class AbstractChannel {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractChannel.class.getSimpleName());

    /**
     * Passed to every raw listener, so a listener shared by several channels can tell which one a
     * frame came from.
     */
    protected String channelId;

    protected String host;

    protected int port;

    /**
     * Set only by the four-argument constructor; the no-argument one leaves it null.
     */
    private StateHolder stateHolder;

    /**
     * Protected so subclasses can reach it; code outside these methods that reads it should hold
     * the list's lock as they do.
     */
    protected final List<RawFrameListener> rawFrameListener = new ArrayList<>();

    protected final List<TECHSASFrameListener> techsasFrameListener = new ArrayList<>();

    public AbstractChannel() {
    }

    public AbstractChannel(String channelId, String host, int port, StateHolder stateHolder) {
        this.channelId = channelId;
        this.host = host;
        this.port = port;
        this.stateHolder = stateHolder;
    }

    public abstract void start();

    public abstract void stop();

    public abstract boolean isAvailable();

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public StateHolder getStateHolder() {
        return stateHolder;
    }

    public void addRawFrameListener(RawFrameListener listener) {
        synchronized (rawFrameListener) {
            rawFrameListener.add(listener);
        }
    }

    public void removeRawFrameListener(RawFrameListener listener) {
        synchronized (rawFrameListener) {
            rawFrameListener.remove(listener);
        }
    }

    public void addTECHSASFrameListener(TECHSASFrameListener listener) {
        synchronized (techsasFrameListener) {
            techsasFrameListener.add(listener);
        }
    }

    public void removeTECHSASFrameListener(TECHSASFrameListener listener) {
        synchronized (techsasFrameListener) {
            techsasFrameListener.remove(listener);
        }
    }

    /**
     * Hands the frame, stamped with the current time, to every raw frame listener. A listener that
     * throws is logged and the others are still told.
     */
    protected void notifyRawFrame(byte[] frame) {
        // Taken once, before the lock, so every listener of one frame gets the same stamp and
        // waiting for the lock doesn't shift it.
        long acquisitionTime = System.currentTimeMillis();
        // The lock is held for the whole loop, so a listener added or removed from another thread
        // waits until all listeners have been told.
        synchronized (rawFrameListener) {
            for (RawFrameListener listener : rawFrameListener) {
                try {
                    listener.onRawFrameReceived(channelId, acquisitionTime, frame);
                } catch (Exception e) {
                    LOG.warn("exception while notifying raw frame", e);
                }
            }
        }
    }
}
