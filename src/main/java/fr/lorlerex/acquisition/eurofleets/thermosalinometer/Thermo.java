/*
 * Holds five nullable readings (surface water temperature, salinity, sigmaT, conductivity and raw
 * fluorometry) as a JPA entity in table thermosal, serialisable as an XML root element, with
 * further state inherited from EarsObject.
 */
package fr.lorlerex.acquisition.eurofleets.thermosalinometer;

import fr.lorlerex.acquisition.eurofleets.EarsObject;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "thermosal")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Thermo extends EarsObject {
	/**
	 * Fields are snake_case while the accessors are camelCase. Because XML access is by field, the
	 * element names follow the fields, for example surface_water_temperature rather than
	 * surfaceWaterTemperature.
	 */
	private Double surface_water_temperature;
	private Double salinity;
	private Double sigmaT;
	private Double conductivity;
	private Double raw_fluorometry;
	public Double getSurfaceWaterTemperature() {
		return surface_water_temperature;
	}
	public void setSurfaceWaterTemperature(Double surfaceWaterTemperature) {
		// The parameter name differs from the field, so no this. prefix is needed. Renaming one to
		// match the other without adding this. would make this a self-assignment that leaves the
		// field unchanged.
		surface_water_temperature = surfaceWaterTemperature;
	}
	public Double getSalinity() {
		return salinity;
	}
	public void setSalinity(Double salinity) {
		this.salinity = salinity;
	}
	public Double getSigmaT() {
		return sigmaT;
	}
	public void setSigmaT(Double sigmaT) {
		this.sigmaT = sigmaT;
	}
	public Double getConductivity() {
		return conductivity;
	}
	public void setConductivity(Double conductivity) {
		this.conductivity = conductivity;
	}
	public Double getRawFluorometry() {
		return raw_fluorometry;
	}
	public void setRawFluorometry(Double rawFluorometry) {
		raw_fluorometry = rawFluorometry;
	}
}
