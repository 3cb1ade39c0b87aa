package org.belvanix.pixel.dispatchable;

import java.util.EventObject;
import java.util.concurrent.Executor;

/**
 * Template class for presenting a type safe construction of an event callback.
 */
public abstract class DispatchableEvent<T, E extends EventObject> {
	private final E event;

	public DispatchableEvent(E event) {
		this.event = event;
	}

	/**
	 * Dispatches the event to the target.
	 * @param executor	The executor to dispatch pending events on.
	 * @param target	The target to dispatch the event to.
	 */
	void dispatch(final Executor executor, final T target) {
		// The event is fixed at construction, so the executor decides only when and on which
		// thread the abstract dispatch runs.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// This calls the abstract two-argument overload; the stored event may be null when
				// a subclass builds its own event.
				dispatch(target, event);
			}
		});
	}

	/**
	 * Callback method to actually fire the event on the target of the given type.
	 * @param target	A non-null target for the dispatch.
	 * @param event		The event to dispatch; may be null.
	 */
	public abstract void dispatch(T target, E event);
}
