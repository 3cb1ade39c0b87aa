/*
 * Turns byte input into text with the platform default charset and hands it to the subclass's
 * convert(String).
 */
package fr.lorlerex.acquisition.device.driver.impl;

import fr.lorlerex.acquisition.device.driver.AbstractDriver;
import fr.lorlerex.acquisition.domain.description.Data;

import java.util.Map;

public abstract class StringDriver extends AbstractDriver {

	@Override
	public Map<String, Data> convert(byte[] message) {
		return convert(new String(message));
	}
	
	public abstract Map<String, Data> convert(String message);

}
