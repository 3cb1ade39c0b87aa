package fr.lorlerex.acquisition.device.driver.impl.nmea;

/**
 * Traite les trame Hydrology au format NMEA.
 * 
 *
 */
public class HydrologyDriver extends NMEADriver {

	/**
	 * No convertArray override: split fields are returned unchanged, matched against the header
	 * given.
	 */
	public HydrologyDriver() {
		super();
	}
	
	public HydrologyDriver(String header) {
		super(header);
	}

}
