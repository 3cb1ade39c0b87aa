/*
 * Exposes web endpoints to read and change the mission name and to import a NetCDF file, and
 * attaches the configured archive sub-services to discovered devices. At startup, init builds each
 * sub-service named in configuration, lets Spring autowire and initialize it, and pushes the
 * initial cruise name to it. It then registers as a devices listener. From then on, each added or
 * removed device that is not blacklisted gets all sub-services attached or detached as device
 * listeners. A mission change is checked here and then passed to every sub-service.
 */
package fr.lorlerex.acquisition.archiving;

import fr.lorlerex.acquisition.archiving.netcdf.NetCDFArchiveSubService;
import fr.lorlerex.acquisition.archiving.raw.RawArchiveSubService;
import fr.lorlerex.acquisition.db.DBArchiveSubService;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.domain.exceptions.BadRequestException;
import fr.lorlerex.acquisition.messaging.AcquisitionClient;
import fr.lorlerex.acquisition.messaging.jms.listeners.DevicesListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller class for Archive Web services.
 */
@CrossOrigin(origins = "*")
@RestController
@ConditionalOnExpression("false")
@ConfigurationProperties(prefix = "acquisition.archiving")
public class ArchiveService implements DevicesListener {

    private static final Logger LOG = LoggerFactory.getLogger(ArchiveService.class.getSimpleName());

    /**
     * Mission names are one or more ASCII letters or digits: "LEG2" matches, "leg-2" and "leg 2"
     * do not.
     */
    private static final Pattern CRUISE_NAME_PATTERN = Pattern.compile("[a-zA-Z0-9]+");

    /**
     * Bound from acquisition.archiving configuration; each entry must be a SubServices constant
     * name: raw, netcdf or db.
     */
    private List<String> subServices = new ArrayList<>();
    private List<ArchiveSubService> archiveSubServices = new ArrayList<>();

    @Autowired
    private AutowireCapableBeanFactory beanFactory;

    @Autowired
    private ArchiveImporter archiveImporter;

    @Autowired
    private AcquisitionClient acquisitionClient;

    /**
     * Device IDs here are skipped by devicesAdded and devicesRemoved, so no sub-service ever
     * listens to them.
     */
    private final List<String> blacklist = new ArrayList<>(); // blacklisted devices
    private String initialCruiseName = "";
    private String cruiseName;

    /**
     * Instantiate the configured archive sub-services.
     */
    @PostConstruct
    public void init() {
        // A name that is not a SubServices constant, or a class that fails to build or initialize,
        // is logged and dropped without stopping startup.
        this.archiveSubServices = subServices.stream().map((name) -> {
            try {
                ArchiveSubService subService = SubServices.valueOf(name).subServiceClass.newInstance();
                this.beanFactory.autowireBean(subService);
                // The bean name is the configured name plus "ArchiveSubService", for example
                // "netcdfArchiveSubService".
                this.beanFactory.initializeBean(subService, name + ArchiveSubService.class.getSimpleName());
                return subService;
            } catch (Exception e) {
                LOG.error(e.getMessage());
                return null;
            }
        }).filter(Objects::nonNull).collect(Collectors.toList());

        // set the initial cruise name
        this.setCruiseName(this.initialCruiseName);

        // register for configuration
        LOG.info("registering for configuration");
        // Registration comes last, after the sub-services exist and the initial cruise name has
        // gone through setCruiseName, whose pattern check it must pass.
        this.acquisitionClient.addDevicesListener(this);
    }

    @Override
    public void devicesAdded(List<Device> devices) {
        for (Device device : devices) {
            LOG.info("discovered device " + device.getDeviceId());
            // Every built sub-service is attached as a listener for this device.
            if (!this.blacklist.contains(device.getDeviceId())) {
                // add listener to the device
                this.acquisitionClient.addDeviceListeners(device, this.archiveSubServices.toArray(new ArchiveSubService[] {}));
            }
        }
    }

