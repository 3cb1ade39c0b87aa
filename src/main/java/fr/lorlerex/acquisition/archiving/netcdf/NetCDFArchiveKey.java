package fr.lorlerex.acquisition.archiving.netcdf;

import fr.lorlerex.acquisition.archiving.DeviceArchiverKey;

/**
 * Key of a NetCDF archiver: one per device and frame.
 */
public interface NetCDFArchiveKey extends DeviceArchiverKey {
}
