/*
 * Publishes frames onto the bus through FramePublisher, then polls the eurofleets data source with
 * JdbcTemplate until the row of the expected instrument time appears. Each publish sends a DATE
 * and a TIME frame ahead of the data frames, all at one acquisition time. The tests expect a
 * record to be written only once frames of a later acquisition time arrive. A shell script
 * registered as the bounding-box activity makes one file in activityTraces per run, so the file
 * count there is the run count.
 */
package fr.lorlerex.acquisition.eurofleets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.messaging.jms.publishers.FramePublisher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Frames published on the bus become rows in the PostgreSQL of the profile eurofleets (settings of
 * application-eurofleets.properties).
 */
@SpringBootTest
@ActiveProfiles("eurofleets")
class EurofleetsTest {

    static Path activityTraces;

    @DynamicPropertySource
    static void activity(DynamicPropertyRegistry registry) throws IOException {
        activityTraces = Files.createTempDirectory(Paths.get("target"), "activity").toAbsolutePath();
        // more error output than a pipe holds, then a trace
        Path activity = Files.write(Paths.get(activityTraces + ".sh"),
                ("head -c 70000 /dev/zero | tr '\\0' x >&2\nmktemp -p " + activityTraces + "\n").getBytes());
        // The activity is the command line sh plus the script path; the script's trace is the file
        // mktemp -p creates in activityTraces.
        registry.add("eurofleets.navigation.bounding-box-activity.activity", () -> "sh " + activity);
    }

    @Autowired
    FramePublisher framePublisher;

    @Autowired
    @Qualifier("eurofleetsDbDataSource")
    DataSource dataSource;

    /**
     * Shared by every test instance: each new instance adds 10 000 ms to it for its start. Publish
     * offsets stay at 5 s or less, so the acquisition times of different tests never overlap.
     */
    static long clock = System.currentTimeMillis();

    /** Acquisition times of each test run after those of the tests before. */
    long start = clock += 10_000;

    /** Publishes, at start + seconds, the date and time frames and a frame per name and value. */
    void publish(int seconds, String deviceId, String date, String time, String... namesAndValues) {
        List<Frame> frames = new ArrayList<>();
        // all holds DATE, TIME and then the given pairs, and each pair becomes a frame named by
        // its first item with one data holding its second. With no pairs, only the date and time
        // frames go out.
        String[] all = new String[namesAndValues.length + 4];
        System.arraycopy(new String[]{"DATE", date, "TIME", time}, 0, all, 0, 4);
        System.arraycopy(namesAndValues, 0, all, 4, namesAndValues.length);
        for (int i = 0; i < all.length; i += 2) {
            Frame frame = new Frame(all[i]);
            frame.getDatas().add(new Data(new String[]{all[i + 1]}));
            frames.add(frame);
        }
        // Acquisition time is start plus whole seconds: publish(1, ...) stamps start + 1000 ms,
        // the acquisition_time the record is checked against.
        framePublisher.publish(start + seconds * 1000L, frames, deviceId, 0);
    }

    /** The row of that instrument time, looked for tries times 100 ms apart; null when it never came. */
    Map<String, Object> row(String table, LocalDateTime instrumentTime, int tries) throws InterruptedException {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        String sql = "SELECT * FROM " + table + " WHERE instrument_time = ?";
        for (int i = 0; i < tries; i++) {
            List<Map<String, Object>> rows = jdbc.queryForList(sql, Timestamp.valueOf(instrumentTime));
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
            // With 200 tries this waits about 20 s at most; with 1 it looks only once, which is
            // how absence is checked.
            Thread.sleep(100);
        }
        return null;
    }

    void delete(String table, LocalDateTime... instrumentTimes) {
        // The instrument times are fixed, so rows left by earlier runs are removed first;
        // otherwise the polling would find them at once.
        for (LocalDateTime time : instrumentTimes) {
            new JdbcTemplate(dataSource).update("DELETE FROM " + table + " WHERE instrument_time = ?",
                    Timestamp.valueOf(time));
        }
    }

