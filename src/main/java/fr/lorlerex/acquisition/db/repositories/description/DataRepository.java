package fr.lorlerex.acquisition.db.repositories.description;

import fr.lorlerex.acquisition.domain.description.Data;

import java.math.BigInteger;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.repository.Repository;

/**
 * Repository for Data
 *
 */
@Lazy(value = true)
public interface DataRepository extends Repository<Data, BigInteger> {

    /**
     * Save the data into the DB.
     *
     * @param data
     */
    Data save(Data data);

}
