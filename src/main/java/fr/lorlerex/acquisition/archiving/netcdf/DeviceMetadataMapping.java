/*
 * Pairs each device metadata name with the netCDF attribute name it maps to; each constant stores
 * both strings, read back through two getters.
 */
package fr.lorlerex.acquisition.archiving.netcdf;

/**
 * Helper enum used to bind Device metadata names used within SOFT with netCDF attributes.
 *
 */
public enum DeviceMetadataMapping {

	// device metadata
	META_POSITION("position", "device_position"),
	META_CALIBRATION_PARAMETERS("calibrationParams", "device_calibrationparameters"),
	META_WORKING_PARAMETERS("workingParams", "device_workingparameters"),
	META_SOURCE_TYPE("sourceType", "device_sourcetype"),
	/**
	 * X, Y and Z keep an upper-case letter in their attribute names, unlike every other attribute
	 * here.
	 */
	META_X("x", "device_X"),
	META_Y("y", "device_Y"),
	META_Z("z", "device_Z"),
	META_FIRST_USE_DATE("firstUseDate", "device_firstusedate"),
	META_INSTALL_DATE("installDate", "device_installdate"),
	META_LATEST_CALIBRATION_DATE("latestCalibrationDate", "device_latestcalibrationdate");

	private final String name;
	private final String netcdfAttribute;
	
	private DeviceMetadataMapping(String name, String netcdfAttribute) {
		this.name = name;
		this.netcdfAttribute = netcdfAttribute;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * For META_POSITION this returns device_position.
	 */
	public String getNetCDFAttribute() {
		return netcdfAttribute;
	}
}
