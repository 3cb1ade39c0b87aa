/*
 * Names a frame a device produces, with a major and minor version, persisted through JPA and as a
 * MongoDB document.
 */
package fr.lorlerex.acquisition.domain.device;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A frame a device produces, named like its frame description.
 */
@Document
@Entity
public class DeviceFrame {

	/**
	 * Store key, excluded from JSON.
	 */
	@Id
	@GeneratedValue
	@JsonIgnore
	private BigInteger id;

	@Column
	private String name;

	@Column
	private int major;

	@Column
	private int minor;

	/**
	 * No-arg form for JPA and JSON mapping, which build the object before setting its fields.
	 */
	public DeviceFrame() {
	}

	/**
	 * Sets every mapped field except the generated id.
	 */
	public DeviceFrame(String name, int major, int minor) {
		this.name = name;
		this.major = major;
		this.minor = minor;
	}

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
}
