package fr.lorlerex.acquisition.messaging.jms.listeners;

import fr.lorlerex.acquisition.domain.device.Device;

/**
 * Told when a device it listens to is added to or removed from the bus client.
 */
public interface DeviceListener {

    void deviceAdded(Device device);

    void deviceRemoved(String deviceId);
}
