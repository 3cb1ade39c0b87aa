/*
 * Collects the values of one array-valued data element of a frame and turns them into samples
 * keyed by a Long. Values arrive through addValue into a current list, validate stores that list
 * under a key, and clear swaps in a fresh list for the next round. sample then builds, caches and
 * returns an ArraySample for CHAR data or an ArrayNumericalSample for any other type, with times
 * read from other data of the same frame. A key with no stored list yields the shared missing
 * sample. The two inner sample classes hold the string values, and the numeric one converts them
 * only when asked.
 */
package fr.lorlerex.acquisition;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import fr.lorlerex.acquisition.DataDescription.Quality;
import fr.lorlerex.acquisition.DataDescription.Type;

public class ArrayData extends Data {
	
	/**
	 * Lists validated per key; the weak keys let an entry go once nothing else holds that Long key
	 * object.
	 */
	private final Map<Long, List<String>> values;
	private final Map<Long, Sample> samples;
	private final Sample missingSample;
	
	/**
	 * List being filled for the current round. validate stores it by reference, so it has to be
	 * replaced, not emptied.
	 */
	private List<String> value;
	private final int max;
	private String id;

	
	public ArrayData(DataDescription dataDescription, String deviceId, Message message, Frame frame, String broadcastName, Type type, int cardinalityMin,
			int cardinalityMax, String defaultValue, String missingValue,
			String qualityBroadcastName, String acquisitionTimeBroadcastName,
			String measureTimeBroadcastName) {
		super(dataDescription, deviceId, message, frame, broadcastName, type, cardinalityMin, cardinalityMax,
				defaultValue, missingValue, qualityBroadcastName,
				acquisitionTimeBroadcastName, measureTimeBroadcastName);
		this.value = new Vector<String>();
		this.max = cardinalityMax;
		this.values = new WeakHashMap<Long, List<String>>();
		this.samples = new WeakHashMap<Long, Sample>();
		// The missing sample carries the one missing value, a count of 0 and times of -1, and
		// picks its class by the same CHAR test that sample uses.
		this.missingSample = type == Type.CHAR
				? new ArraySample(getMissingValue(), 0, -1, -1, Quality.UNKNOWN)
				: new ArrayNumericalSample(getMissingValue(), 0, -1, -1, Quality.UNKNOWN);
		
		this.id = deviceId + "!" + frame.getFrameName() + "!" + broadcastName;
	}

	/**
	 * Starts a new list instead of emptying the old one, because the previous list may already be
	 * stored in values under a key, and emptying it would wipe that validated round.
	 */
	@Override
	public void clear() {
		// pas de synchronisation si tout se passe comme prévu
		this.value = new Vector<String>();
	}
	
	@Override
	public void validate(Long key) {
		// Stores the current list itself, not a copy. A second validate with the same key replaces
		// the stored list, but a sample already cached for that key stays in samples.
		values.put(key, value);
	}

	@Override
	public void addValue(String val) {
		// Values past cardinalityMax are dropped: with max 3 the fourth value is ignored. The test
		// is inequality, so max 0 accepts nothing and a negative max never stops adding.
		if (value.size() != max) {
			value.add(val);
		}
	}

	@Override
	public boolean hasValue() {
		// Looks at the current list, not at any list validated under a key.
		return value.size() > 0;
	}

	@Override
	public Sample missingSample() {
		return missingSample;
	}

	@Override
	public Sample sample(Long key) {
		// Returns the cached sample first; otherwise builds one from the list validated under key.
		Sample res = samples.get(key);
		if (res == null) {
			Frame frame = getFrame();
			List<String> val = values.get(key);
			if (val != null) {
				double frameAcquisitionTime = frame.getAcquisitionTime();
				// Each time falls back to the frame's acquisition time when no time data is named
				// or found (see Data.getTime).
				double measureTime = getTime(key, getMeasureTimeBroadcastName(), frameAcquisitionTime);
				double acquisitionTime = getTime(key, getAcquisitionTimeBroadcastName(), frameAcquisitionTime);
				if (getType() == Type.CHAR) {
					res = new ArraySample(val, acquisitionTime, measureTime, Quality.UNKNOWN);
				} else {
					res = new ArrayNumericalSample(val, acquisitionTime, measureTime, Quality.UNKNOWN);
				}
				samples.put(key, res);
			} else {
				// Not cached, so once a list is later validated under this key a real sample is
				// built.
				res = missingSample;
			}
		}
		return res;
	}
	
	/**
	 * Sample of text values: only getValue and getValues work, and every numeric accessor throws
	 * UnsupportedOperationException.
	 */
	public class ArraySample extends Sample {
		
		private final List<String> values;
		
