package fr.lorlerex.acquisition.db.repositories.description;

import fr.lorlerex.acquisition.domain.description.FrameDescription;

import java.math.BigInteger;
import java.util.List;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.repository.Repository;

/**
 * Frame description repository
 *
 */
@Lazy(value = true)
public interface FrameDescriptionRepository extends Repository<FrameDescription, BigInteger> {

    /**
     * Find all frame descriptions
     *  @return list of frame descriptions
     */
    List<FrameDescription> findAll();

    /**
     * Find a frame description by name
     *
     * @param name frame description name.
     * @return the frame description associated to the name or null if not found.
     */
    public FrameDescription findByName(String name);

    /**
     * Save a Frame into the DB
     *
     * @param frame to save into the DB
     */
    FrameDescription save(FrameDescription frame);

    /**
     * Delete the frame description by name
     *
     * @param name
     */
    void deleteByName(String name);
}
