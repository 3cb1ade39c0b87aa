/*
 * Holds the metadata of one data item in a frame, mapped both as a JPA entity and as a MongoDB
 * document, and serialized by Jackson without its id. Its enums are stored by constant name. The
 * valid bounds default to infinities, which the two isSet methods read as unset. The missing value
 * is kept as one double and narrowed on demand by the typed getters; the other methods are plain
 * field accessors.
 */
package fr.lorlerex.acquisition.domain.description;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Describes one data of a frame: its name, type, cardinality, units, valid range and missing value.
 * An unset valid bound is infinite, as in the acquisition library.
 */
@Document
@Entity
public class DataDescription {
	/**
	 * Element type of the data; UNKNOWN is the default of the type field, so a description built
	 * with the no-arg constructor carries it.
	 */
	public static enum Type {
		BYTE, SHORT, INT, FLOAT, DOUBLE, CHAR, UNKNOWN
	};

	/**
	 * Orientation of the data; UNKNOWN is the default of the positive field.
	 */
	public static enum Positive {
		UP, DOWN, UNKNOWN
	};

	/**
	 * One of X, Y, Z or T, or UNKNOWN, which is the default of the axis field.
	 */
	public static enum Axis {
		X, Y, Z, T, UNKNOWN
	};

	/**
	 * Generated store key, left out of JSON, so descriptions exchanged as JSON carry no id.
	 */
	@Id
	@GeneratedValue
	@JsonIgnore
	private BigInteger id;

	@Column
	private String name;

	/**
	 * Major and minor version of the description; both are 0 unless set.
	 */
	@Column
	private int major;

	@Column
	private int minor;

	@Column
	private String longName;

	@Column
	private String elementName;

	@Column
	private String description;

	@Column
	private String comment;

	@Column
	private String units;

	@Column
	private String shortUnits;

	@Column
	private String cFormat;

	@Column
	private String coordinates;

	@Column
	private String measureTimeData;

	/**
	 * EnumType.STRING stores the constant's name, so renaming a constant breaks rows already
	 * stored, while reordering the constants does not.
	 */
	@Enumerated(EnumType.STRING)
	@Column
	private Type type = Type.UNKNOWN;

	@Enumerated(EnumType.STRING)
	@Column
	private Positive positive = Positive.UNKNOWN;

	@Enumerated(EnumType.STRING)
	@Column
	private Axis axis = Axis.UNKNOWN;

	/**
	 * Both cardinality bounds are 1 unless set by a setter or by the four-argument constructor.
	 */
	@Column
	private int cardinalityMin = 1;

	@Column
	private int cardinalityMax = 1;

	/**
	 * With these defaults a range check such as validMin <= v <= validMax accepts every finite
	 * value; NaN fails any such comparison.
	 */
	@Column
	private double validMin = Double.NEGATIVE_INFINITY;

	@Column
	private double validMax = Double.POSITIVE_INFINITY;

	/**
	 * Missing-value marker, kept as one double; it is 0.0 until set, so every typed getter then
	 * returns 0.
	 */
	@Column
	private double missingValueAsDouble;

	public DataDescription() {
	}

	/**
	 * Sets only these four fields; the others keep their defaults: UNKNOWN positive and axis,
	 * infinite bounds and a missing value of 0.0. Passing a null type replaces the UNKNOWN
	 * default.
	 */
	public DataDescription(String name, Type type, int cardinalityMin, int cardinalityMax) {
		this.name = name;
		this.type = type;
		this.cardinalityMin = cardinalityMin;
		this.cardinalityMax = cardinalityMax;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public String getLongName() {
		return longName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getShortUnits() {
		return shortUnits;
	}

	public void setShortUnits(String shortUnits) {
		this.shortUnits = shortUnits;
	}

	public String getcFormat() {
		return cFormat;
	}

	public void setcFormat(String cFormat) {
		this.cFormat = cFormat;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getMeasureTimeData() {
		return measureTimeData;
	}

	public void setMeasureTimeData(String measureTimeData) {
		this.measureTimeData = measureTimeData;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Positive getPositive() {
		return positive;
	}

	public void setPositive(Positive positive) {
		this.positive = positive;
	}

	public Axis getAxis() {
		return axis;
	}

	public void setAxis(Axis axis) {
		this.axis = axis;
	}

	public int getCardinalityMin() {
		return cardinalityMin;
	}

	public void setCardinalityMin(int cardinalityMin) {
		this.cardinalityMin = cardinalityMin;
	}

	public int getCardinalityMax() {
		return cardinalityMax;
	}

	public void setCardinalityMax(int cardinalityMax) {
		this.cardinalityMax = cardinalityMax;
	}

	public double getValidMin() {
		return validMin;
	}

	public void setValidMin(double validMin) {
		this.validMin = validMin;
	}

	public double getValidMax() {
		return validMax;
	}

	public void setValidMax(double validMax) {
		this.validMax = validMax;
	}

	public double getMissingValueAsDouble() {
		return missingValueAsDouble;
	}

	public void setMissingValueAsDouble(double missingValueAsDouble) {
		this.missingValueAsDouble = missingValueAsDouble;
	}

	@JsonIgnore
	public boolean isSetValidMin() {
		// Compares against the sentinel itself: setValidMin(Double.NEGATIVE_INFINITY) reads as
		// unset, while NaN, which differs from every value, reads as set.
		return validMin != Double.NEGATIVE_INFINITY;
	}

	@JsonIgnore
	public boolean isSetValidMax() {
		// Same rule for the upper bound: only Double.POSITIVE_INFINITY reads as unset.
		return validMax != Double.POSITIVE_INFINITY;
	}

	@JsonIgnore
	public byte getMissingValueAsByte() {
		// Java narrows a double to byte through int: the fraction is cut toward zero and then the
		// low 8 bits are kept, so -9.9 gives -9, 300.0 gives 44 and NaN gives 0.
		return (byte) missingValueAsDouble;
	}

	@JsonIgnore
	public short getMissingValueAsShort() {
		// Same narrowing, keeping 16 bits: 40000.0 becomes the int 40000, which is read back as
		// -25536.
		return (short) missingValueAsDouble;
	}

	@JsonIgnore
	public int getMissingValueAsInt() {
		// Cuts the fraction and clamps to the int range: 3.7 gives 3, 1e10 gives Integer.MAX_VALUE
		// and NaN gives 0.
		return (int) missingValueAsDouble;
	}

	@JsonIgnore
	public float getMissingValueAsFloat() {
		// Rounds to the nearest float, so a marker such as 0.1 loses precision and its float form,
		// widened again, no longer equals the double.
		return (float) missingValueAsDouble;
	}
}
