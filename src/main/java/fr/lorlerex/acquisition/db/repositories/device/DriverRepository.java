package fr.lorlerex.acquisition.db.repositories.device;

import fr.lorlerex.acquisition.domain.device.Driver;

import java.math.BigInteger;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.repository.Repository;

/**
 * Driver Repository
 *
 */
@Lazy(value = true)
public interface DriverRepository extends Repository<Driver, BigInteger> {

    /**
     * Find a driver by id
     *
     * @param id driver id
     * @return the driver
     */
    Driver findById(String id);

    /**
     * Save a driver into the DB
     *
     * @param driver the driver to save
     */
    Driver save(Driver driver);
}
