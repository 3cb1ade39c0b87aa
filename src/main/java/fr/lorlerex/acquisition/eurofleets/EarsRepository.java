package fr.lorlerex.acquisition.eurofleets;

import org.springframework.data.repository.Repository;

/**
 * Common repository for Eurofleets objects.
 */
public interface EarsRepository<T extends EarsObject> extends Repository<T, Long> {

    /**
     * This is the only operation exposed, and callers should use the returned instance.
     */
    T save(T earsObject);

}
