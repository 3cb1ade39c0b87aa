package fr.lorlerex.acquisition.domain.device;

/**
 * View used on web services. It allows object serialization without sending nested objects
 */
public class View {
	/**
	 * Marker interface only. Fields tagged with it are written when a response is serialized with
	 * this view.
	 */
	public interface Configuration {
	}
}
