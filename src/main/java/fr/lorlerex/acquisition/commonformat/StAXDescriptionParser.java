/*
 * Reads an XML description of one known message and builds a MessageDescription holding its frames
 * and their data descriptions. The constructor seeds the result from the Message's name, versions
 * and description. parse then walks the messagedescription element, checks that its name, major
 * and minor match, and descends frame by frame and data by data. Each helper leaves the reader on
 * the end tag that its caller then requires. Every frame gets a synthetic acquisition time data
 * added before the data read from XML, and isParsingOk tells whether the last parse ran to
 * completion.
 */
package fr.lorlerex.acquisition.commonformat;

import fr.lorlerex.acquisition.DataDescription;
import fr.lorlerex.acquisition.DataDescription.Axis;
import fr.lorlerex.acquisition.DataDescription.Positive;
import fr.lorlerex.acquisition.DataDescription.Primary;
import fr.lorlerex.acquisition.DataDescription.Type;
import fr.lorlerex.acquisition.FrameDescription;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.MessageDescription;
import fr.lorlerex.acquisition.parser.StAXParser;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * 
 * StAX parser of message description.
 * 
 */
public class StAXDescriptionParser extends StAXParser {

    /**
     * The requested message, kept for the error text when the received description names another
     * message.
     */
    private Message message;

    /**
     * Built once in the constructor and filled in place by parse as frames are read.
     */
    private MessageDescription messageDescription;

    /**
     * True only after a parse call returned without throwing; reset to false at the start of each
     * parse.
     */
    private boolean parsingOk;

    public StAXDescriptionParser(Message message) {
        this.message = message;
        this.messageDescription = new MessageDescription(message.getName(),
                message.getMajor(), message.getMinor(), message.getDescription());
    }

    @Override
    public void parse(XMLStreamReader reader) throws Exception {
        // Cleared first so that any exception thrown below leaves the flag false.
        parsingOk = false;
        // begin tag messagedescription
        reader.nextTag();
        // nextTag skips whitespace, comments and processing instructions, so messagedescription
        // must be the first element of the stream.
        reader.require(XMLStreamConstants.START_ELEMENT, null, "messagedescription");
        // Returns with the reader on the closing messagedescription tag, which the next check
        // verifies.
        parseMessageDescriptionTag(reader);
        // verify end tag messagedescription
        reader.require(XMLStreamConstants.END_ELEMENT, null, "messagedescription");
        // Reached only if every require and nested parse step succeeded.
        parsingOk = true;
    }

    public boolean isParsingOk() {
        return parsingOk;
    }

    public MessageDescription getMessageDescription() {
        return messageDescription;
    }

    /*-----------------------------------------------------------------------*/
    /*------------------------Specific parsers-------------------------------*/
    /*-----------------------------------------------------------------------*/
    protected void parseMessageDescriptionTag(XMLStreamReader reader) throws Exception {
        String name = reader.getAttributeValue(null, "name");
        // Integer.parseInt throws NumberFormatException when major or minor is absent or not an
        // integer, which aborts the parse.
        int major = Integer.parseInt(reader.getAttributeValue(null, "major"));
        int minor = Integer.parseInt(reader.getAttributeValue(null, "minor"));
        // The received description must match the requested message exactly; for example, asking
        // for major 2, minor 1 and reading minor 0 throws.
        if (!messageDescription.getName().equals(name)
                || messageDescription.getMajor() != major
                || messageDescription.getMinor() != minor)
            throw new Exception("Ask for message " + message.toString()
                    + "and receive an other");

        // Each iteration consumes one frame element. The loop stops when nextTag lands on an
        // END_ELEMENT, here the closing messagedescription tag left for parse to verify.
        while (reader.hasNext() && reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
            // verify begin tag frame
            reader.require(XMLStreamConstants.START_ELEMENT, null, "frame");
            FrameDescription frame = parseFrameDescriptionTag(reader);
            messageDescription.addFrame(frame);
            // verify end tag frame
            reader.require(XMLStreamConstants.END_ELEMENT, null, "frame");
        }
    }

