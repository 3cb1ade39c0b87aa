package fr.lorlerex.acquisition;

import fr.lorlerex.acquisition.DataDescription.Axis;
import fr.lorlerex.acquisition.DataDescription.Positive;
import fr.lorlerex.acquisition.DataDescription.Primary;
import fr.lorlerex.acquisition.DataDescription.Type;

import java.util.Collections;

/**
 * An acquisition that adds and removes the devices a test builds, as a real acquisition does.
 */
public class TestAcquisition extends Acquisition {

    public TestAcquisition() {
        super(Manager.getInstance());
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    public boolean add(Device device) {
        return addDevice(device);
    }

    public boolean remove(Device device) {
        return removeDevice(device);
    }

    /**
     * A device whose one message "m" holds the given frames, each written "frame:data,data" (double
     * data, no period), built by Device.init from its description as a common-format device is.
     */
    public Device device(String id, String... frames) throws Exception {
        MessageDescription description = new MessageDescription("m", 1, 0, null);
        for (String frame : frames) {
            String[] parts = frame.split(":");
            FrameDescription fd = new FrameDescription(parts[0], 1, 0, null, null, true, 0f);
            for (String data : parts[1].split(","))
                fd.addData(data(data, 1, null));
            description.addFrame(fd);
        }
        return device(id, description);
    }

    /** A double data, no period, with at most cardinalityMax values, its acquisition time read from another data or not. */
    public static DataDescription data(String name, int cardinalityMax, String acquisitionTimeData) throws Exception {
        return new DataDescription(name, 1, 0, null, "1", null, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY,
                "-999", Type.DOUBLE, Positive.UNKNOWN, name, null, 1, cardinalityMax, 0, 3, Primary.UNKNOWN, null, null, null,
                Axis.UNKNOWN, null, null, acquisitionTimeData, null);
    }

    /** A device whose one message "m" has this description. */
    public Device device(String id, MessageDescription description) throws Exception {
        Message message = new Message("m", 1, 0, null);
        setMessageDescription(message, description);
        Device device = new Device(id, id, null, null, null, null, 0, 0, 0, null, null, null,
                Collections.singletonMap("m", message));
        device.init(this);
        return device;
    }
}
