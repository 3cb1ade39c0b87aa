/*
 * Holds one named value of a frame as a list of strings, built from strings or from any primitive
 * array through toStrings. It is stored as an entity or document with its samples fetched eagerly,
 * and the first sample serves as the scalar value through stringValue and doubleValue.
 */
package fr.lorlerex.acquisition.domain.description;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A named value of a frame: one sample, or several for a multi-valued data, kept as text.
 */
@Document
@Entity
public class Data {

	@Id
	@GeneratedValue
	@JsonIgnore
	private BigInteger id;

	@Column
	private String name;

	@ElementCollection(fetch = FetchType.EAGER)
	private List<String> samples = new ArrayList<>();

	public Data() {
	}

	/**
	 * A null array throws; values are kept in order, nulls included.
	 */
	public Data(String[] values) {
		for (String value : values) {
			samples.add(value);
		}
	}

	public Data(byte[] values) {
		this(toStrings(values));
	}

	public Data(short[] values) {
		this(toStrings(values));
	}

	public Data(int[] values) {
		this(toStrings(values));
	}

	public Data(long[] values) {
		this(toStrings(values));
	}

	public Data(float[] values) {
		this(toStrings(values));
	}

	public Data(double[] values) {
		this(toStrings(values));
	}

	/**
	 * Takes Object so one helper covers every primitive array type by reflection; for example, new
	 * int[]{3, 7} gives "3" and "7", and 0.5f gives "0.5".
	 */
	private static String[] toStrings(Object array) {
		String[] values = new String[Array.getLength(array)];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(Array.get(array, i));
		}
		return values;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getSamples() {
		return samples;
	}

	public void setSamples(List<String> samples) {
		this.samples = samples;
	}

	/**
	 * Also allows for samples set to null through setSamples.
	 */
	public boolean hasValue() {
		return samples != null && !samples.isEmpty();
	}

	/**
	 * Left out of JSON, since the count is derived from samples.
	 */
	@JsonIgnore
	public int getValuesCount() {
		return samples.size();
	}

	/**
	 * The first sample, or null when there is none.
	 */
	public String stringValue() {
		return hasValue() ? samples.get(0) : null;
	}

	public Double doubleValue() throws NumberFormatException {
		// With no sample, stringValue gives null and Double.valueOf throws NullPointerException
		// rather than NumberFormatException; a text such as "abc" throws NumberFormatException.
		return Double.valueOf(stringValue());
	}
}
