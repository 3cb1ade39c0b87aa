/*
 * Builds and reads NetCDF archive files for acquisition frames using the ucar NetCDF library. On
 * the write side, addApplicationAttributes, addDeviceAttributes and addDescriptionAttributes set
 * global attributes. addDescriptionAttributes, through createTimeDimension and
 * createVariableForBroadcast, also declares an unlimited time dimension and one variable per data
 * description, except one named "time". createArrayForData and createArrayForTimestamp then turn a
 * sample or a timestamp into a ucar Array sized for one time step of those variables. On the read
 * side, the attribute lookups and the read* methods pull values back out, one row at a time. Times
 * are stored as fractional days from the origin in originMillis and converted both ways by
 * timeSince1899 and timestamp.
 */
package fr.lorlerex.acquisition.archiving.netcdf;

import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.description.DataDescription;
import fr.lorlerex.acquisition.domain.description.FrameDescription;
import fr.lorlerex.acquisition.domain.device.Device;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ucar.ma2.Array;
import ucar.ma2.ArrayByte;
import ucar.ma2.ArrayChar;
import ucar.ma2.ArrayDouble;
import ucar.ma2.ArrayFloat;
import ucar.ma2.ArrayInt;
import ucar.ma2.ArrayLong;
import ucar.ma2.ArrayObject;
import ucar.ma2.ArrayShort;
import ucar.ma2.DataType;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFile;
import ucar.nc2.NetcdfFileWriteable;
import ucar.nc2.Variable;

public class NetCDFHelper {

	private static final Logger LOG = LoggerFactory.getLogger(NetCDFHelper.class.getSimpleName());

	/**
	 * Evaluated in int arithmetic as 86,400,000, which fits in an int before being widened to
	 * long.
	 */
	public static final long MILLISECS_PER_DAY = 1000 * 60 * 60 * 24;

	/**
	 * Fixed length of the extra string-length dimension given to every CHAR variable, so each time
	 * step holds up to this many characters.
	 */
	public static final int SIZE_CHAR_MAX = 500;

	public static final String TSA_CDF_DESCRIPTION = "Technical and Scientific sensors Acquisition System";
	public static final String TSA_CDF_VERSION = "TECHSAS V5.10";
	public static final String TSA_CDF_INSTITUTION = "IFR";
	public static final String TSA_CDF_REFERENCE = "http://www.lorlerex.fr";
	public static final String TSA_CDF_CONVENTION = "CF-1.0.";

	public static final String DEVICE_ID_ATTRIBUTE = "device_deviceid";
	public static final String DEVICE_NAME_ATTRIBUTE = "device_devicename";

	public static final String FRAME_NAME_ATTRIBUTE = "frame_name";

	public static final String TIME_VARIABLE = "time";

	public static final String PRECISION_ATTRIBUTE = "precision";

	/**
	 * Description used by createArrayForTimestamp to encode a time value as a DOUBLE through the
	 * same path as ordinary data.
	 */
	private static final DataDescription timeDataDescription = new DataDescription(TIME_VARIABLE, DataDescription.Type.DOUBLE, 1, 1);

	/**
	 * Every conversion refers to argument 1, so a single Calendar yields year-month-day, a literal
	 * T, hour:minute:second and a literal Z.
	 */
	public static final String TIME_FORMAT = "%1$tY-%1$tm-%1$tdT%1$tH:%1$tM:%1$tSZ";

    // origin of time (1899-12-30 00:00:00 UTC), in milliseconds
    private static long originMillis;

    static {
        // The calendar is pinned to UTC so the origin has no local offset, and therefore
        // timestamps convert to the same day values on any host.
        Calendar originCalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        originCalendar.set(1899, Calendar.DECEMBER, 30, 0, 0, 0);
        // Calendar.set with six fields leaves the milliseconds of the current time in place, so
        // they are cleared explicitly to make the origin an exact instant.
        originCalendar.set(Calendar.MILLISECOND, 0);
        originMillis = originCalendar.getTimeInMillis();
    }

