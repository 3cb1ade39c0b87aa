/*
 * Checks that MetaCommonFormatDriverService turns a TECHSAS device announced on the network into a
 * stored device, channel and frame description, only for ids in the devices property. It also
 * checks that data sent to that device reach a bus client. The test opens a TechsasPeer, announces
 * two devices to the configuration port chosen before the context starts, and polls the Manager
 * until both are known. It then checks the REST view and sends data until a frame arrives. The
 * service is removed from the Manager in finally.
 */
package fr.lorlerex.acquisition.configuration.techsas;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.empty;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.commonformat.TechsasPeer;
import fr.lorlerex.acquisition.device.driver.impl.techsas.TECHSASDriver;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.event.AcquisitionEvent;
import fr.lorlerex.acquisition.messaging.AcquisitionClient;
import fr.lorlerex.acquisition.messaging.jms.listeners.DeviceFrameListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The server's TECHSAS path: a device the network announces becomes a configured device whose
 * frames go on the bus. The test plays the TECHSAS server on 127.0.0.1. Its context listens on the
 * JVM-wide Manager and a UDP port, so it is closed after the test.
 */
@SpringBootTest(properties = { "acquisition.metacommonformatdriver.enabled=true",
		"acquisition.metacommonformatdriver.devices=CTX_SBE21" })
@AutoConfigureMockMvc
@DirtiesContext
class MetaCommonFormatDriverServiceTest {

	// Static because the property source runs before any test instance exists; the test later
	// announces devices to this port.
	private static int configurationPort;

	@DynamicPropertySource
	static void configurationPort(DynamicPropertyRegistry registry) throws Exception {
		configurationPort = TechsasPeer.freePort();
		registry.add("acquisition.metacommonformatdriver.port", () -> configurationPort);
	}

	@Autowired
	private MockMvc mvc;

	@Autowired
	private AcquisitionClient client;

	@Autowired
	private MetaCommonFormatDriverService service;

	@Test
	void listedDeviceBecomesConfiguredDeviceAndItsFramesGoOnTheBus() throws Exception {
		// A thread-safe list, since frames are added in messageReceived while the test thread
		// checks and prints it.
		List<String> frames = new CopyOnWriteArrayList<>();
		// Only messageReceived acts; each frame is kept as device id, frame name and temp value in
		// one string for the final contains check.
		client.addDeviceListeners(new Device("CTX_SBE21"), new DeviceFrameListener() {
			public void deviceAdded(Device device) {
			}

			public void deviceRemoved(String deviceId) {
			}

			public void messageReceived(String deviceId, Frame frame) {
				frames.add(frame.getDeviceId() + " " + frame.getName() + " " + frame.getValueForBroadcast("temp").stringValue());
			}
		});
		Manager manager = Manager.getInstance();
		int broadcastPort = TechsasPeer.freePort();
		try (TechsasPeer peer = new TechsasPeer()) {
			// CTX_OTHER gets its own free port but is not in the configured devices list.
			peer.announce(configurationPort, "CTX_OTHER", TechsasPeer.freePort());
			peer.announce(configurationPort, "CTX_SBE21", broadcastPort);
			// the service handles a device while the manager adds it, so once added it is handled
			for (int i = 0; i < 100 && !(manager.containsDevice("CTX_SBE21") && manager.containsDevice("CTX_OTHER")); i++)
				Thread.sleep(100);

			// Only the listed device is configured: FRAME trigger, frame hydrology, and one
			// TECHSASDriver on channel techsasCTX_SBE21.
			mvc.perform(get("/api/devices"))
					.andExpect(jsonPath("$[?(@.deviceId == 'CTX_OTHER')]").value(empty()))
					.andExpect(jsonPath("$[?(@.deviceId == 'CTX_SBE21')].triggerMode").value(contains("FRAME")))
					.andExpect(jsonPath("$[?(@.deviceId == 'CTX_SBE21')].frames[*].name").value(contains("hydrology")))
					.andExpect(jsonPath("$[?(@.deviceId == 'CTX_SBE21')].drivers[*].driverClassName")
							.value(contains(TECHSASDriver.class.getName())))
					.andExpect(jsonPath("$[?(@.deviceId == 'CTX_SBE21')].drivers[*].channelId").value(contains("techsasCTX_SBE21")));
			mvc.perform(get("/api/channels"))
					.andExpect(jsonPath("$[?(@.channelId == 'techsasCTX_SBE21')].url").value(contains("techsas://CTX_SBE21")))
					.andExpect(jsonPath("$[?(@.channelId == 'techsasCTX_OTHER')]").value(empty()));
			// The description holds the time and temp data; temp is what the listener reads.
			mvc.perform(get("/api/descriptions/hydrology")).andExpect(jsonPath("$.datas[*].name").value(containsInAnyOrder("time", "temp")));

			// the channel takes its reference on the device in its own thread: send until a frame comes
			for (int i = 0; i < 50 && frames.isEmpty(); i++) {
				// Sent to the device's broadcast port every 200 ms, at most 50 times, so about 10
				// s in all.
				TechsasPeer.data(broadcastPort, "CTX_SBE21", "46000.5", "12.513");
				Thread.sleep(200);
			}
			// The temp value arrives as sent, and the supplier prints what did arrive on failure.
			assertTrue(frames.contains("CTX_SBE21 hydrology 12.513"), frames::toString);

			// the removal of a device outside the list leaves the configuration of that id made by hand
			mvc.perform(put("/api/devices/CTX_OTHER").contentType(MediaType.APPLICATION_JSON)
					.content("{\"deviceId\":\"CTX_OTHER\",\"name\":\"by hand\",\"frames\":[{\"name\":\"hydrology\"}],"
							+ "\"triggerMode\":\"FRAME\",\"triggerFrameName\":\"hydrology\",\"drivers\":[]}"))
					.andExpect(status().isCreated());
			// Calls the service's handler directly instead of waiting for the network to drop the
			// device.
			service.deviceRemoved(new AcquisitionEvent(manager.getDevice("CTX_OTHER")));
			mvc.perform(get("/api/devices/CTX_OTHER")).andExpect(status().isOk());
		} finally {
			// Manager.getInstance() is shared by the whole JVM, so the service is unregistered
			// even when an assertion fails, before @DirtiesContext closes the context.
			manager.removeAcquisitionListener(service, null);
		}
	}
}
