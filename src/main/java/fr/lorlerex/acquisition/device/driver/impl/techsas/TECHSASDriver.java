/*
 * Turns the row picked by a reference in a TECHSAS frame into a map keyed
 * "frameName:broadcastName", each value a one-element Data holding that sample's string. A missing
 * time sample drops the whole row.
 */
package fr.lorlerex.acquisition.device.driver.impl.techsas;

import fr.lorlerex.acquisition.DataDescription;
import fr.lorlerex.acquisition.Frame;
import fr.lorlerex.acquisition.Sample;
import fr.lorlerex.acquisition.device.channel.impl.techsas.TECHSASChannel;
import fr.lorlerex.acquisition.device.driver.AbstractDriver;
import fr.lorlerex.acquisition.domain.description.Data;

import java.util.HashMap;
import java.util.Map;

public class TECHSASDriver extends AbstractDriver {

	public static final String TIME_NAME = "time";

	/**
	 * Convert cartridge data to map<String, Data>.
	 * Returns null when the time sample is missing.
	 */
	public Map<String, Data> convert(TECHSASChannel.ReferencedFrame refFrame) {
		long ref = refFrame.getRef();
		Frame frame = refFrame.getFrame();

		Sample timeSample = frame.getData(TIME_NAME).getSample(ref);
		if (timeSample == null || timeSample.isMissingSample()) {
			return null;
		}

		Map<String, Data> result = new HashMap<String, Data>();

		for (DataDescription dataDescription : frame.getDescription().getDatas()) {
			String frameName = frame.getFrameName();
			String broadcastName = dataDescription.getBroadcastname();

			// Time only gates the row and is kept out of the output map.
			if (TIME_NAME.equals(broadcastName)) {
				continue;
			}

			fr.lorlerex.acquisition.Data cfData = frame.getData(broadcastName);

			Sample sample = cfData.getSample(ref);
			// Null samples are left out, so the map can hold fewer entries than the description
			// lists; missing-sample flags are not checked here.
			if (sample != null) {
				result.put(frameName + ":" + broadcastName,
					new Data(new String[]{sample.getValue()}));
			}
		}

		return result;
	}

	@Override
	public Map<String, Data> convert(byte[] buffer) {
		return null;
	}

}
