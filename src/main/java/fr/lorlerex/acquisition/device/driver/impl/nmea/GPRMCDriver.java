package fr.lorlerex.acquisition.device.driver.impl.nmea;

/**
 * Traite le GPRMC au format NMEA.
 * Le RMC fournit les données de navigation minimums obtenues du GPS.
 *
 *
 */
public class GPRMCDriver extends NMEADriver {

	public GPRMCDriver() {
		super("$GPRMC");
	}

	/**
	 * Contient :
	 *
	 *<pre>
	 *	GPRMC,164103,A,4635.729,N,00107.398,W,0.38,183.24,240303,,*02
	 *</pre>
	 *
	 * Donc les 9 colonnes de sorties correspondent à :
	 *
	 * 0	Trame,
	 * 1	Time,
	 * 2	Lat,
	 * 3	Long,
	 * 4	Indicateur N/S,
	 * 5	Indicateur E/W,
	 * 6	Speed (kn),
	 * 7	Course (°),
	 * 8	Variation magnétique
	 */
	@Override
	protected String[] convertArray(String[] parse) {

		// Nine output columns. Index 11 is read, so fewer than 12 fields throws
		// ArrayIndexOutOfBoundsException.
		String[] results = new String[9];

		// time et status
		System.arraycopy(parse, 0, results, 0, 2);

		Double degree;
		Double decimal;

		// Without a fix (status V) the position fields are empty, and the frame is rejected.
		if (parse[3].isEmpty() || parse[5].isEmpty()) {
			return null;
		}

		// latitude en degré décimal
		degree 		= Double.parseDouble(parse[3].substring(0, 2));
		// Two degree digits, then minutes: "4635.729" gives 46 + 35.729/60 = 46.59548.
		decimal 	= Double.parseDouble(parse[3].substring(2));
		results[2]	= (parse[4].equalsIgnoreCase("S") ? "-" : "") + String.valueOf(degree + (decimal / 60));

		// longitude en degré décimal
		degree 		= Double.parseDouble(parse[5].substring(0, 3));
		decimal 	= Double.parseDouble(parse[5].substring(3));
		// Three degree digits. "00107.398" with "W" gives "-1.1233…", and the raw indicator is
		// also kept in column 5.
		results[3] 	= (parse[6].equalsIgnoreCase("W") ? "-" : "") + String.valueOf(degree + (decimal / 60));

		// indicateur N/S
		results[4] 	= parse[4];
		// indicateur E/W
		results[5] 	= parse[6];
		// speed et course
		System.arraycopy(parse, 7, results, 6, 2);
		// variation magnétique (without the mode field, the direction carries the "*" checksum)
		results[8]	= (parse[11].split("\\*")[0].equalsIgnoreCase("W") ? "-" : "") + parse[10];

		return results;
	}

}
