package fr.lorlerex.acquisition.configuration;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.jms.connection.CachingConnectionFactory;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The server in one Spring context (in-memory H2, vm broker) shared by the REST and bus tests,
 * with the requests they repeat.
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ServerTest {

	static final String NMEA = "$GPGGA,164104.00,4635.7290,N,00107.398,W,1,03,1.2,53.0,M,47.6,M,,*4D";

	@Autowired
	MockMvc mvc;

	@Autowired
	ApplicationContext context;

	@Autowired
	ConnectionFactory connectionFactory;

	static String json(String s) {
		return s.replace('\'', '"');
	}

	static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
		return request.contentType(MediaType.APPLICATION_JSON).content(json(body));
	}

	/** A GGA driver reading latitude and longitude into frame GPS. */
	static String driver(String id, String channelId) {
		return "{'driverId':'" + id + "','channelId':'" + channelId + "','header':'$GPGGA','driverClassName':"
				+ "'fr.lorlerex.acquisition.device.driver.impl.nmea.GPGGADriver','fields':["
				+ "{'frame':'GPS','data':'lat','fieldIndex':2},{'frame':'GPS','data':'lon','fieldIndex':3}]}";
	}

	/** A device of frame GPS with a GGA driver on each channel. */
	static String device(String id, String trigger, long interval, String... channelIds) {
		StringBuilder drivers = new StringBuilder();
		for (String channelId : channelIds)
			drivers.append(drivers.length() == 0 ? "" : ",").append(driver(id + channelId, channelId));
		return "{'deviceId':'" + id + "','name':'" + id + "','frames':[{'name':'GPS'}],'triggerMode':'" + trigger
				+ "','triggerInterval':" + interval + ",'triggerFrameName':'$GPGGA','drivers':[" + drivers + "]}";
	}

	/** Stores the description of frame GPS and a channel reading the file every 100 ms. */
	void channel(String channelId, File file) throws Exception {
		mvc.perform(json(put("/api/descriptions/GPS"), "{'name':'GPS','datas':[]}")).andExpect(status().isOk());
		mvc.perform(json(put("/api/channels/" + channelId),
				"{'channelId':'" + channelId + "','url':'file://localhost:100" + file.getAbsolutePath() + "'}"))
				.andExpect(status().isOk());
	}

	static void append(File file, String line) throws IOException {
		Files.write(file.toPath(), (line + "\n").getBytes(), StandardOpenOption.APPEND);
	}

	/** A subscriber to the topic, for the messages matching the selector. */
	static MessageConsumer subscribe(ConnectionFactory connectionFactory, String topic, String selector)
			throws JMSException {
		// the broker's own factory: the caching one would hand out the same consumer again
		javax.jms.Connection connection = ((CachingConnectionFactory) connectionFactory).getTargetConnectionFactory()
				.createConnection();
		connection.start();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		return session.createConsumer(session.createTopic(topic), selector);
	}
}
