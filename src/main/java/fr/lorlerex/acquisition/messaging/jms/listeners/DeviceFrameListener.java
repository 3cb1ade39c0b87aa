package fr.lorlerex.acquisition.messaging.jms.listeners;

import fr.lorlerex.acquisition.domain.description.Frame;

/**
 * Also receives every frame published for the devices it listens to.
 */
public interface DeviceFrameListener extends DeviceListener {

    void messageReceived(String deviceId, Frame frame);
}
