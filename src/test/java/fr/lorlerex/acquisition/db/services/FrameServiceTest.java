/*
 * Registers frame descriptions and a device with ConfigurationService, stores frames through
 * FrameService, and reads them back by device, by description and by time range. Frames whose name
 * has no stored description are dropped, and device frames without a description are left out of
 * the device's descriptions. All frames belong to device frm-gps, and the builders come from
 * ConfigurationServiceTest.
 */
package fr.lorlerex.acquisition.db.services;

import static fr.lorlerex.acquisition.db.services.ConfigurationServiceTest.device;
import static fr.lorlerex.acquisition.db.services.ConfigurationServiceTest.frameDescription;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.description.DataDescription;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.domain.description.FrameDescription;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class FrameServiceTest {

	@Autowired
	private ConfigurationService configurationService;

	@Autowired
	private FrameService frameService;

	/**
	 * The time is milliseconds since the epoch, the same unit as the Date bounds of the range
	 * queries.
	 */
	private static Frame frame(String name, long time) {
		Frame frame = new Frame(name);
		frame.setDeviceId("frm-gps");
		frame.setAcquisitionTime(new Date(time));
		return frame;
	}

	@Test
	void storesFramesOfKnownDescriptionsAndReadsThemBack() {
		configurationService.saveFrameDescription(frameDescription("FRM-GGA", "frm-lat", "frm-lon"));
		configurationService.saveFrameDescription(frameDescription("FRM-VTG", "frm-cog"));
		configurationService.saveDevice(device("frm-gps", "FRM-GGA", "FRM-VTG", "FRM-UNDESCRIBED"));

		frameService.saveFrame(frame("FRM-UNKNOWN", 1500)); // no description: not stored
		// more frames than one page (1000) in the range, and frames outside it
		for (int i = 0; i < 1001; i++) {
			frameService.saveFrame(frame("FRM-GGA", 1000 + i));
		}
		// 999 and 2001 lie one millisecond outside the range 1000 to 2000, while the loop itself
		// covers 1000 to 2000, so both bounds count as inside.
		frameService.saveFrame(frame("FRM-GGA", 999));
		frameService.saveFrame(frame("FRM-GGA", 2001));
		Frame vtg = frame("FRM-VTG", 1500);
		Data cog = new Data(new String[] { "182.5" });
		cog.setName("frm-cog");
		vtg.getDatas().add(cog);
		frameService.saveFrame(vtg);

		// 1002 is the 1001 GGA frames plus the VTG frame at 1500; the unknown frame at 1500 is not
		// counted.
		assertEquals(1002, frameService.getDeviceFramesBetween("frm-gps", new Date(1000), new Date(2000)).size());
		assertEquals(1001, frameService.getDeviceDescriptionFramesBetween("frm-gps", "FRM-GGA", new Date(1000), new Date(2000)).size());
		assertEquals(Collections.singletonList("182.5"), frameService.getDeviceDescriptionFramesBetween("frm-gps", "FRM-VTG",
				new Date(0), new Date(5000)).stream().map(f -> f.getValueForBroadcast("frm-cog").stringValue()).collect(Collectors.toList()));

		assertTrue(frameService.getDevices().contains("frm-gps"));
		// Two, not three: FRM-UNDESCRIBED has no stored frame description.
		assertEquals(2, frameService.getDeviceFrameDescriptions("frm-gps").size());
		assertEquals(Arrays.asList("frm-lat", "frm-lon"), frameService.getDeviceFrameDataDescriptions("frm-gps", "FRM-GGA").stream()
				.map(DataDescription::getName).sorted().collect(Collectors.toList()));
		// An unknown device gives null, not an empty list.
		assertNull(frameService.getDeviceFrameDescriptions("frm-nothing"));
	}
}
