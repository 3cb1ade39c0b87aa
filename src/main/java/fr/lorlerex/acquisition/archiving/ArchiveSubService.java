package fr.lorlerex.acquisition.archiving;

import fr.lorlerex.acquisition.messaging.jms.listeners.DeviceListener;

public interface ArchiveSubService extends DeviceListener {

    /**
     * Set the current mission name.
     * 
     * @param mission
     *            the current mission name
     */
    void setMission(String mission);
}
