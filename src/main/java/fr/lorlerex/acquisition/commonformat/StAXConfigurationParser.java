/*
 * Reads one configuration document per call and turns each new device element into a
 * CommonFormatDevice. Before parsing a device, it asks the acquisition whether the id is already
 * registered or being created. If so, it only refreshes that device's configuration time and skips
 * the element; otherwise it hands the built device to createDevice, which requests the message
 * descriptions. Dates are read with one shared formatter fixed to GMT.
 */
package fr.lorlerex.acquisition.commonformat;

import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.parser.StAXParser;

import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.codehaus.stax2.XMLStreamReader2;

/**
 * Parser for TechSAS configuration message
 */
public class StAXConfigurationParser extends StAXParser {

	private CommonFormatAcquisition acquisition;
	
	protected StAXConfigurationParser(CommonFormatAcquisition acquisition) {
		this.acquisition = acquisition;
	}
	
	/* (non-Javadoc)
	 * @see fr.lorlerex.acquisition.parser.StAXParser#parse(javax.xml.stream.XMLStreamReader)
	 */
	public void parse(XMLStreamReader reader) throws Exception {
		// Taken once, so every device in the same document gets the same configuration time.
		long currentTime = System.currentTimeMillis();
		reader.nextTag();
		reader.require(XMLStreamConstants.START_ELEMENT, null, "configuration");
		while (reader.hasNext()) {
			// An END_ELEMENT here is the closing configuration tag; the loop breaks so the check
			// after the loop can verify it.
			if (reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
				reader.require(XMLStreamConstants.START_ELEMENT, null, "device");
				String deviceId = reader.getAttributeValue(null, "deviceid");
				if (acquisition.mustParseConfiguration(deviceId,currentTime)) {
					parseConfigurationDeviceTag(reader,deviceId,currentTime);
					reader.require(XMLStreamConstants.END_ELEMENT, null, "device");
				} else {
					CommonFormatDevice device = (CommonFormatDevice)acquisition.getDevice(deviceId);
					if (device != null)
						device.setLastConfigurationTime(currentTime);
					((XMLStreamReader2) reader).skipElement();
				}
			} else {
				break;
			}
		}

		reader.require(XMLStreamReader.END_ELEMENT, null, "configuration");
	}

	private InetSocketAddress parseAddressTag(XMLStreamReader reader) throws Exception {
		String host = reader.getAttributeValue(null, "host");
		// A missing or non-numeric port makes parseInt throw NumberFormatException, which ends the
		// whole parse call.
		int port = Integer.parseInt(reader.getAttributeValue(null, "port"));
		// A port outside 0 to 65535 makes the constructor throw IllegalArgumentException.
		return new InetSocketAddress(host,port);
	}
		
	private void parseConfigurationDeviceTag(XMLStreamReader reader, String deviceId, long time) throws Exception {
		String deviceName = reader.getAttributeValue(null, "devicename");
		Calendar firstUseDate = convertToCalendar(
				reader.getAttributeValue(null,"firstusedate"));
		Calendar latestCalibrationDate = convertToCalendar(
				reader.getAttributeValue(null,"latestcalibrationdate"));
		Calendar installDate = convertToCalendar(
				reader.getAttributeValue(null,"installdate"));
		String position = reader.getAttributeValue(null, "position");
		// x, y and z are required: a missing attribute makes parseFloat throw
		// NullPointerException.
		float x = Float.parseFloat(
				reader.getAttributeValue(null, "x"));
		float y = Float.parseFloat(
				reader.getAttributeValue(null, "y"));
		float z = Float.parseFloat(
				reader.getAttributeValue(null, "z"));
		String calibrationParameters = 
			reader.getAttributeValue(null,"calibrationparameters");
		String workingParameters = 
			reader.getAttributeValue(null, "workingparameters");
		String sourceTypeList = 
			reader.getAttributeValue(null, "sourcetypelist");
		InetSocketAddress broadcastAddress = null;
		InetSocketAddress descriptionAddress = null;
		// Keyed by message name, so two message entries with the same name keep only the last one.
		HashMap<String,Message> messagesMap = new HashMap<String,Message>();
		// Stops at the first end tag, which is expected to be the device's own closing tag that
		// parse then requires.
		while (reader.hasNext() && reader.nextTag()==XMLStreamConstants.START_ELEMENT) {
			String name = reader.getLocalName();
			if ("message".equals(name)) {
				String messageName = reader.getAttributeValue(null, "name");
				int major = Integer.parseInt(
						reader.getAttributeValue(null, "major"));
				int minor = Integer.parseInt(
						reader.getAttributeValue(null, "minor"));
				String description = 
					reader.getAttributeValue(null, "description");
				messagesMap.put(messageName,
						new CommonFormatMessage(messageName,major,minor,description));
				// Each message, broadcastaddress or descriptionaddress element must be empty: the
				// next tag has to be its own end tag.
				reader.nextTag();
				reader.require(XMLStreamConstants.END_ELEMENT, null, "message");
			} else if ("broadcastaddress".equals(name)) {
				broadcastAddress = parseAddressTag(reader);
				reader.nextTag();
				reader.require(XMLStreamConstants.END_ELEMENT, null, "broadcastaddress");
			} else if ("descriptionaddress".equals(name)) {
				descriptionAddress = parseAddressTag(reader);
				reader.nextTag();
				reader.require(XMLStreamConstants.END_ELEMENT, null, "descriptionaddress");
			}
		}
		// A device lacking either address is dropped without being recorded, so the next
		// configuration message parses it again.
		if ((broadcastAddress==null)||(descriptionAddress==null))
			return;
		CommonFormatDevice device = new CommonFormatDevice(deviceId, deviceName,
				firstUseDate, latestCalibrationDate, installDate, position, 
				x, y, z, calibrationParameters, workingParameters, 
				sourceTypeList, messagesMap, broadcastAddress, 
				descriptionAddress, time);
		acquisition.createDevice(device);
	}

	/**
	 * The pattern has no zone field and gives second precision; the zone comes from the static
	 * block below.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	private static final TimeZone tz = TimeZone.getTimeZone("GMT");

	static {
		// the dates end with Z: they are in UTC
		dateFormat.setTimeZone(tz);
	}

	private static Calendar convertToCalendar( String sdate )
	{
		Calendar res = null;
		// A missing attribute, or text that cannot be parsed, gives a null date rather than an
		// error.
		if( sdate != null )
		{
			try
			{
				res = Calendar.getInstance(tz);
				
				// Every 'Z' is removed before parsing, and the formatter is already in GMT, so the
				// instant read is the UTC one the text denotes.
				res.setTime( dateFormat.parse( sdate.replaceAll( "Z", "" ) ) );
			}
			catch( ParseException e )
			{
				System.out.println("Exception cannot parse date: Date = " + sdate );
				res = null;
			}
			catch( NumberFormatException e )
			{
				System.out.println("Error Number Format Exception: Date = " + sdate );
				res = null;
			}
		}
		return res;
	}
}
