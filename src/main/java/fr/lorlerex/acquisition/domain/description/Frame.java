/*
 * One acquired frame: its name, the device id, the acquisition time and the list of Data values,
 * persisted through JPA and as a MongoDB document. The Data rows follow the frame in every
 * persistence operation and are loaded together with it. Lookup by name scans that list in order.
 */
package fr.lorlerex.acquisition.domain.description;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * The values a device acquired at one time under one frame name; the values are stored with it.
 */
@Document
@Entity
public class Frame {

	/**
	 * Store key, excluded from JSON, so frames published as JSON travel without an id.
	 */
	@Id
	@GeneratedValue
	@JsonIgnore
	private BigInteger id;

	@Column
	private String name;

	@Column
	private String deviceId;

	/**
	 * Mapped as TIMESTAMP, so the time of day is stored along with the date.
	 */
	@Column
	@Temporal(TemporalType.TIMESTAMP)
	private Date acquisitionTime;

	/**
	 * CascadeType.ALL makes saves and deletes of the frame reach its Data rows. EAGER with
	 * SUBSELECT loads the values of all frames returned by one query in a single extra select.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	private List<Data> datas = new ArrayList<>();

	public Frame() {
	}

	public Frame(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Date getAcquisitionTime() {
		return acquisitionTime;
	}

	public void setAcquisitionTime(Date acquisitionTime) {
		this.acquisitionTime = acquisitionTime;
	}

	public List<Data> getDatas() {
		return datas;
	}

	/**
	 * Keeps the list it is given rather than a copy, so later changes to that list show in the
	 * frame.
	 */
	public void setDatas(List<Data> datas) {
		this.datas = datas;
	}

	/**
	 * The value of the given broadcast name, or null when the frame has none.
	 */
	public Data getValueForBroadcast(String name) {
		// Linear scan in list order: if two values share a name, the first one is returned. name
		// must not be null, because equals is called on it; values whose name is null never match.
		for (Data data : datas) {
			if (name.equals(data.getName())) {
				return data;
			}
		}
		return null;
	}
}
