/*
 * Bridges the common-format acquisition library into the configuration store. When enabled, init()
 * obtains the library Manager, registers this object as an acquisition listener and starts a
 * CommonFormatAcquisition on the configured port, so deviceAdded and deviceRemoved only fire after
 * that startup. deviceAdded filters by the deviceIds list, converts each library frame and data
 * description into the domain types through the static convert overloads, and saves them before
 * creating the channel and the device configuration that refers to them. The bean factory received
 * through setBeanFactory is used only by addTECHSASChannel.
 */
package fr.lorlerex.acquisition.configuration.techsas;

import fr.lorlerex.acquisition.Acquisition;
import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.FrameDescription;
import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.commonformat.CommonFormatAcquisition;
import fr.lorlerex.acquisition.configuration.repository.ConfigurationRepository;
import fr.lorlerex.acquisition.description.DescriptionRestController;
import fr.lorlerex.acquisition.device.channel.AbstractChannel;
import fr.lorlerex.acquisition.device.channel.ChannelRestController;
import fr.lorlerex.acquisition.device.channel.impl.techsas.TECHSASChannel;
import fr.lorlerex.acquisition.device.controller.DeviceController;
import fr.lorlerex.acquisition.device.driver.impl.techsas.TECHSASDriver;
import fr.lorlerex.acquisition.domain.channel.Channel;
import fr.lorlerex.acquisition.domain.description.DataDescription;
import fr.lorlerex.acquisition.domain.device.DeviceFrame;
import fr.lorlerex.acquisition.domain.device.Driver;
import fr.lorlerex.acquisition.domain.exceptions.BadRequestException;
import fr.lorlerex.acquisition.event.AcquisitionEvent;
import fr.lorlerex.acquisition.event.AcquisitionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.annotation.PostConstruct;

import org.belvanix.pixel.executor.DirectExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/**
 * Listens to the common-format acquisition library. When a selected device appears, it stores the
 * device's frame and data descriptions, a techsas channel and a device configuration. When a
 * selected device is removed, its configuration is deleted.
 */
public class MetaCommonFormatDriverService implements AcquisitionListener, BeanFactoryAware {

    private static final Logger LOG = LoggerFactory.getLogger(DeviceController.class.getName());

    @Autowired
    private DescriptionRestController descriptionRestController;
    
    @Autowired
    private ChannelRestController channelRestController;
    
    @Autowired
    private ConfigurationRepository configurationRepository;
    
    private Manager manager;

    // Ids of the devices to convert to configuration objects; null means none.
    private List<String> deviceIds = null;
    
    private AutowireCapableBeanFactory beanFactory;
    
    
    /**
     * Defaults to false; when false, init() does nothing, so this listener is never registered
     * with the library.
     */
    @Value("${acquisition.metacommonformatdriver.enabled:#{false}}")
    private boolean startLibAcq;

    /**
     * Port handed to CommonFormatAcquisition in init(); defaults to 4000.
     */
    @Value("${acquisition.metacommonformatdriver.port:4000}")
    private int port;

	@Autowired
	private ConfigurationRepository repository;
    
	/**
	 * The list is stored by reference, so later changes to the caller's list change which devices
	 * are handled.
	 */
	public void setDeviceIds(List<String> deviceIds) {
		this.deviceIds = deviceIds;
	}
	
	@PostConstruct
    public void init() {
		if(startLibAcq){
			// deviceAdded reads this manager, so it must be set before the listener is registered
			// below.
			manager = Manager.getInstance();
			Acquisition acq = new CommonFormatAcquisition(manager, port, false, null);
            manager = Manager.getInstance();
            Executor executor = new DirectExecutor();
            manager.addAcquisitionListener(this, executor);
            try {
				// An IOException from start() is only logged: the listener stays registered and
				// bean initialisation still completes.
				acq.start();
			} catch (IOException e) {
				LOG.error("Error while starting acquisition library: " + e.getMessage());
			}
		}
	}

