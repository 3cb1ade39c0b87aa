package fr.lorlerex.acquisition.device.upload.storage;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Where uploaded files are kept: the folder named by the setting storage.location.
 */
@ConfigurationProperties("storage")
public class StorageProperties {

	private String location = "upload-dir";

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
