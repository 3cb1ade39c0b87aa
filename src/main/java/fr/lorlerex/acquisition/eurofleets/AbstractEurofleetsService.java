package fr.lorlerex.acquisition.eurofleets;

import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.messaging.AcquisitionClient;
import fr.lorlerex.acquisition.messaging.jms.listeners.DeviceFrameListener;
import fr.lorlerex.acquisition.messaging.jms.listeners.DeviceListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Common behaviors to Eurofleets services: <ul> <li>saving an object </li>
 * <li>getting data from frame</li>
 *
 */
public abstract class AbstractEurofleetsService<T extends EarsObject> implements DeviceFrameListener {

    /**
     * All subclasses log under this class's name, so log lines do not show which service wrote
     * them.
     */
    public static Logger LOG = LoggerFactory.getLogger(AbstractEurofleetsService.class);

    @Autowired
    protected AcquisitionClient acquisitionClient;

    // Id of Device that we are interested in
    protected String deviceId;

    // The name of the frame that we are interested in
    protected String frameName;

    @Autowired
    private EarsRepository<T> earsRepository;

    /**
     * Set the ID of the device to get frame from (ex: gridos-scanmar)
     *
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * set the name of the frame that we are interested in.
     *
     * @param frameName
     */
    public void setFrameName(String frameName) {
        this.frameName = frameName;
    }

    @PostConstruct
    public void init() {
        // This runs after the configuration properties are bound, so deviceId must already be set.
        // From then on, frames for that device arrive through messageReceived.
        this.acquisitionClient.addDeviceListeners(new Device(this.deviceId), new DeviceListener[]{this});
    }

    /**
     * Only frames matter to these services, so device arrival and removal are ignored.
     */
    @Override
    public void deviceAdded(Device device) {
    }

    @Override
    public void deviceRemoved(String deviceId) {
    }

    /**
     * Get the specific object implementation to be assigned to the data found
     * in the message
     *
     * @return
     */
    protected abstract T getT();

    /**
     * Implement this method to assign relevant content for each sub-class
     *
     * @param earsObject
     * @param frame
     */
    protected abstract void assignValues(T earsObject, Frame frame);

    /**
     * The Identifier of the date (ddmmyy)
     *
     * @return
     */
    protected abstract String getDateId();

    /**
     * The Identifier of the time (hhmmss.ss)
     *
     * @return
     */
    protected abstract String getTimeId();

    /**
     * This is created while the base class is being constructed, before subclass fields are
     * assigned, so getT must not read subclass state.
     */
    private T earsObject = getT();

    private long lastTimestamp;

    private String date = null;
    private String time = null;

    DateFormat dfd = new SimpleDateFormat("ddMMyy");
    DateFormat dft = new SimpleDateFormat("HHmmss.SS");
    DateFormat dfdt = new SimpleDateFormat("ddMMyy HHmmss");

    @Override
    @Transactional("eurofleetsDbTransactionManager")
    public void messageReceived(String deviceId, Frame frame) {
        // Frames from other devices are ignored. A null deviceId throws a NullPointerException
        // here.
        if (this.deviceId.equals(deviceId)) {
            long timestamp = frame.getAcquisitionTime().getTime();

            // A new acquisition time closes the open record. Frames with the same acquisition time
            // fill one object, which is saved only when a frame with a different time arrives.
            // Zero means no frame has been seen yet.
            if (lastTimestamp != 0 && timestamp != lastTimestamp) {
                //save the event created last time
                earsObject.setAcquisitionTime(new Date(lastTimestamp));
                earsRepository.save(earsObject);

                //now re-init for the new object to be created
                earsObject = getT();

                // These are cleared so the new record reads its own date and time frames.
                date = null;
                time = null;
            }

            // The first date and time values of a record are kept. Frames with other names give
            // null and leave them unchanged.
            date = date == null ? getStringValue(getDateId(), frame) : date;
            time = time == null ? getStringValue(getTimeId(), frame) : time;

            if (date != null && time != null) {
                try {
                    // Date 150319 and time 101530.25 join to "150319 101530.25". Parsing stops
                    // after the seconds field, so ".25" is dropped.
                    Date datetime = dfdt.parse(date + " " + time);
                    earsObject.setInstrumentTime(datetime);
                } catch (ParseException ex) {
                    LOG.error("Could not parse the timestamp: " + date + "; time: " + time, ex);
                }
            }

            lastTimestamp = timestamp;
            // This runs after the instrument time is set and once per frame, so values build up on
            // the open record.
            assignValues(earsObject, frame);
        }
    }

    /**
     * Get Double value from Frame
     *
     * @param id
     * @param frame
     * @return
     */
    protected Double getDoubleValue(String id, Frame frame) {
        List<Data> datas = frame.getDatas();

        Double result = null;

        // This matches on the frame name, not a data id, and reads only the first data element. An
        // unset id or a malformed number gives null, and the frame must hold at least one data
        // element.
        if (frame.getName().equals(id)) {
            Data data = datas.get(0);
            try {
                result = data.doubleValue();
            } catch (NumberFormatException e) {
                //Silently ignored: malformed value in the frame
            }
        }

        return result;
    }

    /**
     * Get String value from Frame
     *
     * @param id
     * @param frame
     * @return
     */
    protected String getStringValue(String id, Frame frame) {
        List<Data> datas = frame.getDatas();

        // This matches on the frame name and returns the first data element as text, or null for
        // any other frame.
        if (frame.getName().equals(id)) {
            Data data = datas.get(0);
            return data.stringValue();
        }

        return null;
    }
}