    @Override
    public void deviceAdded(AcquisitionEvent event) {
        LOG.info("deviceAdded " + event.getDevice());
        Device device = event.getDevice();
        String deviceId = device.getDeviceId();
        
        // Ends true only when deviceIds is non-null and contains this device id; every other
        // device is ignored.
        boolean toDo = true;
        if (deviceIds != null) {
        	if (!deviceIds.contains(deviceId)) {
        		toDo = false;
        	}
        } else {
        	toDo = false;
        }
        
        if (toDo) {
        
            // We use the longest frame period as trigger interval.
            float maxPeriod = -1;
        	
            List<FrameDescription> managerFrameDescriptions = manager.getFrames(device);
            List<fr.lorlerex.acquisition.domain.description.FrameDescription> frameDescriptions = new ArrayList<fr.lorlerex.acquisition.domain.description.FrameDescription>(managerFrameDescriptions.size());
            for (FrameDescription cfFrameDescription : managerFrameDescriptions) {
            	// Keeps the largest period; for frames with periods 0.5 and 2.0, maxPeriod ends at
            	// 2.0. With no frames it stays at -1.
            	float period = cfFrameDescription.getPeriod();
            	if (period > maxPeriod)
            		maxPeriod = period;
            	
            	// We must persist the frame description and the data description in the configuration repository.
            	fr.lorlerex.acquisition.domain.description.FrameDescription frameDescription = convert(cfFrameDescription);
            	// Each library data description becomes one broadcast of the frame description
            	// being built.
            	List<DataDescription> broadcastDescriptions = new ArrayList<DataDescription>();
            	for (fr.lorlerex.acquisition.DataDescription cfDataDescription : cfFrameDescription.getDatas()) {
            		DataDescription broadcastDescription = convert(cfDataDescription);
            		broadcastDescriptions.add(broadcastDescription);
            	}
            	frameDescription.setBroadcasts(broadcastDescriptions);
            	
            	frameDescriptions.add(frameDescription);
            	
            	// Frame descriptions are saved under their name, before the channel and device
            	// that depend on them.
            	descriptionRestController.putFrameDescription(frameDescription, frameDescription.getName());
            }
            
            // Create techsas channel
            Channel channel = new Channel("techsas" + deviceId, "techsas://" + deviceId);
            try {
                channelRestController.putChannel(channel, channel.getChannelId());
            } catch (BadRequestException e) {
                LOG.warn("Channel already exist");
            }

            // Create techsas device
            try {
                // Device configuration keyed by the library's device id, so deviceRemoved can
                // delete it by the same id.
                fr.lorlerex.acquisition.domain.device.Device createDevice = new fr.lorlerex.acquisition.domain.device.Device(deviceId, device.getDeviceName());
    
                // Frames deduced from the frame descriptions
                List<DeviceFrame> frames = new ArrayList<>();
                
                for (fr.lorlerex.acquisition.domain.description.FrameDescription fd : frameDescriptions) {
                	// Device frames keep only the name, major and minor of each saved frame
                	// description.
                	DeviceFrame df = new DeviceFrame(fd.getName(), fd.getMajor(), fd.getMinor());
                	frames.add(df);
                }
                createDevice.setFrames(frames);
                // Seconds to whole milliseconds with truncation: 2.0 gives 2000, 0.0015 gives 1;
                // with no frames, -1 gives -1000.
                createDevice.setPeriod((int) (maxPeriod * 1000)); // Convert seconds to millis
                createDevice.setTriggerMode(fr.lorlerex.acquisition.domain.device.Device.TriggerMode.FRAME);
                // Trigger interval uses the same millisecond value as the period, as a long.
                createDevice.setTriggerInterval((long) (maxPeriod * 1000));
                // The trigger frame name is fixed, whatever frame names the device reports.
                createDevice.setTriggerFrameName("COMMONFORMAT");
                
                // A single TECHSAS driver whose id is the device id and whose channel is the one
                // created above, with header "TSA".
                ArrayList<Driver> drivers = new ArrayList<>(1);
                Driver driver = new Driver();
                driver.setDriverId(deviceId);
                driver.setDriverClassName(TECHSASDriver.class.getName());
                driver.setChannelId(channel.getChannelId());
                driver.setHeader("TSA");
                drivers.add(driver);
                createDevice.setDrivers(drivers);
                
                // If create throws BadRequestException it is logged as an existing entry; the
                // frame descriptions and channel saved above are kept.
                configurationRepository.create(createDevice);
            } catch (BadRequestException e1) {
                LOG.warn("Driver already exist");
            }
        }
    }

    /**
     * Relies on setBeanFactory having run; createBean builds and autowires a TECHSASChannel
     * without registering it as a named bean in the factory.
     */
    public AbstractChannel addTECHSASChannel(String channelId) throws IllegalArgumentException, ClassNotFoundException, BeansException {
        // Create an autowired TECHSAS channel bean
        final AbstractChannel channel = beanFactory.createBean(TECHSASChannel.class);
        // Host is empty and port is -1; only the channel id is meaningful here.
        channel.setHost("");
        channel.setChannelId(channelId);
        channel.setPort(-1);
        return channel;
    }

