package fr.lorlerex.acquisition.commonformat;

import fr.lorlerex.acquisition.Acquisition;
import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.MessageDescription;
import fr.lorlerex.acquisition.parser.EchoParser;
import fr.lorlerex.acquisition.reader.MessageReader;
import fr.lorlerex.acquisition.reader.MulticastMessageReader;
import fr.lorlerex.acquisition.reader.TCPMessageReader;
import fr.lorlerex.acquisition.reader.UDPMessageReader;
import fr.lorlerex.util.concurrent.Executors2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Implementation of Acquisition to deal with the common format TechSas
 */
public class CommonFormatAcquisition extends Acquisition {
	
	/**
	 * Default port to receive configuration messages
	 */
	public static final int DEFAULT_CONFIGURATION_PORT = 4000;
	
	/**
	 * Default multicast address to receive configuration messages
	 */
	public static final String DEFAULT_MULTICAST_ADDR = "224.1.2.3";
	
	/**
	 * Time after which a device is forgotten without new configuration 
	 * message (60 sec.)
	 */
	public static final int CONFIGURATION_TIMEOUT = 60000;

	/**
	 * Time after which a message description request is lost
	 */
	public static final int DESCRIPTION_REQUEST_TIMEOUT = 20000;

	/**
	 * Size of thread pool to request message description
	 */
	public static final int DESCRIPTION_REQUEST_THREAD_NB = 5;
	
	/**
	 * Priority of message description request
	 */
	public static final int DESCRIPTION_REQUEST_THREAD_PRIORITY = Thread.NORM_PRIORITY+1;

	/**
	 * Priority of message reception threads
	 */
	public static final int BROADCAST_THREAD_PRIORITY = Thread.NORM_PRIORITY+2;

	/**
	 * Period of device garbage looping
	 */
	public static final int GARBAGE_PERIOD = 5000;
	
	private boolean isMulticast;
	
	private String multicastAddr;
	
	private int port;
	private MessageReader configurationReader;
	private ExecutorService descriptionRequestExecutor;
	private ScheduledExecutorService garbageExecutor;
	/** One for all description requests, so that their printings don't mix */
	private final Lock printLock = new ReentrantLock();
	
	private Map<String, CommonFormatDevice> creatingDevices;
	private Map<String, InetSocketAddress> broadcastAddresses;
	
	/**
	 * Create an acquisition manager using the default port listening for configurations
	 * @param manager associated acquisition manager
	 */
	public CommonFormatAcquisition(Manager manager) {
		this(manager, DEFAULT_CONFIGURATION_PORT, false, null);
	}
	
	/**
	 * Create an acquisition manager using the default port listening for configurations
	 * @param manager associated acquisition manager
	 * @param isMulticast true if configuration port is a multicast port
	 */
	public CommonFormatAcquisition(Manager manager, boolean isMulticast) {
		this(manager, DEFAULT_CONFIGURATION_PORT, isMulticast, DEFAULT_MULTICAST_ADDR);
	}
	
	/**
	 * @return true if configuration port is a multicast port
	 */
	public boolean isMulticast() {
		return isMulticast;
	}
	
	/**
	 * @return the multicast address used for configuration port
	 * return null if configuration port is not a multicast port
	 */
	public String getMulticastAddr() {
		return multicastAddr;
	}
	private static int nb = 1;
	
	/**
	 * Create an acquisition manager
	 * @param manager associated acquisition manager
	 * @param port port to listen for configuration messages
	 * @param isMulticast true if configuration port is a multicast port
	 * @param multicastAddr the multicast address used for configuration port
	 * (null if configuration port is not multicast)
	 * 
	 */
	public CommonFormatAcquisition(Manager manager, int port, 
			boolean isMulticast, String multicastAddr) {
				super(manager);
				this.port = port;
				this.isMulticast = isMulticast;
				this.multicastAddr = multicastAddr;
				creatingDevices = new HashMap<String, CommonFormatDevice>();
				broadcastAddresses = new HashMap<String, InetSocketAddress>();
				descriptionRequestExecutor = Executors2.newFixedThreadPool(
						DESCRIPTION_REQUEST_THREAD_NB, 
						"Acq : Description Request", 
						DESCRIPTION_REQUEST_THREAD_PRIORITY);
				garbageExecutor = Executors2.newSingleThreadScheduledExecutor(
						"Acq : Device Garbage");
				garbageExecutor.scheduleWithFixedDelay(new Runnable() {
					public void run() {
						garbageLoop();
					}
				}, GARBAGE_PERIOD, GARBAGE_PERIOD, TimeUnit.MILLISECONDS);
	}

