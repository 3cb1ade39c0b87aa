/*
 * Unchecked exception with no message, which Spring MVC turns into an HTTP 404 Not Found response.
 */
package fr.lorlerex.acquisition.domain.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class ResourceNotFoundException extends RuntimeException {

	/** serialVersionUID **/
	private static final long serialVersionUID = 3501028538707829936L;

}
