/*
 * Exposes the device configuration over HTTP: listing, reading, creating, replacing and deleting
 * devices, listing driver classes, previewing how a driver decodes a message, and exporting or
 * importing the whole configuration together with channels. Writes go through createDevice and
 * removeDevice, which change the repository and then trigger an immediate configuration publish,
 * so each accepted change is pushed out without waiting for the scheduled run. Replacement is done
 * as a delete followed by a create, and the bulk import reuses putDevice for each device.
 */
package fr.lorlerex.acquisition.configuration;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.lorlerex.acquisition.configuration.repository.ConfigurationRepository;
import fr.lorlerex.acquisition.device.channel.ChannelRestController;
import fr.lorlerex.acquisition.device.driver.AbstractDriver;
import fr.lorlerex.acquisition.domain.configuration.FullConfiguration;
import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.domain.device.DriverPreview;
import fr.lorlerex.acquisition.domain.exceptions.BadRequestException;
import fr.lorlerex.acquisition.domain.exceptions.InternalException;
import fr.lorlerex.acquisition.domain.exceptions.ResourceNotFoundException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@CrossOrigin(origins = "*")
@RestController()
@Lazy(value = true)
public class ConfigurationRestController {
	
	private static final Logger LOG = LoggerFactory.getLogger(ConfigurationRestController.class.getSimpleName());
	
	@Autowired
	private ConfigurationRepository configurationRepository;
	
	@Autowired
	private ConfigurationPublishService configurationPublishService;
	
	@Autowired
	private ChannelRestController channelRestController;
	
    @RequestMapping(value = "/api/devices", method = RequestMethod.GET)
    public List<Device> getDevices() {
        return configurationRepository.findAll();
    }
    
	@RequestMapping(value = "/api/devices/{deviceId}", method = RequestMethod.GET)
	public Device getDevice(@PathVariable(value = "deviceId") String deviceId) {
		Device device = configurationRepository.findById(deviceId);
		if (device == null)
			throw new ResourceNotFoundException();
		return device;
	}
	