    /**
     * Only the device configuration is deleted; frame descriptions and the channel stored by
     * deviceAdded remain.
     */
    @Override
    public void deviceRemoved(AcquisitionEvent event) {
    	// Only the devices in deviceIds were configured here, so only their configuration is deleted.
    	if (deviceIds != null && deviceIds.contains(event.getDevice().getDeviceId()))
    		configurationRepository.delete(event.getDevice().getDeviceId());
    }
    
	/**
	 * Copies name, major, minor, source type and period; the caller sets the broadcasts
	 * afterwards.
	 */
	private static fr.lorlerex.acquisition.domain.description.FrameDescription convert(FrameDescription fd) {
		fr.lorlerex.acquisition.domain.description.FrameDescription res = new fr.lorlerex.acquisition.domain.description.FrameDescription();
		
		res.setName(fd.getName());
		res.setMajor(fd.getMajor());
		res.setMinor(fd.getMinor());
		res.setSourceType(fd.getSourceType());
		res.setPeriod(fd.getPeriod());
		
		return res;
	}
	/**
	 * The domain name comes from the library's broadcast name; type, positive and axis go through
	 * the enum overloads below.
	 */
	private static DataDescription convert(fr.lorlerex.acquisition.DataDescription dd) {
		
		DataDescription res = new DataDescription();
		res.setName(dd.getBroadcastname());
		res.setMajor(dd.getMajor());
		res.setMinor(dd.getMinor());
		res.setLongName(dd.getLongName());
		res.setElementName(dd.getElementName());
		res.setDescription(dd.getDescription());
		res.setComment(dd.getComment());
		res.setUnits(dd.getUnits());
		res.setShortUnits(dd.getShortUnits());
		res.setType(convert(dd.getType()));
		res.setPositive(convert(dd.getPositive()));
		res.setCardinalityMin(dd.getCardinalityMin());
		res.setCardinalityMax(dd.getCardinalityMax());
		res.setcFormat(dd.getCFormat());
		res.setAxis(convert(dd.getAxis()));
		res.setCoordinates(dd.getCoordinates());
		res.setMeasureTimeData(dd.getMeasuretimeData());
		res.setMissingValueAsDouble(dd.getMissingValueAsDouble());
		res.setValidMin(dd.getValidMin());
		res.setValidMax(dd.getValidMax());
		
		return res;
	}
	/**
	 * A null type makes the switch throw NullPointerException; a constant with no case leaves
	 * UNKNOWN.
	 */
	private static DataDescription.Type convert(fr.lorlerex.acquisition.DataDescription.Type t) {
		DataDescription.Type res = DataDescription.Type.UNKNOWN;
		
		switch (t) {
		case BYTE: res = DataDescription.Type.BYTE; break;
		case CHAR: res = DataDescription.Type.CHAR; break;
		case DOUBLE: res = DataDescription.Type.DOUBLE; break;
		case FLOAT: res = DataDescription.Type.FLOAT; break;
		case INT: res = DataDescription.Type.INT; break;
		case SHORT: res = DataDescription.Type.SHORT; break;
		case UNKNOWN: res = DataDescription.Type.UNKNOWN; break;
		default: break;
		}
		
		return res;
	}
	/**
	 * Same mapping rule as for Type: a constant with no case maps to UNKNOWN, and null throws
	 * NullPointerException.
	 */
	private static DataDescription.Positive convert(fr.lorlerex.acquisition.DataDescription.Positive p) {
		DataDescription.Positive res = DataDescription.Positive.UNKNOWN;
		
		switch (p) {
		case UP: res = DataDescription.Positive.UP; break;
		case DOWN: res = DataDescription.Positive.DOWN; break;
		case UNKNOWN: res = DataDescription.Positive.UNKNOWN; break;
		default: break;
		}
		
		return res;
	}
	/**
	 * Same mapping rule for axes: a constant with no case maps to UNKNOWN.
	 */
	private static DataDescription.Axis convert(fr.lorlerex.acquisition.DataDescription.Axis a) {
		DataDescription.Axis res = DataDescription.Axis.UNKNOWN;
		
		switch (a) {
		case X: res = DataDescription.Axis.X; break;
		case Y: res = DataDescription.Axis.Y; break;
		case Z: res = DataDescription.Axis.Z; break;
		case T: res = DataDescription.Axis.T; break;
		case UNKNOWN: res = DataDescription.Axis.UNKNOWN; break;
		default: break;
		}
		
		return res;
	}

	/**
	 * The cast throws ClassCastException if the container supplies a factory that is not an
	 * AutowireCapableBeanFactory.
	 */
	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.beanFactory = (AutowireCapableBeanFactory)beanFactory; 
		
	}

	/**
	 * Returns the stored list itself, not a copy, or null when no ids were set.
	 */
	public List<String> getDeviceIds() {
		return deviceIds;
	}
}
