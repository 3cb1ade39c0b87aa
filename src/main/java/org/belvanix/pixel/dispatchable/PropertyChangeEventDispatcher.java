/*
 * Wraps a PropertyChangeSupport so that adding and removing listeners acts at once on the caller's
 * thread, while each firePropertyChange call is handed to an Executor that decides when and where
 * listeners run. Each fire method builds an anonymous DispatchableEvent whose callback calls the
 * matching support method. DispatchableEventDispatcher passes that callback to its default
 * executor with the support as target, so with a queuing executor listeners run after the fire
 * call returns.
 */
package org.belvanix.pixel.dispatchable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.Executor;

/**
 * Provides an {@link Executor} "friendly" version of {@link PropertyChangeSupport} when bound properties
 * must support out of event queue firing.
 */
public final class PropertyChangeEventDispatcher {
	private final PropertyChangeSupport support;
	/**
	 * The target type is the support itself, so every callback receives this same support
	 * instance.
	 */
	private final DispatchableEventDispatcher<PropertyChangeSupport> dispatcher;

	public PropertyChangeEventDispatcher(PropertyChangeSupport support, Executor executor) {
		this.support = support;
		this.dispatcher = new DispatchableEventDispatcher<PropertyChangeSupport>(executor);
	}

	/**
	 * Creates a new support that reports source as the bean of each event.
	 */
	public PropertyChangeEventDispatcher(Object source, Executor executor) {
		this(new PropertyChangeSupport(source), executor);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		support.addPropertyChangeListener(propertyName, listener);
	}

	public boolean hasListeners(String propertyName) {
		return support.hasListeners(propertyName);
	}

	public PropertyChangeListener[] getPropertyChangeListeners() {
		return support.getPropertyChangeListeners();
	}

	public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
		return support.getPropertyChangeListeners(propertyName);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		support.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * The event is stored in the DispatchableEvent and handed back as the callback's parameter, so
	 * listeners receive this same object.
	 */
	public void firePropertyChange(final PropertyChangeEvent event) {
		dispatcher.fireEvent(support, new DispatchableEvent<PropertyChangeSupport, PropertyChangeEvent>(event) {
			@Override
			public void dispatch(PropertyChangeSupport target, PropertyChangeEvent event) {
				target.firePropertyChange(event);
			}
		});
	}

	public void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
		// No event object exists yet, so null is stored and the callback uses the captured
		// arguments; the support skips firing when old and new are equal and non-null.
		dispatcher.fireEvent(support, new DispatchableEvent<PropertyChangeSupport, PropertyChangeEvent>(null) {
			@Override
			public void dispatch(PropertyChangeSupport target, PropertyChangeEvent event) {
				target.firePropertyChange(propertyName, oldValue, newValue);
			}
		});
	}

	/**
	 * Equal int values fire nothing once the callback runs, for example 3 and 3.
	 */
	public void firePropertyChange(final String propertyName, final int oldValue, final int newValue) {
		dispatcher.fireEvent(support, new DispatchableEvent<PropertyChangeSupport, PropertyChangeEvent>(null) {
			@Override
			public void dispatch(PropertyChangeSupport target, PropertyChangeEvent event) {
				target.firePropertyChange(propertyName, oldValue, newValue);
			}
		});
	}

	public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
		dispatcher.fireEvent(support, new DispatchableEvent<PropertyChangeSupport, PropertyChangeEvent>(null) {
			@Override
			public void dispatch(PropertyChangeSupport target, PropertyChangeEvent event) {
				target.firePropertyChange(propertyName, oldValue, newValue);
			}
		});
	}
}
