/*
 * Runs the application twice without a web server on one named in-memory H2 database. The first
 * run stores a description, a channel and a device by calling the REST controllers' methods
 * directly. The second run checks that the device's controller is rebuilt from storage and
 * publishes frames. Each context is closed by try-with-resources before the next one starts, so
 * only the database carries the device across.
 */
package fr.lorlerex.acquisition.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.lorlerex.acquisition.Application;
import fr.lorlerex.acquisition.configuration.repository.ConfigurationRepository;
import fr.lorlerex.acquisition.configuration.repository.util.ContextRuntimeHelper;
import fr.lorlerex.acquisition.description.DescriptionRestController;
import fr.lorlerex.acquisition.device.channel.ChannelRestController;
import fr.lorlerex.acquisition.device.controller.DeviceController;
import fr.lorlerex.acquisition.domain.channel.Channel;
import fr.lorlerex.acquisition.domain.description.FrameDescription;
import fr.lorlerex.acquisition.domain.device.Device;

import java.io.File;

import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The server stopped and started again on the same database runs the stored devices again.
 */
class RestartTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close, for as
	 * long as the JVM runs, so the second context reads what the first one stored.
	 */
	static ConfigurableApplicationContext start() {
		return new SpringApplicationBuilder(Application.class).web(WebApplicationType.NONE)
				.run("--db.datasource.url=jdbc:h2:mem:restart;DB_CLOSE_DELAY=-1");
	}

	@Test
	void storedDevicesRunAgain(@TempDir File dir) throws Exception {
		File file = new File(dir, "restart.nmea");
		file.createNewFile();
		try (ConfigurableApplicationContext server = start()) {
			FrameDescription gps = new FrameDescription();
			gps.setName("GPS");
			server.getBean(DescriptionRestController.class).putFrameDescription(gps, "GPS");
			server.getBean(ChannelRestController.class)
					.putChannel(new Channel("restart", "file://localhost:100" + file.getAbsolutePath()), "restart");
			Device device = new ObjectMapper().readValue(ServerTest.json(ServerTest.device("s1", "FRAME", 0, "restart")),
					Device.class);
			server.getBean(ConfigurationRestController.class).postDevice(device, UriComponentsBuilder.newInstance());
			// loading the stored devices again, with the controller gone, succeeds and says so
			server.getBean(ContextRuntimeHelper.class).removeDevice((DefaultListableBeanFactory) server.getBeanFactory(), "s1");
			assertTrue(server.getBean(ConfigurationRepository.class).loadDevices());
		}
		try (ConfigurableApplicationContext server = start()) {
			// No request was made in this context, so the controller bean can only come from the
			// stored device.
			assertEquals("restart", server.getBean("device_s1", DeviceController.class).getChannels().get(0));
			// No selector: any frame on the topic counts.
			MessageConsumer frames = ServerTest.subscribe(server.getBean(ConnectionFactory.class), "acquisition.frames",
					null);
			ServerTest.append(file, ServerTest.NMEA);
			// Five seconds for the polling channel to read the line and the device to publish it.
			assertNotNull(frames.receive(5000), "the stored device publishes no frame");
		}
	}
}
