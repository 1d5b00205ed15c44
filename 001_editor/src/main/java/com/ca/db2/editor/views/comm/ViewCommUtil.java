/*
 * Publishes and subscribes to OSGi EventAdmin events for a view class, using that class's bundle
 * context to find the EventAdmin service or to register an EventHandler. When publishing, the
 * EventType chooses synchronous delivery, asynchronous delivery or both.
 */
package com.ca.db2.editor.views.comm;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

public class ViewCommUtil {
	
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	
	public enum EventType { SYNC, ASYNC, BOTH }

	/**
	 * Looks the service up afresh on every publish, through the bundle that owns the view class.
	 */
	private EventAdmin getEventAdmin(Class viewClass) {		
		BundleContext bundleContext = FrameworkUtil.getBundle(viewClass).getBundleContext();
		ServiceReference ref = bundleContext.getServiceReference(EventAdmin.class.getName());
		return (EventAdmin) bundleContext.getService(ref);
	}
	
	public EventAdmin publishEventsOfView(Class viewClass, String topic, Map<String, Object> eventProps, EventType eventType) {
		EventAdmin eventAdmin = getEventAdmin(viewClass);
		// A null eventType throws here; sendEvent returns only after the matching handlers have
		// run.
		if(eventType.equals(EventType.SYNC)) {
			Event event = new Event(topic, eventProps);
			eventAdmin.sendEvent(event);
		} else if(eventType.equals(EventType.ASYNC)) {
			Event event = new Event(topic, eventProps);
			eventAdmin.postEvent(event);
		} else {
			// BOTH: deliver synchronously, then post asynchronously
			Event event = new Event(topic, eventProps);
			// Handlers that match the topic receive this event twice, once inline and once queued.
			eventAdmin.sendEvent(event);
			event = new Event(topic, eventProps);
			eventAdmin.postEvent(event);
		}
		return eventAdmin;
	}	
	public boolean registerSubscriberService(Class viewClass, EventHandler eventHandler, String topic, Dictionary<String, String>eventProps) {
		BundleContext bundleContext = FrameworkUtil.getBundle(viewClass).getBundleContext();
		Dictionary<String,String>props = new Hashtable<String,String>();
		// The handler receives only events whose topic matches this registration property.
		props.put(EventConstants.EVENT_TOPIC, topic);
		bundleContext.registerService(EventHandler.class.getName(), eventHandler, props);
		return true;
	}
}