    @Override
    public void devicesRemoved(List<String> deviceIds) {
        for (String deviceId : deviceIds) {
            LOG.info("lost device " + deviceId);
            // Detaches the same set of sub-services that devicesAdded attached.
            if (!this.blacklist.contains(deviceId)) {
                // remove listener from the device
                this.acquisitionClient.removeDeviceListeners(deviceId, this.archiveSubServices.toArray(new ArchiveSubService[] {}));
            }
        }
    }

    /**
     * Get the current mission name.
     * 
     * @return the current mission name
     */
    @RequestMapping(value = "/api/admin/mission", method = RequestMethod.GET)
    public String getCruiseName() {
        return this.cruiseName;
    }

    /**
     * Set the mission name.
     * 
     * @param cruiseName
     *            the new mission name
     */
    @RequestMapping(value = "/api/admin/mission", method = {
            RequestMethod.POST,
            RequestMethod.PUT
    })
    public void setCruiseName(@RequestBody String cruiseName) {
        // Also used by init for the initial cruise name, so an invalid configured value raises
        // BadRequestException at startup.
        if (cruiseName == null || !CRUISE_NAME_PATTERN.matcher(cruiseName).matches()) {
            throw new BadRequestException("new mission name must contains only characters and numbers");
        }

        // Resending the current name changes nothing, so the archivers are not rotated.
        if (cruiseName.equals(this.cruiseName)) {
            LOG.info("new mission name is the same as the current one, nothing to do");
            return;
        }

        // store the new mission name
        this.cruiseName = cruiseName;

        // transmit the new mission name
        for (ArchiveSubService subService : this.archiveSubServices) {
            // The new name goes to each sub-service; file-based ones pass it to their archivers,
            // which rotate files when their path pattern uses the cruise name.
            subService.setMission(cruiseName);
        }
    }

    /**
     * Import the file.
     * 
     * @param filename
     *            the file to import
     */
    @RequestMapping(value = "/api/admin/import", method = RequestMethod.POST)
    public String importNetCDF(@RequestParam("file") String filename) {
        LOG.info("received request for file: " + filename);

        try {
            // Any failure, including a file that cannot be opened, is turned into a
            // BadRequestException that carries the cause's message.
            this.archiveImporter.importNetCDF(filename);
        } catch (Exception e) {
            LOG.error(e.getMessage());
            throw new BadRequestException("failed to import " + filename + ": " + e.getMessage());
        }

        // An empty body means the import succeeded; files skipped for missing attributes or time
        // data also end here.
        return "";
    }

    public enum SubServices {
        /**
         * The constant names are the values accepted in the subServices configuration list.
         */
        raw(RawArchiveSubService.class),
        netcdf(NetCDFArchiveSubService.class),
        db(DBArchiveSubService.class);

        public final Class<? extends ArchiveSubService> subServiceClass;

        SubServices(Class<? extends ArchiveSubService> subServiceClass) {
            this.subServiceClass = subServiceClass;
        }
    }

    /**
     * Get the list of initialized archive sub-services.
     * 
     * @return the list of initialized archive sub-services
     */
    public List<ArchiveSubService> getArchiveSubServices() {
        return this.archiveSubServices;
    }

    /**
     * Get the list of sub-services.
     * 
     * @return the list of sub-services
     */
    public List<String> getSubServices() {
        return subServices;
    }

    /**
     * Get the initial cruise name.
     * 
     * @return the initial cruise name
     */
    public String getInitialCruiseName() {
        return initialCruiseName;
    }

    /**
     * Set the initial cruise name.
     * 
     * @param initialCruiseName
     *            the initial cruise name to set
     */
    public void setInitialCruiseName(String initialCruiseName) {
        this.initialCruiseName = initialCruiseName;
    }

    /**
     * Get the list of blacklisted device IDs.
     * 
     * @return the list of blacklisted device IDs
     */
    public List<String> getBlacklist() {
        return this.blacklist;
    }

}
