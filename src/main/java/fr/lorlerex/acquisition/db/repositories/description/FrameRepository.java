package fr.lorlerex.acquisition.db.repositories.description;

import fr.lorlerex.acquisition.domain.description.Frame;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * Repository to handle the frames of this project
 *
 */
@Lazy(value = true)
public interface FrameRepository extends PagingAndSortingRepository<Frame, BigInteger> {

    /**
     * Find frames of a device between two dates
     *
     * @param deviceId device id
     * @param startDate start date of the query
     * @param endDate   end date of the query
     * @return the frames if found else empty list
     */
    public List<Frame> findByDeviceIdAndAcquisitionTimeBetween(String deviceId, Date startDate, Date endDate);

    /**
     * Find frames of a device between two dates
     *
     * @param deviceId   device id
     * @param startDate  start date of the query
     * @param endDate    end date of the query
     * @param pageable   the page of the result
     * @return the frames if found else empty list
     */
    public List<Frame> findByDeviceIdAndAcquisitionTimeBetween(String deviceId, Date startDate, Date endDate, Pageable pageable);

    /**
     * Find frames of a device by name between two dates
     *
     * @param deviceId       device id
     * @param name      frame name
     * @param startDate start date of the query
     * @param endDate   end date of the query
     * @param pageable  the page of the result
     * @return the frames if found else empty list
     */
    public List<Frame> findByDeviceIdAndNameAndAcquisitionTimeBetween(String deviceId, String name, Date startDate, Date endDate, Pageable pageable);

    /**
     * Save a frame into the DB.
     *
     * @param frame the frame to save
     */
    public Frame save(Frame frame);

}
