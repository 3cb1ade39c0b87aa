package fr.lorlerex.acquisition.device.driver.impl.nmea;

import fr.lorlerex.acquisition.device.driver.impl.StringDriver;
import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.device.Field;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Classe mère de tous les pilotes de traitement des trames NMEA.
 *
 * Elle assure :
 * <ul>
 * <li>la décomposition de la chaine en tableau avec la valeur du séparateur.</li>
 * <li>un traitement éventuel de chaque champs (la methode <tt>convertArray</tt>).</li>
 * <li>la mise dans le format <tt>map</tt> à retourner.</li>
 * </ul>
 * 
 *
 */
public class NMEADriver extends StringDriver {

	/**
	 * à ajouter dans les <tt>Device Model</tt> pour le parsing des trames NMEA.
	 * 
	 */
	public NMEADriver() {
		super();
		
		// The separator is compiled as a regular expression, so metacharacters such as "|" must be
		// escaped.
		parameters.put("separator", ",");
	}
	
	public NMEADriver(String header) {
		// this() runs first so the default separator exists before the header is set.
		this();
		
		setHeader(header);
	}

	/**
	 * {@inheritDoc}.
	 * <P>
	 * Note : Les conditions suivantes font que la méthode retourne <code>null</code> :
	 * <ul>
	 *
	 * <li>si le premier champ n'est pas celui de l'entête (Header)</li>
	 * <li>
	 * si l'argument n'est pas conforme à l'expression régulière
	 * contenu dans le paramètre <code>regex</code>
	 * </li>
	 * <li>si le paramètre <code>separator</code> n'est pas défini</li>
	 * <li>si <code>convertArray</code> retourne <code>null</code></li>
	 * </ul>
	 * </P>
	 */
	@Override
	public Map<String, Data> convert(String arg) {
		Map<String, Data> map = new HashMap<String, Data>();

		String regex = getParameter("regex");
		if (regex != null) {
			// find() accepts a match anywhere in the frame, not only a full-string match.
			Pattern pattern = Pattern.compile(regex);
			if (!pattern.matcher(arg).find())
				return null;
		}
		String regexSeparator = this.getParameter("separator");

		if (regexSeparator == null) {
			return null;
		}

		Pattern separator = Pattern.compile(regexSeparator);

		// Pattern.split drops trailing empty strings, so trailing empty fields shorten the array.
		// A "*4D" checksum stays attached to the last field.
		String[] parse = separator.split(arg);

		// TODO : faire la vérification de la cohérence des données :
		// CRC et la taille des trames. ...

		if (!parse[0].equals(getHeader())) {
			// Exact, case-sensitive comparison including the leading "$".
			return null;
		}

		// Subclasses return null to reject a frame.
		String[] results = convertArray(parse);
		
		if (results == null) {
			return null;
		}
		
		// sélection des données
		if (getFields() == null) {
			// An accepted frame with no configured fields gives an empty map, while a rejected
			// frame gives null.
			return map;
		}

		for (Field f : getFields()) {
			// Indexes outside the converted array are silently skipped.
			if (f.getFieldIndex() >= 0 && f.getFieldIndex() < results.length) {
				// Keys have the form "frame:data", the same form TECHSASDriver produces.
				map.put(f.getFrame() + ":" + f.getData(), new Data(new String[]{results[f.getFieldIndex()]}));
			}
		}

		return map;
	}

	/**
	 * Cette méthode feuille a pour but de pouvoir dériver le pilote de la trame NMEA.
	 */
	protected String[] convertArray(String[] parse) {
		return parse;
	}

}
