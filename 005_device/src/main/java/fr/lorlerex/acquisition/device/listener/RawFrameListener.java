package fr.lorlerex.acquisition.device.listener;

/**
 * Receives each raw frame together with the id of the device it came from and its timestamp.
 */
public interface RawFrameListener {

    void onRawFrameReceived(String deviceId, long timestamp, byte[] frame);

}
