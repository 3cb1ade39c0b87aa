/*
 * Extracts field values from a text message using the regex in the 'regex' parameter, one capture
 * group per field index.
 */
package fr.lorlerex.acquisition.device.driver.impl;

import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.device.Field;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexDriver extends StringDriver {

	@Override
	public java.util.Map<String, Data> convert(String message) {
		java.util.Map<String,Data> map = new HashMap<String,Data>();
		String regex = getParameter("regex");
		if (regex == null) {
			return null;
		}
		
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(message);
		// Only the first match is used; no match gives an empty map, whereas a missing regex gives
		// null.
		if (m.find()) {
			for (Field f : getFields()) {
				// group 0 is the whole match, capturing groups go up to groupCount()
				if (f.getFieldIndex() >= 0 && f.getFieldIndex() <= m.groupCount()) {
					// The key is frame and data joined by a colon, e.g. "T1:temp"; index 0 stores
					// the whole match.
					map.put(f.getFrame()+":"+f.getData(), new Data(new String[]{m.group(f.getFieldIndex())}));
				}
			}			
		}		

		return map;
	}

}
