/*
 * Pairs a driver with a text message. The driver is exposed under the property name configuration,
 * and the message can only be set through the constructor.
 */
package fr.lorlerex.acquisition.domain.device;

public class DriverPreview {
	private Driver driver;
	private String message;

	public DriverPreview() {
	}

	public DriverPreview(Driver driver, String message) {
		this.driver = driver;
		this.message = message;
	}

	public Driver getConfiguration() {
		return driver;
	}

	public void setConfiguration(Driver driver) {
		this.driver = driver;
	}
	
	public String getMessage() {
		return message;
	}
}
