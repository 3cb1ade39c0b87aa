/*
 * Saves each frame received for a device through FrameService after setting its device id on it;
 * device additions, removals and mission changes are accepted but do nothing.
 */
package fr.lorlerex.acquisition.db;

import fr.lorlerex.acquisition.archiving.ArchiveSubService;
import fr.lorlerex.acquisition.db.services.FrameService;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.messaging.jms.listeners.DeviceFrameListener;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Archive sub-service receiving device frames.
 */
public class DBArchiveSubService implements ArchiveSubService, DeviceFrameListener{

    @Autowired
    private FrameService frameService;

    public void deviceAdded(Device device) {

    }

    public void deviceRemoved(String deviceId) {

    }

    /**
     * The caller's frame object is changed in place, so it keeps the device id after this returns.
     */
    @Override
    public void messageReceived(String deviceId, Frame frame) {
        // Tags the frame with its source device and stores it.
        frame.setDeviceId(deviceId);
        frameService.saveFrame(frame);
    }

    @Override
    public void setMission(String mission) {

    }
}
