/*
 * Builds one Underway record for each acquisition time from a device's frames, and the base class
 * saves it. Spring binds the eurofleets.underway properties through the setters, and each bound
 * value is the name of the frame that carries one measurement. The base class starts each record
 * with getT and passes every frame from the configured device to assignValues. It also reads
 * getDateId and getTimeId to set the record's instrument time. A record is saved only when a frame
 * with a different acquisition time arrives.
 */
package fr.lorlerex.acquisition.eurofleets;

import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.eurofleets.underway.Underway;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

/**
 * Handles the underway data.
 */
@Service
@Profile("eurofleets")
@ConfigurationProperties(prefix = "eurofleets.underway")
public class EurofleetsUnderwayService extends AbstractEurofleetsService<Underway> {

    /**
     * Each id is bound from eurofleets.underway properties. An unset id never matches a frame
     * name, so that field is never filled.
     */
    private String dateId;
    /**
     * Unlike the measurement ids, dateId and timeId are read by the base class, not by
     * assignValues.
     */
    private String timeId;
    private String turbidityLId;
    private String turbidityHId;
    private String obsLId;
    private String obsHId;
    private String salinityId;
    private String chlorophyllId;
    private String blueAlgaeId;
    private String cdomId;
    private String phId;
    private String fluorescenceId;
    private String pco2Id;
    private String parId;

    /**
     * The base class compares this id with the frame name on every frame until the record has a
     * date. The matching frame's first data element must be text in ddMMyy form, or parsing fails
     * and an error is logged once a time is also known.
     */
    @Override
    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    /**
     * As with the date id, the matching frame's first data element must start with HHmmss so that
     * the joined date and time parse.
     */
    @Override
    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    public String getTurbidityLId() {
        return turbidityLId;
    }

    /**
     * Turbidity and OBS each take two ids, one ending in L and one in H, and each fills its own
     * field. If both ids hold the same frame name, one frame fills both fields.
     */
    public void setTurbidityLId(String turbidityLId) {
        this.turbidityLId = turbidityLId;
    }

    public String getTurbidityHId() {
        return turbidityHId;
    }

    public void setTurbidityHId(String turbidityHId) {
        this.turbidityHId = turbidityHId;
    }

    public String getObsLId() {
        return obsLId;
    }

    public void setObsLId(String obsLId) {
        this.obsLId = obsLId;
    }

    public String getObsHId() {
        return obsHId;
    }

    public void setObsHId(String obsHId) {
        this.obsHId = obsHId;
    }

    public String getSalinityId() {
        return salinityId;
    }

    public void setSalinityId(String salinityId) {
        this.salinityId = salinityId;
    }

    public String getChlorophyllId() {
        return chlorophyllId;
    }

    public void setChlorophyllId(String chlorophyllId) {
        this.chlorophyllId = chlorophyllId;
    }

    public String getBlueAlgaeId() {
        return blueAlgaeId;
    }

    public void setBlueAlgaeId(String blueAlgaeId) {
        this.blueAlgaeId = blueAlgaeId;
    }

    public String getCdomId() {
        return cdomId;
    }

    public void setCdomId(String cdomId) {
        this.cdomId = cdomId;
    }

    public String getPhId() {
        return phId;
    }

    public void setPhId(String phId) {
        this.phId = phId;
    }

    public String getFluorescenceId() {
        return fluorescenceId;
    }

    public void setFluorescenceId(String fluorescenceId) {
        this.fluorescenceId = fluorescenceId;
    }

    public String getPco2Id() {
        return pco2Id;
    }

    public void setPco2Id(String pco2Id) {
        this.pco2Id = pco2Id;
    }

    public String getParId() {
        return parId;
    }

    public void setParId(String parId) {
        this.parId = parId;
    }

    /**
     * This is called from the base class field initializer before this class's fields are
     * assigned, and again after each save, so it must not use them.
     */
    @Override
    public Underway getT() {
        return new Underway();
    }

    @Override
    public void assignValues(Underway u, Frame frame) {
        // Only the id equal to this frame's name gives a value, and unset ids or malformed numbers
        // give null.
        Double turbidityL = getDoubleValue(turbidityLId, frame);
        Double turbidityH = getDoubleValue(turbidityHId, frame);
        Double obsL = getDoubleValue(obsLId, frame);
        Double obsH = getDoubleValue(obsHId, frame);
        Double salinity = getDoubleValue(salinityId, frame);
        Double chlorophyll = getDoubleValue(chlorophyllId, frame);
        Double blueAlgae = getDoubleValue(blueAlgaeId, frame);
        Double cdom = getDoubleValue(cdomId, frame);
        Double ph = getDoubleValue(phId, frame);
        Double fluorescence = getDoubleValue(fluorescenceId, frame);
        Double pco2 = getDoubleValue(pco2Id, frame);
        Double par = getDoubleValue(parId, frame);

        // The null checks keep values stored by earlier frames of the same record, so one object
        // gathers every measurement sharing an acquisition time.
        if (turbidityL != null) {
            u.setTurbidity_l(turbidityL);
        }
        if (turbidityH != null) {
            u.setTurbidity_h(turbidityH);
        }
        if (obsL != null) {
            u.setObs_l(obsL);
        }
        if (obsH != null) {
            u.setObs_h(obsH);
        }
        if (salinity != null) {
            u.setSalinity(salinity);
        }
        if (chlorophyll != null) {
            u.setChlorophyll(chlorophyll);
        }
        if (blueAlgae != null) {
            u.setBlueAlgae(blueAlgae);
        }
        if (cdom != null) {
            u.setCdom(cdom);
        }
        if (ph != null) {
            u.setPh(ph);
        }
        if (fluorescence != null) {
            u.setFluorescence(fluorescence);
        }
        if (pco2 != null) {
            u.setPco2(pco2);
        }
        // A measurement with no matching frame in the record keeps whatever the fresh object from
        // getT held when the record is saved.
        if (par != null) {
            u.setPar(par);
        }

    }

}
