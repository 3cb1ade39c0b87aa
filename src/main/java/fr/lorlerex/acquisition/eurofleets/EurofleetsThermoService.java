/*
 * Turns frames from the thermosalinometer device into Thermo records. The base class groups frames
 * that share an acquisition time into one record, takes the record's instrument time from the date
 * and time frames, and calls assignValues for each frame. The record is saved when a frame with a
 * new acquisition time arrives.
 */
package fr.lorlerex.acquisition.eurofleets;

import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.eurofleets.thermosalinometer.Thermo;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

/**
 * Handles the thermosalinometer data.
 */
@Service
@Profile("eurofleets")
@ConfigurationProperties(prefix = "eurofleets.thermo")
public class EurofleetsThermoService extends AbstractEurofleetsService<Thermo> {

    /**
     * Frame names bound from the eurofleets.thermo properties. An id left unset matches no frame,
     * so its value is never set.
     */
    private String dateId;
    private String timeId;
    private String salinityId;
    private String watertempId;
    private String fluoId;
    private String conductId;
    private String sigmatId;

    @Override
    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    @Override
    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    public void setSalinityId(String salinityId) {
        this.salinityId = salinityId;
    }

    public void setWatertempId(String watertempId) {
        this.watertempId = watertempId;
    }

    public void setFluoId(String fluoId) {
        this.fluoId = fluoId;
    }

    public void setConductId(String conductId) {
        this.conductId = conductId;
    }

    public void setSigmatId(String sigmatId) {
        this.sigmatId = sigmatId;
    }

    /**
     * Called by the base class for each new record, so each record gets a fresh object.
     */
    @Override
    public Thermo getT() {
        return new Thermo();
    }

    /**
     * Only the lookup whose id equals the frame's name yields a value, and malformed numbers give
     * null. Null values are skipped, so values from earlier frames of the same record are kept.
     */
    @Override
    public void assignValues(Thermo th, Frame frame) {
        Double watertemp = getDoubleValue(watertempId, frame);
        Double salinity = getDoubleValue(salinityId, frame);
        Double conduct = getDoubleValue(conductId, frame);
        Double fluo = getDoubleValue(fluoId, frame);
        Double sigmaT = getDoubleValue(sigmatId, frame);

        if (watertemp != null) {
            th.setSurfaceWaterTemperature(watertemp);
        }
        if (salinity != null) {
            th.setSalinity(salinity);
        }
        if (conduct != null) {
            th.setConductivity(conduct);
        }
        if (fluo != null) {
            th.setRawFluorometry(fluo);
        }
        if (sigmaT != null) {
            th.setSigmaT(sigmaT);
        }

    }

}
