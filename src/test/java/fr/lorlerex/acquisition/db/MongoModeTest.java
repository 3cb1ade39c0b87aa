/*
 * Starts the server with MongoDB as its only store, against an in-memory wire-protocol server
 * started before the context. It checks which store beans exist and a full device round trip over
 * REST. The Mongo server is a static field bound in the dynamic property source, so its port is
 * known when Spring reads the host property, and it is shut down once after all tests. The device
 * test stores a description and a channel, then posts a device that uses them. It reads the device
 * back, lists it and counts it in Mongo, then deletes it and expects 404.
 */
package fr.lorlerex.acquisition.db;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The MongoDB store (mongo.enabled) against an in-memory MongoDB wire-protocol server on a free
 * port.
 */
@SpringBootTest(properties = { "mongo.enabled=true", "db.enabled=false", "mongo.database=acquisition" })
@AutoConfigureMockMvc
class MongoModeTest {

	// One server for the whole class; the memory backend keeps data only while it runs.
	private static final MongoServer MONGO = new MongoServer(new MemoryBackend());

	@DynamicPropertySource
	static void mongoHost(DynamicPropertyRegistry registry) {
		// Port 0 lets the system pick a free port, read back right after binding; the host
		// property carries host and port together.
		MONGO.bind("localhost", 0);
		registry.add("spring.data.mongodb.host", () -> "localhost:" + MONGO.getLocalAddress().getPort());
	}

	@AfterAll
	static void stopMongo() {
		MONGO.shutdown();
	}

	@Autowired
	private MockMvc mvc;

	@Autowired
	private ApplicationContext context;

	@Autowired
	private MongoTemplate mongoTemplate;

	@Test
	void storeIsMongoOnly() {
		assertThat(context.getBeanNamesForType(DataSource.class)).isEmpty();
		assertThat(context.getBeanNamesForType(EntityManagerFactory.class)).isEmpty();
		// No bean of the com.mongodb.MongoClient type, and exactly one MongoTemplate, on the
		// database named by mongo.database.
		assertThat(context.getBeanNamesForType(MongoClient.class)).isEmpty();
		assertThat(context.getBeanNamesForType(MongoTemplate.class)).containsExactly("mongoTemplate");
		assertThat(mongoTemplate.getDb().getName()).isEqualTo("acquisition");
		// A bean named dbTransactionManager must still exist, here a MockedTransactionManager.
		assertThat(context.getBean("dbTransactionManager")).isInstanceOf(MockedTransactionManager.class);
	}

	@Test
	void deviceWithFramesAndDriversIsCreatedReadListedAndDeleted() throws Exception {
		// The temp file serves only as the channel URL through its URI, and it is deleted when the
		// JVM exits.
		File input = File.createTempFile("mongo-gps", ".txt");
		input.deleteOnExit();
		mvc.perform(put("/api/descriptions/MGPS").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"MGPS\",\"major\":1,\"datas\":[{\"name\":\"lat\",\"type\":\"DOUBLE\"},"
						+ "{\"name\":\"lon\",\"type\":\"DOUBLE\"}]}"))
				.andExpect(status().isOk());
		// POST /api/channels takes an array of channels and answers 201.
		mvc.perform(post("/api/channels").contentType(MediaType.APPLICATION_JSON)
				.content("[{\"channelId\":\"mgps\",\"url\":\"" + input.toURI() + "\"}]"))
				.andExpect(status().isCreated());
		mvc.perform(get("/api/descriptions/MGPS")).andExpect(status().isOk())
				.andExpect(jsonPath("$.major").value(1))
				.andExpect(jsonPath("$.datas[*].name").value(contains("lat", "lon")))
				.andExpect(jsonPath("$.datas[1].type").value("DOUBLE"));
		mvc.perform(get("/api/channels")).andExpect(status().isOk())
				.andExpect(jsonPath("$[?(@.channelId=='mgps')].url").value(input.toURI().toString()));

		// In the Java source \\\\S is \\S in the JSON text, which parses to the regex LAT=(\S+),
		// as the read-back below checks.
		String device = "{\"deviceId\":\"mgps-1\",\"name\":\"GPS\",\"triggerMode\":\"FRAME\","
				+ "\"frames\":[{\"name\":\"MGPS\",\"major\":1,\"minor\":0}],"
				+ "\"drivers\":[{\"driverId\":\"mgps-regex\",\"channelId\":\"mgps\","
				+ "\"driverClassName\":\"fr.lorlerex.acquisition.device.driver.impl.RegexDriver\",\"header\":\"$GP\","
				+ "\"fields\":[{\"frame\":\"MGPS\",\"data\":\"lat\",\"fieldIndex\":1}],"
				+ "\"parameters\":{\"regex\":\"LAT=(\\\\S+)\"}}]}";
		mvc.perform(post("/api/devices").contentType(MediaType.APPLICATION_JSON).content(device))
				.andExpect(status().isCreated())
				.andExpect(header().string("Location", "http://localhost/api/devices/mgps-1"));
		assertThat(context.containsBean("device_mgps-1")).isTrue();
		// Exactly one document, the only device this class creates on its own Mongo server.
		assertThat(mongoTemplate.getCollection("device").countDocuments()).isEqualTo(1);

		mvc.perform(get("/api/devices/mgps-1")).andExpect(status().isOk())
				.andExpect(jsonPath("$.name").value("GPS"))
				.andExpect(jsonPath("$.frames[0].name").value("MGPS"))
				.andExpect(jsonPath("$.drivers[0].channelId").value("mgps"))
				.andExpect(jsonPath("$.drivers[0].fields[0].data").value("lat"))
				.andExpect(jsonPath("$.drivers[0].parameters.regex").value("LAT=(\\S+)"));
		mvc.perform(get("/api/devices")).andExpect(status().isOk())
				.andExpect(jsonPath("$[*].deviceId").value(contains("mgps-1")));

		// Deleting removes both the device_mgps-1 bean and the stored document, so a later read
		// and delete both give 404.
		mvc.perform(delete("/api/devices/mgps-1")).andExpect(status().isNoContent());
		assertThat(context.containsBean("device_mgps-1")).isFalse();
		mvc.perform(get("/api/devices/mgps-1")).andExpect(status().isNotFound());
		mvc.perform(delete("/api/devices/mgps-1")).andExpect(status().isNotFound());
	}
}
