package fr.lorlerex.acquisition.db.repositories.device;

import fr.lorlerex.acquisition.domain.device.DeviceFrame;

import java.math.BigInteger;
import java.util.List;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.repository.Repository;

/**
 * Repository for device frames
 *
 */
@Lazy(value = true)
public interface DeviceFrameRepository extends Repository<DeviceFrame, BigInteger> {

    /**
     * Find all Frames.
     *
     * @return list of device frames
     */
    List<DeviceFrame> findAll();

    /**
     * Find device frame by id.
     *
     * @param id
     * @return the device frame associated to the ID. Null if not found
     */
    DeviceFrame findById(String id);

    /**
     * Save the device frame into the DB.
     *
     * @param frame the frame to save into the DB
     */
    DeviceFrame save(DeviceFrame frame);

    /**
     * Delete the device frame with the given id
     *
     * @param id the frame id
     */
    void deleteById(String id);
}
