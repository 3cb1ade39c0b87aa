/*
 * Driver that works on the raw byte buffer itself, with no text decoding step; its convert returns
 * null for every input.
 */
package fr.lorlerex.acquisition.device.driver.impl;

import fr.lorlerex.acquisition.device.driver.AbstractDriver;
import fr.lorlerex.acquisition.domain.description.Data;

import java.util.Map;

public class BinaryDriver extends AbstractDriver {

	@Override
	public Map<String, Data> convert(byte[] message) {
		return null;
	}

}
