/*
 * Repository for Weather entities via EarsRepository; @Lazy defers its bean until first use.
 */
package fr.lorlerex.acquisition.eurofleets.weather;

import fr.lorlerex.acquisition.eurofleets.EarsRepository;

import org.springframework.context.annotation.Lazy;

@Lazy(true)
public interface WeatherRepository extends EarsRepository<Weather> {
}
