/*
 * Holds the fixed settings of one data element in a frame and the locking around reading its
 * samples, while subclasses keep the values. Callers read through getSample or getLastSample,
 * which take the message's read lock and choose between the subclass's sample and its missing
 * sample. getTime lets a subclass read time stamps from other data of the same frame.
 */
package fr.lorlerex.acquisition;

import java.util.concurrent.locks.Lock;

import fr.lorlerex.acquisition.DataDescription.Type;

public abstract class Data {

	private final String deviceId;
	private final Message message;
	private final Frame frame;
	private final String broadcastName;
	private final Type type;
	private final int cardinalityMin;
	private final int cardinalityMax;
	private final String defaultValue;
	private final String missingValue;
	private final String qualityBroadcastName;
	private final String acquisitionTimeBroadcastName;
	private final String measureTimeBroadcastName;
	/**
	 * True for every type but CHAR, UNKNOWN included.
	 */
	private final boolean numerical;
	private final DataDescription dataDescription;

	public Data(DataDescription dataDescription, String deviceId, Message message, Frame frame, String broadcastName, Type type, int cardinalityMin, int cardinalityMax,
			String defaultValue, String missingValue,
			String qualityBroadcastName, String acquisitionTimeBroadcastName, String measureTimeBroadcastName) {
		super();
		this.dataDescription = dataDescription;
		this.deviceId = deviceId;
		this.message = message;
		this.frame = frame;
		this.broadcastName = broadcastName;
		this.type = type;
		this.cardinalityMin = cardinalityMin;
		this.cardinalityMax = cardinalityMax;
		this.defaultValue = defaultValue;
		this.missingValue = missingValue;
		this.qualityBroadcastName = qualityBroadcastName;
		this.acquisitionTimeBroadcastName = acquisitionTimeBroadcastName;
		this.measureTimeBroadcastName = measureTimeBroadcastName;
		this.numerical = type != Type.CHAR;
	}

	public Frame getFrame() {
		return frame;
	}

	public String getBroadcastName() {
		return broadcastName;
	}

	public Type getType() {
		return type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getMissingValue() {
		return missingValue;
	}

	public String getQualityBroadcastName() {
		return qualityBroadcastName;
	}

	public String getAcquisitionTimeBroadcastName() {
		return acquisitionTimeBroadcastName;
	}

	public String getMeasureTimeBroadcastName() {
		return measureTimeBroadcastName;
	}

	public abstract void clear();

	public abstract void validate(Long key);

	public abstract void addValue(String val);

	/**
	 * Adds the configured default value as one more entry.
	 */
	public void addValue() {
		addValue(defaultValue);
	}

	public Sample getSample(Long key) {
		Lock readLock = message.readLock();
		Sample res;
		readLock.lock();
		try {
			// A dead frame or an empty current list gives the missing sample, whatever the key.
			if (!frame.isDead() && hasValue()) {
				res = sample(key);
			} else {
				res = missingSample();
			}
		} finally {
			readLock.unlock();
		}
		return res;
	}

	public Sample getLastSample() {
		Lock readLock = message.readLock();
		readLock.lock();
		// The lock is held across both steps so the last key and the sample read for it come from
		// the same state.
		try {
			Long key = message.getLastKey();
			return getSample(key);
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public String toString() {
		return deviceId + ":" + frame.getFrameName() + ":" + broadcastName;
	}

	protected double doubleValue(Long ref) {
		throw new RuntimeException("Not implemented");
	}

	public abstract boolean hasValue();

	protected abstract Sample missingSample();

	protected abstract Sample sample(Long key);

	/**
	 * Returns defaultValue when broadcastName is null or the frame has no data of that name.
	 * Otherwise it returns that data's doubleValue, which in this class throws RuntimeException
	 * unless the subclass overrides it.
	 */
	protected double getTime(Long ref, String broadcastName, double defaultValue) {
		double res = defaultValue;
		if (broadcastName != null) {
			Data data = frame.getData(broadcastName);
			if (data != null) {
				res = data.doubleValue(ref);
			}
		}
		return res;
	}
	
	public DataDescription getDescription() {
		return dataDescription;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

}
