package fr.lorlerex.acquisition.archiving.netcdf;

import fr.lorlerex.acquisition.archiving.AbstractFileArchiver;
import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.description.DataDescription;
import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.domain.description.FrameDescription;
import fr.lorlerex.acquisition.domain.device.Device;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ucar.ma2.Array;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.NetcdfFileWriteable;

/**
 * {@link AbstractFileArchiver} implementation used to write the Frame values contained in
 * the object received from the bus into a NetCDF file based on the configured pattern.
 * <p>
 * NetCDF variables are written for all the Broadcasts defined in the
 * {@link FrameDescription} managed by this instance for each
 * FrameEvent received.
 * <p>
 * Opening a file that doesn't exist yet leads to:
 * <ul>
 * 	<li> the creation of a new file (based on the pattern)
 * 	<li> the initialization of the file (setting NetCDF global attributes
 * 			 for Device, Frame and application metadata)
 * </ul>
 * When a FrameEvent occurs this archiver writes all the broadcasts values in the NetCDF file
 * bound to the device associated with this archiver.
 * 
 *
 */
public class NetCDFArchiver extends AbstractFileArchiver<Frame, NetcdfFileWriteable> {

	private static final Logger LOG = LoggerFactory.getLogger(NetCDFArchiver.class.getSimpleName());

	// current File for this archiver
	private File currentFile;
	
	// the FrameDescription for the Frame managed by this archiver
	private FrameDescription frameDescription;
	
	// the Device for which this archiver is managing data
	private Device device;
	
	// time of the last frame received
	private String lastFrameTime;
	
	// indicate whether no frame has been written yet by this archiver
	private boolean firstFrame = true;
	
	// offset used to write data into the file (first index = position along the unlimited dimension)
	private int[] offset = new int[3];

	public NetCDFArchiver(String filePathPattern, Device device, FrameDescription frameDescription) {
		super(filePathPattern, device.getDeviceId());
		
		this.device = device;
		this.frameDescription = frameDescription;
		// The FRAME parameter is added before the pattern is applied again, so the path can depend
		// on the frame name.
		this.filePathParameters.put(PatternParameter.FRAME, frameDescription.getName());
		
		setFilePathPattern(filePathPattern);
	}

	@Override
	protected void doOpen() throws IOException {
		
		String filepath = newFilePath();

		currentFile = new File(filepath);
		File directory = currentFile.getParentFile(); 
		if (directory != null && !directory.exists()) {
			directory.mkdirs();
		}
		
		if (currentFile.exists()) {
			try {
				LOG.info("opening existing file: " + filepath);
				currentOutput = NetcdfFileWriteable.openExisting(filepath, false);
			} catch (IOException e) {
				// An unreadable file is renamed with a ".corrupted" suffix. Because nothing is
				// left at that path, the retry takes the create branch and starts a new file. If
				// the file cannot be moved, the open fails.
				String corruptedBackupFilepath = filepath + ".corrupted";
				LOG.warn("failed to open existing NetCDF file, moving it away to " + corruptedBackupFilepath);
				if (!currentFile.renameTo(new File(corruptedBackupFilepath))) {
					throw new IOException("failed to move unreadable file " + filepath + " to " + corruptedBackupFilepath, e);
				}
				doOpen();
				return;
			}
			// Appending resumes after the existing records. A file holding 120 records gets its
			// next frame at index 120.
			offset[0] = currentOutput.getUnlimitedDimension().getLength();
			offset[1] = 0;
		} else {
			LOG.info("creating new file: " + filepath);
			currentOutput = NetcdfFileWriteable.createNew(filepath, false);
			
			// add needed attributes to the current output
			NetCDFHelper.addDeviceAttributes(currentOutput, device);
			// Global attributes are added before create(), while the new file is still in define
			// mode.
			NetCDFHelper.addDescriptionAttributes(currentOutput, frameDescription);
			NetCDFHelper.addApplicationAttributes(currentOutput);

			// set offset to 0
			offset[0] = 0;
			offset[1] = 0;
			
			// create the NetCDF file based on the read FrameDescription
			currentOutput.create();
		}
	}

	@Override
	protected void doClose() throws IOException {
		// lastframetime is written only once a frame has been written and the file is still on
		// disk. Redefine mode is needed to add an attribute to an already-created file.
		if ((lastFrameTime != null) && currentFile.exists()) {
			currentOutput.setRedefineMode(true);
			currentOutput.addGlobalAttribute("lastframetime", lastFrameTime);
			currentOutput.setRedefineMode(false);
		}
		
		currentOutput.flush();
		currentOutput.close();
	}
	
	@Override
	protected void doWrite(Frame frame) throws IOException {
		
		// This is the time the frame is archived, not its acquisition time, formatted as
		// yyyy-mm-ddThh:mm:ss.
		lastFrameTime = String.format("%1$tY-%1$tm-%1$tdT%1$tH:%1$tM:%1$tSZ", Calendar.getInstance(TimeZone.getTimeZone("UTC")));
		// firstframetime is written only for the first frame this archiver instance writes.
		if (firstFrame) {
			currentOutput.setRedefineMode(true);
			currentOutput.addGlobalAttribute("firstframetime", lastFrameTime);
			currentOutput.setRedefineMode(false);
			firstFrame = false;
		}

		// store the acquisition time
		try {
			// Time and every broadcast are written at the same offset, so index N along the
			// unlimited dimension is one frame.
			currentOutput.write("time", offset, NetCDFHelper.createArrayForTimestamp(frame.getAcquisitionTime().getTime()));
		} catch (InvalidRangeException e) {
			throw new IOException("Failed to write acquisition time", e );
		}
	
		// store all data (aka broadcasts in soft terminology)
		for (DataDescription broadcastDescription : frameDescription.getDatas()) {
			
			Data broadcast = frame.getValueForBroadcast(broadcastDescription.getName());
			
			Array value = NetCDFHelper.createArrayForData(broadcast, broadcastDescription);
			
			// A null array leaves that variable unwritten for this record.
			if (value != null) {
				try {
					// CHAR variables hold strings and go through writeStringData. All other types
					// use the array write. The variable name has '_' for ' ', as NetCDFHelper made it.
					if (broadcastDescription.getType() == DataDescription.Type.CHAR) {
						currentOutput.writeStringData(broadcastDescription.getName().replace(' ', '_'), offset, value);
					} else {
						currentOutput.write(broadcastDescription.getName().replace(' ', '_'), offset, value);
					}					
				} catch (InvalidRangeException e) {
					throw new IOException("failed to write broadcast " + broadcastDescription.getName(), e);
				}
			}
		}
		
		// move the offset indicating the next spot where to write data 
		offset[0]++;
		
		// Flushing after each frame keeps written records on disk even if close is never reached.
		currentOutput.flush();
	}
}
