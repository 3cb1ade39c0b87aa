/*
 * Carries a Device as its event source; getDevice casts the source back to Device.
 */
package fr.lorlerex.acquisition.event;

import fr.lorlerex.acquisition.Device;

import java.util.EventObject;

public class AcquisitionEvent extends EventObject {

    public AcquisitionEvent(Device device) {
        super(device);
    }

    public Device getDevice() {
        return (Device) getSource();
    }
}