	/**
	 * Linear scan of the global attributes that returns the first one whose name matches exactly.
	 * It returns null when none matches, so callers must handle a missing attribute.
	 */
	public static String readGlobalAttribute(NetcdfFile input, String attributeName) {
		List<Attribute> attrs = input.getGlobalAttributes();
		for (Attribute attr : attrs) {
			if (attributeName.equals(attr.getName()))
				return attr.getStringValue();
		}
		return null;
	}

	/**
	 * Returns the first matching attribute's numeric value truncated to int. The fallback -1
	 * cannot be told apart from an attribute that really stores -1.
	 */
	public static int readIntAttribute(Variable variable, String attributeName) {
		for (Attribute attr : variable.getAttributes()) {
			if (attributeName.equals(attr.getName()))
				return attr.getNumericValue().intValue();
		}
		return -1;
	}

	/**
	 * Reads one row (one time step) of a 2-D int variable. The column count comes from the
	 * variable's shape, not from the array. The cast throws ClassCastException if the array is not
	 * a 2-D int array. The read* methods below follow the same pattern for other element types.
	 */
	public static int[] readInts(Variable variable, Array array, int rowIndex) {
		int[] shape = variable.getShape();
		ArrayInt.D2 arrayInt = (ArrayInt.D2) array;
		int[] row = new int[shape[1]];
		for (int colIndex = 0; colIndex < shape[1]; colIndex++)
			row[colIndex] = arrayInt.get(rowIndex, colIndex);
		return row;
	}

	public static short[] readShorts(Variable variable, Array array, int rowIndex) {
		int[] shape = variable.getShape();
		ArrayShort.D2 arrayShort = (ArrayShort.D2) array;
		short[] row = new short[shape[1]];
		for (int colIndex = 0; colIndex < shape[1]; colIndex++)
			row[colIndex] = arrayShort.get(rowIndex, colIndex);
		return row;
	}

	public static byte[] readBytes(Variable variable, Array array, int rowIndex) {
		int[] shape = variable.getShape();
		ArrayByte.D2 arrayByte = (ArrayByte.D2) array;
		byte[] row = new byte[shape[1]];
		for (int colIndex = 0; colIndex < shape[1]; colIndex++)
			row[colIndex] = arrayByte.get(rowIndex, colIndex);
		return row;
	}

	public static long[] readLongs(Variable variable, Array array, int rowIndex) {
		int[] shape = variable.getShape();
		ArrayLong.D2 arrayLong = (ArrayLong.D2) array;
		long[] row = new long[shape[1]];
		for (int colIndex = 0; colIndex < shape[1]; colIndex++)
			row[colIndex] = arrayLong.get(rowIndex, colIndex);
		return row;
	}

	/**
	 * Appends every column of the row, so the length of the returned string always equals the
	 * variable's second dimension, including any padding characters.
	 */
	public static String readString(Variable variable, Array array, int rowIndex) {
		int[] shape = variable.getShape();
		ArrayChar.D2 arrayChar = (ArrayChar.D2) array;
		StringBuffer row = new StringBuffer();
		for (int colIndex = 0; colIndex < shape[1]; colIndex++)
			row.append(arrayChar.get(rowIndex, colIndex));
		return row.toString();
	}

	public static float[] readFloats(Variable variable, Array array, int rowIndex) {
		int[] shape = variable.getShape();
		ArrayFloat.D2 arrayFloat = (ArrayFloat.D2) array;
		float[] row = new float[shape[1]];
		for (int colIndex = 0; colIndex < shape[1]; colIndex++)
			row[colIndex] = arrayFloat.get(rowIndex, colIndex);
		return row;
	}

	public static double[] readDoubles(Variable variable, Array array, int rowIndex) {
		int[] shape = variable.getShape();
		ArrayDouble.D2 arrayDouble = (ArrayDouble.D2) array;
		double[] row = new double[shape[1]];
		for (int colIndex = 0; colIndex < shape[1]; colIndex++)
			row[colIndex] = arrayDouble.get(rowIndex, colIndex);
		return row;
	}

