/*
 * Every driver case takes the same path. driver builds a configured Driver whose fields all belong
 * to frame F, DriverFactory turns it into an AbstractDriver, and convert maps the frame's bytes to
 * values keyed F: plus the field text, or to null for a rejected frame. The cases come as tables:
 * frames holds the fields with the values they must give, and rejected holds frames that must give
 * null. The channel tests listen on a file and block on a queue, up to ten seconds per line, until
 * each written line comes through, and each stops its channel in a finally block.
 */
package fr.lorlerex.acquisition.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import fr.lorlerex.acquisition.DataDescription;
import fr.lorlerex.acquisition.Frame;
import fr.lorlerex.acquisition.FrameDescription;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.SimpleData;
import fr.lorlerex.acquisition.device.channel.AbstractChannel;
import fr.lorlerex.acquisition.device.channel.impl.ChannelFactory;
import fr.lorlerex.acquisition.device.channel.impl.techsas.TECHSASChannel;
import fr.lorlerex.acquisition.device.driver.AbstractDriver;
import fr.lorlerex.acquisition.device.driver.impl.DriverFactory;
import fr.lorlerex.acquisition.device.driver.impl.RegexDriver;
import fr.lorlerex.acquisition.device.driver.impl.SpelDriver;
import fr.lorlerex.acquisition.device.driver.impl.ThermoDriver;
import fr.lorlerex.acquisition.device.driver.impl.nmea.GPGGADriver;
import fr.lorlerex.acquisition.device.driver.impl.nmea.GPRMCDriver;
import fr.lorlerex.acquisition.device.driver.impl.nmea.HDTDriver;
import fr.lorlerex.acquisition.device.driver.impl.nmea.PSDGMETDriver;
import fr.lorlerex.acquisition.device.driver.impl.nmea.PSDGPOSDriver;
import fr.lorlerex.acquisition.device.driver.impl.nmea.PSDGTSSDriver;
import fr.lorlerex.acquisition.device.driver.impl.nmea.PositionDriver;
import fr.lorlerex.acquisition.device.driver.impl.nmea.PupitriDriver;
import fr.lorlerex.acquisition.device.driver.impl.techsas.TECHSASDriver;
import fr.lorlerex.acquisition.device.upload.storage.ThermoStorageService;
import fr.lorlerex.acquisition.device.upload.storage.xjc.SBEInstrumentConfiguration.Instrument.SensorArray.Sensor;
import fr.lorlerex.acquisition.domain.channel.Channel;
import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.device.Driver;
import fr.lorlerex.acquisition.domain.device.Field;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Drivers as DriverFactory makes them from a configured Driver, a file channel as ChannelFactory makes
 * it from its URL, and the thermosalinograph configuration kept in the upload storage.
 */
@SpringBootTest
class DeviceTest {

	static final String GGA = "$GPGGA,164104.00,4635.7290,N,00107.398,W,1,08,1.2,53.0,M,47.6,M,,*7C";
	static final String RMC = "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W,A*07";
	// hex counts: salino temperature 7920, conductivity 6B6C, intake temperature 0E7400
	static final String THERMO = "79206B6C0E7400";
	/**
	 * Coefficients are written as name:value pairs joined by semicolons and are passed to
	 * ThermoDriver as cuve_coef, sea_coef and conduct_coef.
	 */
	static final String CUVE = "g:0.00426805143444;h:6.3e-4;i:2.1e-5;j:1.9e-6;f0:1000";
	static final String SEA = "g:4.3e-3;h:6.3e-4;i:2.1e-5;j:1.9e-6;offset:0.01;scale:1.002";
	static final String CONDUCT = "g:-3.86534844447;h:0.73;i:-1.2e-4;j:3.0e-5";

	@Autowired
	DriverFactory driverFactory;

	@Autowired
	ChannelFactory channelFactory;

	@Autowired
	ThermoStorageService thermoStorage;

