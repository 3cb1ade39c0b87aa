/*
 * Holds one value per validated key for a single data item of a frame, and turns it into Sample
 * objects on demand. addValue sets a pending value, validate stores it under a key, and clear
 * resets it, so each key gets the first value added since the last clear. sample and doubleValue
 * parse the stored string once per key and cache the result. They fall back to a shared missing
 * sample when the key has no value. A string-only sample type serves CHAR data and a numeric type
 * serves the other types.
 */
package fr.lorlerex.acquisition;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SimpleData extends Data {

    /**
     * WeakHashMaps keep an entry only while its Long key object is strongly reachable elsewhere.
     * Stored values and cached results can therefore vanish once callers drop the key.
     */
    private final Map<Long, String> values = new WeakHashMap<Long, String>();
    private final Map<Long, Double> doubleValues = new WeakHashMap<Long, Double>();
    private final Map<Long, Sample> samples = new WeakHashMap<Long, Sample>();
    private String value;
    /**
     * Shared result for keys with no value. It is built from the missing value with nbValue 0,
     * times of -1 and UNKNOWN quality. CHAR data gets the string type; other types get the numeric
     * one.
     */
    private final Sample missingSample;
    private String id;

    public SimpleData(DataDescription dataDescription, String deviceId, Message message, Frame frame, String broadcastName, DataDescription.Type type, int cardinalityMin, int cardinalityMax, String defaultValue, String missingValue, String qualityBroadcastName, String acquisitionTimeBroadcastName, String measureTimeBroadcastName) {
        super(dataDescription, deviceId, message, frame, broadcastName, type, cardinalityMin, cardinalityMax, defaultValue, missingValue, qualityBroadcastName, acquisitionTimeBroadcastName, measureTimeBroadcastName);
        missingSample = type == DataDescription.Type.CHAR ? new SimpleSample(getMissingValue(), 0, -1, -1, DataDescription.Quality.UNKNOWN) : new SimpleNumericalSample(getMissingValue(), 0, -1, -1, DataDescription.Quality.UNKNOWN);
        // Full id in the "!"-separated form of device id, frame name and broadcast name.
        id = deviceId + "!" + frame.getFrameName() + "!" + broadcastName;
    }


    @Override
    public void clear() {
        // Only the pending value is reset; stored values and caches are kept.
        value = null;
    }

    @Override
    protected double doubleValue(Long key) {
        // A stored string that is not a number gives the missing value, as in sample().
        Double res = doubleValues.get(key);
        // Parsed numbers are cached per key. A key with no stored value gets the missing value
        // without a cache entry.
        if (res == null) {
            String val = values.get(key);
            if (val != null) {
                try {
                    res = Double.parseDouble(val);
                } catch (NumberFormatException e) {
                    res = missingSample.getValueAsDouble();
                }
                doubleValues.put(key, res);
            } else {
                res = missingSample.getValueAsDouble();
            }
        }
        return res;
    }

    @Override
    public void validate(Long key) {
        // With no pending value nothing is stored, so the key keeps any earlier value or stays
        // missing.
        if (value != null) {
            values.put(key, value);
        }
    }

    @Override
    public void addValue(String val) {
        // Later values before clear are ignored: addValue("1") then addValue("2") leaves "1"
        // pending.
        if (value == null) {
            value = val;
        }
    }

    @Override
    public boolean hasValue() {
        return value != null;
    }

    @Override
    public Sample missingSample() {
        return missingSample;
    }

    @Override
    public Sample sample(Long key) {
        Sample res = samples.get(key);
        if (res == null) {
            Frame frame = getFrame();
            final String val = values.get(key);
            // A key with no stored value returns the shared missingSample, which is not cached.
            if (val != null) {
                double frameAcquisitionTime = frame.getAcquisitionTime();
                // Both times come from getTime, with the frame's acquisition time passed in.
                double measureTime = getTime(key, getMeasureTimeBroadcastName(), frameAcquisitionTime);
                double acquisitionTime = getTime(key, getAcquisitionTimeBroadcastName(), frameAcquisitionTime);
                if (getType() == DataDescription.Type.CHAR) {
                    // For CHAR data, a sample counts as missing only when its string equals the
                    // missing value exactly.
                    int nbValue = val.equals(missingSample.getValue()) ? 0 : 1;
                    res = new SimpleSample(val, nbValue, acquisitionTime, measureTime, DataDescription.Quality.UNKNOWN);
                } else {
                    // Numeric missing detection compares parsed numbers, not strings. With missing
                    // value "-999", a stored "-999.0" parses to -999.0 and gets nbValue 0.
                    double doubleValue = 0;
                    try {
                        doubleValue = Double.parseDouble(val);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        doubleValue = missingSample.getValueAsDouble();
                    }
                    // Double.compare treats NaN as equal to NaN, so a missing value of "NaN" is
                    // still recognised. A value that fails to parse becomes the missing value.
                    int nbValue = Double.compare(doubleValue, missingSample.getValueAsDouble()) == 0 ? 0 : 1;
                    res = new SimpleNumericalSample(val, doubleValue, nbValue, acquisitionTime, measureTime, DataDescription.Quality.UNKNOWN);
                }
                // Built samples are cached per key, so repeated calls return the same object.
                samples.put(key, res);
            } else {
                res = missingSample;
            }
        }
        return res;
    }

    /**
     * Keeps only the string, so getValue and getValues work and every numeric getter throws
     * UnsupportedOperationException. As a non-static inner class, each instance refers to its
     * enclosing SimpleData.
     */
    public class SimpleSample extends Sample {

        private final String val;

        protected SimpleSample(String val, int nbValue, double acquisitionTime, double measureTime, DataDescription.Quality quality) {
            super(nbValue, acquisitionTime, measureTime, quality);
            this.val = val;
        }

        @Override
        public String getValue() {
            return this.val;
        }

        @Override
        public List<String> getValues() {
            return Collections.singletonList(val);
        }

        @Override
        public byte getValueAsByte() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public short getValueAsShort() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public int getValueAsInt() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public float getValueAsFloat() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public double getValueAsDouble() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public List<Byte> getValuesAsByte() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public List<Short> getValuesAsShort() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public List<Integer> getValuesAsInt() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public List<Float> getValuesAsFloat() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public List<Double> getValuesAsDouble() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    /**
     * Keeps both the original string and its parsed double. The numeric getters narrow the double
     * with Java's usual conversions, so 3.7 gives int 3.
     */
    public static class SimpleNumericalSample extends Sample {

        private final String val;
        private final Double doubleValue;

        /**
         * Takes a value already parsed by the caller, as sample() does.
         */
        public SimpleNumericalSample(String val, Double doubleValue, int nbValue, double acquisitionTime, double measureTime, DataDescription.Quality quality) {
            super(nbValue, acquisitionTime, measureTime, quality);
            this.val = val;
            this.doubleValue = doubleValue;
        }

        /**
         * Parses val itself. A string that is not a number prints the stack trace and leaves the
         * value at 0.
         */
        public SimpleNumericalSample(String val, int nbValue, double acquisitionTime, double measureTime, DataDescription.Quality quality) {
            super(nbValue, acquisitionTime, measureTime, quality);
            this.val = val;
            double d = 0;
            try {
                d = Double.parseDouble(val);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.doubleValue = d;
        }

        @Override
        public String getValue() {
            return this.val;
        }

        @Override
        public byte getValueAsByte() {
            return doubleValue.byteValue();
        }

        @Override
        public short getValueAsShort() {
            return doubleValue.shortValue();
        }

        @Override
        public int getValueAsInt() {
            return doubleValue.intValue();
        }

        @Override
        public float getValueAsFloat() {
            return doubleValue.floatValue();
        }

        @Override
        public double getValueAsDouble() {
            return doubleValue;
        }

        /**
         * Each list holds a single element, the one value this sample carries.
         */
        @Override
        public List<String> getValues() {
            return Collections.singletonList(val);
        }

        @Override
        public List<Byte> getValuesAsByte() {
            return Collections.singletonList(doubleValue.byteValue());
        }

        @Override
        public List<Short> getValuesAsShort() {
            return Collections.singletonList(doubleValue.shortValue());
        }

        @Override
        public List<Integer> getValuesAsInt() {
            return Collections.singletonList(doubleValue.intValue());
        }

        @Override
        public List<Float> getValuesAsFloat() {
            return Collections.singletonList(doubleValue.floatValue());
        }

        @Override
        public List<Double> getValuesAsDouble() {
            return Collections.singletonList(doubleValue);
        }

    }
}
