/*
 * Creates the table viewer by loading its class by name through reflection, so this package needs
 * no compile-time reference to it. One variant wraps any failure in MATException; the other prints
 * the stack trace and returns null, so its callers must check for null.
 */
package com.ca.mat.common.table;

import com.ca.mat.MATException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.widgets.Composite;

public class MATTableViewerFactory{
	public static final String INSTANCE_CLASS = "com.ca.mat.common.table.MATTableViewer";

	public static IMATTableViewer createNew(Composite parent, int style) {
		try {
		Class<?> clazz = Class.forName(INSTANCE_CLASS);
		// The lookup uses the boxed Integer type, so the viewer class needs a (Composite, Integer)
		// constructor; newInstance autoboxes style.
		Constructor<?> cons = clazz.getConstructor(Composite.class, Integer.class);
		IMATTableViewer viewer = (IMATTableViewer)cons.newInstance(parent,style);
		return viewer;
		}
		catch (Exception e) {
			throw new MATException("Reflection failed to instantiate class "+INSTANCE_CLASS, e);
		}
		
	}	
	
	public static IMATTableViewer createNew(Composite parent) {
		try {
		Class<?> clazz = Class.forName(INSTANCE_CLASS);
		Constructor<?> cons = clazz.getConstructor(Composite.class);
		IMATTableViewer viewer = (IMATTableViewer)cons.newInstance(parent);
		return viewer;
		}
		catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
		// Reached only after a caught failure; other exceptions, such as a ClassCastException from
		// the cast, still propagate.
		return null;
		
	}	
	
}
