/*
 * Parses frames headed $GSDGAUM, passing every comma-separated field through unchanged.
 */
package fr.lorlerex.acquisition.device.driver.impl.nmea;

public class GSDGAUMDriver extends NMEADriver {
	
	public GSDGAUMDriver(){
		super("$GSDGAUM");
	}

}
