package fr.lorlerex.acquisition.db.repositories.device;

import fr.lorlerex.acquisition.domain.device.Device;

import java.math.BigInteger;
import java.util.List;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.repository.Repository;

/**
 * Device repository
 *
 */
@Lazy(value = true)
public interface DeviceRepository extends Repository<Device, BigInteger> {

    /**
     * Find all Devices
     *  @return list of devices
     */
    List<Device> findAll();

    /**
     * Find the device with the identifier
     *
     * @param id device id
     * @return the device
     */
    Device findByDeviceId(String id);

    /**
     * Save a device into the DB
     *
     * @param device the device to save
     */
    Device save(Device device);

    /**
     * Delete the device
     *
     * @param id the device id
     */
    void deleteByDeviceId(String id);
}
