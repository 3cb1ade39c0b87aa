package fr.lorlerex.acquisition.device.listener;

import fr.lorlerex.acquisition.device.channel.impl.techsas.TECHSASChannel;

/**
 * Receives frames as TECHSASChannel.ReferencedFrame, tagged with the sending device's id and a
 * timestamp.
 */
public interface TECHSASFrameListener {

    void onTECHSASFrameReceived(String deviceId, long timestamp, TECHSASChannel.ReferencedFrame frame);

}
