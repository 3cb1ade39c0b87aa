package fr.lorlerex.acquisition.messaging.jms.listeners;

import fr.lorlerex.acquisition.domain.device.Device;

import java.util.List;

/**
 * Told of the devices that appear in, or leave, the published device list.
 */
public interface DevicesListener {

    void devicesAdded(List<Device> devices);

    void devicesRemoved(List<String> deviceIds);
}
