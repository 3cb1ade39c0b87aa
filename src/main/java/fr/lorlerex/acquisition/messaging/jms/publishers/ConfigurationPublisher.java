package fr.lorlerex.acquisition.messaging.jms.publishers;

import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.messaging.AcquisitionClient;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Publishes the list of configured devices, as JSON, on the configuration topic.
 */
@Component
public class ConfigurationPublisher extends JsonPublisher {

    public void publish(List<Device> devices) {
        send(AcquisitionClient.CONFIGURATION_TOPIC, devices, null);
    }
}
