/*
 * Registers this channel with the shared Manager for the device named by the channel host, with a
 * single-thread executor created in start carrying the callbacks. Each received message is split
 * into its frames, and each frame is wrapped with the event's reference and passed to every
 * registered TECHSAS frame listener. Device added and removed events call addRef and release on
 * the device. Once stop has run, isAvailable returns false, and nothing resets it.
 */
package fr.lorlerex.acquisition.device.channel.impl.techsas;

import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.Frame;
import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.device.channel.AbstractChannel;
import fr.lorlerex.acquisition.device.listener.TECHSASFrameListener;
import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TECHSASChannel extends AbstractChannel implements DeviceListener {
    private static final Logger LOG = LoggerFactory.
            getLogger(TECHSASChannel.class.getSimpleName());

    private Manager manager;
    private ExecutorService executor;

    private boolean failed = false;

    @Override
    public boolean isAvailable() {
        return !this.failed;
    }

    @Override
    public void start() {
         manager = Manager.getInstance();
         executor = Executors.newSingleThreadExecutor();
         // The listener is keyed by the host string, and the manager is handed the executor along
         // with this listener.
         manager.addDeviceListener(this.getHost(), this, executor);
    }

    @Override
    public void stop() {
        failed = true;
        // These null checks let stop run without a prior start, when manager and executor were
        // never set.
        if (this.manager != null) {
            this.manager.removeDeviceListener(this.getHost(), this, this.executor);
        }
        if (this.executor != null) {
            this.executor.shutdown();
        }
    }

    public void deviceAdded(DeviceEvent de) {
        Device device = de.getDevice();
        LOG.info("deviceAdded " + device);
        // Each added event takes a reference on the device; the matching removed event gives it
        // back.
        device.addRef();
    }

    public void deviceRemoved(DeviceEvent de) {
        Device device = de.getDevice();
        LOG.info("deviceRemoved " + de.getDevice());
        device.release();
    }

    public Message[] getListenedMessages() {
        return null;
    }

    public void messageReceived(DeviceEvent de) {
        Message cfMessage = de.getMessage();
        Long ref = de.getRef();

            Collection<Frame> cfFrames = cfMessage.getFrames();
        for (Frame cfFrame : cfFrames) {
            // Every frame of one message carries the same reference taken from the event.
            notifyTECHSASFrame(new ReferencedFrame(cfFrame, ref));
        }
    }

    /**
     * Notifying registered TECHSAS frame listeners
     * @param referencedFrame frame received with its reference
     */

    private void notifyTECHSASFrame(ReferencedFrame referencedFrame) {
        // One timestamp is taken before the loop, so all listeners see the same acquisition time
        // for this frame.
        long acquisitionTime = System.currentTimeMillis();
        synchronized (techsasFrameListener) {
            for (TECHSASFrameListener listener : techsasFrameListener) {
                try {
                    listener.onTECHSASFrameReceived(channelId, acquisitionTime, referencedFrame);
                } catch (Exception e) {
                    LOG.warn("exception while notifying device frame extractor data", e);
                }
            }
        }
    }

    /**
     * Being a non-static inner class, each instance also keeps a reference to its enclosing
     * channel.
     */
    public class ReferencedFrame {
        private Frame frame;
        private long ref;

        public ReferencedFrame(Frame frame, long ref){
            this.frame = frame;
            this.ref = ref;
        }

        public Frame getFrame() {
            return frame;
        }

        public long getRef() {
            return ref;
        }
    }
}
