/*
 * Integration tests that register devices over REST on the shared server context. They check,
 * through JMS topic subscribers that filter by device id, what the running devices publish: frames
 * when a line arrives or on a timer, heartbeats, and the periodic device list. Each test creates
 * its channel file in a temporary directory and appends NMEA lines to drive the channel. The first
 * three tests subscribe before posting the device so its first messages are not missed, and every
 * test deletes its device at the end so it does not stay in the shared context.
 */
package fr.lorlerex.acquisition.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;

import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.TextMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Devices reading a file channel publish their frames and heartbeats on the bus; the device list is
 * published too.
 */
class AcquisitionBusTest extends ServerTest {

	@TempDir
	File dir;

	/**
	 * Fails the test on a null message, which is what receive returns on timeout, then parses the
	 * text body as JSON; callers read the frame at index 0 or search the whole tree.
	 */
	static JsonNode frames(Message message) throws Exception {
		assertNotNull(message, "no frames published");
		return new ObjectMapper().readTree(((TextMessage) message).getText());
	}

	/**
	 * A per-message assertion that may throw checked exceptions, which java.util.function.Consumer
	 * cannot declare.
	 */
	interface Check {
		void accept(Message message) throws Exception;
	}

	/** The time from the first to the last of count messages, each checked. */
	static long span(MessageConsumer consumer, int count, Check check) throws Exception {
		// first keeps the timestamp of message 0 only, while last is overwritten each round, so
		// count messages cover count - 1 gaps; four heartbeats 500 ms apart give 1500, and count 1
		// gives 0.
		long first = 0, last = 0;
		for (int i = 0; i < count; i++) {
			// Each receive waits up to 3 s, and a missing message fails with its index instead of
			// skewing the span.
			Message message = consumer.receive(3000);
			assertNotNull(message, "message " + i + " missing");
			// check is null when only the timing matters.
			if (check != null)
				check.accept(message);
			first = i == 0 ? message.getJMSTimestamp() : first;
			last = message.getJMSTimestamp();
		}
		return last - first;
	}

	@Test
	void frameTrigger() throws Exception {
		File file = new File(dir, "frame.nmea");
		file.createNewFile();
		channel("bf", file);
		MessageConsumer frames = subscribe(connectionFactory, "acquisition.frames", "deviceId = 'bf'");
		// FRAME trigger with interval 0: one frame per matching line, not on a timer.
		mvc.perform(json(post("/api/devices"), device("bf", "FRAME", 0, "bf"))).andExpect(status().isCreated());

		for (int i = 0; i < 3; i++) {
			append(file, NMEA);
			Message message = frames.receive(5000);
			JsonNode frame = frames(message).get(0);
			// Sequence numbers start at 0 for the new device and rise by one per frame, so the
			// i-th appended line must give number i.
			assertEquals(i, message.getLongProperty("sequenceNumber"));
			assertEquals("GPS", frame.get("name").asText());
			assertEquals("bf", frame.get("deviceId").asText());
			assertTrue(frame.get("acquisitionTime").asText().startsWith("20"));
			// 46.595483333333334 is 46 degrees plus 35.7290/60 minutes from the GGA latitude
			// field, and samples are serialized as strings.
			assertTrue(frame.toString().contains("{\"name\":\"lat\",\"samples\":[\"46.595483333333334\"]}"), frame::toString);
		}
		// a line of another sentence builds no frame
		append(file, "$GPRMC,164103,A,4635.729,N,00107.398,W,0.38,183.24,240303,,*02");
		// Every driver built by device() has header $GPGGA, so one second of silence is expected.
		assertNull(frames.receive(1000));
		mvc.perform(delete("/api/devices/bf")).andExpect(status().isNoContent());
	}

	@Test
	void timeTriggerAndHeartbeat() throws Exception {
		File file = new File(dir, "time.nmea");
		file.createNewFile();
		channel("bt", file);
		MessageConsumer frames = subscribe(connectionFactory, "acquisition.frames", "deviceId = 'bt'");
		MessageConsumer heartbeats = subscribe(connectionFactory, "acquisition.heartbeat", "deviceId = 'bt'");
		// TIME trigger every 300 ms, with the device's heartbeat expected regardless of data.
		mvc.perform(json(post("/api/devices"), device("bt", "TIME", 300, "bt"))).andExpect(status().isCreated());

		// Four heartbeats give three gaps, so span / 3 is the mean gap; the bounds 750 to 4500
		// accept 250 to 1500 ms per gap around the expected 500.
		long span = span(heartbeats, 4, null);
		assertTrue(span > 750 && span < 4500, "heartbeat every 500 ms, not " + span / 3);

		// Even on a timer the device stays silent until the file has given it a line.
		assertNull(frames.receive(800), "nothing to publish before data");
		append(file, NMEA);
		// The first frame's number becomes the base, and a one-element array lets the lambda
		// increment it, since a captured local must be effectively final.
		long[] sequence = { frames.receive(3000).getLongProperty("sequenceNumber") };
		span = span(frames, 4, message -> {
			assertEquals(++sequence[0], message.getLongProperty("sequenceNumber"));
			assertEquals("GPS", frames(message).get(0).get("name").asText());
		});
		// Four frames, three gaps: an expected 900 ms span is accepted between 450 and 2700, i.e.
		// 150 to 900 ms per gap.
		assertTrue(span > 450 && span < 2700, "frames every 300 ms, not " + span / 3);
		mvc.perform(delete("/api/devices/bt")).andExpect(status().isNoContent());
	}

	@Test
	void noHeartbeatWithoutChannel() throws Exception {
		// The channel's file is never created.
		mvc.perform(json(put("/api/channels/missing"), "{'channelId':'missing','url':'file://" + dir + "/missing.nmea'}"))
				.andExpect(status().isOk());
		mvc.perform(json(put("/api/descriptions/GPS"), "{'name':'GPS','datas':[]}")).andExpect(status().isOk());
		MessageConsumer heartbeats = subscribe(connectionFactory, "acquisition.heartbeat", "deviceId = 'bm'");
		mvc.perform(json(post("/api/devices"), device("bm", "FRAME", 0, "missing"))).andExpect(status().isCreated());
		// 1.5 s covers three of the 500 ms heartbeat periods seen in timeTriggerAndHeartbeat, so
		// silence here means no heartbeat is sent.
		assertNull(heartbeats.receive(1500));
		mvc.perform(delete("/api/devices/bm")).andExpect(status().isNoContent());
	}

	@Test
	void deviceList() throws Exception {
		File file = new File(dir, "list.nmea");
		file.createNewFile();
		channel("bl", file);
		mvc.perform(json(post("/api/devices"), device("bl", "FRAME", 0, "bl"))).andExpect(status().isCreated());
		// A null selector receives every list; subscribing after the post means each list received
		// must already contain bl.
		MessageConsumer lists = subscribe(connectionFactory, "acquisition.configuration", null);
		// findValuesAsText searches the whole JSON tree, so the id is found wherever the list
		// nests it.
		long span = span(lists, 3, message -> assertTrue(frames(message).findValuesAsText("deviceId").contains("bl")));
		// Three lists, two gaps: span / 2 is the period, accepted between 500 and 2500 ms.
		assertTrue(span > 1000 && span < 5000, "device list every 1000 ms, not " + span / 2);
		mvc.perform(delete("/api/devices/bl")).andExpect(status().isNoContent());
	}
}
