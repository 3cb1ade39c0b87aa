/*
 * Repository for Navigation entities through EarsRepository; @Lazy defers creating its bean until
 * first use.
 */
package fr.lorlerex.acquisition.eurofleets.navigation;

import fr.lorlerex.acquisition.eurofleets.EarsRepository;

import org.springframework.context.annotation.Lazy;

@Lazy(true)
public interface NavigationRepository extends EarsRepository<Navigation> {
}
