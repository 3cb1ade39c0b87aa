package fr.lorlerex.acquisition.domain.device;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;

import java.math.BigInteger;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Mapped both as a JPA entity and a MongoDB document, so each relation below carries annotations
 * for both stores and any change must suit both.
 */
@Document
@Entity
public class Device {
	public static enum TriggerMode {
		TIME, FRAME
	};

	/** id **/
	@Id
	@GeneratedValue
	@JsonIgnore
	private BigInteger id;

	/** deviceId identifiant du device. **/
	@Column(nullable = false, unique = true)
	@JsonView(View.Configuration.class)
	private String deviceId;

	/** name nom du device afficher dans le client. **/
	@Column
	@JsonView(View.Configuration.class)
	private String name;

	/**
	 * Every constructor here leaves this at 1000 unless a caller overrides it with setPeriod.
	 */
	@Column
	@JsonView(View.Configuration.class)
	private int period = 1000;

	/** frames liste des trames du device. **/
	@ManyToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	@DBRef
	@JsonView(View.Configuration.class)
	private List<DeviceFrame> frames;

	/**
	 * Stored by constant name, so renaming TIME or FRAME breaks rows already saved, while
	 * reordering them does not. The column is non-null, but every constructor leaves it null, so
	 * it must be set before a JPA save.
	 */
	@Enumerated(EnumType.STRING)
	@Column(nullable = false)
	@JsonView(View.Configuration.class)
	private TriggerMode triggerMode;

	@Column
	@JsonView(View.Configuration.class)
	private long triggerInterval;

	@Column
	@JsonView(View.Configuration.class)
	private String triggerFrameName;

	@OneToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	@DBRef
	private List<Driver> drivers;

	/**
	 * Constructeur simple
	 */
	public Device() {
	}

	/**
	 * Constructeur simple
	 *
	 * @param deviceId
	 *            identifiant du device
	 */
	public Device(String deviceId) {
		// deviceId must be non-null and unique in the table; a duplicate fails at save time, not
		// here.
		this.deviceId = deviceId;
	}

	/**
	 * Constructeur complet
	 *
	 * @param deviceId
	 *            identifiant du device
	 * @param name
	 *            name of the device
	 */
	public Device(String deviceId, String name) {
		this.deviceId = deviceId;
		this.name = name;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only deviceId is printed, so logging a device never walks its frames or drivers.
		StringBuffer buffer = new StringBuffer();
		buffer.append('[');
		buffer.append("device:" + deviceId);
		buffer.append(']');
		return buffer.toString();
	}

	/**
	 * @return the id
	 */
	public BigInteger getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(BigInteger id) {
		this.id = id;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the period
	 */
	public int getPeriod() {
		return period;
	}

	/**
	 * @param period the period to set
	 */
	public void setPeriod(int period) {
		this.period = period;
	}

	/**
	 * @return the frames
	 */
	public List<DeviceFrame> getFrames() {
		return frames;
	}

	/**
	 * @param frames
	 *            the frames to set
	 */
	public void setFrames(List<DeviceFrame> frames) {
		this.frames = frames;
	}

	public TriggerMode getTriggerMode() {
		return triggerMode;
	}

	public void setTriggerMode(TriggerMode triggerMode) {
		this.triggerMode = triggerMode;
	}

	public long getTriggerInterval() {
		return triggerInterval;
	}

	public void setTriggerInterval(long triggerInterval) {
		this.triggerInterval = triggerInterval;
	}

	public String getTriggerFrameName() {
		return triggerFrameName;
	}

	public void setTriggerFrameName(String triggerFrameName) {
		this.triggerFrameName = triggerFrameName;
	}

	public List<Driver> getDrivers() {
		return drivers;
	}

	public void setDrivers(List<Driver> drivers) {
		this.drivers = drivers;
	}
}
