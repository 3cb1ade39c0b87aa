/*
 * Holds the per-device state read from one configuration element: the address its messages are
 * broadcast to, the address where message descriptions are requested, and the time of its last
 * configuration. The acquisition calls init once every message description is known. init opens a
 * UDP or multicast reader on the broadcast port and feeds it to a message parser on a dedicated
 * thread. The garbage loop compares the configuration time against its timeout, and dispose stops
 * the reader.
 */
package fr.lorlerex.acquisition.commonformat;

import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.reader.MessageReader;
import fr.lorlerex.acquisition.reader.MulticastMessageReader;
import fr.lorlerex.acquisition.reader.UDPMessageReader;
import fr.lorlerex.util.concurrent.Executors2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Implementation of Device for Common Format of TechSAS
 */
public class CommonFormatDevice extends Device {
	private final InetSocketAddress broadcastAddress;
	private final InetSocketAddress descriptionAddress;
	/**
	 * Written by the configuration parsing path and read by the acquisition's garbage loop, which
	 * forgets the device once this is more than CONFIGURATION_TIMEOUT old.
	 */
	private long lastConfigurationTime;
	private MessageReader reader;
	private StAXMessageParser parser;
	
	public CommonFormatDevice(
			String deviceId, 
			String deviceName, 
			Calendar firstUseDate, 
			Calendar latestCalibrationDate, 
			Calendar installDate, 
			String position, 
			float x, 
			float y, 
			float z, 
			String calibrationParameters, 
			String workingParameters, 
			String sourceTypeList, 
			Map<String,Message> messagesMap,
			InetSocketAddress broadcastAddress, 
			InetSocketAddress descriptionAddress,
			long configurationTime) {
		super(deviceId, 
				deviceName, 
				firstUseDate, 
				latestCalibrationDate, 
				installDate, 
				position, x, y, z, 
				calibrationParameters, 
				workingParameters, 
				sourceTypeList, 
				messagesMap);
		this.broadcastAddress = broadcastAddress;
		this.descriptionAddress = descriptionAddress;
		this.lastConfigurationTime = configurationTime;
	}
	
	/**
	 * For configuration reception time management
	 */
	public void setLastConfigurationTime(long time) {
		lastConfigurationTime = time;
	}

	/**
	 * For configuration reception time management
	 */
	public long getLastConfigurationTime() {
		return lastConfigurationTime;
	}
	
	/**
	 * @return the address to broadcast message of this device
	 */
	public InetSocketAddress getBroadcastAddress() {
		return broadcastAddress;
	}
	
	/**
	 * @return the address to request descriptions of message of this device
	 */
	public InetSocketAddress getDescriptionAddress() {
		return descriptionAddress;
	}
	
	public boolean init(CommonFormatAcquisition acquisition) {
		super.init(acquisition);
		boolean res = true;
		// Restarts the timeout clock at registration time rather than at reception of the
		// configuration, because description requests may have taken a while.
		lastConfigurationTime = System.currentTimeMillis();
		try {
			if (!acquisition.isMulticast()) {
				// Only the port of the broadcast address is used; the socket listens on that port
				// locally, whatever host the configuration named.
				reader= new UDPMessageReader(
						new InetSocketAddress(broadcastAddress.getPort()));
			} else {
				reader = new MulticastMessageReader(
						new InetSocketAddress(broadcastAddress.getPort()),
						acquisition.getMulticastAddr());
			}
			// Starts at Long.MAX_VALUE so that a device without messages ends up with a timeout of
			// Integer.MAX_VALUE.
			long minLifeTime = Long.MAX_VALUE;
			for (Message message : getMessages()) {
				long messageLifeTime = message.getLifeTime();
				if (messageLifeTime<minLifeTime)
					minLifeTime = messageLifeTime;
			}
			// The reader times out after the shortest message lifetime; for lifetimes of 3000 and
			// 10000 it gets 3000, and any value above Integer.MAX_VALUE is clamped before the int
			// cast.
			reader.setTimeout((int)Math.min(minLifeTime, Integer.MAX_VALUE));
			StAXMessageParser parser = new StAXMessageParser(acquisition,this);
			reader.addParser(parser);
			ExecutorService e = Executors2.newSingleThreadExecutor("Acq : "+getDeviceId()+" Message Reader",CommonFormatAcquisition.BROADCAST_THREAD_PRIORITY);
			e.execute(reader);
			// its thread ends with the reader
			e.shutdown();
		} catch (IOException e) {
			System.err.println("Unable to open broadcast socket for device "+this.toString());
			e.printStackTrace();
			// A false result makes finishedDeviceCreation skip registering the device.
			res = false;
		}
		return res;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		reader.stop();
	}
	
}
