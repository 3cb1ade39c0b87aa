/*
 * Builds the archive sub-services the way ArchiveService builds them, feeds them frames or raw
 * bytes, and checks what lands on disk or in the database. It also covers ArchiveImporter and
 * ArchiveService. subService creates each sub-service through the Spring bean factory. describe
 * saves a frame description before any frame of that name is archived. The properties direct the
 * NetCDF and raw files under target/test-archive/<mission>, with the raw header and separator
 * given there. File writes are checked through await, which polls for up to about ten seconds.
 */
package fr.lorlerex.acquisition.archiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.acquisition.archiving.netcdf.NetCDFArchiveSubService;
import fr.lorlerex.acquisition.archiving.netcdf.NetCDFArchiver;
import fr.lorlerex.acquisition.archiving.netcdf.NetCDFHelper;
import fr.lorlerex.acquisition.archiving.raw.RawArchiveSubService;
import fr.lorlerex.acquisition.db.DBArchiveSubService;
import fr.lorlerex.acquisition.db.services.ConfigurationService;
import fr.lorlerex.acquisition.db.services.FrameService;
import fr.lorlerex.acquisition.domain.channel.Channel;
import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.description.DataDescription;
import fr.lorlerex.acquisition.domain.description.DataDescription.Type;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.domain.description.FrameDescription;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.domain.device.Driver;
import fr.lorlerex.acquisition.domain.exceptions.BadRequestException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.context.SpringBootTest;

import ucar.nc2.NetcdfFile;

/**
 * The archive sub-services, made as ArchiveService makes them, and the NetCDF importer.
 */
@SpringBootTest(properties = {
        "acquisition.archiving.netcdf.file=target/test-archive/{cruiseName}/{sensor}_{frame}_{date,yyyyMMdd}.nc",
        "acquisition.archiving.raw.file=target/test-archive/{cruiseName}/{sensor}.raw",
        "acquisition.archiving.raw.frame.header=<{date,yyyy-MM-dd HH:mm:ss.SSS}>",
        "acquisition.archiving.raw.frame.separator=\\n" })
class ArchivingTest {

    private static final long T = 1600000000123L; // 2020-09-13 12:26:40.123 UTC

    @Autowired
    private AutowireCapableBeanFactory beanFactory;
    @Autowired
    private ConfigurationService configurationService;
    @Autowired
    private FrameService frameService;
    @Autowired
    private ArchiveImporter archiveImporter;

    // Used as the cruise name in every file path, so each test instance writes into its own
    // folder.
    private final String mission = "m" + System.currentTimeMillis();

    @Test
    void netCdfArchiveOfDeviceFramesIsImportedBack() throws Exception {
        describe("NCFRAME");
        NetCDFArchiveSubService netcdf = subService(NetCDFArchiveSubService.class);
        netcdf.setMission(mission);
        netcdf.deviceAdded(new Device("nc1", "Thermo"));
        netcdf.messageReceived("nc1", frame("NCFRAME", T, "12.5", "1,2,3", "abc"));
        netcdf.messageReceived("nc1", frame("NCFRAME", T + 1000, "13.5", "4,5", "de"));
        // The {date,yyyyMMdd} part of the pattern is built here from today's date, not from T, so
        // the test uses the date the file is written.
        String path = "target/test-archive/" + mission + "/nc1_NCFRAME_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".nc";
        // records reads the length of the unlimited dimension, one entry per archived frame.
        await(() -> records(path) == 2);
        // Destroying the sub-service closes its archive before the importer reads the same file.
        netcdf.destroy();

        archiveImporter.importNetCDF(path);

        // The window runs from T-10 to T+2000, which covers both frames even if a time loses its
        // last millisecond.
        List<Frame> frames = frameService.getDeviceFramesBetween("nc1", new Date(T - 10), new Date(T + 2000));
        assertEquals(2, frames.size());
        // Sorted by time, because the query's order is not relied upon.
        frames.sort((a, b) -> a.getAcquisitionTime().compareTo(b.getAcquisitionTime()));
        for (Frame f : frames) {
            assertEquals("nc1", f.getDeviceId());
            assertEquals("NCFRAME", f.getName());
        }
        // the day fraction may lose the last millisecond (NetCDFHelper.timestamp truncates)
        assertTrue(Math.abs(frames.get(1).getAcquisitionTime().getTime() - (T + 1000)) <= 1);
        // toMap throws if two data share a name; each frame built by frame() has three distinct
        // names.
        Map<String, List<String>> values = frames.get(1).getDatas().stream()
                .collect(Collectors.toMap(Data::getName, Data::getSamples));
        assertEquals(Arrays.asList("13.5"), values.get("sea_temp")); // variable names have '_' for ' '
        // a row is as wide as the cardinality: the slot past the two values holds the missing value
        assertEquals(Arrays.asList("4", "5"), values.get("counts").subList(0, 2));
        assertEquals(Arrays.asList("de"), values.get("label"));
    }

