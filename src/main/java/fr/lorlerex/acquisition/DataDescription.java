/*
 * Holds the static metadata of one data element, with the constructor's checks and string parsers
 * for the enums. The constructor rejects a null element name, units or broadcast name with
 * NullPointerException, in that order, and stores the rest as given. Most optional fields pair a
 * getter with an isSet test that compares against null, UNKNOWN or an infinite bound. The missing
 * value is also parsed once to a double, so the typed getters only cast it.
 */
package fr.lorlerex.acquisition;

public class DataDescription {
	protected final String broadcastName;
	protected final String elementName;
	protected final int major;
	protected final int minor;
	protected final String description;
	protected final String units;
	protected final String shortUnits;
	protected final double validMin;
	protected final double validMax;
	protected final String missingValue;
	protected final Type type;
	protected final Positive positive;
	protected final String longName;
	/**
	 * Stored as given; the constructor does not check that the minimum is at most the maximum.
	 */
	protected final int cardinalityMin;
	protected final int cardinalityMax;
	protected final int scale;
	protected final int precision;
	protected final Primary primary;
	protected final String defaultValue;
	protected final String CFormat;
	protected final String quality;
	protected final Axis axis;
	protected final String coordinates;
	protected final String comment;
	protected final String acquisitionTimeData;
	protected final String measureTimeData;
	/**
	 * True for any type other than CHAR, so UNKNOWN counts as numerical.
	 */
	protected final boolean numerical;
	/**
	 * Parsed form of missingValue for numerical types, and -1 for CHAR.
	 */
	protected final double missingValueAsDouble;

	//enumeration describing the type of the sole data of this description
	@SuppressWarnings("javadoc")
	public static enum Type {
		UNKNOWN,
		BYTE,
		SHORT,
		INT,
		FLOAT,
		DOUBLE,
		CHAR
	}
	
	@SuppressWarnings("javadoc")
	public static enum Positive {
		UNKNOWN,
		UP,
		DOWN
	}
	
	@SuppressWarnings("javadoc")
	public static enum Axis {
		UNKNOWN,
		X,
		Y,
		Z,
		T;
	}
	
	@SuppressWarnings("javadoc")
	public static enum Primary {
		UNKNOWN,
		TRUE,
		FALSE;
	}
	
	@SuppressWarnings("javadoc")
	public static enum Quality {
		UNKNOWN;
	}

	/**
	 * Constructor.
	 * @param elementName the name of the element described by this data (should be the name of the data physically transmitted by the microcontroller)
	 * @throws NullPointerException if elementName, units or broadcastName is null
	 */
	public DataDescription(String elementName, int major, int minor,
			String description, String units, String shortUnits,
			double validMin, double validMax, String missingValue, Type type,
			Positive positive, String broadcastName, String longName,
			int cardinalityMin, int cardinalityMax, int scale, int precision,
			Primary primary, String defaultValue, String CFormat,
			String quality, Axis axis, String coordinates, String comment,
			String acquisitionTimeData, String measureTimeData) throws NullPointerException, Exception {
		super();
		// Checked before any field is set, so a null name fails first even when units are also
		// null.
		if (elementName == null)
			throw new NullPointerException("data element name can't be null") ;
		this.elementName = elementName;
		this.major = major;
		this.minor = minor;
		this.description = description;
		if (units == null)
			throw new NullPointerException("data units can't be null for "+broadcastName) ;
		this.units = units;
		this.shortUnits = shortUnits;
		this.validMin = validMin;
		this.validMax = validMax;
		// A null missing value is stored as an empty string, never as null.
		if (missingValue == null) {
			missingValue = "";
		}
		this.missingValue = missingValue;
		this.type = type;
		this.positive = positive;
		if (broadcastName == null)
			throw new NullPointerException("data broadcastname value can't be null") ;
		this.broadcastName = broadcastName;
		this.longName = longName;
		this.cardinalityMin = cardinalityMin;
		this.cardinalityMax = cardinalityMax;
		this.scale = scale;
		this.precision = precision;
		this.primary = primary;
		this.defaultValue = defaultValue;
		this.CFormat = CFormat;
		this.quality = quality;
		this.axis = axis;
		this.coordinates = coordinates;
		this.comment = comment;
		this.numerical = type != Type.CHAR;
		// A numerical type needs a missing value that Double.parseDouble accepts; otherwise
		// NumberFormatException leaves the constructor.
		if (this.numerical) {
			this.missingValueAsDouble = Double.parseDouble(missingValue);
		} else {
			this.missingValueAsDouble = -1;
		}
		this.acquisitionTimeData = acquisitionTimeData;
		this.measureTimeData = measureTimeData;
	}

	public String getBroadcastname() {
		return broadcastName;
	}
	
	/**
	 * The raw name of the sampled data element (provided by the microcontroller)
	 * @return the element name
	 */
	public String getElementName() {
		return elementName;
	}
	
	public int getMajor() {
		return major;
	}
	public int getMinor() {
		return minor;
	}
	
	/**
	 * Optional text fields count as set when non-null; description, short units, long name and the
	 * other text fields follow the same test.
	 */
	public boolean isSetDescription() {
		return description != null;
	}
	public String getDescription() {
		return description;
	}
	
	public String getUnits() {
		return units;
	}
	
	public boolean isSetShortUnits() {
		return shortUnits != null;
	}
	public String getShortUnits() {
		return shortUnits;
	}
	
