/*
 * Reads one message element sent by a device, stores its values into that device's message frames,
 * then notifies listeners. parse accepts the message only when the device id, a known message name
 * and the major version all match; otherwise it returns without reading the body. Each accepted
 * message gets a running count, used as the key passed to setLastMessageTime, Frame.validate and
 * the received-message event. For messages with a ref, parseDatas walks the frame and data
 * elements, adding one value per data, and the time stamp and frame validation are done under the
 * message's write lock.
 */
package fr.lorlerex.acquisition.commonformat;

import fr.lorlerex.acquisition.Data;
import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.Frame;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.parser.StAXParser;

import java.util.Collection;
import java.util.concurrent.locks.Lock;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * 
 * StAX parser of messages received from a {@link Device}.
 * 
 */
public class StAXMessageParser extends StAXParser {

    private CommonFormatAcquisition acquisition;

    private Device device;

    /**
     * Incremented once per accepted message; its value becomes that message's key.
     */
    private long messageCount;

    private String deviceId;

    private XMLStreamReader reader;

    public StAXMessageParser(CommonFormatAcquisition acquisition, Device device) {
        this.acquisition = acquisition;
        this.device = device;
        this.deviceId = device.getDeviceId();
        this.messageCount = 0;
    }

    @Override
    public void parse(XMLStreamReader reader) throws Exception {
        // verify begin tag message
        reader.nextTag();
        reader.require(XMLStreamConstants.START_ELEMENT, null, "message");

        String name = reader.getAttributeValue(null, "name");
        String id = reader.getAttributeValue(null, "deviceid");
        int major = Integer.parseInt(reader.getAttributeValue(null, "major"));
        int minor = Integer.parseInt(reader.getAttributeValue(null, "minor"));
        CommonFormatMessage message = (CommonFormatMessage) device.getMessage(name);

        // Messages from another device id, with an unknown name or with another major version are
        // ignored. A null deviceid never equals this id, and minor is read but not compared.
        if (this.deviceId.equals(id) && message != null
                && message.getMajor() == major) {

            long currentTime = System.currentTimeMillis();
            Collection<Frame> frames = message.getFrames();
            
            messageCount++;
            // Without a ref, only the reception time and key are recorded and the message body is
            // left unread.
            if (!message.hasRef()) {
                Lock writeLock = message.writeLock();
                writeLock.lock();
                Long messageKey = new Long(messageCount);
                message.setLastMessageTime(currentTime, messageKey);
                writeLock.unlock();
            } else {

                // Each frame is cleared before the new message's values are added to it.
                for (Frame frame : frames)
                    frame.clear();

                parseDatas(reader, currentTime, message, frames);

                // verify end message
                reader.require(XMLStreamConstants.END_ELEMENT, null, "message");

                // Setting the time stamp and validating every frame with the same key happen
                // together while the write lock is held.
                Lock writeLock = message.writeLock();
                writeLock.lock();

                Long messageKey = new Long(messageCount);
                message.setLastMessageTime(currentTime, messageKey);
                for (Frame frame : frames) {
                    frame.validate(messageKey);
                }

                writeLock.unlock();

                // Fired after the unlock, with the same key that was given to validate.
                acquisition.getManager().fireMessageReceived(device, message, messageKey);
            }
        }
    }

    /**
     * Parses the frames of a message body and adds their data values.
     * 
     * @throws Exception if a frame is unknown or its acquisition time can't be read.
     */
    public void parseDatas(XMLStreamReader reader, long currentTime, Message message,
            Collection<Frame> frames) throws Exception {

        // Each iteration handles one element whose tag name is a frame name; the loop ends at the
        // closing message tag.
        while (reader.hasNext() && reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
            // it is a frame tag (begin at first data)
            String frameName = reader.getLocalName();
            Frame frame = message.getFrame(frameName);
            if (frame == null)
                throw new XMLStreamException("Found frame " + frameName + " in message "
                        + message + "during message parsing (" + deviceId + ").");

            // compute the acquisition time
            double acquisitionTime = 0;
            try {
                // A non-numeric acquisitiontime is rethrown as an XMLStreamException naming the
                // device and the frame.
                acquisitionTime = Double.parseDouble(reader.getAttributeValue(null,
                        "acquisitiontime"));
            } catch (NumberFormatException e) {
                throw new XMLStreamException("Can't read acquisition time \""
                        + reader.getAttributeValue(null, "acquisitiontime") + "\" in "
                        + deviceId + "!" + frameName);
            }
            // An acquisitiontime of 45000.5 is stored as the string "45000.5" in the data named
            // time, which StAXDescriptionParser injects into every frame.
            frame.prepare(currentTime, acquisitionTime);
            // first data (acquisition time) is a frame type data
            // add it to the values
            frame.getData("time").addValue(Double.toString(acquisitionTime));

            while (reader.hasNext()
                    && reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
                // Child tag names are broadcast names looked up in the frame.
                String broadcastName = reader.getLocalName();
                Data data = frame.getData(broadcastName);
                int eventType;
                // if data is null, data is not defined (an error occurs), just
                // continue to parse
                if (data == null) {
                    // An unknown data is skipped without error: events are read up to its end tag,
                    // and after text nextTag jumps straight to it.
                    while ((eventType = reader.next()) != XMLStreamConstants.END_ELEMENT) {
                        if (eventType == XMLStreamConstants.CHARACTERS) {
                            reader.nextTag();
                            break;
                        }
                    }

                    reader.require(XMLStreamConstants.END_ELEMENT, null, broadcastName);
                    continue;
                }
                // Starts from the default value, which is kept when the element is empty; for
                // example, <depth/> adds the default while <depth>12.5</depth> adds "12.5".
                String value = data.getDefaultValue();
                // parse the body of the data element
                // read any characters distinct from end element
                while ((eventType = reader.next()) != XMLStreamConstants.END_ELEMENT) {
                    if (eventType == XMLStreamConstants.CHARACTERS) {
                        // Only the first text event is taken; nextTag then moves to the end tag.
                        value = reader.getText();
                        reader.nextTag();
                        break;
                    }
                }
                data.addValue(value);

                reader.require(XMLStreamConstants.END_ELEMENT, null, broadcastName);
            }

            reader.require(XMLStreamConstants.END_ELEMENT, null, frameName);
        }
    }
}
