/*
 * Holder for the whole configuration, channels and devices together, with no logic of its own; the
 * no-argument constructor and setters let it be filled field by field.
 */
package fr.lorlerex.acquisition.domain.configuration;

import fr.lorlerex.acquisition.domain.channel.Channel;
import fr.lorlerex.acquisition.domain.device.Device;

import java.util.List;

/**
 * The whole configuration: every channel and every device.
 */
public class FullConfiguration {

	private List<Channel> channels;

	private List<Device> devices;

	public FullConfiguration() {
	}

	/**
	 * The lists are kept as given, not copied.
	 */
	public FullConfiguration(List<Channel> channels, List<Device> devices) {
		this.channels = channels;
		this.devices = devices;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public List<Device> getDevices() {
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}
}
