/*
 * Integration tests, run in a Spring Boot context, that feed the AcquisitionClient through the
 * publishers in that same context. A ConfigurationPublisher device list must reach DevicesListener
 * callbacks. FramePublisher frames must reach only the DeviceFrameListener registered for the
 * frame's device. The client subscribes only after the context starts, so each check republishes
 * through publishUntil until the expected callback shows up. Results are gathered in
 * CopyOnWriteArrayList so that the test thread can read them while callbacks append.
 */
package fr.lorlerex.acquisition.messaging;

import static java.util.Collections.singletonList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.domain.device.DeviceFrame;
import fr.lorlerex.acquisition.messaging.jms.listeners.DeviceFrameListener;
import fr.lorlerex.acquisition.messaging.jms.listeners.DevicesListener;
import fr.lorlerex.acquisition.messaging.jms.publishers.ConfigurationPublisher;
import fr.lorlerex.acquisition.messaging.jms.publishers.FramePublisher;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Through the context's broker. The device list stored in the database is also published every
 * second, so the devices published here are not stored ones, and only they are checked.
 */
@SpringBootTest
class AcquisitionClientTest {

	@Autowired
	private AcquisitionClient client;

	@Autowired
	private ConfigurationPublisher configurationPublisher;

	@Autowired
	private FramePublisher framePublisher;

	/** Runs publish every 200 ms until done holds (the client subscribes only after the context starts). */
	private static void publishUntil(Runnable publish, BooleanSupplier done) throws InterruptedException {
		// The condition is tested before each publish, so nothing more is sent once it holds. The
		// loop gives up after 50 rounds of 200 ms, about 10 seconds.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			publish.run();
			Thread.sleep(200);
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}

	@Test
	void devicesListenersFollowThePublishedDeviceList() throws Exception {
		// Filled by the listener below and read by the conditions given to publishUntil.
		List<Device> added = new CopyOnWriteArrayList<>();
		List<String> removed = new CopyOnWriteArrayList<>();
		client.addDevicesListener(new DevicesListener() {
			@Override
			public void devicesAdded(List<Device> devices) {
				added.addAll(devices);
			}

			@Override
			public void devicesRemoved(List<String> deviceIds) {
				removed.addAll(deviceIds);
			}
		});
		Device device = new Device("bus-sonar", "Sonar");
		device.setFrames(singletonList(new DeviceFrame("DPT", 1, 0)));

		// The stored devices arrive as well, so the condition looks for bus-sonar by id rather
		// than for any addition.
		publishUntil(() -> configurationPublisher.publish(singletonList(device)),
				() -> added.stream().anyMatch(d -> d.getDeviceId().equals("bus-sonar")));
		// Checks that the device's frame description travels with it: its first frame is the DPT
		// one set above.
		assertEquals("DPT", added.stream().filter(d -> d.getDeviceId().equals("bus-sonar")).findFirst().get()
				.getFrames().get(0).getName());
		// A published list without bus-sonar must make the client report it in devicesRemoved.
		publishUntil(() -> configurationPublisher.publish(Collections.emptyList()), () -> removed.contains("bus-sonar"));
	}

	/** Records what it is told, as "deviceId frame.deviceId frame.name time value". */
	static class Recorder implements DeviceFrameListener {
		/**
		 * One line per messageReceived call, in the format given above.
		 */
		final List<String> frames = new CopyOnWriteArrayList<>();
		/**
		 * "added id" or "removed id" for each device notification.
		 */
		final List<String> events = new CopyOnWriteArrayList<>();

		@Override
		public void deviceAdded(Device device) {
			events.add("added " + device.getDeviceId());
		}

		@Override
		public void deviceRemoved(String deviceId) {
			events.add("removed " + deviceId);
		}

		@Override
		public void messageReceived(String deviceId, Frame frame) {
			// Puts both the id the listener was called with and the frame's own device id into the
			// line, so a frame delivered to the wrong listener shows up. For example, "bus-gps
			// bus-gps GGA 1000 48.5".
			frames.add(deviceId + " " + frame.getDeviceId() + " " + frame.getName() + " "
					+ frame.getAcquisitionTime().getTime() + " " + frame.getValueForBroadcast("value").stringValue());
		}
	}

	/**
	 * Builds a one-frame list whose single data is named "value" and holds the given string, which
	 * is what Recorder reads through getValueForBroadcast("value").
	 */
	private static List<Frame> frames(String name, String value) {
		Frame frame = new Frame(name);
		Data data = new Data(new String[] { value });
		data.setName("value");
		frame.getDatas().add(data);
		return singletonList(frame);
	}

	@Test
	void framesReachOnlyTheListenersOfTheirDevice() throws Exception {
		Recorder gps = new Recorder();
		Recorder sounder = new Recorder();
		client.addDeviceListeners(new Device("bus-gps"), gps);
		client.addDeviceListeners(new Device("bus-sounder"), sounder);

		// The acquisition time 1000 passed here is the 1000 expected in gps's line.
		publishUntil(() -> framePublisher.publish(1000L, frames("GGA", "48.5"), "bus-gps", 1), () -> !gps.frames.isEmpty());
		publishUntil(() -> framePublisher.publish(2000L, frames("DPT", "12.3"), "bus-sounder", 2), () -> !sounder.frames.isEmpty());
		// Compared as sets because publishUntil may have sent the same frame several times. Each
		// recorder must hold only its own device's frame.
		assertEquals(Collections.singleton("bus-gps bus-gps GGA 1000 48.5"), new HashSet<>(gps.frames));
		assertEquals(Collections.singleton("bus-sounder bus-sounder DPT 2000 12.3"), new HashSet<>(sounder.frames));

		// once removed, a listener hears nothing more of its device
		client.removeDeviceListeners("bus-gps", gps);
		int heard = gps.frames.size();
		// Sent once, after removal, and it must not reach gps.
		framePublisher.publish(3000L, frames("GGA", "48.6"), "bus-gps", 3);
		int sounderHeard = sounder.frames.size();
		// Waiting until sounder hears a later frame gives the earlier bus-gps frame time to be
		// delivered before gps's count is checked.
		publishUntil(() -> framePublisher.publish(4000L, frames("DPT", "12.4"), "bus-sounder", 4),
				() -> sounder.frames.size() > sounderHeard);
		assertEquals(heard, gps.frames.size());
		// gps was told of its device when registered and of its removal when unregistered, in that
		// order.
		assertEquals(Arrays.asList("added bus-gps", "removed bus-gps"), gps.events);
	}
}
