/*
 * Keeps one instance per class and per display, creating each on first request. A cached instance
 * is returned on any thread. A missing one is created on the display's own thread; a call from
 * another thread is routed there through syncExec. dispose drops all of a display's instances.
 */
package com.ca.mat.managers;

import com.ca.mat.MATException;
import com.ca.mat.connect.IServerList;
import com.ca.mat.connect.ServerList;
import com.ca.mat.dialogs.IUserLogonDialog;
import com.ca.mat.dialogs.UserLogonDialog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

/**
 * Creates the managers once per display, on that display's thread (their constructors read Display.getCurrent()).
 * The interfaces get the desktop implementations of this fragment; the other classes are created by their no-arg
 * constructor.
 */
public class SingletonProviderImpl implements ISingletonProvider {

	private final Map<Display, Map<Class<?>, Object>> singletons = new HashMap<Display, Map<Class<?>, Object>>();

	@Override
	public Object getSingleton(@SuppressWarnings("rawtypes") Class cls, final Display display) {
		synchronized (this) {
			Map<Class<?>, Object> map = singletons.get(display);
			if (map != null && map.containsKey(cls)) {
				return map.get(cls);
			}
		}
		// A null or disposed display has no thread to hand over to, so the instance is then
		// created on the caller's thread.
		if (display != null && !display.isDisposed() && display.getThread() != Thread.currentThread()) {
			final Class<?> type = cls;
			final Object[] result = new Object[1];
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					result[0] = getSingleton(type, display);
				}
			});
			return result[0];
		}
		synchronized (this) {
			Map<Class<?>, Object> map = singletons.get(display);
			if (map == null) {
				map = new HashMap<Class<?>, Object>();
				singletons.put(display, map);
			}
			if (!map.containsKey(cls)) {
				// create runs while this object's lock is held. The lock is reentrant, so a
				// constructor that asks for another singleton on the same thread does not
				// deadlock.
				Object singleton = create(cls, display);
				// a constructor may already have asked for its own class
				if (!map.containsKey(cls)) {
					map.put(cls, singleton);
				}
			}
			return map.get(cls);
		}
	}

	private Object create(Class<?> cls, Display display) {
		if (cls == IServerList.class) {
			return new ServerList(display);
		}
		if (cls == IUserPreferenceManager.class) {
			return new UserPreferenceManager();
		}
		if (cls == ITempFilesManager.class) {
			return new TempFilesManager();
		}
		if (cls == IUserLogonDialog.class) {
			return new UserLogonDialog();
		}
		try {
			return cls.getConstructor().newInstance();
		} catch (Exception e) {
			// A class with no public no-arg constructor, or whose constructor throws, ends in a
			// MATException naming the class.
			throw new MATException("Failed to create " + cls.getName(), e);
		}
	}

	@Override
	public synchronized void dispose(Display display) {
		singletons.remove(display);
	}
}