	@RequestMapping(value = "/api/devices", method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE })
	public ResponseEntity<?> postDevice(@RequestBody final Device device, UriComponentsBuilder uriBuilder) {
		// POST acts as an upsert: an existing device with the same id is deleted first. This path
		// therefore publishes twice, once after the removal and once after the creation, and still
		// answers 201 with a Location header.
		if (configurationRepository.findById(device.getDeviceId()) != null) {
			// the device already exists, remove it
			removeDevice(device.getDeviceId());
		}
		createDevice(device);

		UriComponents uriComponents = uriBuilder.path("/api/devices/{id}").buildAndExpand(device.getDeviceId());

		HttpHeaders headers = new HttpHeaders();
		headers.setLocation(uriComponents.toUri());

		return new ResponseEntity<>(headers, HttpStatus.CREATED);
	}
	
	@RequestMapping(value = "/api/devices/{id}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
	public ResponseEntity<?> putDevice(@RequestBody final Device device, @PathVariable(value = "id") String id) {
		boolean update = false;
		
		// The path id must equal the body id. For example, PUT /api/devices/a with a body id of b
		// is rejected with BadRequestException before anything is touched.
		if (!id.equals(device.getDeviceId()))
			throw new BadRequestException("Device id " + id + " doesn't match with device " + device.getDeviceId());

		if (configurationRepository.findById(device.getDeviceId()) != null) {
			// the device already exists, remove it
			removeDevice(device.getDeviceId());
			update = true;
		}
		
		createDevice(device);
		
		// Answers 200 when an existing device was replaced and 201 when the id was new.
		if (update) 
			return new ResponseEntity<>(HttpStatus.OK);

		return new ResponseEntity<>(HttpStatus.CREATED);
	}
	
	private Device createDevice(Device device) {
		
		// The repository also refuses these cases, but it only returns false, so the check here
		// gives the caller a specific message.
		if (device == null || device.getDeviceId() == null) 
			throw new BadRequestException("missing device or missing device id");
		
		// create returns false for a duplicate id or for a device whose runtime setup failed. Both
		// become BadRequestException, and nothing is published.
		if (!configurationRepository.create(device))
			throw new BadRequestException("cannot start device " + device.getDeviceId());
		// publish configuration update
		configurationPublishService.publishConfiguration();
		return device;
	}

	@RequestMapping(value = "/api/devices/{deviceId}", method = RequestMethod.DELETE)
	@ResponseStatus(value = HttpStatus.NO_CONTENT)
	public void removeDevice(@PathVariable(value = "deviceId") String deviceId) {
		// Existence is checked first so that a missing id gives ResourceNotFoundException. A false
		// from delete after that becomes an InternalException instead.
		if (configurationRepository.findById(deviceId) == null)
			throw new ResourceNotFoundException();
			
		if (configurationRepository.delete(deviceId)) {
			// publish configuration update
			configurationPublishService.publishConfiguration();
		} else
			throw new InternalException("cannot remove device " + deviceId);
	}
	
	@RequestMapping(value = "/api/drivers", method = RequestMethod.GET)
	public Set<String> getAvailableDrivers() {
		// Passing false disables the default @Component filter, so only the AbstractDriver
		// assignability filter decides. The scanner still keeps only independent concrete classes,
		// which leaves AbstractDriver itself out.
		ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false);
		provider.addIncludeFilter(new AssignableTypeFilter(AbstractDriver.class));

		// The scan covers AbstractDriver's package and its sub-packages, so driver classes placed
		// elsewhere are not listed.
		Set<BeanDefinition> components = provider.findCandidateComponents(AbstractDriver.class.getPackage().getName());

		Set<String> drivers = new HashSet<>();
		for (BeanDefinition component : components) {
			// Fully qualified class names are returned, and the HashSet gives them in no
			// particular order.
			drivers.add(component.getBeanClassName());
		}
		
		return drivers;
	}
	
	@RequestMapping(value = "/api/drivers/preview", method = RequestMethod.POST)
	public ResponseEntity<Map<String, Data>> getDriverPreview(@RequestBody final DriverPreview driverPreview) {
	    try {
	        // The commons-lang NullArgumentException thrown by the repository for a missing
	        // preview or configuration is an IllegalArgumentException, so it also ends up as
	        // BadRequestException here.
	        return ResponseEntity.ok(configurationRepository.requestDriverPreview(driverPreview));
	    }
	    catch (ClassNotFoundException | IllegalArgumentException | BeansException ex) {
	        throw new BadRequestException(ex.getMessage());
	    }
	}
	
	@RequestMapping(value = "/api/admin/configurations", method = RequestMethod.GET)
	public FullConfiguration export() {
	    // Channels come from the channel controller and devices from the repository, giving the
	    // same shape that createConfiguration accepts.
	    return new FullConfiguration(channelRestController.getChannels(), configurationRepository.findAll());
	}
	
	@RequestMapping(value = "/api/admin/configurations", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
	@ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<?> createConfiguration(@RequestBody final FullConfiguration configuration) {
	    
	    // Channels are created before any device. Devices are then applied one by one through
	    // putDevice, and the loop stops at the first failure, so devices earlier in the list have
	    // already been created or replaced.
	    channelRestController.createChannels(configuration.getChannels());
	    for (Device device : configuration.getDevices()) {
	    	try {
	    		this.putDevice(device, device.getDeviceId());	
	    	} catch (Exception e) {
	    		LOG.warn("Exception raised when creating device : " + device.getDeviceId());
	    		// Any failure, including a BadRequestException from putDevice itself, is rethrown
	    		// as a new BadRequestException that names only the device id. The original message
	    		// is dropped from both the log and the response.
	    		throw new BadRequestException("Exception raised when creating device : " + device.getDeviceId());
	    	}
	    }
	    
	    return new ResponseEntity<>(HttpStatus.CREATED);
	}
	
	@RequestMapping(value = "/api/admin/configurations/download", method = RequestMethod.GET)
	public void exportDownload(HttpServletResponse response) {
	    response.setContentType("application/json");
	    response.setHeader("Content-Disposition", "attachment; filename=configuration.json");
	    try {
	        // A plain ObjectMapper with default settings serializes the same object that export
	        // returns, encoded as UTF-8, into an attachment named configuration.json. An
	        // IOException while writing is logged and turned into an InternalException.
	        OutputStreamWriter writer = new OutputStreamWriter(response.getOutputStream(), Charset.forName("UTF-8").newEncoder());
	        ObjectMapper objectMapper = new ObjectMapper();
	        writer.write(objectMapper.writeValueAsString(this.export()));
	        writer.flush();
	        writer.close();
	    }
	    catch (IOException ex) {
	        LOG.error("Cannot write the configuration download : " + ex.getMessage());
	        throw new InternalException("cannot write the configuration download");
	    }
	}
}