    /**
     * Description block for a frame
     */
    protected FrameDescription parseFrameDescriptionTag(XMLStreamReader reader)
            throws Exception {
        FrameDescription frame = null;
        String name = reader.getAttributeValue(null, "name");
        int major = Integer.parseInt(reader.getAttributeValue(null, "major"));
        int minor = Integer.parseInt(reader.getAttributeValue(null, "minor"));
        // Boolean.parseBoolean gives false for an absent attribute or any value other than true in
        // any case, so mandatory defaults to false.
        boolean mandatory = Boolean
                .parseBoolean(reader.getAttributeValue(null, "mandatory"));
        String sourceType = reader.getAttributeValue(null, "sourcetype");
        String periodav = reader.getAttributeValue(null, "period");
        // An absent period becomes 0, while a present but non-numeric one throws
        // NumberFormatException.
        float period = periodav != null ? Float.parseFloat(periodav) : 0f;
        String description = reader.getAttributeValue(null, "description");
        // The frame is created before its XML data so that a time data is added first. Its
        // broadcast name is time, it is a double in days with a valid range of 30000 to 100000,
        // and it is formatted as %14.7f on axis T. StAXMessageParser fills it from each frame's
        // acquisitiontime attribute by looking up that name.
        frame = new FrameDescription(name, major, minor, sourceType, description,
                mandatory, period);

        // inject the acquisition time data
        frame
                .addData(new DataDescription(
                        "acquisition time",
                        1,
                        0,
                        "frame acquisition time",
                        "day since 1899-12-30T00:00:00 UTC",
                        "days",
                        30000.0,
                        100000.0,
                        "0",
                        Type.DOUBLE,
                        Positive.UP,
                        "time",
                        "frame acquisition time",
                        1,
                        1,
                        7,
                        12,
                        Primary.TRUE,
                        null,
                        "%14.7f",
                        null,
                        Axis.T,
                        null,
                        "",
                        null,
                        null));

        // Each iteration reads one data element and its enum children. The loop ends on the
        // frame's closing tag, which the caller requires.
        while (reader.hasNext() && reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
            // verify begin tag data
            reader.require(XMLStreamConstants.START_ELEMENT, null, "data");
            // Reads only attributes, so the reader is still on the data start tag afterwards.
            DataDescription data = parseDataDescriptionTag(reader, frame);
            // The inner loop below consumes enum children and exits when nextTag reaches the data
            // end tag.
            frame.addData(data);

            // parse enum if any
            while (reader.hasNext()
                    && reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
                // verify begin tag enum
                reader.require(XMLStreamConstants.START_ELEMENT, null, "enum");
                // Skips the enum: the next tag must be the enum end tag, so an enum holding child
                // elements or non-whitespace text makes nextTag or require throw.
                reader.nextTag();
                // verify end tag enum
                reader.require(XMLStreamConstants.END_ELEMENT, null, "enum");
            }
            // verify end tag data
            reader.require(XMLStreamConstants.END_ELEMENT, null, "data");
        }
        return frame;
    }

    /**
     * Builds a DataDescription from the attributes of the current data start tag without moving
     * the reader.
     */
    protected DataDescription parseDataDescriptionTag(XMLStreamReader reader,
            FrameDescription frame) throws Exception {
        String element_name = reader.getAttributeValue(null, "element_name");
        String broadcastname = reader.getAttributeValue(null, "broadcastname");
        int major = Integer.parseInt(reader.getAttributeValue(null, "major"));
        int minor = Integer.parseInt(reader.getAttributeValue(null, "minor"));
        String description = reader.getAttributeValue(null, "description");
        String units = reader.getAttributeValue(null, "units");
        String shortunits = reader.getAttributeValue(null, "shortunits");
        String valid_minav = reader.getAttributeValue(null, "valid_min");
        // Absent bounds become infinite, so a data without valid_min or valid_max is unbounded on
        // that side.
        double valid_min = valid_minav != null ? Double.parseDouble(valid_minav)
                : Double.NEGATIVE_INFINITY;
        String valid_maxav = reader.getAttributeValue(null, "valid_max");
        double valid_max = valid_maxav != null ? Double.parseDouble(valid_maxav)
                : Double.POSITIVE_INFINITY;
        String missing_value = reader.getAttributeValue(null, "missing_value");
        String typeav = reader.getAttributeValue(null, "type");
        Type type = DataDescription.parseType(typeav);
        // An unrecognised type string makes parseType return UNKNOWN, which stops the whole parse
        // with an exception naming the broadcast name and the type text.
        if (type == Type.UNKNOWN) {
            throw new Exception("data " + broadcastname
                    + " has an unknown type \"" + typeav + "\"");
        }
        String positiveav = reader.getAttributeValue(null, "positive");
        Positive positive = DataDescription.parsePositive(positiveav);
        String long_name = reader.getAttributeValue(null, "long_name");
        // cardinalitymin, cardinalitymax, scale and precision are required: a missing or
        // non-integer value throws NumberFormatException.
        int cardinalitymin = Integer.parseInt(reader.getAttributeValue(null,
                "cardinalitymin"));
        int cardinalitymax = Integer.parseInt(reader.getAttributeValue(null,
                "cardinalitymax"));
        int scale = Integer.parseInt(reader.getAttributeValue(null, "scale"));
        int precision = Integer.parseInt(reader.getAttributeValue(null, "precision"));
        String primaryav = reader.getAttributeValue(null, "primary");
        Primary primary = DataDescription.parsePrimary(primaryav);
        String defaultvalue = reader.getAttributeValue(null, "defaultvalue");
        String C_format = reader.getAttributeValue(null, "C_format");
        String quality = reader.getAttributeValue(null, "quality");
        String axisav = reader.getAttributeValue(null, "axis");
        Axis axis = DataDescription.parseAxis(axisav);
        String coordinates = reader.getAttributeValue(null, "coordinates");
        String comment = reader.getAttributeValue(null, "comment");

        // Both time references are kept as raw strings, null when the attribute is absent.
        String acquisitionTimeData = reader.getAttributeValue(null, "acquisitiontimedata");
        String measureTimeData = reader.getAttributeValue(null, "measuretimedata");

        return new DataDescription(element_name, major, minor, description, units,
                shortunits, valid_min, valid_max, missing_value, type, positive,
                broadcastname, long_name, cardinalitymin, cardinalitymax, scale,
                precision, primary, defaultvalue, C_format, quality, axis, coordinates,
                comment, acquisitionTimeData, measureTimeData);
    }

}
