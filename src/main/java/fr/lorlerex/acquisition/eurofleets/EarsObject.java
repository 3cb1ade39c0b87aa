/*
 * Base for the persisted records. Each record carries the time its frames were received and the
 * instrument's own date and time. The instrument time serves as the primary key and as the only
 * basis of equality and hashing, so every subclass shares one identity rule.
 */
package fr.lorlerex.acquisition.eurofleets;

import java.util.Date;
import java.util.Objects;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * To be implemented by each sub-types of objects mapping DB content.
 */
@MappedSuperclass
public abstract class EarsObject {

    private Date acquisition_time;

    @Id
    protected Date instrument_time;

    public Date getAcquisitionTime() {
        return acquisition_time;
    }

    public void setAcquisitionTime(Date acquisitionTime) {
        this.acquisition_time = acquisitionTime;
    }

    public Date getInstrumentTime() {
        return instrument_time;
    }

    public void setInstrumentTime(Date instrumentTime) {
        this.instrument_time = instrumentTime;
    }

    /**
     * Two objects whose instrument times are both null count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof EarsObject) {
            EarsObject other = (EarsObject) o;
            return Objects.equals(this.getInstrumentTime(), other.getInstrumentTime());
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // A null instrument time hashes to 17 * 3 + 0 = 51.
        hash = 17 * hash + Objects.hashCode(this.getInstrumentTime());
        return hash;
    }
}
