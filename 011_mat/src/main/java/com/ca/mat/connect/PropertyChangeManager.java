package com.ca.mat.connect;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Listener registry for property changes, built on the Eclipse EventManager. Listeners are called
 * synchronously on the firing thread.
 */
public class PropertyChangeManager extends EventManager {

	static String cacopyright = "Copyright (c) 2011 CA"; //$NON-NLS-1$
	
	/**
	 * Creates a new PropertyChangeManager.
	 */
	public PropertyChangeManager() {
	}
	/*
	 * Registers a listener for property changes.
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		addListenerObject(listener);
	}
	/**
	 * Fires an existing PropertyChangeEvent to any registered listeners.
	 * @param event  The PropertyChangeEvent object.
	 */
	public final void firePropertyChange(PropertyChangeEvent event) {
		// Iterates a snapshot of listeners, so adding or removing one during dispatch does not
		// disturb this loop.
		Object[] list = getListeners();
		for (int i = 0; i < list.length; i++) {
			((IPropertyChangeListener) list[i]).propertyChange(event);
	    }
	}
	/**
	 * Reports a bound property update to any registered listeners.
	 * No event is created if no listener is attached.
	 * 
	 * @param propertyName  The programmatic name of the property that was changed.
	 * @param oldValue      The old value of the property.
	 * @param newValue      The new value of the property.
	 */
	protected final void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Skips building an event when nobody listens; the public overload always builds one
		// before calling.
		if (isListenerAttached()) {
			firePropertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
		}
	}
	/*
	 * Unregisters a listener for property changes.
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		removeListenerObject(listener);
	}
}