	/** The driver the factory makes; a field is a frame index, or else a Spel expression. */
	AbstractDriver driver(Class<?> type, String header, String[] parameters, List<String> fields) {
		Map<String, String> map = new HashMap<>();
		// Parameters are a flat list of name then value, so the array must have an even length.
		for (int i = 0; i < parameters.length; i += 2) {
			map.put(parameters[i], parameters[i + 1]);
		}
		ArrayList<Field> list = new ArrayList<>();
		for (String f : fields) {
			// A field of digits such as 2 becomes frame index 2; any other text, such as parts[1],
			// gets index -1 and is passed again as the field's expression.
			list.add(f.matches("\\d+") ? new Field("F", f, Integer.parseInt(f)) : new Field("F", f, -1, f));
		}
		return driverFactory.newInstance(new Driver("device-test", type.getName(), header, list, map));
	}

	static String[] p(String... values) {
		return values;
	}

	/** driver, configured header, parameters, frame, then each field with the value it must give */
	static Stream<Arguments> frames() {
		// In the GGA rows, latitude 4635.7290 N is 46 plus 35.7290 / 60, giving 46.5954833, and
		// longitude 00107.398 W is minus (1 + 7.398 / 60), giving -1.1233. In the RMC rows the
		// variation 003.1 W likewise comes out negative. In the Spel row, parts[2] of the frame
		// cut at the ; separator is 4.5678, and times 10 that gives 45.678.
		return Stream.of(
				arguments(GPGGADriver.class, null, p(), GGA, p("1", "164104.00", "2", "46.5954833", "3", "-1.1233", "4", "1", "5", "1.2", "6", "53.0", "7", "47.6")),
				arguments(GPRMCDriver.class, null, p(), RMC, p("2", "48.1173", "3", "11.5166667", "6", "022.4", "8", "-003.1")),
				// without the mode field the checksum follows the variation's direction
				arguments(GPRMCDriver.class, null, p(), "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A", p("8", "-003.1")),
				arguments(HDTDriver.class, "$HEHDT", p(), "$HEHDT,274.07,T*19", p("1", "274.07")),
				// the HDOP, 1.2, gives precision code 2 (1 to 3 m)
				arguments(PositionDriver.class, null, p(), GGA, p("2", "46.5954833", "6", "2")),
				arguments(PupitriDriver.class, "$PUPITRI", p(), "$PUPITRI,BLTNK,ADM,017,NTO,PS00,SURF,4561,VM,043240.35,Kg",
						p("1", "PS00", "2", "043240.35", "4", "4561.0")),
				arguments(PSDGMETDriver.class, null, p(), "$PSDGMET,12.5,1013.2,78,245,8.3*6E", p("2", "1013.2")),
				arguments(PSDGPOSDriver.class, null, p(), "$PSDGPOS,46.5954,-1.1233,3.2,121.0*5F", p("1", "46.5954")),
				arguments(PSDGTSSDriver.class, null, p(), "$PSDGTSS,20.1,35.02,5.12*57", p("2", "35.02")),
				arguments(RegexDriver.class, null, p("regex", "T=([-\\d.]+) C=([\\d.]+)"), "SBE45 T=12.3456 C=4.5678",
						p("1", "12.3456", "2", "4.5678")),
				arguments(SpelDriver.class, null, p("separator", ";"), "TSG;12.3456;4.5678",
						p("parts[1]", "12.3456", "T(Double).parseDouble(parts[2]) * 10", "45.678")),
				// coefficients chosen for 4.2914 S/m at 15 C (IPTS-68) in the cell: 35 PSU by definition
				arguments(ThermoDriver.class, null, p("cuve_coef", CUVE, "sea_coef", SEA, "conduct_coef", CONDUCT), THERMO,
						p("0", "4.2914", "1", "11.9920077", "2", "35.0", "5", "14.9964009")));
	}

	@ParameterizedTest
	@MethodSource("frames")
	void driverConvertsFrame(Class<?> type, String header, String[] parameters, String frame, String[] expected) {
		List<String> fields = new ArrayList<>();
		for (int i = 0; i < expected.length; i += 2) {
			fields.add(expected[i]);
		}
		Map<String, Data> values = driver(type, header, parameters, fields).convert(frame.getBytes());
		// The map must hold exactly one entry per field; on failure the message shows the whole
		// map.
		assertEquals(fields.size(), values.size(), values::toString);
		for (int i = 0; i < expected.length; i += 2) {
			// Values are trimmed and a decimal comma is turned into a point, so drivers may format
			// numbers either way.
			String value = values.get("F:" + expected[i]).stringValue().trim().replace(',', '.');
			// Expected texts that look like numbers, 164104.00 included, are compared as doubles
			// within 1e-5; only other texts, such as PS00, must match exactly.
			if (expected[i + 1].matches("-?[\\d.]+")) {
				assertEquals(Double.parseDouble(expected[i + 1]), Double.parseDouble(value), 1e-5, expected[i]);
			} else {
				assertEquals(expected[i + 1], value, expected[i]);
			}
		}
	}

