package fr.lorlerex.acquisition.event;

import fr.lorlerex.acquisition.Message;

import java.util.EventListener;

/**
 * Callbacks for device addition, removal and reception of the listened messages.
 */
public interface DeviceListener extends EventListener {

    public void deviceAdded(DeviceEvent event);

    public void deviceRemoved(DeviceEvent event);

    /**
     * Is called when a device receives a new message, that is interested by this
     * listener.
     */
    public void messageReceived(DeviceEvent event);

    /**
     * Returns the messages listened by this listener.
     * 
     * @return the listened messages.
     */
    public Message[] getListenedMessages();

}
