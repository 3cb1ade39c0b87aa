package fr.lorlerex.acquisition.messaging.jms.publishers;

import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.messaging.AcquisitionClient;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Publishes the frames a device built at one time, as a JSON list, on the frame topic. Each frame
 * carries its device id and that acquisition time; the message also carries the sequence number.
 */
@Component
public class FramePublisher extends JsonPublisher {

    public static final String SEQUENCE_NUMBER_PROPERTY = "sequenceNumber";

    public void publish(long timeMillis, List<Frame> frames, String deviceId, long sequenceNumber) {
        for (Frame frame : frames) {
            frame.setDeviceId(deviceId);
            frame.setAcquisitionTime(new Date(timeMillis));
        }
        send(AcquisitionClient.FRAME_TOPIC, frames, deviceId, message -> {
            message.setLongProperty(SEQUENCE_NUMBER_PROPERTY, sequenceNumber);
            return message;
        });
    }
}