	/**
	 * Declares the unlimited time dimension and a same-named double coordinate variable. The units
	 * attribute matches the values produced by timeSince1899. The returned dimension becomes the
	 * first dimension of every broadcast variable.
	 */
	public static Dimension createTimeDimension(NetcdfFileWriteable out) {
		Dimension timeDimension = out.addUnlimitedDimension(TIME_VARIABLE);

		Dimension[] dimensions = { timeDimension };

		Variable timeVar = out.addVariable(TIME_VARIABLE, DataType.DOUBLE, dimensions);
		timeVar.addAttribute(new Attribute("long_name", "Acquisition time"));
		timeVar.addAttribute(new Attribute("units", "days since 1899-12-30 00:00:00 UTC"));
		timeVar.addAttribute(new Attribute("calendar", "gregorian"));
		timeVar.addAttribute(new Attribute("axis", "T"));
		timeVar.addAttribute(new Attribute("_FillValue", Float.valueOf(0.f)));

		return timeDimension;
	}

	/**
	 * Declares one NetCDF variable for a data description. Its shape depends on the type: CHAR
	 * gets (time, name_LEN of SIZE_CHAR_MAX). A cardinalityMax above 1 gets (time, name_SIZE of
	 * cardinalityMax). Anything else is 1-D over time. The method then copies the description's
	 * metadata into variable attributes.
	 */
	public static void createVariableForBroadcast(NetcdfFileWriteable out, DataDescription broadcastDescription, Dimension timeDimension) {

		// A description named "time" would clash with the coordinate variable made by
		// createTimeDimension, so it is skipped and nothing is declared for it.
		if (broadcastDescription.getName().equals("time")) {
			LOG.warn("skipping \"time\" broadcast: this variable name is reserved for acquisition time");
			return;
		}

		// Maps by enum constant name, so each DataDescription.Type must have a DataType constant
		// of the same name. Otherwise Enum.valueOf throws IllegalArgumentException.
		DataType type = DataType.valueOf(broadcastDescription.getType().name());

		Variable variable;
		String broadcastName = broadcastDescription.getName();
		// Spaces become underscores in the variable name, for example "wind speed" becomes
		// "wind_speed".
		broadcastName = broadcastName.replace(' ', '_');
		if (type == DataType.CHAR) {
			String broadcastNameDim = broadcastDescription.getName() + "_LEN";
			Dimension strLenDim = out.addDimension(broadcastNameDim, SIZE_CHAR_MAX);
			List<Dimension> list = new ArrayList<>();
			list.add(timeDimension);
			list.add(strLenDim);
			variable = out.addVariable(broadcastName, DataType.CHAR, list);
		} else if (broadcastDescription.getCardinalityMax() > 1) {
			String broadcastNameDim = broadcastDescription.getName() + "_SIZE";
			Dimension broadcastDim = out.addDimension(broadcastNameDim, broadcastDescription.getCardinalityMax());
			List<Dimension> list = new ArrayList<>();
			list.add(timeDimension);
			list.add(broadcastDim);
			variable = out.addVariable(broadcastName, type, list);
		} else {
			variable = out.addVariable(broadcastName, type, new Dimension[] { timeDimension });
		}
		addStringAttributeToVariable(variable, "element_name", broadcastDescription.getElementName());
		addIntAttributeToVariable(variable, "cardinalitymin", broadcastDescription.getCardinalityMin());
		addIntAttributeToVariable(variable, "cardinalitymax", broadcastDescription.getCardinalityMax());
		addStringAttributeToVariable(variable, "comment", broadcastDescription.getComment());
		addStringAttributeToVariable(variable, "long_name", broadcastDescription.getLongName());
		addStringAttributeToVariable(variable, "units", broadcastDescription.getUnits());
		// When no short units are set, the full units string is reused. If both are null, the
		// helper adds no attribute.
		addStringAttributeToVariable(variable, "shortunits", broadcastDescription.getShortUnits() == null ? broadcastDescription.getUnits() : broadcastDescription.getShortUnits());
		addStringAttributeToVariable(variable, "positive", broadcastDescription.getPositive().toString());
		addStringAttributeToVariable(variable, "C_format", broadcastDescription.getcFormat());
		addStringAttributeToVariable(variable, "axis", broadcastDescription.getAxis().toString());
		addStringAttributeToVariable(variable, "coordinates", broadcastDescription.getCoordinates());
		addStringAttributeToVariable(variable, "measuretimedata", broadcastDescription.getMeasureTimeData());

		// With no valid_max set, 127 is written. With no valid_min set, 0 is written below. Both
		// are always stored as doubles whatever the variable type.
		double dValue = 127;
		if (broadcastDescription.isSetValidMax()) {
			dValue = broadcastDescription.getValidMax();
		}
		variable.addAttribute(new Attribute("valid_max", dValue));

		dValue = 0;
		if (broadcastDescription.isSetValidMin()) {
			dValue = broadcastDescription.getValidMin();
		}
		variable.addAttribute(new Attribute("valid_min", dValue));

		// The fill value is converted to the variable's own element type. The CHAR case stores the
		// missing value as a double.
		switch (type) {
		case BYTE:
			variable.addAttribute(new Attribute("_FillValue", broadcastDescription.getMissingValueAsByte()));
			break;
		case SHORT:
			variable.addAttribute(new Attribute("_FillValue", broadcastDescription.getMissingValueAsShort()));
			break;
		case CHAR:
			variable.addAttribute(new Attribute("_FillValue", broadcastDescription.getMissingValueAsDouble()));
			break;
		case INT:
			variable.addAttribute(new Attribute("_FillValue", broadcastDescription.getMissingValueAsInt()));
			break;
		case FLOAT:
			variable.addAttribute(new Attribute("_FillValue", broadcastDescription.getMissingValueAsFloat()));
			break;
		case DOUBLE:
		default:
			variable.addAttribute(new Attribute("_FillValue", broadcastDescription.getMissingValueAsDouble()));
			break;
		}

		// add the element version
		String elementVersion = String.format("%1$d.%2$d", broadcastDescription.getMajor(), broadcastDescription.getMinor());
		addStringAttributeToVariable(variable, "element_version", elementVersion);

	}

