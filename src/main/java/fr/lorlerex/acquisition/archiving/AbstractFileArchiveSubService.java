/*
 * Keeps a map of open file archivers, keyed by channel ID, for subclasses that create them through
 * addArchiver, and closes them when a device goes away or the bean is destroyed. Devices reported
 * by deviceAdded are remembered by ID so that deviceRemoved can read their drivers and close only
 * the archivers of the channels those drivers use. The current mission is stored here and pushed
 * to every archiver, both those already open and those added later. Changes to the archiver map go
 * through archiversLock.
 */
package fr.lorlerex.acquisition.archiving;

import fr.lorlerex.acquisition.db.services.ConfigurationService;
import fr.lorlerex.acquisition.domain.channel.Channel;
import fr.lorlerex.acquisition.domain.device.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractFileArchiveSubService<KeyType extends DeviceArchiverKey, ArchiverType extends AbstractFileArchiver<?, ?>> implements
        ArchiveSubService {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractFileArchiveSubService.class.getSimpleName());

    /**
     * Filled by deviceAdded and emptied by deviceRemoved, which needs the removed Device's drivers
     * to find the channels to close.
     */
    protected Map<String, Device> devices = new HashMap<>(); // <deviceId, Device>
    /**
     * Keys are compared with channel IDs in deviceRemoved, so subclasses must register each
     * archiver under its channel ID for it to be closed when its device is removed.
     */
    protected Map<String, ArchiverType> archivers = new HashMap<>();
    protected ReentrantLock archiversLock = new ReentrantLock();
    /**
     * Last mission set, given to each archiver that addArchiver adds later.
     */
    private String mission;

    @Autowired
    private ConfigurationService configurationService;

    @PreDestroy
    public void destroy() {
        LOG.info("closing all archivers...");
        archiversLock.lock();
        try {
            // The values are copied and the map cleared before closing, so the map is already
            // empty while each archiver closes, still under the lock.
            Collection<ArchiverType> archiversToClose = new ArrayList<>(archivers.values());
            archivers.clear();
            for (ArchiverType archiver : archiversToClose) {
                archiver.close();
            }
        } finally {
            archiversLock.unlock();
        }
    }

    @Override
    public void deviceAdded(Device device) {
        devices.put(device.getDeviceId(), device);
    }

    @Override
    public void deviceRemoved(String deviceId) {
        if (deviceId == null) {
            LOG.warn("device removal for invalid device");
            return;
        }
        // The channel list comes from the configuration, not from the archiver map, so an archiver
        // whose key is not a configured channel is never closed here.
        List<Channel> channels = configurationService.getChannels();
        // If the device was never added, this returns null and the condition below closes nothing.
        Device device = devices.remove(deviceId);
        for (Channel channel : channels) {
            archiversLock.lock();
            try {
                boolean findChannel = false;
                // Same as archivers.containsKey: for example, with keys "c1" and "c3" and channel
                // "c1", findChannel becomes true.
                for (String key : archivers.keySet()) {
                    if (channel.getChannelId().equals(key)) {
                        findChannel = true;
                    }
                }
                // only the archivers of the channels the removed device reads
                if (findChannel && device != null && device.getDrivers() != null
                        && device.getDrivers().stream().anyMatch(driver -> channel.getChannelId().equals(driver.getChannelId()))) {
                    // Reached only when this channel is open here and one of the removed device's
                    // drivers uses it: drivers on "c1" and "c2" with archivers "c1" and "c3" close
                    // only "c1".
                    ArchiverType archiverToClose = archivers.get(channel.getChannelId());
                    archivers.remove(channel.getChannelId());
                    archiverToClose.close();
                }
            } finally {
                archiversLock.unlock();
            }

        }
    }

    @Override
    public void setMission(String mission) {
        // Stored first so that archivers added after this call also get the new mission.
        this.mission = mission;

        archiversLock.lock();
        try {
            for (ArchiverType archiver : archivers.values()) {
                archiver.setMission(mission);
            }
        } finally {
            archiversLock.unlock();
        }
    }

    protected void addArchiver(String key, ArchiverType archiver) {
        // The archiver gets the mission and is opened before it is placed in the map, so the lock
        // is held only for the put.
        archiver.setMission(mission);
        archiver.open();
        archiversLock.lock();
        try {
            archivers.put(key, archiver);
        } finally {
            archiversLock.unlock();
        }
    }

    /**
     * Returns the map itself, so callers see later additions and removals.
     */
    public Map<String, ArchiverType> getArchivers() {
        return archivers;
    }

}
