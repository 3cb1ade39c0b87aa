/*
 * HTTP access to the channel configuration: list every channel, save a batch, or save one under
 * its id, each through ConfigurationService. The batch POST answers 201 Created, and the PUT first
 * checks that the path id and the body id agree.
 */
package fr.lorlerex.acquisition.device.channel;

import fr.lorlerex.acquisition.db.services.ConfigurationService;
import fr.lorlerex.acquisition.domain.channel.Channel;
import fr.lorlerex.acquisition.domain.exceptions.BadRequestException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin(origins = "*")
@RestController()
@Lazy(value = true)
public class ChannelRestController {

	@Autowired
	private ConfigurationService configurationService;

	@RequestMapping(value = "/api/channels", method = RequestMethod.GET)
	public List<Channel> getChannels() {
		return configurationService.getChannels();
	}

	/**
	 * Creates each channel, or updates the URL of the stored channel with its id.
	 */
	@RequestMapping(value = "/api/channels", method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE })
	@ResponseStatus(value = HttpStatus.CREATED)
	public void createChannels(@RequestBody final List<Channel> channels) {
		// Channels are saved one at a time with no transaction declared here, so a failure part
		// way leaves the earlier ones saved. An empty list saves nothing and still answers 201.
		for (Channel channel : channels) {
			configurationService.saveChannel(channel);
		}
	}

	@RequestMapping(value = "/api/channels/{id}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
	public void putChannel(@RequestBody final Channel channel, @PathVariable(value = "id") String id) {
		// For example, a PUT to /api/channels/gps with channelId nav is refused with
		// BadRequestException and nothing is saved; a body without a channelId is refused the same
		// way.
		if (!id.equals(channel.getChannelId()))
			throw new BadRequestException("Channel id " + id + " doesn't match with channel " + channel.getChannelId());
		configurationService.saveChannel(channel);
	}
}
