package fr.lorlerex.acquisition.archiving;

/**
 * Key under which an archive sub-service keeps an archiver.
 */
public interface DeviceArchiverKey {
}
