/*
 * The callback pair that StateHolder.notifyAvailability calls on availability changes.
 */
package fr.lorlerex.acquisition.device.listener;

public interface StateListener {

    void onAvailable();

    void onUnavailable();

}
