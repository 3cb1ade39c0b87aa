package fr.lorlerex.acquisition.archiving.netcdf;

import fr.lorlerex.acquisition.archiving.AbstractFileArchiveSubService;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.domain.description.FrameDescription;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.messaging.AcquisitionClient;
import fr.lorlerex.acquisition.messaging.jms.listeners.DeviceFrameListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * {@link AbstractFileArchiveSubService} implementation used to archive in a NetCDF file the Datas
 * intercepted on the SOFT bus.
 * <p>
 * There's one {@link NetCDFArchiver} created per Device and Frame type retrieved from the bus.
 *
 */
public class NetCDFArchiveSubService 
extends AbstractFileArchiveSubService<NetCDFArchiveKey, NetCDFArchiver> implements DeviceFrameListener {
	
	private static final Logger LOG = LoggerFactory.getLogger(NetCDFArchiveSubService.class.getSimpleName());
	
	@Autowired
	private AcquisitionClient acquisitionClient;
	
	@Value("${acquisition.archiving.netcdf.file}")
	private String filePathPattern;

	@Override
	public void messageReceived(String deviceId, Frame frame) {
		
		// Frames from unknown devices are still archived under a Device built from the id alone.
		// This Device is not added to devices.
		Device device = devices.get(deviceId);
		if (device == null) {
			LOG.warn("message received from unknown device");
			device = new Device(deviceId);
		}
		

		// One archiver per device and frame pair, e.g. device "d1" with frame "CTD" gives key
		// "d1!CTD".
		String archiveKey = device.getDeviceId() + "!" + frame.getName();
		
		// The lock covers lookup, description fetch and creation, so concurrent frames for the
		// same key never create two archivers.
		archiversLock.lock();
		NetCDFArchiver archiverForFrame;
		try {
			
			archiverForFrame = archivers.get(archiveKey);
			
			if (archiverForFrame == null) {

				// we need to retrieve the FrameDescription for this acquisition
				FrameDescription frameDescription = acquisitionClient.getFrameDescription(frame.getName());
				if (frameDescription != null) {
					archiverForFrame = new NetCDFArchiver(filePathPattern, device, frameDescription);
					addArchiver(archiveKey, archiverForFrame);
				} else {
					LOG.warn("failed to retrieve frame description " + frame.getName());
					// The frame is dropped. The finally block still releases the lock.
					return;
				}
			}
			
		} finally {
			archiversLock.unlock();
		}

		// The write runs outside the lock, so one archiver's write does not hold up archiver
		// lookup for other keys.
		archiverForFrame.write(frame);
	}
	
}
