/*
 * Keeps configuration entities in the database: channels, frame descriptions with their data
 * descriptions, and devices with their frames, drivers and fields. Channels and descriptions go
 * through a create-or-get step that looks up the stored entity by its key (channel id or name) and
 * saves the given one only when none exists. The stored copy is then updated. Devices are only
 * created, never updated: saving a device whose id is already stored does nothing and returns
 * false. Public methods run in transactions of the "dbTransactionManager" bean, so the nested
 * saves of one call share a transaction.
 */
package fr.lorlerex.acquisition.db.services;

import fr.lorlerex.acquisition.db.repositories.channel.ChannelRepository;
import fr.lorlerex.acquisition.db.repositories.description.DataDescriptionRepository;
import fr.lorlerex.acquisition.db.repositories.description.FrameDescriptionRepository;
import fr.lorlerex.acquisition.db.repositories.device.DeviceFrameRepository;
import fr.lorlerex.acquisition.db.repositories.device.DeviceRepository;
import fr.lorlerex.acquisition.db.repositories.device.DriverRepository;
import fr.lorlerex.acquisition.db.repositories.device.FieldRepository;
import fr.lorlerex.acquisition.domain.channel.Channel;
import fr.lorlerex.acquisition.domain.description.DataDescription;
import fr.lorlerex.acquisition.domain.description.FrameDescription;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.domain.device.DeviceFrame;
import fr.lorlerex.acquisition.domain.device.Driver;
import fr.lorlerex.acquisition.domain.device.Field;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(value = "dbTransactionManager")
@Lazy(value=true)
public class ConfigurationService {

	@Autowired
	private DriverRepository driverRepository;

	@Autowired
	private ChannelRepository channelRepository;

	@Autowired
	private DeviceRepository deviceRepository;

	@Autowired
	private FrameDescriptionRepository frameDescriptionRepository;

	@Autowired
	private FieldRepository fieldRepository;

	@Autowired
	private DataDescriptionRepository dataDescriptionRepository;

	@Autowired
	private DeviceFrameRepository deviceFrameRepository;

	public DataDescription getDataDescription(String dataDescriptionName) {
		return dataDescriptionRepository.findByName(dataDescriptionName);
	}

	public List<Channel> getChannels() {
		return channelRepository.findAll();
	}

	/**
	 * Returns true when createOrUpdateChannel yields a stored channel, whether it was newly saved
	 * or updated.
	 */
	public boolean saveChannel(Channel channel) {
		return createOrUpdateChannel(channel) != null;
	}

	public boolean deleteChannel(String channelId) {
		Channel channel = channelRepository.findByChannelId(channelId);
		if(channel != null) {
			// The lookup first lets an unknown channel id return false without calling delete.
			channelRepository.deleteByChannelId(channelId);
			return true;
		}
		return false;
	}

	private Channel createOrUpdateChannel(Channel channel) {
		Channel archiveChannel = createOrGetChannel(channel);
		boolean changed = false;
		// A channel just created by createOrGetChannel already has the given URL, so it is not
		// saved twice. Example: stored URL a and given URL b means the URL is set to b and saved
		// once.
		if(!archiveChannel.getUrl().equals(channel.getUrl())) {
			archiveChannel.setUrl(channel.getUrl());
			changed = true;
		}
		if(changed) {
			archiveChannel = channelRepository.save(archiveChannel);
		}
		return archiveChannel;
	}

	// Returns the stored channel, saving the given one if none exists yet
	private Channel createOrGetChannel(Channel channel) {
		Channel archiveChannel = channelRepository.findByChannelId(channel.getChannelId());
		if(archiveChannel == null) {
			archiveChannel = channelRepository.save(channel);
		}
		return archiveChannel;
	}

