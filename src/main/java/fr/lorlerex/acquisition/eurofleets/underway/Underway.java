/*
 * One record of the underway water sensors mapped by JPA to the underway table. Every reading is a
 * nullable Double, and values are set through setters only.
 */
package fr.lorlerex.acquisition.eurofleets.underway;

import fr.lorlerex.acquisition.eurofleets.EarsObject;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One record of the underway water sensors.
 */
@Entity
@Table(name = "underway")
public class Underway extends EarsObject {
	/**
	 * Boxed Double, so any reading can be null when it was not received.
	 */
	private Double turbidity_l;
	private Double turbidity_h;
	private Double obs_l;
	private Double obs_h;
	private Double salinity;
	private Double chlorophyll;
	private Double blue_algae;
	private Double cdom;
	private Double ph;
	private Double fluorescence;
	private Double pco2;
	private Double par;
	/**
	 * These fields have setters only; no getter reads them.
	 */
	public void setTurbidity_l(Double turbidity_l) {
		this.turbidity_l = turbidity_l;
	}
	public void setTurbidity_h(Double turbidity_h) {
		this.turbidity_h = turbidity_h;
	}
	public void setObs_l(Double obs_l) {
		this.obs_l = obs_l;
	}
	public void setObs_h(Double obs_h) {
		this.obs_h = obs_h;
	}
	public void setSalinity(Double salinity) {
		this.salinity = salinity;
	}
	public void setChlorophyll(Double chlorophyll) {
		this.chlorophyll = chlorophyll;
	}
	/**
	 * Unlike the other setters, this one drops its field's underscore: setBlueAlgae sets
	 * blue_algae.
	 */
	public void setBlueAlgae(Double blue_algae) {
		this.blue_algae = blue_algae;
	}
	public void setCdom(Double cdom) {
		this.cdom = cdom;
	}
	public void setPh(Double ph) {
		this.ph = ph;
	}
	public void setFluorescence(Double fluorescence) {
		this.fluorescence = fluorescence;
	}
	public void setPco2(Double pco2) {
		this.pco2 = pco2;
	}
	public void setPar(Double par) {
		this.par = par;
	}
}
