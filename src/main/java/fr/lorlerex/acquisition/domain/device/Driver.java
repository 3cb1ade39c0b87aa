/*
 * Holds the configuration of one driver and is stored both as a JPA entity and as a MongoDB
 * document, with its generated id hidden from JSON. Its fields are stored as references to
 * separate Field records, and its string parameters are stored as key/value rows. Both are loaded
 * eagerly together with the driver.
 */
package fr.lorlerex.acquisition.domain.device;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MapKeyColumn;
import javax.persistence.OneToMany;

import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

@Entity
@Document
public class Driver {
	@Id
	@GeneratedValue
	@JsonIgnore
	private BigInteger id;

	@Column(nullable = false)
	private String driverId;

	@Column(nullable = false)
	private String channelId;

	@Column(nullable = false)
	private String driverClassName;

	@Column(nullable = false)
	private String header;

	@OneToMany(fetch = FetchType.EAGER)
	@DBRef
	private List<Field> fields;

	/**
	 * The column lengths limit keys to 50 characters and values to 100.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@MapKeyColumn(name = "parameter_key", length = 50)
	@Column(name = "parameter_value", length = 100)
	private Map<String, String> parameters;

	public Driver() {
	}

	/**
	 * Stores the given list and map as they are. The id is left to be generated on save. channelId
	 * stays null, so it has to be set with setChannelId before saving, because its column is not
	 * nullable.
	 */
	public Driver(
			String driverId,
			String driverClassName,
			String header,
			ArrayList<Field> fields,
			Map<String, String> parameters) {
		this.driverId = driverId;
		this.driverClassName = driverClassName;
		this.header = header;
		this.fields = fields;
		this.parameters = parameters;
	}

	public BigInteger getId() {
		return id;
	}

	public void setId(BigInteger id) {
		this.id = id;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}
}