    @ParameterizedTest
    @CsvSource({
        "nav, navigation, LAT LON HEADING SPEED DEPTH COG SOG, lat lon heading speed depth cog sog",
        "weather, weather, WIND_SPEED WIND_GUST WIND_DIRECTION AIR_TEMPERATURE HUMIDITY SOLAR_RADIATION AIR_PRESSURE"
                + " WATER_TEMPERATURE, wind_speed wind_gust wind_direction air_temperature humidity solar_radiation"
                + " air_pressure surface_water_temperature",
        "thermo, thermosal, WATER_TEMPERATURE SALINITY CONDUCTIVITY FLUORESCENCE SIGMA_T,"
                + " surface_water_temperature salinity conductivity raw_fluorometry sigmat",
        "underway, underway, TURBIDITY_L TURBIDITY_H OBS_L OBS_H SALINITY CHLOROPHYLL BLUE_ALGAE CDOM PH FLUORESCENCE"
                + " PCO2 PAR, turbidity_l turbidity_h obs_l obs_h salinity chlorophyll blue_algae cdom ph"
                + " fluorescence pco2 par"})
    void framesOfOneAcquisitionTimeMakeOneRecord(String deviceId, String table, String frames, String columns)
            throws InterruptedException {
        LocalDateTime first = LocalDateTime.of(2019, 3, 15, 10, 15, 30);
        LocalDateTime second = first.plusSeconds(1);
        delete(table, first, second);
        String[] names = frames.split(" ");
        String[] values = new String[names.length * 2];
        String[] nextValues = new String[names.length * 2];
        for (int i = 0; i < names.length; i++) {
            // Name i gets i + 1 followed by .5, so the third name reads 3.5, the double the column
            // check expects. nextValues gives every name -9, which the record must never show.
            values[2 * i] = nextValues[2 * i] = names[i];
            values[2 * i + 1] = (i + 1) + ".5";
            nextValues[2 * i + 1] = "-9";
        }

        // Another device's frames of the same acquisition time come first: taken, their date would be kept
        publish(1, "other", "010100", "000000", nextValues);
        // This batch carries the instrument time first; the row is found at the whole second,
        // without the .25 of the TIME frame.
        publish(1, deviceId, "150319", "101530.25", values);
        // One second later, this batch of -9 values closes the record of the batch before it.
        publish(2, deviceId, "150319", "101531", nextValues);

        Map<String, Object> row = row(table, first, 200);
        // Columns pair with frames by position, not by name: in the weather case WATER_TEMPERATURE
        // fills surface_water_temperature.
        String[] cols = columns.split(" ");
        for (int i = 0; i < cols.length; i++) {
            assertEquals(i + 1.5, row.get(cols[i]), cols[i]);
        }
        assertEquals(new Timestamp(start + 1000), row.get("acquisition_time"), "the record's own acquisition time");
        assertEquals(null, row(table, second, 1), "the open record is saved at the next acquisition time");
    }

    @Test
    void activityRunsOnceWhenPositionAndHeadingEnterTheBox() throws InterruptedException {
        LocalDateTime noon = LocalDateTime.of(2020, 6, 1, 12, 0, 0);
        // Only the rows at noon plus 1 s and plus 4 s are awaited, so only those are cleared.
        delete("navigation", noon.plusSeconds(1), noon.plusSeconds(4));
        // The box of the settings: longitude -4.6 to -4.4, latitude 48.25 to 48.4, heading 0 to 360
        publish(0, "nav", "010620", "120000", "LAT", "48.3", "LON", "-4.8", "HEADING", "90");
        publish(1, "nav", "010620", "120001", "LAT", "48.5", "LON", "-4.5", "HEADING", "90");
        // A batch of date and time alone closes the open record, and the row of noon plus 1 s is
        // awaited before the traces are counted.
        publish(2, "nav", "010620", "120002");
        row("navigation", noon.plusSeconds(1), 200);
        assertEquals(0, activityTraces.toFile().list().length);

        // Both fixes lie in the box, the first entering it and the second staying inside, so one
        // run, not two, is expected.
        publish(3, "nav", "010620", "120003", "LAT", "48.3", "LON", "-4.5", "HEADING", "90");
        publish(4, "nav", "010620", "120004", "LAT", "48.31", "LON", "-4.5", "HEADING", "91");
        publish(5, "nav", "010620", "120005");
        row("navigation", noon.plusSeconds(4), 200);
        assertEquals(1, activityTraces.toFile().list().length);
    }
}
