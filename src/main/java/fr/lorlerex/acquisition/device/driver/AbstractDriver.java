package fr.lorlerex.acquisition.device.driver;

import fr.lorlerex.acquisition.domain.device.Field;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the drivers: the frame header it handles, the fields it extracts and its parameters.
 * Parameters given later are added to the defaults a driver sets in its constructor.
 */
public abstract class AbstractDriver implements Driver {

	private String header;

	private List<Field> fields;

	protected Map<String, String> parameters = new HashMap<>();

	/**
	 * Called by the device controller before the first frame; nothing to do by default.
	 */
	public void init() {
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters.putAll(parameters);
	}
}