	/* (non-Javadoc)
	 * @see fr.lorlerex.acquisition.Acquisition#start()
	 */
	@Override
	public void start() throws IOException {
		try {
			if (!isMulticast) {
				configurationReader = new UDPMessageReader(new InetSocketAddress(port));
			} else {
				configurationReader = new MulticastMessageReader(
						new InetSocketAddress(port), multicastAddr);
			}
			configurationReader.addParser(new StAXConfigurationParser(this));
			ExecutorService e = Executors2.newSingleThreadExecutor("Acq : Configuration Reader");
			e.execute(configurationReader);
			// its thread ends with the reader
			e.shutdown();
		} catch (IOException e) {
			System.err.println("Can't open udp socket to listen configuration ");
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see fr.lorlerex.acquisition.Acquisition#stop()
	 */
	@Override
	public void stop() {
		configurationReader.stop();
	}

	/**
	 * Allows to the configuration parser to check wether a configuration message
	 * has to be parse or not
	 * If the device is already created, the method update the last configuration time
	 * @param deviceId device identifier
	 * @param currentTime time associated to configuration
	 * @return true if a configuration message with this device id should be parsed
	 */
	public boolean mustParseConfiguration(String deviceId,long currentTime) {
		readLock().lock();
		boolean res = true;
		if (containsDevice(deviceId)) {
			CommonFormatDevice device = (CommonFormatDevice)getDevice(deviceId);
			device.setLastConfigurationTime(currentTime);
			res = false;
		} else if (creatingDevices.containsKey(deviceId))
			res = false;
		readLock().unlock();
		return res;
	}

	/**
	 * Creates a device described by a configuration message broadcasted 
	 * on the configuration channel
	 * To create a device, this method asks for the description of each
	 * device's message. The creation is finished when the descriptions 
	 * of all message of the device are got.
	 * A message description may be null only if the description is lost.
	 * @param device a partly initialized device
	 */
	protected void createDevice(CommonFormatDevice device) {
		writeLock().lock();
		try {
			Manager manager = getManager();
			String deviceId = device.getDeviceId();
			creatingDevices.put(deviceId, device);
			boolean done = true;
			for (Message message : device.getMessages()) {
				if (containsMessageDescription(message)) {
					MessageDescription messageDescription = getMessageDescription(message);
					if (messageDescription == null) {
						done = false;
					}
				} else {
					setMessageDescription(message, null);
					descriptionRequestExecutor.execute(
							new MessageRequest(message,device.getDescriptionAddress()));
					done = false;
				}
			}
			if (done) {
				finishedDeviceCreation(device);
			}
		} finally {
			writeLock().unlock();
		}
	}

	/**
	 * Represent a request for the description of a message 
	 */
	private class MessageRequest implements Runnable {
		private final Message message;
		private final InetSocketAddress descriptionAddress;
		
		public MessageRequest(Message message,InetSocketAddress descriptionAddress) {
			this.message = message;
			this.descriptionAddress = descriptionAddress;
		}

		public void run() {
			TCPMessageReader descriptionReader = null;
			try {
				descriptionReader = new TCPMessageReader(descriptionAddress);
				descriptionReader.setTimeout(DESCRIPTION_REQUEST_TIMEOUT);
			} catch (IOException e) {
				System.err.println("Can't open tcp socket to request descriptions "+message+" at "+descriptionAddress);
				e.printStackTrace();
			}
			if (descriptionReader == null) {
				descriptionFailed(message);
				return;
			}
			StAXDescriptionParser descriptionParser = new StAXDescriptionParser(message);
			descriptionReader.addParser(descriptionParser);
			try {
				Lock l = printLock;
				l.lock();
				System.out.print("Description request ");
				writeDescriptionRequest(message, System.out);
				System.out.println();
				descriptionReader.addParser(new EchoParser("desc "));
				l.unlock();
				writeDescriptionRequest(message, descriptionReader.getOutputStream());
				descriptionReader.parse();
			} catch (XMLStreamException e) {
				System.err.println("Unable to build xml request for message "+message+"\nt\t for device "+this.toString());
				e.printStackTrace();
			} catch(IOException e) {
				System.err.println("Unable to request message "+message+"\nt\t for device "+this.toString());
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				descriptionReader.close();
			} catch (IOException e) {
				System.err.println("Unable to close description socket for device "+this.toString());
				e.printStackTrace();
			}
			if (descriptionParser.isParsingOk()) {
				checkDevicesReady(message,descriptionParser.getMessageDescription());
			} else {
				descriptionFailed(message);
			}
		}
		
		public void writeDescriptionRequest(Message msg, OutputStream os) throws XMLStreamException {
			XMLOutputFactory xof = XMLOutputFactory.newInstance();
			XMLStreamWriter xtw = xof.createXMLStreamWriter(os);
			xtw.writeStartDocument("utf-8", "1.0");
			xtw.writeStartElement("descriptionrequest");
			xtw.writeNamespace("", "http://www.lorlerex.fr/flotte/TECHSAS/2002");
			xtw.writeAttribute("name", msg.getName());
			xtw.writeAttribute("major", Integer.toString(msg.getMajor()));
			xtw.writeAttribute("minor", Integer.toString(msg.getMinor()));
			xtw.writeEndElement();
			xtw.writeEndDocument();
			xtw.flush();
		}
	}

	/**
	 * Forgets a message whose description could not be got, and the devices waiting for it,
	 * so that their next configuration message asks for it again
	 * @param message a message
	 */
	private void descriptionFailed(Message message) {
		writeLock().lock();
		removeMessageDescription(message);
		Iterator<CommonFormatDevice> i = creatingDevices.values().iterator();
		while (i.hasNext()) {
			if (i.next().containsMessage(message))
				i.remove();
		}
		writeLock().unlock();
	}

	/**
	 * Checks if the description of a message leads to the creation 
	 * of devices
	 * @param message a message
	 * @param messageDescription a valid description of the message
	 */
	private void checkDevicesReady(Message message, MessageDescription messageDescription) {
		writeLock().lock();
		try {
			setMessageDescription(message, messageDescription);
			Collection<CommonFormatDevice> finishedDevices = new Vector<CommonFormatDevice>();
			for (CommonFormatDevice device : creatingDevices.values()) {
				if (device.containsMessage(message)) {
					boolean done = true;
					for (Message msg : device.getMessages()) {
						if (getMessageDescription(msg) == null) {
							done = false;
							break;
						}
					}
					if (done) {
						finishedDevices.add(device);
					}
				}
			}
			for (CommonFormatDevice device : finishedDevices) {
				finishedDeviceCreation(device);
			}
		} finally {
			writeLock().unlock();
		}
	}
	
	/**
	 * Finalize creation of a device
	 * @param device a partly initialized device
	 */
	public void finishedDeviceCreation(CommonFormatDevice device) {
		writeLock().lock();
		try {
			if (device.init(this)) {
				creatingDevices.remove(device.getDeviceId());
				addDevice(device);
			}
		} finally {
			writeLock().unlock();
		}
	}
	
	/**
	 * Removes the devices which haven't received configuration message
	 * for more than CONFIGURATION_TIMEOUT
	 */
	private void garbageLoop() {
		writeLock().lock();
		try {
			long now = System.currentTimeMillis();
			ArrayList<Device> toRemove = new ArrayList<Device>();
			Collection<Device> devices = getDevices();
			Iterator<Device> i = devices.iterator();
			while (i.hasNext()) {
				CommonFormatDevice device = (CommonFormatDevice)i.next();
				if (now-device.getLastConfigurationTime() > CONFIGURATION_TIMEOUT) {
					toRemove.add(device);
				}
			}
			for (int i1=0;i1<toRemove.size();i1++) {
				removeDevice(toRemove.get(i1));
			}
		} finally {
			writeLock().unlock();
		}
	}
	
	public void checkReferences() {
		readLock().lock();
		
		System.out.println("Check Refs");
		
		for (Device device : getDevices()) {
			CommonFormatDevice commonDevice = (CommonFormatDevice)device;
			boolean devicePrinted = false;
			for (Message message : commonDevice.getMessages()){
				if (message.getRefs()>0) {
					if (!devicePrinted) {
						System.out.println("Device "+commonDevice.getDeviceId());
						devicePrinted = true;
					}
					System.out.println("\tMessage "+message.getName()+" "+message.getRefs());
				}
			}
		}
		readLock().unlock();
	}

}
