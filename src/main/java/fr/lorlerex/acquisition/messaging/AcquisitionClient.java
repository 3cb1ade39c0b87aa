/*
 * Follows two JMS destinations. Published device lists are diffed against the last one, and the
 * added and removed ids are reported to the DevicesListeners. Published frames are routed by
 * device id to the DeviceFrameListeners registered for that device. The devices map is shared
 * between onDevices and addDevicesListener, which are synchronized on the client so that a new
 * listener gets either the current list or the later change, and never misses one. Frame
 * descriptions are read through the ConfigurationService.
 */
package fr.lorlerex.acquisition.messaging;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.lorlerex.acquisition.db.services.ConfigurationService;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.domain.description.FrameDescription;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.messaging.jms.listeners.DeviceFrameListener;
import fr.lorlerex.acquisition.messaging.jms.listeners.DeviceListener;
import fr.lorlerex.acquisition.messaging.jms.listeners.DevicesListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

/**
 * Client of the acquisition bus: follows the published device list and the published frames, and
 * hands them to the registered listeners.
 */
@Component
public class AcquisitionClient {

    /**
     * Destination names shared with the publishers. DEVICE_ID_PROPERTY is the message property
     * that JsonPublisher sets.
     */
    public static final String CONFIGURATION_TOPIC = "acquisition.configuration";
    public static final String FRAME_TOPIC = "acquisition.frames";
    public static final String HEARTBEAT_TOPIC = "acquisition.heartbeat";
    public static final String DEVICE_ID_PROPERTY = "deviceId";

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    @Lazy
    private ConfigurationService configurationService;

    /**
     * Copy-on-write, so the loop in onDevices walks a snapshot even if a listener is added during
     * it.
     */
    private final List<DevicesListener> devicesListeners = new CopyOnWriteArrayList<>();

    /**
     * Listeners by device id. Each list is copy-on-write, so onFrames can iterate it while another
     * thread registers or removes a listener.
     */
    private final Map<String, List<DeviceListener>> deviceListeners = new ConcurrentHashMap<>();

    /**
     * The devices of the last published list, by id.
     */
    private Map<String, Device> devices = new LinkedHashMap<>();

    /**
     * Delegates to the ConfigurationService; the lazy proxy resolves the service on this first
     * call.
     */
    public FrameDescription getFrameDescription(String name) {
        return configurationService.getFrameDescription(name);
    }

    /**
     * The listener is told at once of the devices already known, then of each change of the list.
     */
    public synchronized void addDevicesListener(DevicesListener listener) {
        devicesListeners.add(listener);
        if (!devices.isEmpty()) {
            // Passes a copy of the values, so the listener never sees the map that onDevices
            // replaces.
            listener.devicesAdded(new ArrayList<>(devices.values()));
        }
    }

    /**
     * Registers the listeners under the device id and calls deviceAdded on each one at once,
     * whether or not the device is in the last published list. Adding the same listener twice
     * stores it twice, so it receives every frame twice.
     */
    public void addDeviceListeners(Device device, DeviceListener... listeners) {
        deviceListeners.computeIfAbsent(device.getDeviceId(), id -> new CopyOnWriteArrayList<>())
                .addAll(Arrays.asList(listeners));
        for (DeviceListener listener : listeners) {
            listener.deviceAdded(device);
        }
    }

    public void removeDeviceListeners(String deviceId, DeviceListener... listeners) {
        List<DeviceListener> registered = deviceListeners.get(deviceId);
        for (DeviceListener listener : listeners) {
            // Only a listener that was actually removed gets deviceRemoved; List.remove takes out
            // one occurrence. An unknown device id does nothing.
            if (registered != null && registered.remove(listener)) {
                listener.deviceRemoved(deviceId);
            }
        }
    }

    @JmsListener(destination = CONFIGURATION_TOPIC)
    public synchronized void onDevices(String json) throws IOException {
        // Keyed by id: if an id appears twice, the later device replaces the earlier one but keeps
        // the first position in the map.
        Map<String, Device> published = new LinkedHashMap<>();
        for (Device device : objectMapper.readValue(json, new TypeReference<List<Device>>() {})) {
            published.put(device.getDeviceId(), device);
        }
        // Only ids that are new count as added; a device whose id was already known but whose
        // content changed is not reported.
        List<Device> added = new ArrayList<>();
        for (Device device : published.values()) {
            if (!devices.containsKey(device.getDeviceId())) {
                added.add(device);
            }
        }
        // Removed ids are the old keys minus the new ones. Example: with A and B known and B and C
        // published, added is [C] and removed is [A].
        List<String> removed = new ArrayList<>(devices.keySet());
        removed.removeAll(published.keySet());
        // The new list is stored before listeners run, so a listener that throws leaves the later
        // listeners unnotified while devices already holds the new list.
        devices = published;
        for (DevicesListener listener : devicesListeners) {
            if (!added.isEmpty()) {
                listener.devicesAdded(added);
            }
            if (!removed.isEmpty()) {
                listener.devicesRemoved(removed);
            }
        }
    }

    /**
     * Not synchronized; it reads only the thread-safe deviceListeners map.
     */
    @JmsListener(destination = FRAME_TOPIC)
    public void onFrames(String json) throws IOException {
        // readValue parses the whole list before the loop starts, so malformed JSON throws
        // IOException before any frame is delivered.
        for (Frame frame : objectMapper.readValue(json, new TypeReference<List<Frame>>() {})) {
            List<DeviceListener> listeners = deviceListeners.get(frame.getDeviceId());
            // Frames of devices with no registered listener are dropped.
            if (listeners == null) {
                continue;
            }
            for (DeviceListener listener : listeners) {
                // Only listeners that also implement DeviceFrameListener get frames; the others
                // only hear of additions and removals.
                if (listener instanceof DeviceFrameListener) {
                    ((DeviceFrameListener) listener).messageReceived(frame.getDeviceId(), frame);
                }
            }
        }
    }
}
