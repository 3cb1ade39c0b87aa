package fr.lorlerex.acquisition.device.controller;

import fr.lorlerex.acquisition.db.repositories.channel.ChannelRepository;
import fr.lorlerex.acquisition.description.DescriptionRestController;
import fr.lorlerex.acquisition.device.channel.AbstractChannel;
import fr.lorlerex.acquisition.device.channel.impl.ChannelFactory;
import fr.lorlerex.acquisition.device.channel.impl.techsas.TECHSASChannel;
import fr.lorlerex.acquisition.device.driver.AbstractDriver;
import fr.lorlerex.acquisition.device.driver.impl.techsas.TECHSASDriver;
import fr.lorlerex.acquisition.device.listener.RawFrameListener;
import fr.lorlerex.acquisition.device.listener.StateListener;
import fr.lorlerex.acquisition.device.listener.TECHSASFrameListener;
import fr.lorlerex.acquisition.device.util.UtilConversion;
import fr.lorlerex.acquisition.domain.channel.Channel;
import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.domain.device.DeviceFrame;
import fr.lorlerex.acquisition.messaging.jms.publishers.FramePublisher;
import fr.lorlerex.acquisition.messaging.jms.publishers.HeartBeatPublisher;

import java.net.URISyntaxException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class DeviceController implements RawFrameListener, StateListener, TECHSASFrameListener {

    private static final Logger LOG = LoggerFactory.
            getLogger(DeviceController.class.getName());
    /**
     * Device managed
     */
    private Device device;
    /**
     * Frame drivers
     */
    private List<AbstractDriver> drivers;
    /**
     * stored data
     */
    Map<String, Map<String, Data>> resultData = new HashMap<>();

    protected boolean heartbeatEnabled = false;

    private boolean checkDescriptions = true;

    /**
     * Publisher
     */

    @Autowired
    FramePublisher framePublisher;

    @Autowired
    HeartBeatPublisher heartBeatPublisher;

    /**
     * Description controller used by device controller.
     */
    @Autowired
    private DescriptionRestController descriptionRestController;

    /**
     * TaskScheduler
     */
    @Autowired
    protected ScheduledExecutorService taskScheduler;

    @Autowired
    private ChannelFactory channelFactory;

    /**
     * Heartbeat publish task
     */
    private ScheduledFuture<?> publishHeartbeatFuture;

    /**
     * Task regarding frame publication
     */
    private ScheduledFuture<?> publishFrames;

    /**
     * Heart beat interval
     */

    @Value("${acquisition.device.heartbeat.interval}")
    private int heartbeatInterval;

    /**
     * Keep track of the sequence number.
     */
    private long sequenceNumber = 0;


    protected List<String> channels = new ArrayList<>();

    protected List<AbstractChannel> frameExtractors = new LinkedList<>();

    protected boolean resetMap = true;

    @Autowired
    private ChannelRepository channelRepository;

    /**
     * Initialize the DeviceController
     */

    @PostConstruct
    public void init() {

        // Startup fails if any frame of the device has no description. setCheckDescriptions(false)
        // skips this check.
        if (checkDescriptions) {
            for (DeviceFrame frame : device.getFrames()) {
                if (this.descriptionRestController.
                        getFrameDescriptionByName(frame.getName()) == null) {
                    throw new InvalidParameterException(
                            "description " + frame.getName() + " is not defined.");
                }
            }
        }
        if(this.drivers !=null) {
            for (AbstractDriver driver : this.drivers) {
                driver.init();
            }
        }
        // Init channels
        for (String channelId : channels) {
            Channel channel = channelRepository.findByChannelId(channelId);
            AbstractChannel abstractChannel = null;
            try {
                // A URISyntaxException is only logged and leaves abstractChannel null. The channel
                // is then skipped and startup continues.
                abstractChannel = channelFactory.newInstance(channel);
            } catch (URISyntaxException e) {
                LOG.error("Fail to create channel " + e);
            }
            if(abstractChannel == null){
                LOG.warn("Unable to retrieve channel " + channelId + " from channel repository, data will not be received.");
            } else {
                // Listeners are attached before start so that frames produced as soon as the
                // channel starts are delivered.
                abstractChannel.addRawFrameListener(this);
                abstractChannel.addTECHSASFrameListener(this);
                abstractChannel.start();
                frameExtractors.add(abstractChannel);
            }
        }
        // if all extractors are available, activate heartbeat
        this.onAvailable();

        // new heartbeat runnable
        Runnable task = () -> {
            // The task runs from time 0 every heartbeatInterval ms whatever the state. The flag
            // set by onAvailable and onUnavailable decides on each tick whether a heartbeat is
            // sent.
            if (heartbeatEnabled) {
                heartBeatPublisher.publish(device.getDeviceId());
            }
        };

        // scheduleAtFixedRate rejects a heartbeatInterval that is not positive, which aborts init.
        publishHeartbeatFuture = this.taskScheduler.scheduleAtFixedRate(task, 0, heartbeatInterval, TimeUnit.MILLISECONDS);

        // If time trigger mode is activated, enable frame publish scheduled future.
        if (device.getTriggerMode().equals(Device.TriggerMode.TIME)) {
            this.enablePublishFuture();
        }

    }

    /**
     * Called when Spring is shutting down.
     */
    @PreDestroy
    private void onDestroy(){
        // disable heart beat and release its task
        this.disableHeartbeat();
        this.publishHeartbeatFuture.cancel(false);
        // Frame publishing is cancelled before the channels are stopped and detached.
        this.disablePublishFuture();
        LOG.info("destroying driverController");
        for(AbstractChannel abstractChannel : frameExtractors){
            abstractChannel.removeRawFrameListener(this);
            abstractChannel.removeTECHSASFrameListener(this);
            abstractChannel.stop();
        }
    }

    /**
     * (Re)initialize the {@link #publishFrames} task to publish the building frame based
     * on the device trigger interval.
     */
    private void enablePublishFuture() {
        // Do not activate frame trigger if scheduler is null.
        if(this.taskScheduler == null){
            // Without a scheduler, TIME mode never publishes anything.
            return;
        }

        // if new time trigger mode is enabled,
        // first disable current enabled one.
        if (this.publishFrames != null) {
            // Cancels the running task first, so that changing the interval never leaves two
            // publishing tasks.
            this.disablePublishFuture();
        }

        // build task, holding the controller's lock as the frame listeners do: they fill the
        // same map from the channels' threads
        Runnable task = () -> {
            synchronized (this) {
                // Ticks with no data publish nothing and keep the same sequence number.
                if (!resultData.isEmpty()) {
                    List<Frame> frames = UtilConversion.
                            mapToFrames(resultData, this.device.getDeviceId());
                    this.framePublisher.publish(Calendar.getInstance().getTimeInMillis(),
                            frames, this.device.getDeviceId(), this.sequenceNumber);
                    // clean map
                    this.resetMap = true;
                    this.nextFrame();
                }
            }
        };

        // enable
        this.publishFrames = this.taskScheduler.
                scheduleAtFixedRate(task, 0,
                        this.device.getTriggerInterval(), TimeUnit.MILLISECONDS);
    }

    /**
     * Disable scheduled task for publish frame trigger.
     */
    private void disablePublishFuture() {
        if(this.publishFrames == null){
            return;
        }
        // cancel(true) also interrupts a publication already running.
        this.publishFrames.cancel(true);
    }

    /**
     * Clear frame converted for publication.
     */
    public void clearResult() {
        // Turns resetMap off so that data keeps accumulating across frames until the next
        // publication sets it again.
        this.resetMap = false;
        this.resultData.clear();
    }

    @Override
    public synchronized void onRawFrameReceived(String channelId, long acquisitionTime, byte[] rawFrame) {
        // flag to check if publishing is needed.
        boolean publish = false;
        // The clearing requested by the previous publication happens here, before the new frame's
        // data is added.
        if (this.resetMap) {
            // new publishing, we clear previous results.
            this.clearResult();
        }
        // Generating frames from available drivers
        for (AbstractDriver driver : this.drivers) {
            Map<String, Data> map = driver.convert(rawFrame);
            if (map != null) {
                for (Map.Entry<String, Data> entry : map.entrySet()) {
                    // results are (key-value), key is "FRAMENAME:DATANAME"
                    String[] splittedKey = entry.getKey().split(":");
                    // Keys without ':' are skipped. For "NAV:LAT:X" the frame is NAV and the data
                    // LAT, and the rest is ignored.
                    if (splittedKey.length < 2) {
                        LOG.warn("Unable to add value " + entry.getKey() +
                                ": key must be frameName:dataName");
                        continue;
                    }
                    String frameName = splittedKey[0];
                    String dataName = splittedKey[1];
                    // if map for given frameName does not exist, create it
                    if (!resultData.containsKey(frameName)) {
                        resultData.put(frameName, new HashMap<>());
                    }
                    // fill the map with new data
                    resultData.get(frameName).put(dataName, entry.getValue());
                }
                // If trigger mode is on officiating on building of a frame,
                // we instantly publish data if the building frame is the good one.
                if (device.getTriggerMode().equals(Device.TriggerMode.FRAME) &&
                        device.getTriggerFrameName().equals(driver.getHeader())) {
                    publish = true;
                }
            }
        }
        if (publish) {
            List<Frame> frames = UtilConversion.mapToFrames(resultData, this.device.getDeviceId());
            this.framePublisher.publish(Calendar.getInstance().getTimeInMillis(), frames, this.device.getDeviceId(), this.sequenceNumber);
            // clean map for next one
            this.resetMap = true;
            this.nextFrame();
        }
    }

    @Override
    public synchronized void onTECHSASFrameReceived(String channelId, long acquisitionTime, TECHSASChannel.ReferencedFrame refFrame) {
        // TODO reuse code between onTECHSASFrameReceived and onRawFrameReceived
        boolean publish = false;
        if (this.resetMap) {
            this.clearResult();
        }
        // Generating frames from available drivers
        for (AbstractDriver driver : this.drivers) {
            // Every driver must be a TECHSASDriver here, otherwise ClassCastException is thrown.
            TECHSASDriver techsasDriver = (TECHSASDriver) driver;
            // Do not check if it is building or not
            Map<String, Data> map = techsasDriver.convert(refFrame);
            if (map != null) {
                for (Map.Entry<String, Data> entry : map.entrySet()) {
                    // results are (key-value), key is "FRAMENAME:DATANAME"
                    String[] splittedKey = entry.getKey().split(":");
                    if (splittedKey.length < 2) {
                        LOG.warn("Unable to add value " + entry.getKey() +
                                ": key must be frameName:dataName");
                        continue;
                    }
                    String frameName = splittedKey[0];
                    String dataName = splittedKey[1];
                    // if map for given frameName does not exist, create it
                    if (!resultData.containsKey(frameName)) {
                        resultData.put(frameName, new HashMap<>());
                    }
                    // fill the map with new data
                    resultData.get(frameName).put(dataName, entry.getValue());
                }
                // Unlike raw frames, any driver returning a map causes a publication, whatever the
                // trigger mode.
                publish = true;
            }
        }
        if (publish) {
            List<Frame> frames = UtilConversion.mapToFrames(resultData, device.getDeviceId());
            this.framePublisher.publish(Calendar.getInstance().getTimeInMillis(), frames,
                    device.getDeviceId(), this.sequenceNumber);
            // clean map for next one
            resetMap = true;
            this.nextFrame();
        }
    }

    /**
     * Get device channels.
     * @return processed channels.
     */
    public List<String> getChannels() {
        return channels;
    }

    /**
     * Set device channels.
     * @param channels channel ids to set.
     */
    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    /**
     * Get device drivers.
     * @return get the drivers injected.
     */
    public List<AbstractDriver> getDrivers() {
        return drivers;
    }

    /**
     * Set device drivers.
     * @param drivers drivers to set.
     */
    public void setDrivers(List<AbstractDriver> drivers) {
        this.drivers = drivers;
    }

    /**
     * Change the trigger mode and enable or disable the frame publish task accordingly.
     * @param triggerMode active mode
     */
    public void setTriggerMode(Device.TriggerMode triggerMode) {

        // if trigger mode was already this one, do nothing
        Device.TriggerMode oldMode = this.device.getTriggerMode();
        // A null previous mode never counts as unchanged, so the new mode is always applied.
        if (oldMode != null && oldMode.equals(triggerMode)) {
            return;
        }

        // set new mode
        this.device.setTriggerMode(triggerMode);

        // then, react as for new mode
        switch (triggerMode) {
            case TIME: {
                // trigger data publication from time interval
                this.enablePublishFuture();
            }
            break;
            case FRAME: {
                // trigger data publication from particular frame arrival
                this.disablePublishFuture();
            }
            break;
        }
    }

    public void setTriggerInterval(long triggerInterval) throws IllegalArgumentException {
        // Intervals that are not positive are rejected before the device is changed.
        if (triggerInterval <= 0) {
            throw new IllegalArgumentException("interval must be greater than 0, " + triggerInterval + " instead");
        }
        this.device.setTriggerInterval(triggerInterval);
        // restart trigger is time mode is activated.
        if (this.device.getTriggerMode().equals(Device.TriggerMode.TIME)) {
            // In TIME mode the new interval only takes effect by rescheduling the task. In FRAME
            // mode it is only stored.
            enablePublishFuture();
        }
    }

    /**
     * Get the channel repository.
     * @return the channel repository.
     */
    public ChannelRepository getChannelRepository() {
        return channelRepository;
    }

    /**
     * Initialize the channel repository.
     * @param channelRepository the channel repository to set.
     */
    public void setChannelRepository(ChannelRepository channelRepository) {
        this.channelRepository = channelRepository;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void onAvailable() {
        // Verify channel availability.
        // if a channel is missing, nothing will happen.
        for(AbstractChannel extractor : frameExtractors) {
            // An unavailable channel leaves the heartbeat flag as it was; it does not disable it.
            // With no channels the heartbeat is enabled.
            if(!extractor.isAvailable()) {
                return;
            }
        }
        this.enableHeartbeat();
    }

    @Override
    public void onUnavailable() {
        this.disableHeartbeat();
    }

    /**
     * Activate heartbeat
     */
    protected void enableHeartbeat() {
        // The heartbeat task reads this flag on every tick, so no rescheduling is needed.
        this.heartbeatEnabled = true;
    }

    /**
     * Disable heartbeat
     */
    protected void disableHeartbeat(){
        this.heartbeatEnabled = false;
    }

    /**
     * Increment {@link #sequenceNumber} by 1
     */
    private void nextFrame(){
        // Both publication paths share this counter, so the first published frame carries 0 and
        // each publication advances it once.
        this.sequenceNumber += 1;
    }

    public boolean getCheckDescriptions(){
        return this.checkDescriptions;
    }

    public void setCheckDescriptions(boolean checkDescriptions) {
        this.checkDescriptions = checkDescriptions;
    }

}
