/*
 * Exercises ConfigurationService through the Spring context for devices, channels and frame
 * descriptions, all under cfg- ids. Each kind follows its own saving rule. A device id is written
 * once and a later save is refused, a channel id is overwritten, and a frame description of a
 * known name is merged so that it only gains data descriptions. The static builders device and
 * frameDescription also set up the data of FrameServiceTest.
 */
package fr.lorlerex.acquisition.db.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.acquisition.domain.channel.Channel;
import fr.lorlerex.acquisition.domain.description.DataDescription;
import fr.lorlerex.acquisition.domain.description.FrameDescription;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.domain.device.DeviceFrame;
import fr.lorlerex.acquisition.domain.device.Driver;
import fr.lorlerex.acquisition.domain.device.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class ConfigurationServiceTest {

	@Autowired
	private ConfigurationService service;

	/** A device with these frames and one driver of two fields, ready to store. */
	static Device device(String deviceId, String... frames) {
		Device device = new Device(deviceId, "name of " + deviceId);
		device.setTriggerMode(Device.TriggerMode.FRAME);
		// Every frame name becomes a DeviceFrame with 1 and 0 as its other arguments, in the order
		// given, and the read-back check expects that order to be kept.
		device.setFrames(Arrays.stream(frames).map(f -> new DeviceFrame(f, 1, 0)).collect(Collectors.toList()));
		Driver driver = new Driver(deviceId + "-drv", "fr.lorlerex.acquisition.device.driver.impl.NMEADriver", "$GPGGA",
				new ArrayList<>(Arrays.asList(new Field("GGA", "lat", 2), new Field("GGA", "lon", 4))),
				Collections.singletonMap("separator", ","));
		// Driver and channel ids derive from the device id: cfg-gps gets driver cfg-gps-drv
		// reading channel cfg-gps-ch.
		driver.setChannelId(deviceId + "-ch");
		device.setDrivers(new ArrayList<>(Collections.singletonList(driver)));
		return device;
	}

	@Test
	void savesReadsListsAndDeletesDevices() {
		assertTrue(service.saveDevice(device("cfg-gps", "GGA", "VTG")));
		assertFalse(service.saveDevice(device("cfg-gps", "RMC")), "an existing device id is not replaced");

		Device read = service.getDevice("cfg-gps");
		assertEquals("name of cfg-gps", read.getName());
		// The frames are GGA and VTG from the first save; the RMC of the refused save is absent.
		assertEquals(Arrays.asList("GGA", "VTG"), read.getFrames().stream().map(DeviceFrame::getName).collect(Collectors.toList()));
		Driver driver = read.getDrivers().get(0);
		assertEquals("cfg-gps-ch", driver.getChannelId());
		assertEquals(",", driver.getParameters().get("separator"));
		// Field data names are sorted before comparing, so the order in which fields are read back
		// does not matter.
		assertEquals(Arrays.asList("lat", "lon"), driver.getFields().stream().map(Field::getData).sorted().collect(Collectors.toList()));
		assertTrue(service.getDevices().stream().anyMatch(d -> d.getDeviceId().equals("cfg-gps")));

		assertTrue(service.deleteDevice("cfg-gps"));
		assertNull(service.getDevice("cfg-gps"));
		assertFalse(service.deleteDevice("cfg-gps"));
	}

	@Test
	void createsUpdatesAndDeletesChannelsById() {
		assertTrue(service.saveChannel(new Channel("cfg-ch", "techsas://GPS")));
		// This second save of an existing channel id returns true, and the filter below finds a
		// single channel with the new URL.
		assertTrue(service.saveChannel(new Channel("cfg-ch", "file:///tmp/gps.txt")));
		assertEquals(Collections.singletonList("file:///tmp/gps.txt"), service.getChannels().stream()
				.filter(c -> c.getChannelId().equals("cfg-ch")).map(Channel::getUrl).collect(Collectors.toList()));

		assertTrue(service.deleteChannel("cfg-ch"));
		assertFalse(service.deleteChannel("cfg-ch"));
	}

	static FrameDescription frameDescription(String name, String... datas) {
		FrameDescription description = new FrameDescription();
		description.setName(name);
		for (String data : datas) {
			description.getDatas().add(new DataDescription(data, DataDescription.Type.DOUBLE, 1, 1));
		}
		return description;
	}

	@Test
	void storesFrameDescriptionsByNameAndOnlyAddsData() {
		assertTrue(service.saveFrameDescription(frameDescription("CFG-NAV", "cfg-lat", "cfg-lon")));
		// The merge adds cfg-speed, keeps cfg-lat though it is not listed again, and stores
		// cfg-lon once, giving three names.
		assertTrue(service.saveFrameDescription(frameDescription("CFG-NAV", "cfg-lon", "cfg-speed")));

		assertEquals(Arrays.asList("cfg-lat", "cfg-lon", "cfg-speed"),
				service.getFrameDescription("CFG-NAV").getDatas().stream().map(DataDescription::getName).sorted().collect(Collectors.toList()));

		// a new frame description takes the stored data description of that name
		assertTrue(service.saveFrameDescription(frameDescription("CFG-NAV2", "cfg-lat")));
		// getDataDescription finds the data description by its name alone, whichever frame
		// description lists it.
		assertEquals("cfg-lat", service.getDataDescription("cfg-lat").getName());
	}
}
