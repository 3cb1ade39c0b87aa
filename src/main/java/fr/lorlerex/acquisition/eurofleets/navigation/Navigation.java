/*
 * One ship navigation record mapped by JPA to the navigation table, with position, heading, speed,
 * depth, course over ground and speed over ground, each of which may be absent.
 */
package fr.lorlerex.acquisition.eurofleets.navigation;

import fr.lorlerex.acquisition.eurofleets.EarsObject;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One navigation record: position, heading, speed, depth and course of the ship.
 */
@Entity
@Table(name = "navigation")
public class Navigation extends EarsObject {
	/**
	 * Boxed Double, so each reading can be null when it was not received.
	 */
	private Double lat;
	private Double lon;
	private Double heading;
	private Double speed;
	private Double depth;
	private Double cog;
	private Double sog;
	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public Double getLon() {
		return lon;
	}
	public void setLon(Double lon) {
		this.lon = lon;
	}
	public Double getHeading() {
		return heading;
	}
	public void setHeading(Double heading) {
		this.heading = heading;
	}
	/**
	 * speed, depth, cog and sog have setters only; no getter reads them.
	 */
	public void setSpeed(Double speed) {
		this.speed = speed;
	}
	public void setDepth(Double depth) {
		this.depth = depth;
	}
	public void setCog(Double cog) {
		this.cog = cog;
	}
	public void setSog(Double sog) {
		this.sog = sog;
	}
}
