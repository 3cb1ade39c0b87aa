package fr.lorlerex.acquisition;

import java.util.Date;

public class CommonFormatDate extends Date {
	
	public CommonFormatDate() {
		super();
	}

	/**
	 * An integer argument picks this constructor (milliseconds) over the double one, since
	 * widening to long is preferred.
	 */
	public CommonFormatDate(long date) {
		super(date);
	}

	/**
	 * Takes days since 30/12/1899: 25569.5 gives 43200000 ms, noon on 01/01/1970. Fractions below
	 * one millisecond are truncated.
	 */
	public CommonFormatDate(double date) {
		super(convertTimeDoubleToMillis(date));
	}
	
	public double getCommonFormatTime() {
		return convertTimeMillisToDouble(getTime());
	}
	

	/**
	 * Fonction de conversion de l'heure en nombre de jours depuis 30/12/1899,
	 * format de commod.
	 * @param date milliseconds depuis 01/01/1970
	 * @return nombre de jours depuis le 30/12/1899.
	 */
	public static double convertTimeMillisToDouble(long date) {
		// 25569 = jours du 30/12/1899 au 01/01/1970
		return ((double) date) / (60 * 60 * 24 * 1000) + 25569.0;
	}
	
	/**
	 * Fonction de conversion de l'heure du format commod (jours depuis le 30/12/1899)
	 * au format GMT (millisecondes depuis le 01/01/1970).
	 * @param date nombre de jours depuis le 30/12/1899
	 * @return milliseconds depuis 01/01/1970
	 */
	public static long convertTimeDoubleToMillis(double date) {
		// 25569 = jours du 30/12/1899 au 01/01/1970
		return (long) ((date - 25569.0) * (60 * 60 * 24 * 1000));
	}
}
