/*
 * Holds eight nullable meteorological readings as a JPA entity in table weather, serialisable as
 * an XML root element, with further state inherited from EarsObject. EurofleetsWeatherService
 * creates it empty and fills it through the setters.
 */
package fr.lorlerex.acquisition.eurofleets.weather;

import fr.lorlerex.acquisition.eurofleets.EarsObject;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "weather")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Weather extends EarsObject {
 	/**
 	 * Double rather than double, so null marks a reading the frame did not supply.
 	 * EurofleetsWeatherService never passes null to these setters. With field access for XML,
 	 * elements take these snake_case names, for example wind_speed.
 	 */
 	private Double wind_speed;
 	private Double wind_gust;
 	private Double wind_direction;
 	private Double air_temperature;
 	private Double humidity;
 	private Double solar_radiation;
 	private Double air_pressure;
 	/**
 	 * The same quantity is also a field of Thermo, but the two are stored in separate tables and
 	 * this class holds no link between them.
 	 */
 	private Double surface_water_temperature;
	public Double getWindSpeed() {
		return wind_speed;
	}
	/**
	 * The parameter shares the field's name, so the this. qualifier is required. Dropping it in
	 * this or any later setter would assign the parameter to itself and leave the field unchanged.
	 */
	public void setWindSpeed(Double wind_speed) {
		this.wind_speed = wind_speed;
	}
	public Double getWindGust() {
		return wind_gust;
	}
	public void setWindGust(Double wind_gust) {
		this.wind_gust = wind_gust;
	}
	public Double getWindDirection() {
		return wind_direction;
	}
	public void setWindDirection(Double wind_direction) {
		this.wind_direction = wind_direction;
	}
	public Double getAirTemperature() {
		return air_temperature;
	}
	public void setAirTemperature(Double air_temperature) {
		this.air_temperature = air_temperature;
	}
	public Double getHumidity() {
		return humidity;
	}
	public void setHumidity(Double humidity) {
		this.humidity = humidity;
	}
	public Double getSolarRadiation() {
		return solar_radiation;
	}
	public void setSolarRadiation(Double solar_radiation) {
		this.solar_radiation = solar_radiation;
	}
	public Double getAirPressure() {
		return air_pressure;
	}
	public void setAirPressure(Double air_pressure) {
		this.air_pressure = air_pressure;
	}
	public Double getSurfaceWaterTemperature() {
		return surface_water_temperature;
	}
	public void setSurfaceWaterTemperature(Double surface_water_temperature) {
		this.surface_water_temperature = surface_water_temperature;
	}
	
	
}