	/**
	 * Descriptions are matched by name. For a new one, each data description is replaced by the stored
	 * one of that name, or saved, before it. The loop below then finds every data name already present,
	 * so no further save happens.
	 */
	private FrameDescription createOrUpdateArchiveFrameDescription(FrameDescription frameDescription) {
		FrameDescription archiveFrameDescription = frameDescriptionRepository.findByName(frameDescription.getName());
		if(archiveFrameDescription == null) {
			// look data descriptions
			List<DataDescription> datas = frameDescription.getDatas();
			for(int i = 0; i < datas.size(); i++) {
				// Each entry is replaced in place, so the saved frame description points at the
				// stored data descriptions rather than at fresh copies with the same name.
				datas.set(i, createOrGetDataDescription(datas.get(i)));
			}
			archiveFrameDescription = frameDescriptionRepository.save(frameDescription);
		}
		boolean changed = false;
		// look datas
		List<DataDescription> dataDescriptions = archiveFrameDescription.getDatas();
		// For a stored description, each incoming data name not yet present is appended and
		// existing entries are left as they are. Example: stored A,B and given A,C gives A,B,C
		// with one save.
		for(DataDescription dataDescription : frameDescription.getDatas()) {
			if(archiveFrameDescription.getDataDescription(dataDescription.getName()) == null) {
				dataDescriptions.add(createOrGetDataDescription(dataDescription));
				changed = true;
			}
		}
		if(changed) {
			archiveFrameDescription.setBroadcasts(dataDescriptions);
			archiveFrameDescription = frameDescriptionRepository.save(archiveFrameDescription);
		}
		return archiveFrameDescription;
	}


	// Returns the stored data description, saving the given one if none exists yet
	private DataDescription createOrGetDataDescription(DataDescription dataDescription) {
		DataDescription description = dataDescriptionRepository.findByName(dataDescription.getName());
		if(description == null) {
			description = dataDescriptionRepository.save(dataDescription);
		}
		return description;
	}

	private void deleteDBDevice(String deviceId) {
		deviceRepository.deleteByDeviceId(deviceId);
	}

	private List<Device> getDBDevices() {
		return deviceRepository.findAll();
	}

	private Device getDBDevice(String deviceId) {
		return deviceRepository.findByDeviceId(deviceId);
	}

	private Device saveDBDevice(Device device) {
		return deviceRepository.save(device);
	}

	private DeviceFrame saveDBDeviceFrame(DeviceFrame deviceFrame) {
		return deviceFrameRepository.save(deviceFrame);
	}

	/**
	 * Passes the repository list through unchanged, including a null result.
	 */
	public List<Device> getDevices() {
		List<Device> hibernateDevices = getDBDevices();
		if(hibernateDevices == null) {
			return null;
		}
		return hibernateDevices;
	}
	
	/**
	 * Creation only: if the device id is already stored, the stored device stays untouched and the
	 * result is false.
	 */
	public boolean saveDevice(Device device) {
		String deviceId = device.getDeviceId();
        Device archiveDevice = getDBDevice(deviceId);
        if (archiveDevice == null) {
        	createDevice(device);
			return true;
        }
		return false;
	}

	public boolean deleteDevice(String deviceId) {
		Device device = getDBDevice(deviceId);
		if(device != null) {
			deleteDBDevice(deviceId);
			return true;
		}
		return false;
	}

	private void createDevice(Device device) {

		// Frames, then each driver's fields, then the drivers are saved before the device that
		// holds them. Unlike drivers, the frame list is not null-checked, so a device must carry
		// one.
		for(DeviceFrame f : device.getFrames()) {
			createOrUpdateArchiveDeviceFrame(f);
		}

		if(device.getDrivers() != null) {
			for(Driver driver : device.getDrivers()) {
				if(driver.getFields() != null) {
					for(Field field : driver.getFields()) {
						fieldRepository.save(field);
					}
				}
				driverRepository.save(driver);
			}
		}

		saveDBDevice(device);
	}

	private DeviceFrame createOrUpdateArchiveDeviceFrame(DeviceFrame f) {
		// Always saves the frame, with no lookup of an existing one by name.
		return saveDBDeviceFrame(f);
	}

	public FrameDescription getFrameDescription(String frameDescriptionName) {
		return frameDescriptionRepository.findByName(frameDescriptionName);
	}
	
	public List<FrameDescription> getFrameDescriptions() {
		return frameDescriptionRepository.findAll();
	}
	
	public boolean saveFrameDescription(FrameDescription frameDescription) {
		// The description is merged by name with any stored one. True unless the final save gives
		// null.
		return createOrUpdateArchiveFrameDescription(frameDescription) != null;
	}
	
	public boolean deleteFrameDescription(String frameDescriptionName) {
		FrameDescription frameDescription = frameDescriptionRepository.findByName(frameDescriptionName);
		if(frameDescription != null) {
			// Deletes by name only after confirming that a description with that name exists;
			// otherwise it returns false.
			frameDescriptionRepository.deleteByName(frameDescriptionName);
			return true;
		}
		return false;
	}



	public Device getDevice(String deviceId) {
		return getDBDevice(deviceId);
	}
}
