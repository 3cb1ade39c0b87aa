/*
 * Models one physical device: fixed descriptive fields, plus the messages it emits and the data
 * those messages carry. The constructor keeps the caller's name-to-message map and exposes its
 * values through a read-only view, so later changes to that map show up in getMessages. init must
 * run before any id lookup. For each message it asks the Acquisition for the message description
 * and builds a Frame per frame description, plus a SimpleData or ArrayData per data description.
 * Each data is filed under the id deviceId!frameName!broadcastName. getState and the
 * reference-counting methods walk over every message.
 */
package fr.lorlerex.acquisition;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Device：表示一个真实的设备
 */
public class Device
{
    /**
     * 设备状态
     */
    public static enum State
    {
        /**
         * getState in this class returns only OK or NODATA.
         */
        OK, NODATA, MISSING;
    }
    /**
     * 设备ID
     */
    private final String deviceId;

    /**
     * 设备名称
     */
    private final String deviceName;

    /**
     * 设备初次使用日期
     */
    private final Calendar firstUseDate;

    /**
     * 设备最后校准日期
     */
    private final Calendar latestCalibrationDate;

    /**
     * 设备安装日期
     */
    private final Calendar installDate;

    private final String position;

    private final float x;

    private final float y;

    private final float z;

    private final String calibrationParameters;

    private final String workingParameters;

    private final String sourceTypeList;

    /**
     * Keyed by message name exactly as passed to the constructor; getMessage looks up this key.
     */
    private final Map<String, Message> messagesMap;

    /**
     * Follows later changes to messagesMap but cannot be changed through it.
     */
    private final Collection<Message> messages;

    /**
     * Maps each data id to the message that carries it; filled only by init, so lookups return
     * null before init runs.
     */
    private final Map<String, Message> messageidsMap;

    /**
     * Maps each data id to the Data object built for it by init.
     */
    private final Map<String, Data> datasMap;

    /**
     * 每个数据的描述对象Map,key为Id，value为DataDescription;
     */
    private final Map<String, DataDescription> dataDescriptionsMap;

    /**
     * 每个Message的报文定义信息Map,key为Message，value为MessageDescription;
     */
    private Map<Message, MessageDescription> messageDescriptionsMap;

    /**
     * Construction
     * 
     * @param deviceId
     *            设备ID
     * @param deviceName
     *            设备名称
     * @param firstUseDate
     *            设备初次使用日期
     * @param latestCalibrationDate
     *            设备最后校准日期
     * @param installDate
     *            设备安装日期
     * @param position
     * @param x
     * @param y
     * @param z
     * @param calibrationParameters
     * @param workingParameters
     * @param sourceTypeList
     * @param messagesMap
     */
    public Device(String deviceId, String deviceName, Calendar firstUseDate, Calendar latestCalibrationDate, Calendar installDate, String position, float x,
                    float y, float z, String calibrationParameters, String workingParameters, String sourceTypeList, Map<String, Message> messagesMap)
    {

        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.firstUseDate = firstUseDate;
        this.latestCalibrationDate = latestCalibrationDate;
        this.installDate = installDate;
        this.position = position;
        this.x = x;
        this.y = y;
        this.z = z;
        this.calibrationParameters = calibrationParameters;
        this.workingParameters = workingParameters;
        this.sourceTypeList = sourceTypeList;
        this.messagesMap = messagesMap;
        // unmodifiableCollection wraps the live values view rather than copying it.
        messages = Collections.unmodifiableCollection(messagesMap.values());
        messageidsMap = new HashMap<String, Message>();
        messageDescriptionsMap = new HashMap<Message, MessageDescription>();
        datasMap = new HashMap<String, Data>();
        dataDescriptionsMap = new HashMap<String, DataDescription>();

    }

    /**
     * Gets the deviceId ...
     * 
     * @return the deviceId
     */
    public String getDeviceId()
    {
        return deviceId;
    }

    /**
     * Gets the deviceName ...
     * 
     * @return the deviceName
     */
    public String getDeviceName()
    {
        return deviceName;
    }

    public Calendar getFirstUseDate(Calendar firstUseDate)
    {
        return this.firstUseDate;
    }

    public Calendar getLatestCalibrationDate(Calendar latestCalibrationDate)
    {
        return this.latestCalibrationDate;
    }

    public Calendar getInstallDate()
    {
        return installDate;
    }