	public boolean isSetValidMin() {
		// Negative infinity marks an unset lower bound, so a caller passes
		// Double.NEGATIVE_INFINITY to leave it out.
		return validMin != Double.NEGATIVE_INFINITY;
	}
	public double getValidMin() {
		return validMin;
	}
	
	public boolean isSetValidMax() {
		// Positive infinity marks an unset upper bound.
		return validMax != Double.POSITIVE_INFINITY;
	}
	public double getValidMax() {
		return validMax;
	}
	
	public String getMissingValue() {
		return missingValue;
	}
	
	/**
	 * @return missingValue as a byte (-1 if this description is not numerical)
	 */
	public byte getMissingValueAsByte() {
		// Narrowing cast through int: a missing value of -9999 gives byte -15, while
		// getMissingValueAsShort keeps -9999.
		return (byte) missingValueAsDouble;
	}
	
	/**
	 * @return missingValue as a short (-1 if this description is not numerical)
	 */
	public short getMissingValueAsShort() {
		return (short) missingValueAsDouble;
	}
	
	/**
	 * @return missingValue as an int (-1 if this description is not numerical)
	 */
	public int getMissingValueAsInt() {
		return (int) missingValueAsDouble;
	}
	
	/**
	 * @return missingValue as a float (-1 if this description is not numerical)
	 */
	public float getMissingValueAsFloat() {
		return (float) missingValueAsDouble;
	}
	
	/**
	 * @return missingValue as a double (-1 if this description is not numerical)
	 */
	public double getMissingValueAsDouble() {
		return missingValueAsDouble;
	}
	
	public boolean isSetPositive() {
		// UNKNOWN is the unset marker here, as it is for axis and primary.
		return positive != Positive.UNKNOWN;
	}
	public Positive getPositive() {
		return positive;
	}
	
	public boolean isSetLongName() {
		return longName != null;
	}
	public String getLongName() {
		return longName;
	}
	
	public int getCardinalityMin() {
		return cardinalityMin;
	}
	public int getCardinalityMax() {
		return cardinalityMax;
	}
	
	public int getScale() {
		return scale;
	}
	
	public int getPrecision() {
		return precision;
	}
	
	public boolean isPrimarySet() {
		return primary != Primary.UNKNOWN;
	}
	public Primary getPrimary() {
		return primary;
	}
	
	public boolean isSetDefaultValue() {
		return defaultValue != null;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	
	public boolean isSetCFormat() {
		return CFormat != null;
	}
	public String getCFormat() {
		return CFormat;
	}
	
	public boolean isSetQuality() {
		return quality != null;
	}
	public String getQuality() {
		return quality;
	}
	
	public boolean isSetAxis() {
		return axis != Axis.UNKNOWN;
	}
	public Axis getAxis() {
		return axis;
	}
	
	public boolean isSetCoordinates() {
		return coordinates != null;
	}
	public String getCoordinates() {
		return coordinates;
	}
	
	public boolean isSetComment() {
		return comment != null;
	}
	public String getComment() {
		return comment;
	}
	
	public boolean isSetAcquisitiontimeData() {
		return acquisitionTimeData != null;
	}
	public String getAcquisitiontimeData() {
		return acquisitionTimeData;
	}
	public boolean isSetMeasuretimeData() {
		return measureTimeData != null;
	}
	public String getMeasuretimeData() {
		return measureTimeData;
	}

	public Type getType() {
		return type;
	}
	
	public boolean isNumerical() {
		return numerical;
	}

	/**
	 * Exact, case-sensitive match on the lower-case names. Any other string, or null, gives
	 * UNKNOWN, which the constructor treats as numerical.
	 */
	public static Type parseType(String type) {
		Type res = Type.UNKNOWN;
		if ("byte".equals(type)) {
			res = Type.BYTE;
		} else if ("char".equals(type)) {
			res = Type.CHAR;
		} else if ("short".equals(type)) {
			res = Type.SHORT;
		} else if ("int".equals(type)) {
			res = Type.INT;
		} else if ("float".equals(type)) {
			res = Type.FLOAT;
		} else if ("double".equals(type)) {
			res = Type.DOUBLE;
		}
		return res;
	}

	/**
	 * Only lower-case up and down are recognised; anything else, null included, gives UNKNOWN.
	 */
	public static Positive parsePositive(String positive) {
		if ("up".equals(positive))
			return Positive.UP;
		if ("down".equals(positive))
			return Positive.DOWN;

		return Positive.UNKNOWN;
	}

	/**
	 * Only the upper-case letters X, Y, Z and T are recognised; lower case and any other text give
	 * UNKNOWN.
	 */
	public static Axis parseAxis(String axis) {
		if ("X".equals(axis)) {
			return Axis.X;
		}
		if ("Y".equals(axis)) {
			return Axis.Y;
		}
		if ("Z".equals(axis)) {
			return Axis.Z;
		}
		if ("T".equals(axis)) {
			return Axis.T;
		}
		return Axis.UNKNOWN;
	}

	/**
	 * Lower-case true and false only; other text, including TRUE, gives UNKNOWN.
	 */
	public static Primary parsePrimary(String primary) {
		if ("true".equals(primary)) {
			return Primary.TRUE;
		}
		if ("false".equals(primary)) {
			return Primary.FALSE;
		}
		return Primary.UNKNOWN;
	}
	public Sample getCurrentSample() {
		return null;
	}
	public Sample getMissingSample() {
		return null;
	}

}
