/*
 * Unchecked exception that Spring MVC turns into an HTTP 204 No Content response when it escapes a
 * request handler.
 */
package fr.lorlerex.acquisition.domain.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.NO_CONTENT)
public class NoContentException extends RuntimeException {
	/** serialVersionUID **/
	private static final long serialVersionUID = 4028097272772013238L;

	public NoContentException(String message) {
		super(message);
	}
}
