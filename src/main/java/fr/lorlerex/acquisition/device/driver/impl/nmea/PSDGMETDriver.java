package fr.lorlerex.acquisition.device.driver.impl.nmea;

/**
 * Traite le $PSDGMET au format NMEA.
 *
 *
 */
public class PSDGMETDriver extends NMEADriver {

	/**
	 * Fields pass through unchanged and only frames starting with "$PSDGMET" are accepted.
	 */
	public PSDGMETDriver() {
		super("$PSDGMET");
	}
}
