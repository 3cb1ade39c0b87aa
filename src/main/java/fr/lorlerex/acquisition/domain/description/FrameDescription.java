/*
 * Describes a frame by its unique name, with a version, a source type, a period and the
 * DataDescriptions of its values. It is persisted through JPA and as a MongoDB document. The
 * descriptions are referenced rather than owned, and can be looked up by name.
 */
package fr.lorlerex.acquisition.domain.description;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Describes a frame by name: its version, source, period and the descriptions of its data.
 */
@Document
@Entity
public class FrameDescription {

	/**
	 * Store key, excluded from JSON.
	 */
	@Id
	@GeneratedValue
	@JsonIgnore
	private BigInteger id;

	/**
	 * Not null and unique in the table, so two descriptions there cannot share a frame name.
	 */
	@Column(nullable = false, unique = true)
	private String name;

	@Column
	private int major;

	@Column
	private int minor;

	@Column
	private String sourceType;

	@Column
	private float period;

	@ManyToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	@DBRef
	private List<DataDescription> datas = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public float getPeriod() {
		return period;
	}

	public void setPeriod(float period) {
		this.period = period;
	}

	public List<DataDescription> getDatas() {
		return datas;
	}

	/**
	 * This is the setter of datas despite its name; it keeps the list it is given, not a copy.
	 */
	public void setBroadcasts(List<DataDescription> datas) {
		this.datas = datas;
	}

	/**
	 * The description of the data with this name, or null.
	 */
	public DataDescription getDataDescription(String name) {
		// First match in list order, or null when no name matches. name must not be null, since
		// equals is called on it.
		for (DataDescription data : datas) {
			if (name.equals(data.getName())) {
				return data;
			}
		}
		return null;
	}
}
