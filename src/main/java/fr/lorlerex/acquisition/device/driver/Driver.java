package fr.lorlerex.acquisition.device.driver;

import fr.lorlerex.acquisition.domain.description.Data;

import java.util.Map;

/**
 * Drivers follow a factory related to the buffer type (byte[], String).
 * Each values are registered with a key id (single).
 */
public interface Driver {

	/**
	 * Convert input buffer into a map of key-values
	 * @param input
	 * @return map of key/value
	 */
	Map<String, Data> convert(byte[] input);
	
}