	static Stream<Arguments> rejected() {
		String[] coefs = p("cuve_coef", CUVE, "sea_coef", SEA, "conduct_coef", CONDUCT);
		// The coefficient set is built once for the ThermoDriver cases. These must give null on a
		// frame two hex digits short, on non-hex digits, without conduct_coef, and with a
		// conduct_coef of g and h only. The other rows cover a sentence of the wrong type, empty
		// position fields, a time cut to 1641, and a RegexDriver with no regex parameter.
		return Stream.of(
				arguments(GPGGADriver.class, null, p(), RMC),
				// no fix: empty position fields
				arguments(GPGGADriver.class, null, p(), "$GPGGA,164104.00,,,,,0,00,,,M,,M,,*4E"),
				arguments(PositionDriver.class, null, p(), "$GPGGA,164104.00,,,,,0,00,,,M,,M,,*4E"),
				arguments(GPRMCDriver.class, null, p(), "$GPRMC,164103,V,,,,,,,240303,,*36"),
				arguments(HDTDriver.class, "$HEHDT", p("regex", "^\\$HEHDT,\\d"), "$HEHDT,,T*0F"),
				arguments(PositionDriver.class, null, p(), GGA.replace("164104.00", "1641")),
				arguments(RegexDriver.class, null, p(), "SBE45 T=12.3456 C=4.5678"),
				arguments(ThermoDriver.class, null, coefs, THERMO.substring(0, 12)),
				arguments(ThermoDriver.class, null, coefs, "7920XYZW0E7400"),
				arguments(ThermoDriver.class, null, p("cuve_coef", CUVE, "sea_coef", SEA), THERMO),
				arguments(ThermoDriver.class, null, p("cuve_coef", CUVE, "sea_coef", SEA, "conduct_coef", "g:-3.8;h:0.73"), THERMO));
	}

	@ParameterizedTest
	@MethodSource("rejected")
	void driverRejectsFrame(Class<?> type, String header, String[] parameters, String frame) {
		// Each rejected case configures the single field 1; only the null result is checked.
		assertNull(driver(type, header, parameters, Arrays.asList("1")).convert(frame.getBytes()));
	}

	@Test
	void techsasDriverConvertsReferencedFrame() throws Exception {
		FrameDescription description = new FrameDescription("NAV", 1, 0, "GPS", "position", true, 0f);
		Message message = new Message("GPS", 1, 0, "gps");
		Frame frame = new Frame(description, "NAV", 0f);
		// Each of time, lat and heading is added both to the description and, as SimpleData, to
		// the frame.
		for (String name : p("time", "lat", "heading")) {
			DataDescription data = new DataDescription(name, 1, 0, name, "u", "u", 0, 0, "NaN", DataDescription.Type.DOUBLE,
					DataDescription.Positive.UNKNOWN, name, name, 1, 1, 0, 0, DataDescription.Primary.UNKNOWN, "NaN", "%f", null,
					DataDescription.Axis.UNKNOWN, null, null, null, null);
			description.addData(data);
			frame.addData(new SimpleData(data, "GPS", message, frame, name, data.getType(), 1, 1, "NaN", "NaN", null, null, null));
		}
		// The frame is filled between prepare and validate, and the ReferencedFrame is made with
		// the same number, 7, that validate received.
		frame.prepare(System.currentTimeMillis(), 45000.5);
		frame.getData("time").addValue("45000.5");
		frame.getData("lat").addValue("46.5954");
		frame.getData("heading").addValue("274.07");
		frame.validate(7L);
		// The TECHSAS driver is configured with header TSA and no fields, yet below it returns
		// values keyed by the frame name NAV.
		TECHSASDriver driver = (TECHSASDriver) driver(TECHSASDriver.class, "TSA", p(), Arrays.asList());

		Map<String, Data> values = driver.convert(new TECHSASChannel().new ReferencedFrame(frame, 7L));
		// Two entries, not three: the time the frame held is not among them.
		assertEquals(2, values.size());
		assertEquals("46.5954", values.get("NAV:lat").stringValue());
		assertEquals("274.07", values.get("NAV:heading").stringValue());

		// a frame whose time is missing gives nothing
		frame.clear();
		// After clear, only lat gets a value and time stays empty.
		frame.getData("lat").addValue("46.5955");
		frame.validate(8L);
		assertNull(driver.convert(new TECHSASChannel().new ReferencedFrame(frame, 8L)));
	}