    /**
     * Converts the timestamp to fractional days and encodes it as a DOUBLE array through the
     * normal data path.
     */
    public static Array createArrayForTimestamp(long timestamp) {
        // Double.toString output parses back to the identical double, so the string round trip
        // through Data loses no precision.
        Data timeData = new Data(new String[] { Double.toString(timeSince1899(timestamp)) });

        return createArrayForData(timeData, timeDataDescription);
    }

    // parses every sample, replacing unparsable ones by the missing value
    private static <T> ArrayList<T> checkOrMissingArray(Data broadcast, DataDescription broadcastDescription,
            Function<String, Number> parse, Function<Number, T> convert) {
        List<String> values = broadcast.getSamples();
        ArrayList<T> array = new ArrayList<>();

        // The missing value is read as a double and narrowed by the same converter as the samples.
        // For example, with Number::byteValue it is truncated to a byte.
        T missingValue = convert.apply(broadcastDescription.getMissingValueAsDouble());

        for (int i = 0; i < values.size(); i++) {
            Number val = null;
            try {
                val = parse.apply(values.get(i));
            } catch (NumberFormatException e) {
                LOG.error("checkOrMissingArray() " + broadcastDescription.getName() + " ; " + e.getMessage());
            }
            // A sample that throws NumberFormatException is logged and replaced, so the output
            // list has exactly one entry per sample, in order. For example, "3","x" becomes [3,
            // missing].
            T res = val != null ? convert.apply(val) : missingValue;
            array.add(i, res);
        }

        return array;
    }

    // parses the single value, falling back to the missing value when unparsable
    private static <T> T checkOrMissingValue(Data broadcast, DataDescription broadcastDescription,
            Function<String, Number> parse, Function<Number, T> convert) {
        // Starts from the missing value, so if parsing throws NumberFormatException the converted
        // missing value is returned. Other exceptions from parse are not caught.
        Number val = broadcastDescription.getMissingValueAsDouble();

        try {
            val = parse.apply(broadcast.stringValue());
        } catch (NumberFormatException e) {
            LOG.error("checkOrMissingValue() " + broadcastDescription.getName() + " ; " + e.getMessage());
        }

        return convert.apply(val);
    }

