/*
 * Stores acquired frames and reads them back by device, frame name and time range, and reports
 * which devices, frame descriptions and data descriptions exist. A frame is saved only when it and
 * its device id are present, an AcquisitionClient bean exists, and that client knows a frame
 * description for the frame's name. Otherwise a warning is logged and nothing is stored. Device
 * metadata comes from the device repository, with frame descriptions looked up by frame name
 * through ConfigurationService. Range queries fetch pages of DEFAULT_PAGE_SIZE until an empty page
 * comes back.
 */
package fr.lorlerex.acquisition.db.services;

import fr.lorlerex.acquisition.db.repositories.description.FrameRepository;
import fr.lorlerex.acquisition.db.repositories.device.DeviceRepository;
import fr.lorlerex.acquisition.domain.description.DataDescription;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.domain.description.FrameDescription;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.domain.device.DeviceFrame;
import fr.lorlerex.acquisition.messaging.AcquisitionClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The archives service is used to save/read frame data from the database.
 * 
 */
@Service
@Transactional(value = "dbTransactionManager")
@Lazy(value=true)
public class FrameService {

	private static final Logger LOG = LoggerFactory.getLogger(FrameService.class.getSimpleName());

	/**
	 * Optional: when no such bean exists the field stays null and saveFrame refuses every frame.
	 */
	@Autowired(required=false)
	private AcquisitionClient client;

	@Autowired
	private ConfigurationService archiveConfigurationService;

	@Autowired
	private DeviceRepository deviceRepository;
	
	@Autowired
	private FrameRepository frameRepository;

	/**
	 * Store the given frame to the archives.
	 */
	public void saveFrame(Frame frame) {

		if (frame == null) {
			LOG.warn("cannot store null frame");
			return;
		}

		String deviceId = frame.getDeviceId();
		if (deviceId == null) {
			LOG.warn("cannot store frame for device null");
			return;
		}

		if (client == null) {
			LOG.warn("cannot store frame for device '" + deviceId
					+ "': no AcquisitionClient");
			return;
		}

		FrameDescription frameDescription = client
				.getFrameDescription(frame.getName());
		if (frameDescription == null) {
			LOG.warn("cannot store frame for device '" + frame.getDeviceId()
					+ "': no frame description for name '" + frame.getName()
					+ "'");
			return;
		}

		// The description is only checked for presence; createFrame saves the frame without using
		// it.
		createFrame(frame, frameDescription);
	}

	public List<Frame> getDeviceFramesBetween(String deviceId, Date startDate,
			Date endDate) {
		List<Frame> results = new ArrayList<Frame>();
		// Pages 0, 1, 2 and so on are requested until the first empty one. Example: 2500 matches
		// come back as 1000, 1000 and 500, then a fourth, empty request ends the loop.
		int page = 0;
		List<Frame> pageResults;
		do{
			pageResults = frameRepository.findByDeviceIdAndAcquisitionTimeBetween(deviceId, startDate, endDate, PageRequest.of(page++, DEFAULT_PAGE_SIZE));
			if (!pageResults.isEmpty()) {
				results.addAll(pageResults);
			}
		}while(!pageResults.isEmpty());
		return results;
	}

	public List<Frame> getDeviceDescriptionFramesBetween(String deviceId, String name, Date startDate,
			Date endDate) {
		List<Frame> results = new ArrayList<Frame>();
		int page = 0;
		List<Frame> pageResults;
		do{
			// Same paging loop as getDeviceFramesBetween, also filtered by frame name.
			pageResults = frameRepository.findByDeviceIdAndNameAndAcquisitionTimeBetween(deviceId, name, startDate, endDate, PageRequest.of(page++, DEFAULT_PAGE_SIZE));
			if (!pageResults.isEmpty()) {
				results.addAll(pageResults);
			}
		}while(!pageResults.isEmpty());
		return results;
	}

	public List<String> getDevices() {
		List<Device> devices = deviceRepository.findAll();
		if(devices == null) {
			return null;
		}
		// Maps devices to their ids and drops duplicates, keeping first-seen order.
		return devices.stream().map(device -> device.getDeviceId()).distinct().collect(Collectors.toList());
	}

	public List<FrameDescription> getDeviceFrameDescriptions(String deviceId) {
		Device device = deviceRepository.findByDeviceId(deviceId);
		if(device == null) {
			return null;
		}

		List<FrameDescription> frameDescriptions = new ArrayList<FrameDescription>();
		// Descriptions are looked up by the device frame's name. Frames without a stored
		// description are skipped, so the list can be shorter than the device's frames.
		for(DeviceFrame frame : device.getFrames()) {
			FrameDescription frameDescription = archiveConfigurationService.getFrameDescription(frame.getName());
			if(frameDescription != null) {
				frameDescriptions.add(frameDescription);
			}
		}
		
		return frameDescriptions;
	}

	public List<DataDescription> getDeviceFrameDataDescriptions(String deviceId, String frameName) {
		Device device = deviceRepository.findByDeviceId(deviceId);
		if(device == null) {
			return null;
		}

		// Returns the datas of the first matching frame that has a stored description. An unknown
		// device gives null; no match gives an empty list.
		for(DeviceFrame frame : device.getFrames()) {
			if (frameName.equals(frame.getName())) {
				FrameDescription frameDescription = archiveConfigurationService.getFrameDescription(frame.getName());
				if(frameDescription != null) {
					return frameDescription.getDatas();
				}
			}
		}
		
		return new ArrayList<DataDescription>();
	}

	public DataDescription getDeviceFrameDataDescription(String deviceId, String frameName, String broadcastName) {
		List<DataDescription> dataDescriptions = getDeviceFrameDataDescriptions(deviceId, frameName);
		// Null here means only an unknown device. An unknown frame gives an empty list, and that
		// also ends in null below.
		if(dataDescriptions == null) {
			return null;
		}

		for(DataDescription dataDescription : dataDescriptions) {
			// Matches on the data description name; the first match wins.
			if(dataDescription.getName().equals(broadcastName)) {
				return dataDescription;
			}
		}

		return null;
	}

	private Frame createFrame(Frame frame, FrameDescription frameDescription) {
		return frameRepository.save(frame);
	}
	
	private List<Frame> getDBFrames(String deviceId, Date startDate, Date endDate) {
		// Unpaged: loads every match in one call, unlike the paged getDeviceFramesBetween.
		return frameRepository.findByDeviceIdAndAcquisitionTimeBetween(deviceId, startDate, endDate);
	}

	/**
	 * Return all frames of the given device between the given dates. 
	 */
	public List<Frame> getDeviceFramesBetweenLegacy(String deviceId, Date startDate,
			Date endDate) {
		List<Frame> frames = getDBFrames(deviceId, startDate, endDate);
		if(frames == null) {
			return null;
		}
		return frames;
	}
	
	/**
	 * Page size shared by both paged range queries.
	 */
	private  static final int DEFAULT_PAGE_SIZE = 1000;
}
