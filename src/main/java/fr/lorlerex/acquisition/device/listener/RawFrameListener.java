package fr.lorlerex.acquisition.device.listener;

/**
 * Receives each raw frame together with the id of the channel it came from and its timestamp.
 */
public interface RawFrameListener {

    void onRawFrameReceived(String channelId, long timestamp, byte[] frame);

}
