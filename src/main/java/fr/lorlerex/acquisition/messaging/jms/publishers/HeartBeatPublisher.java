package fr.lorlerex.acquisition.messaging.jms.publishers;

import fr.lorlerex.acquisition.messaging.AcquisitionClient;

import org.springframework.stereotype.Component;

/**
 * Publishes that a device is alive: its id, as JSON, on the heartbeat topic.
 */
@Component
public class HeartBeatPublisher extends JsonPublisher {

    public void publish(String deviceId) {
        send(AcquisitionClient.HEARTBEAT_TOPIC, deviceId, deviceId);
    }
}
