/*
 * Turns a map of frame names to named Data values into Frame objects tagged with the device id,
 * skipping null values and dropping frames left empty.
 */
package fr.lorlerex.acquisition.device.util;

import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.description.Frame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class UtilConversion {

	public static List<Frame> mapToFrames(Map<String, Map<String, Data>> result, String deviceId){
		List<Frame> frames = new ArrayList<>();
		boolean oneDataInFrame = false;
		for(Entry<String, Map<String, Data>> entry : result.entrySet()){

			Frame frame = new Frame(entry.getKey());
			// Reset for each frame, so data from an earlier frame cannot keep an empty one.
			oneDataInFrame = false;
			for(Entry<String, Data> data : entry.getValue().entrySet()){
				//if data is not null for given name
				if(data.getValue() != null){
					oneDataInFrame = true;
					Data value = data.getValue();
					// Renames the Data object held in the input map itself, using its key.
					value.setName(data.getKey());
					frame.getDatas().add(value);
				}
			}//end of iteration on DATA field in FRAME
			if(oneDataInFrame){
				frame.setDeviceId(deviceId);
				frames.add(frame);
			}
		}
		
		return frames;
	}
}