    @Test
    void rawArchiveWritesRecordsAndRotatesOnMissionChange() throws Exception {
        // The channel is saved first; the raw file is then named after the channel id.
        configurationService.saveChannel(new Channel("rawch", "file:///dev/null"));
        RawArchiveSubService raw = subService(RawArchiveSubService.class);
        raw.setMission(mission);
        raw.messageReceived("rawch", T, "$A,1".getBytes(StandardCharsets.UTF_8));
        raw.messageReceived("rawch", T + 1, "$A,2".getBytes(StandardCharsets.UTF_8));
        File first = new File("target/test-archive/" + mission + "/rawch.raw");
        // T+1 renders as .124 under the header pattern, and each record ends with the "\n"
        // separator from the properties.
        String records = "<2020-09-13 12:26:40.123>$A,1\n<2020-09-13 12:26:40.124>$A,2\n";
        await(() -> first.length() == records.length());
        // A new mission sends the next record into a new folder, mission + "b", while the first
        // file keeps its two records.
        raw.setMission(mission + "b");
        raw.messageReceived("rawch", T, "$B".getBytes(StandardCharsets.UTF_8));
        File second = new File("target/test-archive/" + mission + "b/rawch.raw");
        await(() -> second.length() > 0);
        raw.destroy();

        assertEquals(records, new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8));
        assertEquals("<2020-09-13 12:26:40.123>$B\n", new String(Files.readAllBytes(second.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    void rawArchiveWritesOnlyTheNamedChannelAndDeviceRemovalClosesItsChannels() throws Exception {
        for (String id : new String[] { "rm", "rm2", "rmidle" }) {
            configurationService.saveChannel(new Channel(id, "file:///dev/null"));
        }
        RawArchiveSubService raw = subService(RawArchiveSubService.class);
        raw.setMission(mission);
        // Each device reaches its channel through its one driver: rmdev1 on "rm", rmdev2 on "rm2".
        raw.deviceAdded(device("rmdev1", "rm"));
        raw.deviceAdded(device("rmdev2", "rm2"));
        raw.messageReceived("rm", T, "$A".getBytes(StandardCharsets.UTF_8)); // "rm2" holds "rm" too
        raw.messageReceived("rm", T, "$B".getBytes(StandardCharsets.UTF_8));
        raw.messageReceived("rm2", T, "$C".getBytes(StandardCharsets.UTF_8));
        File file = new File("target/test-archive/" + mission + "/rm.raw");
        String records = "<2020-09-13 12:26:40.123>$A\n<2020-09-13 12:26:40.123>$B\n";
        // The file holds only the two "rm" records; "$C" went to "rm2", not to this file.
        await(() -> file.length() == records.length());

        raw.deviceRemoved("rmdev1"); // channel "rmidle" has no archiver

        // Removing rmdev1 drops the "rm" archiver; "rm2" remains because its device remains.
        assertEquals(Collections.singleton("rm2"), raw.getArchivers().keySet());
        raw.destroy();
        assertEquals(records, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    void dbArchiveStoresBusFrame() throws Exception {
        describe("DBFRAME");
        // The database is queried right after, with no await, and with a window of exactly T to T.
        subService(DBArchiveSubService.class).messageReceived("db1", frame("DBFRAME", T, "7.25", "9", "x"));

        List<Frame> frames = frameService.getDeviceFramesBetween("db1", new Date(T), new Date(T));
        assertEquals(1, frames.size());
        // Values are looked up by their description name, space included.
        assertEquals(Arrays.asList("7.25"), frames.get(0).getValueForBroadcast("sea temp").getSamples());
    }

    @Test
    void destroyClosesArchivers() throws Exception {
        describe("CLFRAME");
        NetCDFArchiveSubService netcdf = subService(NetCDFArchiveSubService.class);
        netcdf.setMission(mission);
        netcdf.messageReceived("cl1", frame("CLFRAME", T, "1", "1", "a"));
        // Archivers are keyed "deviceId!frameName"; one exists here without any deviceAdded call.
        String path = netcdf.getArchivers().get("cl1!CLFRAME").getCurrentFilePath();
        await(() -> records(path) == 1);

        netcdf.destroy();

        assertTrue(netcdf.getArchivers().isEmpty());
        // the last frame time is written when the archive is closed
        NetcdfFile file = NetcdfFile.open(path);
        try {
            // The attribute is checked only for starting with a year in the 2000s.
            assertTrue(NetCDFHelper.readGlobalAttribute(file, "lastframetime").startsWith("20"));
        } finally {
            file.close();
        }
    }

    @Test
    void netCdfOpenFailsWhenAnUnreadableFileCannotBeMovedAway() throws Exception {
        File file = new File("target/test-archive/" + mission + "/bad.nc");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "not NetCDF".getBytes(StandardCharsets.UTF_8));
        // With a folder already at the ".corrupted" path, the unreadable file stays where it is.
        new File(file.getPath() + ".corrupted").mkdir(); // the rename cannot replace a folder
        NetCDFArchiver archiver = new NetCDFArchiver(file.getPath(), new Device("bad1", "Bad"), describe("BADFRAME"));

        // The test goes on past open and close, and the file still holds its original bytes.
        archiver.open();
        archiver.close();

        assertEquals("not NetCDF", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    void archiveServiceSkipsUnknownSubServiceAndReportsFailedImport() {
        ArchiveService service = new ArchiveService();
        // Not a Spring bean, so it is autowired by hand before its sub-service names are set.
        beanFactory.autowireBean(service);
        service.getSubServices().addAll(Arrays.asList("unknown", "raw"));
        service.setInitialCruiseName(mission);

        service.init();

        // Of "unknown" and "raw", only "raw" becomes a sub-service; init goes on past the unknown
        // name.
        assertEquals(1, service.getArchiveSubServices().size());
        // A missing file surfaces as BadRequestException.
        assertThrows(BadRequestException.class, () -> service.importNetCDF("target/test-archive/missing.nc"));
    }

    // newInstance needs a public no-argument constructor; autowiring then initializeBean, under
    // the class's simple name, runs the bean's init callbacks as the container would.
    private <S extends ArchiveSubService> S subService(Class<S> type) throws Exception {
        S subService = type.newInstance();
        beanFactory.autowireBean(subService);
        beanFactory.initializeBean(subService, type.getSimpleName());
        return subService;
    }

    private FrameDescription describe(String name) {
        // counts takes up to three int values, so a NetCDF row has three slots.
        DataDescription counts = new DataDescription("counts", Type.INT, 1, 3);
        FrameDescription description = new FrameDescription();
        description.setName(name);
        description.setBroadcasts(Arrays.asList(new DataDescription("sea temp", Type.DOUBLE, 1, 1), counts,
                new DataDescription("label", Type.CHAR, 1, 1)));
        configurationService.saveFrameDescription(description);
        return description;
    }

    private static Device device(String deviceId, String channelId) {
        Driver driver = new Driver();
        driver.setChannelId(channelId);
        Device device = new Device(deviceId);
        device.setDrivers(Arrays.asList(driver));
        return device;
    }

    private static Frame frame(String name, long time, String temp, String counts, String label) {
        Frame frame = new Frame(name);
        frame.setAcquisitionTime(new Date(time));
        frame.getDatas().add(data("sea temp", temp));
        frame.getDatas().add(data("counts", counts.split(",")));
        frame.getDatas().add(data("label", label));
        return frame;
    }

    private static Data data(String name, String... samples) {
        Data data = new Data(samples);
        data.setName(name);
        return data;
    }

    // Returns -1 while the file cannot be opened, for example before it exists, so await keeps
    // polling.
    private static int records(String path) {
        try {
            NetcdfFile file = NetcdfFile.open(path);
            try {
                return file.getUnlimitedDimension().getLength();
            } finally {
                file.close();
            }
        } catch (Exception e) {
            return -1;
        }
    }

    // At most 100 checks 100 ms apart, then one last check asserted, so a condition never met
    // fails after about ten seconds.
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
