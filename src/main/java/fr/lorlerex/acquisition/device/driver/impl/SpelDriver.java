/*
 * Splits a text message with the 'separator' parameter, a regex that the constructor defaults to a
 * comma, then evaluates each field's option as a Spring expression whose root is this driver. The
 * string result of each expression is stored under "frame:data". The split pieces are written to
 * the parts field before any expression runs, which is how expressions reach them, and each
 * convert call overwrites them.
 */
package fr.lorlerex.acquisition.device.driver.impl;

import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.device.Field;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * A spring expression driver to transform a line to objet.
 */
public class SpelDriver extends StringDriver {

	private String[] parts;

	Map<String, String> expr;

	public Map<String, String> getExpr() {
		return expr;
	}

	public void setExpr(Map<String, String> expr) {
		this.expr = expr;
	}

	public SpelDriver() {
		setParameter("separator", ",");
	}

	@Override
	public Map<String, Data> convert(String message) {
		SpelExpressionParser parser = new SpelExpressionParser();
		StandardEvaluationContext context = new StandardEvaluationContext(this);

		Map<String, Data> map = new HashMap<>();

		// Split buffer from separator
		String separator = getParameter("separator");
		if (separator == null) {
			return null;
		}
		
		// Being a regex, a separator such as "|" or "." must be escaped in the parameter to split
		// literally.
		Pattern pattern = Pattern.compile(separator);
		parts = pattern.split(message);

		// Each field's option holds its expression, e.g. "T(Double).parseDouble(parts[2]) / 100".
		if (getFields() == null) {
			return map;
		}
		for (Field f : getFields()) {
			String value = parser.parseExpression(f.getOption()).getValue(context, String.class);
			map.put(f.getFrame() + ":" + f.getData(), new Data(new String[]{value}));
		}
		return map;
	}

	public String[] getParts() {
		return parts;
	}

	public void setParts(String[] parts) {
		this.parts = parts;
	}
}
