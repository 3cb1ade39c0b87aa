/*
 * Describes one field of a driver through a frame name, a data string, an integer index and an
 * option string. All four are plain, unconstrained columns, and the generated id is hidden from
 * JSON.
 */
package fr.lorlerex.acquisition.domain.device;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.springframework.data.mongodb.core.mapping.Document;

@Document
@Entity
public class Field {
	
	@Id
	@GeneratedValue
	@JsonIgnore
	private BigInteger id;
	
	@Column
	private String frame;
	
	@Column
	private String data;
	
    @Column
	private int fieldIndex;
    
    @Column
    private String option;

	public Field() {
	}
	
	/**
	 * This short form sets option to the empty string, so getOption returns "" for fields built
	 * this way. The no-argument constructor leaves option null instead.
	 */
	public Field(String frame, String data, int fieldIndex) {
		this.frame = frame;
		this.data = data;
		this.fieldIndex = fieldIndex;
		this.option = "";
	}
	
	public Field(String frame, String data, int fieldIndex, String option) {
		this.frame = frame;
		this.data = data;
		this.fieldIndex = fieldIndex;
		this.option = option;
	}

	public String getFrame() {
		return frame;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

}
