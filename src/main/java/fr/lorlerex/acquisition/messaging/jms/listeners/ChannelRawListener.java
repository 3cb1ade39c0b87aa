package fr.lorlerex.acquisition.messaging.jms.listeners;

/**
 * Receives the raw data of a channel with its acquisition time.
 */
public interface ChannelRawListener {

    void messageReceived(String channel, long acquisitionTime, byte[] data);
}