		protected ArraySample(List<String> values, double acquisitionTime, double measureTime, Quality quality) {
			super(values.size(), acquisitionTime, measureTime, quality);
			this.values = values;
		}
		
		protected ArraySample(String val, int nbValue, double acquisitionTime, double measureTime, Quality quality) {
			super(nbValue, acquisitionTime, measureTime, quality);
			// Used for the missing sample: one value, with the count passed in separately.
			this.values = Collections.singletonList(val);
		}

		@Override
		public String getValue() {
			return values.get(0);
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
		public List<String> getValues() {
			return Collections.unmodifiableList(values);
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
	 * Numeric sample that keeps the raw strings and converts them on demand. doubleValues parses
	 * them once, and each narrower list is derived from the doubles and then kept.
	 */
	public class ArrayNumericalSample extends Sample {

		private final List<String> values;
		private List<Double> doubleValues;
		private List<Byte> byteValues;
		private List<Short> shortValues;
		private List<Integer> intValues;
		private List<Float> floatValues;
		
		protected ArrayNumericalSample(List<String> values, int nbValue, double acquisitionTime, double measureTime, Quality quality) {
			super(nbValue, acquisitionTime, measureTime, quality);
			this.values = values;
			this.doubleValues = null;
			this.byteValues = null;
			this.shortValues = null;
			this.intValues = null;
			this.floatValues = null;
		}
		
		protected ArrayNumericalSample(List<String> values, double acquisitionTime, double measureTime, Quality quality) {
			this(values, values.size(), acquisitionTime, measureTime, quality);
		}
		
		protected ArrayNumericalSample(String val, int nbValue, double acquisitionTime, double measureTime, Quality quality) {
			super(nbValue, acquisitionTime, measureTime, quality);
			this.values = Collections.singletonList(val);
		}

		/**
		 * Parses every string with the Double constructor on the first call and keeps an
		 * unmodifiable list. A string that is not a number throws NumberFormatException here, not
		 * when the sample is built.
		 */
		protected List<Double> doubleValues() {
			if (doubleValues == null) {
				doubleValues = new Vector<Double>(values.size());
				for (String val : values) {
					doubleValues.add(new Double(val));
				}
				doubleValues = Collections.unmodifiableList(doubleValues);
			}
			return doubleValues;
		}
		
		@Override
		public String getValue() {
			return values.get(0);
		}

		@Override
		public byte getValueAsByte() {
			// Narrowing follows Java casts from double: 300.7 becomes int 300, then byte 44.
			return doubleValues().get(0).byteValue();
		}

		@Override
		public short getValueAsShort() {
			return doubleValues().get(0).shortValue();
		}

		@Override
		public int getValueAsInt() {
			return doubleValues().get(0).intValue();
		}

		@Override
		public float getValueAsFloat() {
			return doubleValues().get(0).floatValue();
		}

		@Override
		public double getValueAsDouble() {
			return doubleValues().get(0);
		}

		@Override
		public List<String> getValues() {
			return values;
		}

		@Override
		public List<Byte> getValuesAsByte() {
			// Called first so that the doubleValues field read by the loop below is filled.
			doubleValues();
			if (byteValues == null) {
				byteValues = new Vector<Byte>(doubleValues.size());
				for (Double d :doubleValues) {
					byteValues.add(Byte.valueOf(d.byteValue()));
				}
				byteValues = Collections.unmodifiableList(byteValues);
			}
			return byteValues;
		}

		@Override
		public List<Short> getValuesAsShort() {
			doubleValues();
			if (shortValues == null) {
				shortValues = new Vector<Short>(doubleValues.size());
				for (Double d :doubleValues) {
					shortValues.add(Short.valueOf(d.shortValue()));
				}
				shortValues = Collections.unmodifiableList(shortValues);
			}
			return shortValues;
		}

		@Override
		public List<Integer> getValuesAsInt() {
			doubleValues();
			if (intValues == null) {
				intValues = new Vector<Integer>(doubleValues.size());
				for (Double d :doubleValues) {
					intValues.add(Integer.valueOf(d.intValue()));
				}
				intValues = Collections.unmodifiableList(intValues);
			}
			return intValues;
		}

		@Override
		public List<Float> getValuesAsFloat() {
			doubleValues();
			if (floatValues == null) {
				floatValues = new Vector<Float>(doubleValues.size());
				for (Double d :doubleValues) {
					floatValues.add(Float.valueOf(d.floatValue()));
				}
				floatValues = Collections.unmodifiableList(floatValues);
			}
			return floatValues;
		}

		@Override
		public List<Double> getValuesAsDouble() {
			return doubleValues();
		}
		
	}


}
