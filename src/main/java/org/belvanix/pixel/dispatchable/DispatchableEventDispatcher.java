package org.belvanix.pixel.dispatchable;

import java.util.EventObject;
import java.util.concurrent.Executor;

/**
 * Utility class to dispatch events of a given type.
 * @param <T> The type of target to fire events to.
 */
public class DispatchableEventDispatcher<T> {
	private final Executor defaultExecutor;

	public DispatchableEventDispatcher(Executor defaultExecutor) {
		this.defaultExecutor = defaultExecutor;
	}

	public Executor getDefaultExecutor() {
		return defaultExecutor;
	}

	/**
	 * Fires an event on a subclass of type T and a given executor.
	 * @param executor	The executor to dispatch events with.
	 * @param target	The target to dispatch events to.
	 * @param event		A non-null event to dispatch.
	 */
	protected void fireEvent(Executor executor, T target, DispatchableEvent<T, ? extends EventObject> event) {
		// Timing follows the executor: a direct executor calls the target before this returns,
		// while a queued executor returns first.
		event.dispatch(executor, target);
	}

	/**
	 * Fires an event on a subclass of type T on the default executor.
	 * @param target	The target to dispatch events to.
	 * @param event		A non-null event to dispatch.
	 */
	public void fireEvent(T target, DispatchableEvent<T, ? extends EventObject> event) {
		// Each call is one separate task on the default executor, so events fire in the order that
		// executor runs them.
		fireEvent(getDefaultExecutor(), target, event);
	}
}
