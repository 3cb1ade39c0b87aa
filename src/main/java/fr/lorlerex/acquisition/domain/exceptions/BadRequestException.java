/*
 * Unchecked exception that Spring MVC turns into an HTTP 400 Bad Request response when it escapes
 * a request handler.
 */
package fr.lorlerex.acquisition.domain.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.BAD_REQUEST)
public class BadRequestException extends RuntimeException {
	/** serialVersionUID **/
	private static final long serialVersionUID = 4028097272772013238L;

	public BadRequestException(String message) {
		super(message);
	}
}
