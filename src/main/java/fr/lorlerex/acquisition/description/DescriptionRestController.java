/*
 * Exposes frame descriptions over HTTP: a GET reads one by name and a PUT stores one, each call
 * going straight to ConfigurationService. The controller itself checks only that the name in the
 * path agrees with the name in the body.
 */
package fr.lorlerex.acquisition.description;

import fr.lorlerex.acquisition.db.services.ConfigurationService;
import fr.lorlerex.acquisition.domain.description.FrameDescription;
import fr.lorlerex.acquisition.domain.exceptions.BadRequestException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Requests from any origin are accepted.
 */
@CrossOrigin(origins = "*")
@RestController()
@Lazy(value = true)
public class DescriptionRestController {

	@Autowired
	private ConfigurationService configurationService;

	/**
	 * Returns null, an empty answer, for an unknown name.
	 */
	@RequestMapping(value = "/api/descriptions/{name}", method = RequestMethod.GET)
	public FrameDescription getFrameDescriptionByName(@PathVariable(value = "name") String name) {
		return configurationService.getFrameDescription(name);
	}

	/**
	 * Stores the description under its name; data descriptions are added to a stored one, never
	 * removed.
	 */
	@RequestMapping(value = "/api/descriptions/{name}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
	public void putFrameDescription(@RequestBody final FrameDescription frameDescription, @PathVariable(value = "name") String name) {
		// For example, a PUT to /api/descriptions/gyro whose body is named loch is refused with
		// BadRequestException before anything is saved, and a body with no name is refused too,
		// since the path name never equals null.
		if (!name.equals(frameDescription.getName()))
			throw new BadRequestException("Description name " + name + " doesn't match with description " + frameDescription.getName());
		configurationService.saveFrameDescription(frameDescription);
	}
}