    /**
     * Builds a single time step's worth of values for one broadcast. It returns null when there is
     * no data, when the sample count exceeds cardinalityMax, or when the type has no case here, so
     * callers must handle null.
     */
    public static Array createArrayForData(Data broadcast, DataDescription broadcastDescription) {

        if (broadcast == null || !broadcast.hasValue()) {
            return null;
        }

        final Array result;
        int n = broadcast.getValuesCount();
        // More samples than declared columns cannot fit the variable's second dimension, so the
        // whole broadcast is dropped and null is returned (see the else branch).
        if (n <= broadcastDescription.getCardinalityMax()) {
            // Multi-valued types get a 1 x cardinalityMax array matching one row of the (time,
            // size) variable. For example, with cardinalityMax 4 and samples "3","x", the row is
            // [3, missing, missing, missing].
            if (broadcastDescription.getCardinalityMax() > 1) {
                switch (broadcastDescription.getType()) {
                case BYTE: {
                    ArrayList<Byte> values = checkOrMissingArray(broadcast, broadcastDescription, Byte::parseByte, Number::byteValue);
                    ArrayByte.D2 array = new ArrayByte.D2(1, broadcastDescription.getCardinalityMax());
                    int i;
                    for (i = 0; i < n; i++) {
                        array.set(0, i, values.get(i));
                    }
                    // missing values
                    for (i = n; i < broadcastDescription.getCardinalityMax(); i++) {
                        // Columns past the received samples are filled with the type-specific
                        // missing value, so the row always has the full declared width.
                        array.set(0, i, broadcastDescription.getMissingValueAsByte());
                    }
                    result = array;
                }
                    break;
                case CHAR: {
                    List<String> values = broadcast.getSamples();
                    // Strings are not parsed or padded. The result is a 1-D object array holding
                    // exactly the n received samples.
                    ArrayObject.D1 array = new ArrayObject.D1(String.class, n);
                    for (int i = 0; i < n; i++) {
                        array.set(i, values.get(i));
                    }
                    result = array;
                }
                    break;
                case DOUBLE: {
                    ArrayList<Double> values = checkOrMissingArray(broadcast, broadcastDescription, Double::parseDouble, Number::doubleValue);
                    ArrayDouble.D2 array = new ArrayDouble.D2(1, broadcastDescription.getCardinalityMax());
                    int i;
                    for (i = 0; i < n; i++) {
                        array.set(0, i, values.get(i));
                    }
                    // missing values
                    for (i = n; i < broadcastDescription.getCardinalityMax(); i++) {
                        array.set(0, i, broadcastDescription.getMissingValueAsDouble());
                    }
                    result = array;
                }
                    break;
                case FLOAT: {
                    ArrayList<Float> values = checkOrMissingArray(broadcast, broadcastDescription, Float::parseFloat, Number::floatValue);
                    ArrayFloat.D2 array = new ArrayFloat.D2(1, broadcastDescription.getCardinalityMax());
                    int i;
                    for (i = 0; i < n; i++) {
                        array.set(0, i, values.get(i));
                    }
                    // missing values
                    for (i = n; i < broadcastDescription.getCardinalityMax(); i++) {
                        array.set(0, i, broadcastDescription.getMissingValueAsFloat());
                    }
                    result = array;
                }
                    break;
                case INT: {
                    ArrayList<Integer> values = checkOrMissingArray(broadcast, broadcastDescription, Integer::parseInt, Number::intValue);
                    ArrayInt.D2 array = new ArrayInt.D2(1, broadcastDescription.getCardinalityMax());
                    int i;
                    for (i = 0; i < n; i++) {
                        array.set(0, i, values.get(i));
                    }
                    // missing values
                    for (i = n; i < broadcastDescription.getCardinalityMax(); i++) {
                        array.set(0, i, broadcastDescription.getMissingValueAsInt());
                    }
                    result = array;
                }
                    break;
                case SHORT: {
                    ArrayList<Short> values = checkOrMissingArray(broadcast, broadcastDescription, Short::parseShort, Number::shortValue);
                    ArrayShort.D2 array = new ArrayShort.D2(1, broadcastDescription.getCardinalityMax());
                    int i;
                    for (i = 0; i < n; i++) {
                        array.set(0, i, values.get(i));
                    }
                    // missing values
                    for (i = n; i < broadcastDescription.getCardinalityMax(); i++) {
                        array.set(0, i, broadcastDescription.getMissingValueAsShort());
                    }
                    result = array;
                }
                    break;
                default: {
                    result = null;
                }
                    break;
                }
            } else {
                // Single-valued data produces a length-1 array holding one parsed value, or the
                // missing value if it cannot be parsed.
                switch (broadcastDescription.getType()) {
                case BYTE: {
                    ArrayByte.D1 array = new ArrayByte.D1(1);
                    array.set(0, checkOrMissingValue(broadcast, broadcastDescription, Byte::parseByte, Number::byteValue));
                    result = array;
                }
                    break;
                case CHAR: {
                    // The raw string value is stored as-is, with no parsing and no missing-value
                    // substitution.
                    ArrayObject.D1 array = new ArrayObject.D1(String.class, 1);
                    array.set(0, broadcast.stringValue());
                    result = array;
                }
                    break;
                case DOUBLE: {
                    ArrayDouble.D1 array = new ArrayDouble.D1(1);
                    array.set(0, checkOrMissingValue(broadcast, broadcastDescription, Double::parseDouble, Number::doubleValue));
                    result = array;
                }
                    break;
                case FLOAT: {
                    ArrayFloat.D1 array = new ArrayFloat.D1(1);
                    array.set(0, checkOrMissingValue(broadcast, broadcastDescription, Float::parseFloat, Number::floatValue));
                    result = array;
                }
                    break;
                case INT: {
                    ArrayInt.D1 array = new ArrayInt.D1(1);
                    array.set(0, checkOrMissingValue(broadcast, broadcastDescription, Integer::parseInt, Number::intValue));
                    result = array;
                }
                    break;
                case SHORT: {
                    ArrayShort.D1 array = new ArrayShort.D1(1);
                    array.set(0, checkOrMissingValue(broadcast, broadcastDescription, Short::parseShort, Number::shortValue));
                    result = array;
                }
                    break;
                default: {
                    result = null;
                }
                    break;
                }
            }
        } else {
            // more values than dataDescription.getCardinalityMax(); ignoring
            result = null;
        }

        return result;
    }

