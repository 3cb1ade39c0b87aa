package fr.lorlerex.acquisition.device.driver.impl.nmea;

import java.security.InvalidParameterException;
import java.util.Calendar;

/**
 * Traite au format NMEA le message de cumul de navigation.
 *
 *
 */

public class PositionDriver extends GPGGADriver {

/**
 * Contient:
 *
 *	GPGGA,164104.00,4635.7290,N,00107.398,W,1,03,1.2,53.0,M,47.6,M,,*4D
 *
 * Donc les 9 colonnes de sorties correspondent à :
 *
 * 0	Trame,
 * 1	Time (en jours),
 * 2	Lat,
 * 3	Long,
 * 4	Quality Indicator,
 * 5	Hdop,
 * 6	Preccode,
 * 7	Undulation,
 * 8	date
 *
 *
 *
 */
	@Override
	protected String[] convertArray(String[] parse) {
		// Works in place on the nine GGA output columns.
		parse = super.convertArray(parse);
		
		try{
			// Any failure while parsing the time rejects the whole frame.
			parse[1]	= String.valueOf(computeMeasureTS(parse[1]));
			
		}catch(Exception e){
			return null;
		}
		// Column 5 (Hdop) becomes a precision code that overwrites column 6. A bad Hdop throws
		// here, because it is not caught.
		parse[6] = String.valueOf(computePrec(Double.parseDouble(parse[5])));
		
		return parse;
	}

	/**
	 * Lower bounds are inclusive: 0.3 gives 1, 2.9 gives 2, 1000 gives 8. NaN fails every
	 * comparison and stays 0.
	 */
	private static int computePrec(Double hdop){
//			0  : < 0.3  m
//			1  : 0.3 à 1 m
//			2  : 1 à 3 m
//			3  : 3 à 10 m
//			4  : 10 à 30 m
//			5  : 30 à 100 m
//			6  : 100 à 300 m
//			7  : 300 à 1 km
//			8  : 1 à 3 km
//			9  : > 3 km

		int precCode = 0;
		if(hdop < 0.3){precCode = 0;}
		else if (hdop >=0.3  && hdop < 1) {precCode = 1;}
		else if (hdop >=1    && hdop < 3) {precCode = 2;}
		else if (hdop >=3    && hdop < 10) {precCode = 3;}
		else if (hdop >=10   && hdop < 30) {precCode = 4;}
		else if (hdop >=30   && hdop < 100) {precCode = 5;}
		else if (hdop >=100  && hdop < 300) {precCode = 6;}
		else if (hdop >=300  && hdop < 1000) {precCode = 7;}
		else if (hdop >=1000 && hdop < 3000) {precCode = 8;}
		else if (hdop >= 3000) {precCode = 9;}
		return precCode;

	}

	
	/**
	 * Only hour, minute and second are set on the current local date, with no milliseconds, and
	 * the lenient Calendar rolls 25 hours into the next day.
	 */
	private static double computeMeasureTS(String time){
		Calendar c = Calendar.getInstance();

		// Anything after six characters is ignored, so "164104.00" reads as 16:41:04.
		if(time.length() < 6){throw new InvalidParameterException(time);}

		try{
			// A non-digit throws NumberFormatException, which is rethrown as
			// InvalidParameterException.
			c.set(Calendar.HOUR_OF_DAY,         Integer.parseInt(time.substring(0, 2)));
			c.set(Calendar.MINUTE,       Integer.parseInt(time.substring(2, 4)));
			c.set(Calendar.SECOND,       Integer.parseInt(time.substring(4, 6)));
			c.set(Calendar.MILLISECOND,  0);

		}catch(Exception ex){
			throw new InvalidParameterException(ex.getMessage());
		}
		// millisecondes -> jours
		return c.getTimeInMillis()/8.64E07;
		
	}
	
}
