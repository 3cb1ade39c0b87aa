package fr.lorlerex.acquisition.device.channel.impl;

import fr.lorlerex.acquisition.device.channel.AbstractChannel;
import fr.lorlerex.acquisition.device.channel.impl.file.FileChannel;
import fr.lorlerex.acquisition.device.channel.impl.techsas.TECHSASChannel;
import fr.lorlerex.acquisition.device.holder.StateHolder;
import fr.lorlerex.acquisition.domain.channel.Channel;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Makes the channel a channel's URL names:
 * <ul>
 * <li>{@code techsas://DEVICEID}: a TECHSAS channel listening to that device of the acquisition
 * library;</li>
 * <li>{@code file:///path/to/file}: a file channel reading the lines appended to that file, checked
 * every second, or every PERIOD ms with {@code file://localhost:PERIOD/path/to/file}.</li>
 * </ul>
 */
@Component
public class ChannelFactory {

    public static final int DEFAULT_FILE_PERIOD = 1000;

    @Autowired
    private StateHolder stateHolder;

    /**
     * Returns null for a missing channel or a URL of another kind.
     */
    public AbstractChannel newInstance(Channel channel) throws URISyntaxException {
        if (channel == null || channel.getUrl() == null) {
            return null;
        }
        URI uri = new URI(channel.getUrl());
        if ("techsas".equals(uri.getScheme())) {
            TECHSASChannel techsasChannel = new TECHSASChannel();
            techsasChannel.setChannelId(channel.getChannelId());
            techsasChannel.setHost(uri.getAuthority());
            return techsasChannel;
        }
        if ("file".equals(uri.getScheme())) {
            int period = uri.getPort() > 0 ? uri.getPort() : DEFAULT_FILE_PERIOD;
            return new FileChannel(channel.getChannelId(), stateHolder, uri.getPath(), period);
        }
        return null;
    }
}