	/**
	 * Adds a global string attribute only when the value is non-empty. A NullPointerException
	 * raised by the call is logged as a warning instead of propagating.
	 */
	public static void addAttributeSafe(NetcdfFileWriteable out, String name, String value) {
		try {
			if (value != null && !value.isEmpty())
				out.addGlobalAttribute(name, value);
		} catch (NullPointerException e) {
			LOG.warn("null attribute '" + name + "'");
		}
	}

	/**
	 * Null or empty strings produce no attribute, so optional description fields simply do not
	 * appear on the variable.
	 */
	private static void addStringAttributeToVariable(Variable var, String name, String value) {
		if (value != null && !value.isEmpty())
			var.addAttribute(new Attribute(name, value));
	}

	private static void addIntAttributeToVariable(Variable var, String name, int value) {
		var.addAttribute(new Attribute(name, Integer.valueOf(value)));
	}

    /**
     * Returns the date in decimal days relative to December 30th 1899 00:00 UTC
     * @param timestamp UTC timestamp
     * @return decimal day
     */
    public static double timeSince1899(long timestamp) {
        // Subtracts the origin and divides in floating point to keep the fraction of a day. For
        // example, a timestamp 129,600,000 ms after originMillis gives 1.5.
        return (timestamp - originMillis) / (double) MILLISECS_PER_DAY;
    }

