/*
 * Unchecked exception that Spring MVC turns into an HTTP 409 Conflict response when it escapes a
 * request handler.
 */
package fr.lorlerex.acquisition.domain.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.CONFLICT)
public class ConflictException extends RuntimeException {
	/** serialVersionUID **/
	private static final long serialVersionUID = 582675089227233316L;

	public ConflictException(String message) {
		super(message);
	}
}
