package fr.lorlerex.acquisition.device.driver.impl.nmea;

/**
 * Traite le $PSDGTSS au format NMEA.
 *
 *
 */
public class PSDGTSSDriver extends NMEADriver {

	/**
	 * Fields pass through unchanged and only frames starting with "$PSDGTSS" are accepted.
	 */
	public PSDGTSSDriver() {
		super("$PSDGTSS");
	}
}