    public String getPosition()
    {
        return position;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public float getZ(float z)
    {
        return this.z;
    }

    public String getCalibrationParameters()
    {
        return calibrationParameters;
    }

    public String getWorkingParameters()
    {
        return workingParameters;
    }

    public String getSourceTypeList()
    {
        return sourceTypeList;
    }

    /**
     * @return the hashcode of the ident
     */
    @Override
    public int hashCode()
    {
        // Hashing only the device id keeps hashCode consistent with equals, which compares only
        // the id.
        return deviceId.hashCode();
    }

    /**
     * Compares two devices for equality. The result is <code>true</code> if and only if the argument is not <code>null</code> and is a
     * <code>Device</code> object with the same device id.
     * 
     * @param anObject
     *            the object to compare
     * @return <code>true</code> if the objects have the same device id; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object anObject)
    {

        if (this == anObject)
            return true;

        // instanceof is false for null, so a null argument falls through to false.
        if (anObject instanceof Device)
        {

            Device anotherDevice = (Device) anObject;

            return deviceId.equals(anotherDevice.deviceId);
        }

        return false;
    }

    /**
     * Returns a <code>String</code> object representing this Device 's value.
     * 
     * @return a string representation of this Device 's value.
     */
    @Override
    public String toString()
    {
        return getClass().getName() + " deviceid=\"" + deviceId + "\" devicename=\"" + deviceName + "\" firstusedate=\""
                        + firstUseDate + "\" latestcalibrationdate=\""
                        + latestCalibrationDate + "\" installdate=\"" + installDate + "\" position=\""
                        + position + "\" x=\"" + x + "\" y=\"" + y + "\" z=\"" + z
                        + "\" calibrationparameters=\"" + calibrationParameters + "\" workingparameters=\"" + workingParameters + "\" sourcetypelist=\"" + sourceTypeList;

    }

    public Message getMessage(String name)
    {
        return messagesMap.get(name);
    }

    public boolean containsMessage(Message message)
    {
        // Scans the map values, so the cost grows with the number of messages and relies on
        // Message.equals.
        return messagesMap.containsValue(message);
    }

    public Collection<Message> getMessages()
    {
        return messages;
    }

    public Message getMessageFromId(String id)
    {
        // Unknown ids, or any id before init, give null.
        return messageidsMap.get(id);
    }

    public void init(Acquisition acquisition)
    {

        for (Message message : messagesMap.values())
        {
            // The description is used without a null check, so the Acquisition must describe every
            // message of this device.
            MessageDescription messageDescription = acquisition.getMessageDescription(message);

            messageDescriptionsMap.put(message, messageDescription);

            for (FrameDescription frameDescription : messageDescription.getFrames())
            {

                String frameName = frameDescription.getName();
                // The frame takes its name and period from its description, so its lifetime
                // follows that period.
                Frame frame = new Frame(frameDescription, frameName, frameDescription.getPeriod());

                for (DataDescription dataDescription : frameDescription.getDatas())
                {

                    String broadcastName = dataDescription.getBroadcastname();
                    DataDescription.Type type = dataDescription.getType();
                    int cardinalityMin = dataDescription.getCardinalityMin();
                    int cardinalityMax = dataDescription.getCardinalityMax();
                    String defaultValue = dataDescription.getDefaultValue();
                    String missingValue = dataDescription.getMissingValue();
                    String qualityBroadcastName = dataDescription.getQuality();
                    String acquisitionTimeBroadcastName = dataDescription.getAcquisitiontimeData();
                    String measureTimeBroadcastName = dataDescription.getMeasuretimeData();

                    Data data;
                    // Only a maximum cardinality of exactly 1 gives SimpleData; any other value,
                    // including 0 or a negative one, gives ArrayData.
                    if (cardinalityMax == 1)
                    {
                        data = new SimpleData(dataDescription, deviceId, message, frame, broadcastName, type, cardinalityMin, cardinalityMax, defaultValue,
                                        missingValue,
                                        qualityBroadcastName, acquisitionTimeBroadcastName, measureTimeBroadcastName);
                    }
                    else
                    {
                        data = new ArrayData(dataDescription, deviceId, message, frame, broadcastName, type, cardinalityMin, cardinalityMax, defaultValue,
                                        missingValue,
                                        qualityBroadcastName, acquisitionTimeBroadcastName, measureTimeBroadcastName);
                    }

                    frame.addData(data);

                    // Device "D", frame "shipnav" and broadcast name "depth" give
                    // "D!shipnav!depth"; a second data with the same id replaces the first in all
                    // three maps.
                    String id = deviceId + '!' + frameName + '!' + broadcastName;
                    datasMap.put(id, data);
                    dataDescriptionsMap.put(id, dataDescription);
                    messageidsMap.put(id, message);
                }

                // The frame is attached to its message only after all its data has been added.
                message.addFrame(frame);
            }
        }
    }

    protected MessageDescription getMessageDescription(Message message)
    {
        return messageDescriptionsMap.get(message);
    }

    public Data getData(String id)
    {
        return datasMap.get(id);
    }

    protected DataDescription getDataDescription(String id)
    {
        return dataDescriptionsMap.get(id);
    }

    public State getState()
    {
        // One live message is enough to report OK; a device with no messages reports NODATA.
        boolean receiving = false; // no messages received
        for (Message message : messages)
        {
            if (!message.isDead())
            {
                receiving = true;
                break;
            }
        }

        return receiving ? State.OK : State.NODATA;
    }

    public void dispose()
    {
    }

    /**
     * Takes one reference on every message of the device; each call should be paired with release.
     */
    public void addRef()
    {

        for (Message message : messages)
        {
            message.addRef();
        }
    }

    /**
     * Drops one reference on every message, undoing one addRef.
     */
    public void release()
    {

        for (Message message : messages)
        {
            message.release();
        }
    }

}
