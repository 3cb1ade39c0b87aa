package fr.lorlerex.acquisition.device.driver.impl.nmea;

import java.util.HashMap;

/**
 * Traite les trames $BLTNK et $BLCAR du pupitre de tri au format NMEA.
 * 
 *
 */
public class PupitriDriver extends NMEADriver {

	// TODO : À améliorer.
	protected double[] weight = {0,0,0};
	/**
	 * Instance state: totals keep growing across every frame this driver converts.
	 */
	private double totalWeight=0;
	private double totalSpeciesWeight = 0;
	/**
	 * utilisé seulement le deuxième champ et aussi les données qui sont sous la forme :
	 * 		PS00,HOV,NEP,000,049500
	 * le premier champ désigne le scenario/zone de pêche,
	 * le deuxième le type de pêche,
	 * le troisième l'espèce/taille,
	 * le quaterième la cage,
	 * le cinquième le poids, en gramme. 
	 *
	 */

	private class Weight{
		public double sortedWeight = 0;
		public double unsortedWeight = 0;
		public double noble = 0;
	}

	/**
	 * Keyed by field 9 of BLCAR frames. Entries are never removed.
	 */
	protected HashMap<String, Weight> speciesWeight = new HashMap<String, Weight>();



//	$BLTNK,ADM,017,NTO,PS00,SURF,0,VM,043240.35,0004561,Kg,\n\r
//	$BLTNK,ADM,017,NTO,PS00,MEDI,0,VM,050608.68,0232948,Kg,\n\r
//	$BLTNK,ADM,017,NTO,PS00,SOFT,0,VM,053248.85,0672565,Kg,\n\r
//
//	$BLCAR,ADM,017,NTO,PS00,049500,NEP,VNT,04,026860,Gr,\n\r
//	$BLCAR,ADM,018,NTO,PS00,049500,NEP,VNT,01,023840,Gr,\n\r
//	$BLCAR,ADM,001,NTO,PS00,088940,NEP,VNT,02,029920,Gr,\n\r
//	$BLCAR,ADM,002,NTO,PS00,088940,NEP,VNT,02,035992,Gr,\n\r
//	$BLCAR,ADM,003,NTO,PS00,088940,NEP,VNT,02,033954,Gr,\n\r
//	$BLCAR,ADM,004,NTO,PS00,088940,NEP,VNT,02,034555,Gr,\n\r
//	$BLCAR,ADM,005,NTO,PS00,088940,NEP,VNT,02,031717,Gr,\n\r

	@Override
	protected String[] convertArray(String[] parse) {

		parse = super.convertArray(parse);

		// BLTNK fills columns 0–7 and BLCAR fills 8–19, leaving the rest null. Any other second
		// field returns an all-null array, which convert still accepts.
		String[] result = new String[20];

		if("BLTNK".equals(parse[1])){ 
			result[0] = parse[3];
			result[1] = parse[5];
			result[2] = parse[9];
			result[3] = parse[7];
				// Field 7 must parse as a number, otherwise NumberFormatException escapes.
				this.weight[0]+= Double.valueOf(result[3]);
				// The other two slots only ever add zero, so totalWeight always equals weight[0].
				this.weight[1]+= 0.0;
				this.weight[2]+= 0.0;
				totalWeight = weight[0] + weight[1] + weight[2];
				// "%6.1f" follows the default locale, so 4561 may print "4561.0" or "4561,0".
				result[4] = String.format("%6.1f", weight[0]);
				result[5] = String.format("%6.1f", weight[1]);
				result[6] = String.format("%6.1f", weight[2]);
				result[7] = String.format("%6.1f", totalWeight);

		}else if("BLCAR".equals(parse[1])){ 
			result[8] = parse[3];
			result[9] = parse[7];
			result[10] = parse[5];
			String key = parse[9];
			result[11] = parse[9];
			result[12] = "0";
			result[13] = parse[13];
			// Requires at least 14 fields, because index 13 is read.
			double cw = Double.parseDouble(parse[11]); 
			result[14] = parse[11];
			
			// Categories other than VAT, VNT or HOV add nothing, yet a new key still gets an
			// all-zero entry.
			if(speciesWeight.containsKey(key)){
				switch (result[13]) {
				case "VAT" : 
					speciesWeight.get(key).sortedWeight += cw;
					break;
				case "VNT" :
					speciesWeight.get(key).unsortedWeight += cw;
					break;
				case "HOV" :
					speciesWeight.get(key).noble += cw;
					break;
				default :
					break;
				}
			}else{ 
				Weight w = new Weight();
				w.noble = 0;
				w.unsortedWeight = 0;
				w.sortedWeight = 0;
				
				switch (result[13]) {
				case "VAT" : 
					w.sortedWeight = cw;
					break;
				case "VNT" :
					w.unsortedWeight = cw;
					break;
				case "HOV" :
					w.noble = cw;
					break;
				default : 
					break;
				}
				speciesWeight.put(key, w);
			}
			
			// Recomputed over every species each time, so it always equals the sum of all recorded
			// weights.
			totalSpeciesWeight = 0;
			for (Weight w : speciesWeight.values()) {
				totalSpeciesWeight += w.sortedWeight + w.unsortedWeight + w.noble;
			}
			// Only BLTNK frames change this value.
			result[15] = String.format("%6.1f", totalWeight);
			result[16] = String.format("%6.1f", totalSpeciesWeight);
			result[17] = String.format("%6.1f", speciesWeight.get(key).sortedWeight);
			result[18] = String.format("%6.1f", 0.0D); // Undecided TODO : voir l'impact avec la table origine : "Total not sorted"
			result[19] = String.format("%6.1f", 0.0D); // Undecided : voir l'impact avec la table origine : "unknown"

		}
		return result;
	}
}
