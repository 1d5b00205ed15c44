package com.ca.testingtools.core;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**Provides attachment for PropertyChangeListener's
 */
public class PropertyChangeManager extends EventManager {

	static String cacopyright = "Copyright (c) 2016 Acme";

	/**
	 * Registers a listener to be notified when a property changes.
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		addListenerObject(listener);
	}
	
	/**
	 * Fires the given property change event.  Has no effect 
	 * if there are no listeners registered.
	 */
	public final void firePropertyChange(PropertyChangeEvent event) {
		// Walks a snapshot of the listeners, so a listener may add or remove listeners while being
		// notified.
		Object[] list = getListeners();
		for (int i = 0; i < list.length; i++) {
			((IPropertyChangeListener) list[i]).propertyChange(event);
		}
	}
	
	/**
	 * Builds and fires a property change event, only if a listener is attached.
	 */
	protected final void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Skips building the event object entirely when nobody is listening.
		if (isListenerAttached()) {
			firePropertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
		}
	}
	
	/**
	 * Unregisters the given listener from receiving property change notifications.
	 * Has no effect if the listener is not registered.
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		removeListenerObject(listener);
	}
}
