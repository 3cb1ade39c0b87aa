package fr.lorlerex.acquisition.device.listener;

import fr.lorlerex.acquisition.device.channel.impl.techsas.TECHSASChannel;

/**
 * Receives frames as TECHSASChannel.ReferencedFrame, tagged with the sending channel's id and a
 * timestamp.
 */
public interface TECHSASFrameListener {

    void onTECHSASFrameReceived(String channelId, long timestamp, TECHSASChannel.ReferencedFrame frame);

}
