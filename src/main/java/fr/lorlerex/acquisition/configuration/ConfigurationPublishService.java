/*
 * Publishes device configuration. At startup it asks the repository to start the stored devices.
 * Then, at the fixed rate set by the acquisition.configuration.interval property, it reads the
 * device list from the repository and hands it to the JMS publisher. The REST controller also
 * calls publishConfiguration directly after each device change, so publishing happens both on
 * schedule and on demand.
 */
package fr.lorlerex.acquisition.configuration;

import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.configuration.repository.ConfigurationRepository;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.messaging.jms.publishers.ConfigurationPublisher;

import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional("dbTransactionManager")
@Service
public class ConfigurationPublishService {
	
	private static final Logger LOG = LoggerFactory.getLogger(ConfigurationPublishService.class.getSimpleName());
	
	@Autowired
	private ConfigurationRepository repository;
	
	@Autowired
	private ConfigurationPublisher publisher;

	private Manager manager;
	
	@PostConstruct
	private void init() {
		// Runs once after injection. The boolean result is ignored, so a device that fails to
		// start at load time is only logged by the repository.
		repository.loadDevices();
	}
	
	@Scheduled(fixedRateString = "${acquisition.configuration.interval}")
	protected void publishConfiguration() {
		// The list is read fresh on every run, so changes made through the REST API appear in the
		// next publish.
		List<Device> activeDevices = repository.findAll();
		publisher.publish(activeDevices);
	}

}