    /**
     * Returns the timestamp associated to the decimal day relative to December 30th 1899 00:00 UTC
     * @param timeSince1899 decimal days since December 30th 1899 00:00 UTC
     * @return timestamp
     */
    public static long timestamp(double timeSince1899) {
        // Inverse of timeSince1899. The cast truncates toward zero, so 1.5 gives originMillis +
        // 129,600,000, but a fraction below one millisecond is dropped.
        return (long) (timeSince1899 * MILLISECS_PER_DAY + originMillis);
    }

	public static void addDeviceAttributes(NetcdfFileWriteable netCDFFile, Device device) {
		// A single formatted current UTC time feeds both "history" and "creationtime", so the two
		// attributes always agree.
		String creationTime = String.format(TIME_FORMAT, Calendar.getInstance(TimeZone.getTimeZone("UTC")));
		String history = TSA_CDF_VERSION + " " + creationTime;
		netCDFFile.addGlobalAttribute("history", history);
		// Written without the null and empty check used for the device id and name attributes
		// below.
		netCDFFile.addGlobalAttribute("source", "Acquisition of " + device.getName());
		netCDFFile.addGlobalAttribute("conventions", TSA_CDF_CONVENTION);
		netCDFFile.addGlobalAttribute("creationtime", creationTime);
		addAttributeSafe(netCDFFile, DEVICE_ID_ATTRIBUTE, device.getDeviceId());
		addAttributeSafe(netCDFFile, DEVICE_NAME_ATTRIBUTE, device.getName());

		// first and last frame times are initialized to "0000-00-00T00:00:00Z" instead of null dates
		String defaultDate0000 = "0000-00-00T00:00:00Z";
		netCDFFile.addGlobalAttribute("firstframetime", defaultDate0000);
		netCDFFile.addGlobalAttribute("lastframetime", defaultDate0000);

	}

	/**
	 * Writes frame-level global attributes, then declares the time dimension and every broadcast
	 * variable. It creates the time dimension itself, so it is meant to run once per file.
	 */
	public static void addDescriptionAttributes(NetcdfFileWriteable netCDFFile, FrameDescription frameDescription) {
		addAttributeSafe(netCDFFile, FRAME_NAME_ATTRIBUTE, frameDescription.getName());
		addAttributeSafe(netCDFFile, "frame_major", Integer.toString(frameDescription.getMajor()));
		addAttributeSafe(netCDFFile, "frame_minor", Integer.toString(frameDescription.getMinor()));
		addAttributeSafe(netCDFFile, "frame_sourcetype", frameDescription.getSourceType());
		addAttributeSafe(netCDFFile, "frame_period", Float.toString(frameDescription.getPeriod()));

		// Create global time dimension
		Dimension timeDimension = createTimeDimension(netCDFFile);

		// Broadcast variables are declared in two passes
		// First process Strings (DataDescription.Type.CHAR)
		for (DataDescription broadcastDescription : frameDescription.getDatas()) {
			// First pass: only CHAR descriptions, so all string variables and their _LEN
			// dimensions are declared before any numeric variable. Each pass keeps the frame's own
			// order of descriptions.
			if (broadcastDescription.getType() == DataDescription.Type.CHAR) {
				createVariableForBroadcast(netCDFFile, broadcastDescription, timeDimension);
			}
		}
		// Then process other variables

		for (DataDescription broadcastDescription : frameDescription.getDatas()) {
			// Second pass declares the remaining, non-CHAR descriptions in frame order.
			if (broadcastDescription.getType() != DataDescription.Type.CHAR) {
				createVariableForBroadcast(netCDFFile, broadcastDescription, timeDimension);
			}
		}
	}

	/**
	 * Sets the fixed application-level title, institution and reference global attributes from the
	 * class constants.
	 */
	public static void addApplicationAttributes(NetcdfFileWriteable netCDFFile) {
		netCDFFile.addGlobalAttribute("title", TSA_CDF_DESCRIPTION);
		netCDFFile.addGlobalAttribute("institution", TSA_CDF_INSTITUTION);
		netCDFFile.addGlobalAttribute("reference", TSA_CDF_REFERENCE);
	}
}