	@Test
	void fileChannelHandsOnEachAppendedLine(@TempDir Path dir) throws Exception {
		Path file = Files.createFile(dir.resolve("gps.log"));
		// The path comes from the file's URI, so it is absolute and uses forward slashes, and it
		// follows the host and port part.
		AbstractChannel channel = channelFactory.newInstance(new Channel("gps", "file://localhost:20" + file.toUri().getPath()));
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		// Empty frames are skipped, so the queue holds only lines, each prefixed by the channel
		// id.
		channel.addRawFrameListener((channelId, time, frame) -> {
			if (frame.length > 0) {
				received.add(channelId + " " + new String(frame));
			}
		});
		channel.start();
		try {
			for (String line : p(GGA, RMC)) {
				// Each line ends in CR LF and is awaited before the next is written; the received
				// frame must equal the line without its ending.
				Files.write(file, (line + "\r\n").getBytes(), StandardOpenOption.APPEND);
				assertEquals("gps " + line, received.poll(10, TimeUnit.SECONDS));
			}
			// a line written in two parts is handed on whole, once its end is written
			Files.write(file, GGA.substring(0, 30).getBytes(), StandardOpenOption.APPEND);
			// The pause gives the channel time to read the first 30 characters alone, before the
			// rest of the line is written.
			Thread.sleep(200);
			Files.write(file, (GGA.substring(30) + "\r\n").getBytes(), StandardOpenOption.APPEND);
			assertEquals("gps " + GGA, received.poll(10, TimeUnit.SECONDS));
		} finally {
			channel.stop();
		}
	}

	@Test
	void fileChannelReadsFileMadeAfterStart(@TempDir Path dir) throws Exception {
		// The file is not created here; it first appears when written after the channel has
		// started.
		Path file = dir.resolve("late.log");
		AbstractChannel channel = channelFactory.newInstance(new Channel("late", "file://localhost:20" + file.toUri().getPath()));
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		channel.addRawFrameListener((channelId, time, frame) -> received.add(new String(frame)));
		channel.start();
		try {
			Files.write(file, (GGA + "\r\n").getBytes());
			assertEquals(GGA, received.poll(10, TimeUnit.SECONDS));
		} finally {
			channel.stop();
		}
	}

	@Test
	void thermoStorageParsesInstrumentConfiguration() throws Exception {
		// init runs before any load. load gives the path of a stored file, which is overwritten
		// here with the test resource so that a copy from an earlier run does not matter.
		thermoStorage.init();
		Files.copy(getClass().getResourceAsStream("/sbe21.xmlcon"), thermoStorage.load("sbe21.xmlcon"),
				StandardCopyOption.REPLACE_EXISTING);
		List<Sensor> sensors = thermoStorage.parse("sbe21.xmlcon").getInstrument().getSensorArray().getSensor();
		// Sensor 0 of the resource is the temperature sensor and sensor 1 the conductivity sensor;
		// the expected values are the resource's own coefficients.
		assertEquals(4.26805143e-3, sensors.get(0).getTemperatureSensor().getG());
		assertEquals(3.25e-6, sensors.get(1).getConductivitySensor().getCoefficients().get(0).getCTcor());

		// A document cut off after its opening elements makes parse return null.
		Files.write(thermoStorage.load("broken.xmlcon"), "<SBE_InstrumentConfiguration><Instrument>".getBytes());
		assertNull(thermoStorage.parse("broken.xmlcon"));
	}
}
