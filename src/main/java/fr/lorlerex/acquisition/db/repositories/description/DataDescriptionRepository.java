package fr.lorlerex.acquisition.db.repositories.description;

import fr.lorlerex.acquisition.domain.description.DataDescription;

import java.math.BigInteger;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.repository.Repository;

/**
 * Repository for Data description
 *
 */
@Lazy(value = true)
public interface DataDescriptionRepository extends Repository<DataDescription, BigInteger> {

    /**
     * Find data description by name. Data description is linked to user data
     * descriptions payload
     *
     * @param name the data description name
     * @return the Data description associated to the name. Null if not found.
     */
    DataDescription findByName(String name);

    /**
     * Save the data description into the DB.
     *
     * @param data
     */
    DataDescription save(DataDescription data);

}
