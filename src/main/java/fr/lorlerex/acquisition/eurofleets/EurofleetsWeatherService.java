/*
 * Fills Weather records from acquisition frames and is active only under the eurofleets Spring
 * profile. Spring binds the eurofleets.weather.* properties through the setters below to ten
 * identifiers. dateId and timeId are handed to the supertype through overriding getters; the other
 * eight are read only inside assignValues. getT supplies an empty Weather, and assignValues copies
 * the measurements found in a Frame onto it, so the identifiers must be bound before any frame is
 * handled.
 */
package fr.lorlerex.acquisition.eurofleets;

import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.eurofleets.weather.Weather;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

@Service
@Profile("eurofleets")
@ConfigurationProperties(prefix = "eurofleets.weather")
public class EurofleetsWeatherService extends AbstractEurofleetsService<Weather> {
	/**
	 * Each field holds the identifier of one value inside a Frame, set from configuration. The
	 * eight from velocityId onward are passed to getDoubleValue in assignValues, one per Weather
	 * measurement.
	 */
	private String dateId;
	private String timeId;
	private String velocityId;
	private String gustId;
	private String directionId;
	private String airTemperatureId;
	private String humidityId;
	private String solarRadiationId;
	private String airPressureId;
	private String surfaceWaterTemperatureId;

	/**
     * @return the dateId
     */
    @Override
    public String getDateId() {
        // Overrides a supertype getter, so the supertype reads the configured date identifier from
        // here instead of holding its own copy.
        return dateId;
    }
    /**
     * @param dateId the dateId to set
     */
    public void setDateId(String dateId) {
        this.dateId = dateId;
    }
    /**
     * @return the timeId
     */
    @Override
    public String getTimeId() {
        return timeId;
    }
    /**
     * @param timeId the timeId to set
     */
    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }
    /**
     * @param velocityId the velocityId to set
     */
    public void setVelocityId(String velocityId) {
        // No getter exists for this or the later identifiers, so only assignValues in this class
        // reads them.
        this.velocityId = velocityId;
    }
    /**
     * @param gustId the gustId to set
     */
    public void setGustId(String gustId) {
        this.gustId = gustId;
    }
    /**
     * @param directionId the directionId to set
     */
    public void setDirectionId(String directionId) {
        this.directionId = directionId;
    }
    /**
     * @param airTemperatureId the airTemperatureId to set
     */
    public void setAirTemperatureId(String airTemperatureId) {
        this.airTemperatureId = airTemperatureId;
    }
    /**
     * @param humidityId the humidityId to set
     */
    public void setHumidityId(String humidityId) {
        this.humidityId = humidityId;
    }
    /**
     * @param solarRadiationId the solarRadiationId to set
     */
    public void setSolarRadiationId(String solarRadiationId) {
        this.solarRadiationId = solarRadiationId;
    }
    /**
     * @param airPressureId the airPressureId to set
     */
    public void setAirPressureId(String airPressureId) {
        this.airPressureId = airPressureId;
    }
    /**
     * @param surfaceWaterTemperatureId the surfaceWaterTemperatureId to set
     */
    public void setSurfaceWaterTemperatureId(String surfaceWaterTemperatureId) {
        this.surfaceWaterTemperatureId = surfaceWaterTemperatureId;
    }
    @Override
	public Weather getT() {
		// A new instance on each call with every measurement null, so no state carries over from
		// one frame to the next.
		return new Weather();
	}
	@Override
	public void assignValues(Weather weather, Frame frame) {
		// All eight values are looked up first and assigned afterwards. The order of the lookups
		// has no effect on the result, because each one depends only on its own identifier and the
		// frame.
		Double velocity = getDoubleValue(velocityId, frame);
		Double gust = getDoubleValue(gustId, frame);
		Double direction = getDoubleValue(directionId, frame);
		Double airTemperature = getDoubleValue(airTemperatureId, frame);
		Double humidity = getDoubleValue(humidityId, frame);
		Double solarRadiation = getDoubleValue(solarRadiationId, frame);
		Double airPressure = getDoubleValue(airPressureId, frame);
		Double surfaceWaterTemperature = getDoubleValue(surfaceWaterTemperatureId, frame);
		
		// Only non-null values are assigned, so a reading missing from the frame leaves the
		// matching Weather field as it was. For example, if the frame yields 12.5 for velocityId
		// and null for gustId, windSpeed becomes 12.5 and windGust keeps its earlier value, which
		// is null on an instance from getT.
		if(velocity!=null)
			weather.setWindSpeed(velocity);
		if(gust!=null)
			weather.setWindGust(gust);
		if(direction!=null)
			weather.setWindDirection(direction);
		if(airTemperature!=null)
			weather.setAirTemperature(airTemperature);
		if(humidity!=null)
			weather.setHumidity(humidity);
		if(solarRadiation!=null)
			weather.setSolarRadiation(solarRadiation);
		if(airPressure!=null)
			weather.setAirPressure(airPressure);
		if(surfaceWaterTemperature!=null)
			weather.setSurfaceWaterTemperature(surfaceWaterTemperature);
	}
}
