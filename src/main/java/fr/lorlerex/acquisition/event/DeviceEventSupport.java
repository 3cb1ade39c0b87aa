/*
 * Dispatches DeviceListener notifications through DispatchableEventSupport, using the Executor
 * given to the constructor.
 */
package fr.lorlerex.acquisition.event;

import java.util.concurrent.Executor;

import org.belvanix.pixel.dispatchable.DispatchableEventSupport;

public class DeviceEventSupport extends DispatchableEventSupport<DeviceListener> {

    public DeviceEventSupport(Executor e) {
        super(e);
    }

}
