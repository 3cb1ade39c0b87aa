package fr.lorlerex.acquisition.device.driver.impl.nmea;

/**
 * Traite le GPGGA au format NMEA.
 *
 * Le GGA fournit les données essentielles obtenues du système GPS.
 *
 *
 */
public class GPGGADriver extends NMEADriver {

	public GPGGADriver() {
		super("$GPGGA");
	}

	/**
	 * Contient:
	 *
	 *<pre>
	 *	GPRMC,164103,A,4635.729,N,00107.398,W,0.38,183.24,240303,,*02
	 *	GPGGA,164104.00,4635.7290,N,00107.398,W,1,03,1.2,53.0,M,47.6,M,,*4D
	 *</pre>
	 *
	 * Donc les 9 colonnes de sorties correspondent à :
	 *
	 * 0	Trame,
	 * 1	Time,
	 * 2	Lat,
	 * 3	Long,
	 * 4	Quality Indicator,
	 * 5	Hdop,
	 * 6	Altitude,
	 * 7	Undulation
	 * 8   date (à voir plus tard)
	 *
	 */
	@Override
	protected String[] convertArray(String[] parse) {

		// Nine output columns whatever the input length. Index 11 is read below, so a frame with
		// fewer than 12 fields throws ArrayIndexOutOfBoundsException.
		String[] results = new String[9];

		// time
		System.arraycopy(parse, 0, results, 0, 2);

		Double degree;
		Double decimal;

		// Without a fix the position fields are empty, and the frame is rejected.
		if (parse[2].isEmpty() || parse[4].isEmpty()) {
			return null;
		}

		// latitude en degré décimal
		degree 		= Double.parseDouble(parse[2].substring(0 , 2));
		// Latitude arrives as ddmm.mmmm, so the first two characters are degrees and the rest are
		// minutes. For example "4635.7290" gives 46 + 35.729/60 = 46.59548.
		decimal 	= Double.parseDouble(parse[2].substring(2));
		// A South hemisphere turns into a leading minus sign on the decimal value.
		results[2]	= (parse[3].equalsIgnoreCase("S") ? "-" : "") + String.valueOf(degree + (decimal / 60));

		// longitude en degré décimal
		degree 		= Double.parseDouble(parse[4].substring(0, 3));
		// Longitude has three degree digits. For example "00107.398" gives 1 + 7.398/60 = 1.1233,
		// and with "W" it becomes "-1.1233…".
		decimal 	= Double.parseDouble(parse[4].substring(3));
		results[3] 	= (parse[5].equalsIgnoreCase("W") ? "-" : "") + String.valueOf(degree + (decimal / 60));

		// Quality Indicator
		results[4] = parse[6];
		//Hdop
		results[5] = parse[8];
		// Altitude
		results[6] = parse[9];
		// Undulation
		results[7] = parse[11];
		// date (en chaines caractères)
		results[8] = parse[11];
		
		return results;
	}

}
