package fr.lorlerex.acquisition.event;

import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.Message;

import java.util.EventObject;

/**
 * Event about a device, optionally carrying a message and its key. The source is always the
 * Device.
 */
public class DeviceEvent extends EventObject {

    private final Message message;

    private final Long ref;

    /**
     * Message and ref are both null here.
     */
    public DeviceEvent(Device device) {
        this(device, null, null);
    }

    public DeviceEvent(Device device, Message message) {
        this(device, message, null);
    }

    /**
     * Either message or ref may be null. The shorter constructors pass null.
     */
    public DeviceEvent(Device device, Message message, Long ref) {
        super(device);
        this.message = message;
        this.ref = ref;
    }

    /**
     * 
     * @return the source of the event, i.e the device.
     */
    public Device getDevice() {
        return (Device) getSource();
    }

    /**
     * Returns the message associated to the event.
     * 
     * @return the associated message to the operation otherwise {@code null}.
     */
    public Message getMessage() {
        return message;
    }

    /**
     * Returns the message index for a ref message.
     * 
     * @return the message index, or {@code null} if none was given.
     */
    public Long getRef() {
        return ref;
    }

}
