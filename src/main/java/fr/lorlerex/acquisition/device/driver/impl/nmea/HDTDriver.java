/*
 * Keeps only the first two comma-separated fields of a frame, the header and the value after it.
 */
package fr.lorlerex.acquisition.device.driver.impl.nmea;

/**
 * Traite le HDT au format NMEA.
 *
 *
 */
public class HDTDriver extends NMEADriver {

	public HDTDriver() {
		super();
	}
	
	public HDTDriver(String header) {
		super(header);
	}

	@Override
	protected String[] convertArray(String[] parse) {
		String[] results = new String[2];
		// A frame with only its header field makes this copy throw instead of returning null.
		System.arraycopy(parse, 0, results, 0, 2);

		return results;
	}
}
