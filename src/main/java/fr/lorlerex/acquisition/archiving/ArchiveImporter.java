/*
 * Reads a NetCDF file and turns each entry of its "time" variable into a Frame that is saved
 * through FrameService. The file must have the global attributes device_deviceid and frame_name
 * and a variable named "time"; otherwise it is logged and skipped. Every other variable is read
 * whole into memory first. Each record index then takes one value from each variable: a scalar
 * from a one-dimensional variable, or one row from a two-dimensional one. The file is closed on
 * every path once it has been opened.
 */
package fr.lorlerex.acquisition.archiving;

import fr.lorlerex.acquisition.archiving.netcdf.NetCDFHelper;
import fr.lorlerex.acquisition.db.services.FrameService;
import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.description.Frame;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ucar.ma2.Array;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Variable;

/**
 * Class that permit to create a workflow to import and process file.
 */
@Component
public class ArchiveImporter {

    private static final Logger LOG = LoggerFactory.getLogger(ArchiveImporter.class.getSimpleName());

    @Autowired
    private FrameService frameService;

    /**
     * All frames saved by one call run inside one transaction of the dbTransactionManager.
     */
    @Transactional("dbTransactionManager")
    public void importNetCDF(String filename) throws IOException {
        // open the file
        NetcdfFile input;
        try {
            // An open failure is rethrown with its own message, before the try whose finally
            // closes the file.
            input = NetcdfFile.open(filename);
        } catch (IOException e) {
            throw new IOException("failed to open NetCDF file", e);
        }

        try {
            // Each saved frame is tagged with this device ID.
            String deviceId = NetCDFHelper.readGlobalAttribute(input, "device_deviceid");
            if (deviceId == null) {
                LOG.warn("NetCDF file ignored: doesn't contain device_deviceid attribute");
                return;
            }

            String frameName = NetCDFHelper.readGlobalAttribute(input, "frame_name");
            if (frameName == null) {
                LOG.warn("NetCDF file ignored: doesn't contain frame_name attribute");
                return;
            }

            // Only the first variable named "time" is used as the record axis; every other
            // variable, a second "time" included, becomes data.
            Variable timeVariable = null;
            Array timeData = null;
            Map<String, Variable> dataVariables = new HashMap<>(); // <variableName, variable>
            Map<String, Array> dataArrays = new HashMap<>(); // <variableName, array>
            List<Variable> variables = input.getVariables();
            for (Variable variable : variables) {
                if (timeVariable == null && "time".equals(variable.getName())) {
                    // get the time variable
                    timeVariable = variable;
                    // The whole array of each variable is read at once, so memory grows with the
                    // file size.
                    timeData = variable.read();
                } else {
                    // get the other data variables (including positions)
                    dataVariables.put(variable.getName(), variable);
                    dataArrays.put(variable.getName(), variable.read());
                }
            }

            // Checked only after every variable has been read, so a file without time data is
            // still fully loaded before it is skipped.
            if (timeData == null) {
                LOG.warn("NetCDF file ignored: doesn't contain time variable");
                return;
            }

            // One frame per time entry: a time variable with 3 entries gives 3 saved frames.
            for (int i = 0; i < timeData.getSize(); i++) {
                // The helper's result is used as epoch milliseconds for the frame's acquisition
                // Date.
                long acquisitionTime = NetCDFHelper.timestamp(timeData.getDouble(i));

                // create a new frame
                Frame frame = new Frame(frameName);
                frame.setDeviceId(deviceId);
                frame.setAcquisitionTime(new Date(acquisitionTime));

                // read variables data
                for (String variableName : dataVariables.keySet()) {
                    Data value = null;
                    Variable variable = dataVariables.get(variableName);
                    Array data = dataArrays.get(variableName);
                    // The dimension count picks the layout: one dimension means one value per
                    // record, two dimensions mean one row per record, and any other count is
                    // logged and skipped.
                    switch (variable.getDimensions().size()) {
                        case 1:
                            // scalar
                            switch (variable.getDataType()) {
                                case BYTE:
                                    value = new Data(new byte[] { data.getByte(i) });
                                    break;
                                case CHAR:
                                    // A one-dimensional char variable gives a one-character string
                                    // per record.
                                    value = new Data(new String[] { Character.toString((data.getChar(i))) });
                                    break;
                                case FLOAT:
                                    value = new Data(new float[] { data.getFloat(i) });
                                    break;
                                case DOUBLE:
                                    value = new Data(new double[] { data.getDouble(i) });
                                    break;
                                case SHORT:
                                    value = new Data(new short[] { data.getShort(i) });
                                    break;
                                case INT:
                                    value = new Data(new int[] { data.getInt(i) });
                                    break;
                                case LONG:
                                    value = new Data(new long[] { data.getLong(i) });
                                    break;
                                // Other data types leave value null, so the variable is left out
                                // of the frame.
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            // string or byte[]
                            switch (variable.getDataType()) {
                                case BYTE:
                                    value = new Data(NetCDFHelper.readBytes(variable, data, i));
                                    break;
                                case CHAR:
                                    // Row i is read as text and NUL characters are removed, so a
                                    // row "ab\0\0" becomes "ab".
                                    value = new Data(new String[] { NetCDFHelper.readString(variable, data, i).replace("\0", "") });
                                    break;
                                case FLOAT:
                                    value = new Data(NetCDFHelper.readFloats(variable, data, i));
                                    break;
                                case DOUBLE:
                                    value = new Data(NetCDFHelper.readDoubles(variable, data, i));
                                    break;
                                case SHORT:
                                    value = new Data(NetCDFHelper.readShorts(variable, data, i));
                                    break;
                                case INT:
                                    value = new Data(NetCDFHelper.readInts(variable, data, i));
                                    break;
                                case LONG:
                                    value = new Data(NetCDFHelper.readLongs(variable, data, i));
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            // Logged once for each record, not once for each variable.
                            LOG.warn("variable " + variable.getName() + ": unhandled number of dimensions");
                            break;
                    }

                    // Each stored value is named after its NetCDF variable.
                    if (value != null) {
                        // set the data name
                        value.setName(variableName);

                        // add data to the frame
                        frame.getDatas().add(value);
                    }
                }

                // import frame
                frameService.saveFrame(frame);
                LOG.info("imported frame: " + frame.toString());
            }
        } catch (IOException e) {
            // Read failures are wrapped in a separate message; the finally block still closes the
            // file.
            throw new IOException("failed to read NetCDF file", e);
        } finally {
            // close the file
            input.close();
        }
        // Reached only after a full import, not after the early returns.
        LOG.info("import completed");
    }
}
