/*
 * Callbacks that receive an AcquisitionEvent when a device is added or removed.
 */
package fr.lorlerex.acquisition.event;

import java.util.EventListener;

public interface AcquisitionListener extends EventListener {

    public void deviceAdded(AcquisitionEvent event);

    public void deviceRemoved(AcquisitionEvent event);
}
