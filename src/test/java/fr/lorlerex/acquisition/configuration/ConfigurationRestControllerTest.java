/*
 * REST tests on the shared server context for the device, driver and whole-configuration
 * endpoints, checking status codes and bodies through MockMvc. For devices they also check the
 * DeviceController bean the server registers as device_ followed by the id. devices walks through
 * create, replace, a refused start, update and delete, asserting after each step that beans appear
 * or vanish with the stored device. drivers checks the driver list and a parse preview, and
 * configurations imports channels and a device in one request, then reads them back directly and
 * as a download.
 */
package fr.lorlerex.acquisition.configuration;

import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import fr.lorlerex.acquisition.device.controller.DeviceController;
import fr.lorlerex.acquisition.device.driver.impl.nmea.GPGGADriver;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationRestControllerTest extends ServerTest {

	@TempDir
	File dir;

	@Test
	void devices() throws Exception {
		File file = new File(dir, "rest.nmea");
		file.createNewFile();
		channel("rest", file);
		// Two channels on the same file, so one device can hold a driver per channel.
		channel("rest2", file);

		mvc.perform(get("/api/devices/r1")).andExpect(status().isNotFound());
		// The body from device() holds one GGA driver on channel rest.
		mvc.perform(json(post("/api/devices"), device("r1", "FRAME", 0, "rest"))).andExpect(status().isCreated())
				.andExpect(header().string("Location", endsWith("/api/devices/r1")));
		// The bean name is device_ plus the id, and its channels and driver instances come from
		// the posted drivers.
		DeviceController controller = context.getBean("device_r1", DeviceController.class);
		assertEquals(Collections.singletonList("rest"), controller.getChannels());
		assertTrue(controller.getDrivers().get(0) instanceof GPGGADriver);
		// Two fields, lat and lon, as written by driver().
		mvc.perform(get("/api/devices/r1")).andExpect(status().isOk())
				.andExpect(jsonPath("$.drivers[0].fields", hasSize(2)));

		// POST of an existing id replaces the device and its controller
		mvc.perform(json(post("/api/devices"), device("r1", "TIME", 1000, "rest"))).andExpect(status().isCreated());
		// The same bean name now holds a different controller instance.
		assertNotSame(controller, context.getBean("device_r1"));
		mvc.perform(get("/api/devices/r1")).andExpect(jsonPath("$.triggerMode").value("TIME"));

		// a device that cannot start is refused and leaves nothing behind
		mvc.perform(json(put("/api/devices/r2"), device("r2", "FRAME", 0, "rest").replace("GPGGADriver", "None")))
				.andExpect(status().isBadRequest());
		// The driver class becomes ...nmea.None, so the device cannot start; after the 400 neither
		// the bean nor the stored device exists.
		assertFalse(context.containsBean("device_r2"));
		mvc.perform(get("/api/devices/r2")).andExpect(status().isNotFound());
		// PUT of an unknown id creates it (201), and device() gives one driver per channel id, so
		// the controller lists both channels in order.
		mvc.perform(json(put("/api/devices/r2"), device("r2", "FRAME", 0, "rest", "rest2"))).andExpect(status().isCreated());
		assertEquals(Arrays.asList("rest", "rest2"), context.getBean("device_r2", DeviceController.class).getChannels());
		// PUT of an existing id updates it and answers 200, not 201.
		mvc.perform(json(put("/api/devices/r2"), device("r2", "FRAME", 0, "rest"))).andExpect(status().isOk());
		// The body's deviceId r2 differs from the path id r3, which is refused.
		mvc.perform(json(put("/api/devices/r3"), device("r2", "FRAME", 0, "rest"))).andExpect(status().isBadRequest());
		mvc.perform(get("/api/devices")).andExpect(jsonPath("$[*].deviceId", hasItems("r1", "r2")));

		mvc.perform(delete("/api/devices/r1")).andExpect(status().isNoContent());
		assertFalse(context.containsBean("device_r1"));
		// A second delete of the same id finds nothing and answers 404.
		mvc.perform(delete("/api/devices/r1")).andExpect(status().isNotFound());
		mvc.perform(delete("/api/devices/r2")).andExpect(status().isNoContent());
	}

	@Test
	void drivers() throws Exception {
		// Listed by class name; hasItems allows other drivers in the list.
		mvc.perform(get("/api/drivers")).andExpect(jsonPath("$", hasItems(GPGGADriver.class.getName(),
				"fr.lorlerex.acquisition.device.driver.impl.SpelDriver",
				"fr.lorlerex.acquisition.device.driver.impl.techsas.TECHSASDriver")));

		// The preview parses one message with a driver configuration and no device; results are
		// keyed frame:data, and -1.1233 is 1 degree 7.398 minutes, negative for W.
		mvc.perform(json(post("/api/drivers/preview"), "{'configuration':" + driver("p", "p") + ",'message':'" + NMEA + "'}"))
				.andExpect(status().isOk()).andExpect(jsonPath("['GPS:lat'].samples[0]").value("46.595483333333334"))
				.andExpect(jsonPath("['GPS:lon'].samples[0]").value("-1.1233"));
		// Without a configuration the preview is refused.
		mvc.perform(json(post("/api/drivers/preview"), "{'message':'" + NMEA + "'}")).andExpect(status().isBadRequest());
	}

	@Test
	void configurations() throws Exception {
		File file = new File(dir, "admin.nmea");
		file.createNewFile();
		// The GPS frame description is stored first, as channel() does in the other tests.
		mvc.perform(json(put("/api/descriptions/GPS"), "{'name':'GPS','datas':[]}")).andExpect(status().isOk());
		// One request stores the channel and a device using it; the device_a1 bean shows the
		// device was started.
		mvc.perform(json(put("/api/admin/configurations"), "{'channels':[{'channelId':'admin','url':'file://"
				+ file.getAbsolutePath() + "'}],'devices':[" + device("a1", "FRAME", 0, "admin") + "]}"))
				.andExpect(status().isCreated());
		assertTrue(context.containsBean("device_a1"));

		mvc.perform(get("/api/admin/configurations")).andExpect(status().isOk())
				.andExpect(jsonPath("$.channels[?(@.channelId == 'admin')].url").value("file://" + file.getAbsolutePath()))
				.andExpect(jsonPath("$.devices[?(@.deviceId == 'a1')].drivers[0].channelId").value("admin"));
		// The same configuration, sent as an attachment named configuration.json.
		mvc.perform(get("/api/admin/configurations/download"))
				.andExpect(header().string("Content-Disposition", "attachment; filename=configuration.json"))
				.andExpect(jsonPath("$.devices[?(@.deviceId == 'a1')].name").value("a1"));
		// Deleted so a1 does not keep running in the context the other ServerTest classes share.
		mvc.perform(delete("/api/devices/a1")).andExpect(status().isNoContent());
	}
}
