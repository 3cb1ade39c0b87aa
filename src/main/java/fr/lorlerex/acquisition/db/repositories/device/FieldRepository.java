package fr.lorlerex.acquisition.db.repositories.device;

import fr.lorlerex.acquisition.domain.device.Field;

import java.math.BigInteger;
import java.util.List;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.repository.Repository;

/**
 * Device frames field repository
 *
 */
@Lazy(value = true)
public interface FieldRepository extends Repository<Field, BigInteger> {

    /**
     * Find all fields
     *
     * @return list of fields
     */
    List<Field> findAll();

    /**
     * Find field by id
     *
     * @param id field's id
     * @return field
     */
    Field findById(String id);

    /**
     * Save a field into the DB
     *
     * @param field the field to save
     */
    Field save(Field field);

    /**
     * Delete the field with the given id.
     */
   void deleteById(String id);
}
