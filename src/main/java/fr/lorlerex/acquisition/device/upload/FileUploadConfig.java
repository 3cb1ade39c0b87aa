/*
 * Registers the bound storage properties and a startup runner that, each time the application
 * starts, calls deleteAll and then init on the storage service, ignoring the command-line
 * arguments.
 */
package fr.lorlerex.acquisition.device.upload;

import fr.lorlerex.acquisition.device.upload.storage.StorageProperties;
import fr.lorlerex.acquisition.device.upload.storage.ThermoStorageService;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(StorageProperties.class)
public class FileUploadConfig {

	@Bean
	CommandLineRunner init(ThermoStorageService storageService) {
		return (args) -> {
			// deleteAll runs before init so that init always works on a freshly cleared store.
			storageService.deleteAll();
			storageService.init();
		};
	}
}
