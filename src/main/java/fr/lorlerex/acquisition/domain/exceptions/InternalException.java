/*
 * Unchecked exception that Spring MVC turns into an HTTP 500 Internal Server Error response when
 * it escapes a request handler.
 */
package fr.lorlerex.acquisition.domain.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class InternalException extends RuntimeException {
	/** serialVersionUID **/
	private static final long serialVersionUID = -8225112310285242250L;

	public InternalException(String message) {
		super(message);
	}
}
