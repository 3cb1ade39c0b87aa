/*
 * Persisted channel settings, mapped both as a JPA entity and as a MongoDB document so either
 * store can hold them. The channelId is the key clients use, while the generated id stays out of
 * JSON.
 */
package fr.lorlerex.acquisition.domain.channel;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A source of raw frames, named by its URL (techsas://DEVICEID or a file URL).
 */
@Document
@Entity
public class Channel {

	@Id
	@GeneratedValue
	@JsonIgnore
	private BigInteger id;

	/**
	 * Required and unique in the SQL mapping; the REST controllers find channels by it.
	 */
	@Column(nullable = false, unique = true)
	private String channelId;

	@Column
	private String url;

	public Channel() {
	}

	public Channel(String channelId, String url) {
		this.channelId = channelId;
		this.url = url;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
