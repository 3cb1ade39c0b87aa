/*
 * Base of the publishers. It serializes a payload to JSON with Jackson and sends it through
 * JmsTemplate as a text message. When a device id is given, it is set as a string property before
 * the caller's post-processor runs.
 */
package fr.lorlerex.acquisition.messaging.jms.publishers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.lorlerex.acquisition.messaging.AcquisitionClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessagePostProcessor;

/**
 * Sends a payload as a JSON text message on a topic, tagged with the device id when there is one.
 */
abstract class JsonPublisher {

    @Autowired
    private JmsTemplate jmsTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    protected void send(String topic, Object payload, String deviceId) {
        // The identity post-processor sends the message unchanged apart from the device id.
        send(topic, payload, deviceId, message -> message);
    }

    /**
     * The device id may be null, in which case the message carries no device id property.
     */
    protected void send(String topic, Object payload, String deviceId, MessagePostProcessor postProcessor) {
        String json;
        try {
            json = objectMapper.writeValueAsString(payload);
        } catch (JsonProcessingException e) {
            // A payload Jackson cannot serialize fails here as IllegalArgumentException, and
            // nothing is sent.
            throw new IllegalArgumentException(e);
        }
        jmsTemplate.convertAndSend(topic, json, message -> {
            // The device id is set first, so a post-processor can still read it or overwrite it.
            if (deviceId != null) {
                message.setStringProperty(AcquisitionClient.DEVICE_ID_PROPERTY, deviceId);
            }
            return postProcessor.postProcessMessage(message);
        });
    }
}
