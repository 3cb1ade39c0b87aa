package fr.lorlerex.acquisition.device.driver.impl.nmea;

/**
 * Traite le $PSDGPOS au format NMEA.
 *
 *
 *
 *
 */
public class PSDGPOSDriver extends NMEADriver {

	/**
	 * Fields pass through unchanged and only frames starting with "$PSDGPOS" are accepted.
	 */
	public PSDGPOSDriver() {
		super("$PSDGPOS");
	}
}
