package fr.lorlerex.acquisition;

import java.util.List;

/**
 * Immutable base for one acquired set of values. Subclasses supply the value in each type. A
 * sample with nbValue 0 is a missing sample.
 */
public abstract class Sample {

    private final int nbValue;
    /**
     * The buffers order samples by this time and group them into buckets by it.
     */
    private final double acquisitionTime;
    private final double measureTime;
    private final DataDescription.Quality quality;

    /**
     * Times of -1 are what the missing samples of SimpleData carry.
     */
    protected Sample(int nbValue, double acquisitionTime, double measureTime, DataDescription.Quality quality) {
        this.nbValue = nbValue;
        this.acquisitionTime = acquisitionTime;
        this.measureTime = measureTime;
        this.quality = quality;
    }

    /**
     * Returns the number of value of {@code this}.
     *
     * @return the number of value of {@code this}.
     * @see #getValue()
     */
    public int getNbValue() {
        return nbValue;
    }

    public double getAcquisitionTime() {
        return this.acquisitionTime;
    }

    public double getMeasureTime() {
        return this.measureTime;
    }

    public DataDescription.Quality getQuality() {
        return this.quality;
    }

    /**
     * Test if {@code this} is a missing sample.
     *
     * @return {@code true} if {@code this} is missing sample, {@code false} otherwise.
     */
    public boolean isMissingSample() {
        return nbValue == 0;
    }

    /**
     * If {@code type = CHAR}, return a single String like, if {@code type != CHAR},
     * just return the single value of {@code this} casted to a {@link String}
     *
     * @return a String.
     */
    public abstract String getValue();

    /**
     * Returns the single value of {@code this} casted to a {@code byte}.
     *
     * @return the single value of {@code this} casted to a {@code byte}.
     */
    public abstract byte getValueAsByte();

    /**
     * Returns the single value of {@code this} casted to a {@code short}.
     *
     * @return the single value of {@code this} casted to a {@code short}.
     */
    public abstract short getValueAsShort();

    /**
     * Returns the single value of {@code this} casted to a {@code int}.
     *
     * @return the single value of {@code this} casted to a {@code int}.
     */
    public abstract int getValueAsInt();

    /**
     * Returns the single value of {@code this} casted to a {@code float}.
     *
     * @return the single value of {@code this} casted to a {@code float}.
     */
    public abstract float getValueAsFloat();

    /**
     * Returns the single value of {@code this} casted to a {@code double}.
     *
     * @return the single value of {@code this} casted to a {@code double}.
     */
    public abstract double getValueAsDouble();

    /**
     * @return flat list of values as strings
     */
    public abstract List<String> getValues();

    /**
     * @return flat list of values as bytes
     */
    public abstract List<Byte> getValuesAsByte();

    /**
     * @return flat list of values as shorts
     */
    public abstract List<Short> getValuesAsShort();

    /**
     * @return flat list of values as ints
     */
    public abstract List<Integer> getValuesAsInt();

    /**
     * @return flat list of values as floats
     */
    public abstract List<Float> getValuesAsFloat();

    /**
     * @return flat list of values as doubles
     */
    public abstract List<Double> getValuesAsDouble();

    @Override
    public String toString() {
        return "nbValue " + getNbValue() + " acquisitionTime " + getAcquisitionTime()
                + " value " + getValue();
    }
}
