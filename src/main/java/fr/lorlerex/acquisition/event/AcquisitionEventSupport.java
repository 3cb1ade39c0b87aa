/*
 * Dispatches AcquisitionListener notifications through DispatchableEventSupport, using the
 * Executor given to the constructor.
 */
package fr.lorlerex.acquisition.event;

import java.util.concurrent.Executor;

import org.belvanix.pixel.dispatchable.DispatchableEventSupport;

public class AcquisitionEventSupport extends DispatchableEventSupport<AcquisitionListener> {

    public AcquisitionEventSupport(Executor e) {
        super(e);
    }

}
