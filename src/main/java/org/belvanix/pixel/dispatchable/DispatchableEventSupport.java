package org.belvanix.pixel.dispatchable;

import java.util.EventObject;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Keeps listeners of type T, each with the executor its events are dispatched on.
 * @param <T> The type of listener.
 */
public class DispatchableEventSupport<T> extends DispatchableEventDispatcher<T> {
	private final Map<T, Executor> listeners = new ConcurrentHashMap<T, Executor>();

	public DispatchableEventSupport(Executor defaultExecutor) {
		super(defaultExecutor);
	}

	public void addListener(T listener, Executor executor) {
		listeners.put(listener, executor);
	}

	public void addListener(T listener) {
		addListener(listener, getDefaultExecutor());
	}

	/**
	 * The listener is removed whatever executor it was added with.
	 */
	public void removeListener(T listener, Executor executor) {
		listeners.remove(listener);
	}

	public Iterator<T> getListeners() {
		return listeners.keySet().iterator();
	}

	/**
	 * Fires the event on every listener, each through its own executor.
	 */
	public void fireEvent(DispatchableEvent<T, ? extends EventObject> event) {
		for (Map.Entry<T, Executor> entry : listeners.entrySet()) {
			fireEvent(entry.getValue(), entry.getKey(), event);
		}
	}
}
