/*
 * Keeps one property view per workspace resource, reached through getInstance, which caches
 * instances in a static table keyed by resource. When an instance is created for a file resource,
 * the file is opened as a zip archive and its values are read into an in-memory table. Reads go
 * through getString, which tries the resource's persistent property, then the archive value, then
 * the default from the plug-in's default-scope preference store, and the typed getters parse that
 * string. Writes go through putValue, which accepts only names present in the archive values,
 * stores them as persistent properties, notifies listeners and marks the object changed for save.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.XMLRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 *  Allows build of properties from an archive 
 *  Also allows a given resource ( file ) to be augmented with a persistent property 
*/
public class ResourceProperty {
	static final String cacopyright = "Copyright © 2016 Acme";
	protected Logger log = Logger.getLogger(getClass().getName());

	private static final String FORMAT_OPEN = "Error %s opening %s";

	private static final Hashtable<IResource, ResourceProperty> stores = new Hashtable<IResource, ResourceProperty>();
	private static final String plugin_id = "com.ca.testingtools";
	/**
	 * Only default values are read from this store; they apply when neither the resource nor the
	 * archive supplies a value.
	 */
	private static final ScopedPreferenceStore store = new ScopedPreferenceStore(new DefaultScope(), plugin_id);

	private IResource resource;
	private Properties properties = new Properties();
	private boolean changed = false;
	private final ListenerList propertyChangeListeners = new ListenerList();

	protected ResourceProperty(IResource resource) {
		this.resource = resource;
		load();
	}

	private void load() {
		// Non-file resources keep an empty table, so their lookups go from persistent properties
		// straight to defaults.
		if(resource instanceof IFile) {
			properties = buildAttributes((IFile) resource);
		}
	}

	//**properties can be internal - resource property or external ( zip ) ***/
	private Properties buildAttributes(IFile file) {
		// The "properties" entry is read as a Properties XML document. If that entry is absent or
		// fails to load, the "metadata" entry is parsed instead and the attributes of its command
		// and first member elements are added, with the member's value winning on a duplicate
		// name. Any failure is logged as a warning and whatever was collected is returned, so a
		// file that is not an archive yields an empty table.
		Properties attribs = new Properties();

		IPath location = file.getLocation();
		File toFile = location.toFile();
		try {
			//Get zip context
			ZipFile zipFile = new ZipFile(toFile, ZipFile.OPEN_READ );
			ZipEntry zipEntry = zipFile.getEntry("properties");

			if(zipEntry != null) {
				try {
					InputStream is = zipFile.getInputStream(zipEntry);
					attribs.loadFromXML(is);
				} catch(IOException e) {
					zipEntry = null;
				}
			}

			if(zipEntry == null) {
				zipEntry = zipFile.getEntry("metadata");
				if(zipEntry != null) {
					InputStream is = zipFile.getInputStream(zipEntry);
					XMLRequest xml = new XMLRequest(is);
					extractAttributes(attribs, xml.getCommand());
					extractAttributes(attribs, xml.getFirstMember());
				}
			}
			zipFile.close();
		} catch(Exception e) {
			String message = String.format(FORMAT_OPEN, HexUtil.getErrorText(e), file.getName());
			log.log(Level.WARNING, message, e);
		}

		return attribs;
	}

	private void extractAttributes(Properties attribs, Element element) {
		NamedNodeMap attrs = element.getAttributes();
		for(int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr)attrs.item(i);
			String key = attr.getName();
			// Values are trimmed, so an attribute of " 5 " is stored as "5".
			String value = attr.getValue().trim();
			attribs.setProperty(key, value);
		}
	}
	
	// Register propertyChangeListener with resource
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		propertyChangeListeners.add(listener);		
	}
	
	/**return true if property exists
	 * 
	 * @param name
	 * @return false if no value for this name
	 */
	public boolean contains( String name) {
		// Because getString falls back to the preference default, a name counts as present
		// whenever any of the three sources gives a non-empty string.
		String result = getString(name);
		return result.length() > 0;
	}

	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(resource,name,oldValue,newValue);
		for (Object listener : propertyChangeListeners.getListeners()) {
			((IPropertyChangeListener) listener).propertyChange(event);
		}
	}
	public boolean getBoolean(String name) {
		String result = getString(name);
		// An empty string, such as a name with no value anywhere, falls back to the default
		// boolean; any other text is true only if it reads "true", ignoring case.
		return result.length() > 0 ? Boolean.parseBoolean(result) : getDefaultBoolean(name);
	}

	private boolean getDefaultBoolean(String name) {
		return store.getDefaultBoolean(name);
	}

	private double getDefaultDouble(String name) {
		return store.getDefaultDouble(name);
	}

	private float getDefaultFloat(String name) {
		return store.getDefaultFloat(name);
	}

	private int getDefaultInt(String name) {
		return store.getDefaultInt(name);
	}

	private long getDefaultLong(String name) {
		return store.getDefaultLong(name);
	}

	private String getDefaultString(String name) {
		return store.getDefaultString(name);
	}

	public double getDouble(String name) {
		String result = getString(name);
		double value;

		try {
			// An empty string uses the preference default, but text that cannot be parsed, such as
			// "abc", gives 0 rather than the default; the other numeric getters follow the same
			// rule.
			value = result.length() > 0 ? Double.parseDouble(result) : getDefaultDouble(name);
		} catch(NumberFormatException e) {
			value = 0;
		}

		return value;
	}

	public float getFloat(String name) {
		String result = getString(name);
		float value;

		try {
			value = result.length() > 0 ? Float.parseFloat(result) : getDefaultFloat(name);
		} catch(NumberFormatException e) {
			value = 0;
		}

		return value;
	}

	public int getHex(String name) {
		String result = getString(name);
		int value;
		try {
			// A second character of x or X marks a prefixed value: "0x1F" goes through
			// Integer.decode to give 31, while "1F" is parsed in base 16 and also gives 31. An
			// empty string fails base-16 parsing and gives 0.
			if(result != null && (result.indexOf('x') == 1 || result.indexOf('X') == 1))
				value = Integer.decode(result);
			else
				value = Integer.valueOf(result, 16);
		} catch(NumberFormatException e) {
			value = 0;
		}
		return value;
	}

	public int getInt(String name) {
		String result = getString(name);
		int value;

		try {
			// Out-of-range text such as "2147483648" also throws here and gives 0.
			value = result.length() > 0 ? Integer.parseInt(result) : getDefaultInt(name);
		} catch(NumberFormatException e) {
			value = 0;
		}

		return value;
	}

	public long getLong(String name) {
		String result = getString(name);
		long value;

		try {
			value = result.length() > 0 ? Long.parseLong(result) : getDefaultLong(name);
		} catch(NumberFormatException e) {
			value = 0;
		}
		return value;
	}

	/**
	 * Lookup order: the resource's persistent property, then archive properties, then the
	 * preference default.
	 */
	public String getString(String name) {
		String result = null;
		// A CoreException from the persistent lookup is ignored and treated like a missing value,
		// so the lookup moves on to the archive values.
		try {
			result = resource.getPersistentProperty(new QualifiedName(plugin_id, name));

		} catch(CoreException e) {};

		if(result == null) {
			result = properties.getProperty(name);
		}

		return result == null ? getDefaultString(name) : result;
	}
	
	public boolean isDefault(String name) {
		// Only the persistent property is compared, so a value that comes from the archive is
		// never reported as default, even when it equals the default string.
		String defaultstr = getDefaultString(name);
		try {
			String result = resource.getPersistentProperty(new QualifiedName(plugin_id, name));
			// A missing persistent property makes result null, and this call then returns false.
			return result != null && result.equals(defaultstr);
		} catch(CoreException e) {
			return false;
		}
	}

	protected void putValue(String name, String value) {
		// Names not loaded from the archive fail this assertion with a runtime exception, so only
		// archive-defined keys can be written.
		Assert.isTrue(properties.containsKey(name), "Cannot update metadata");
		QualifiedName key = new QualifiedName(plugin_id, name);
		String oldValue = null;
		try {
			oldValue = resource.getPersistentProperty(key);
		} catch(CoreException e) {}
		// Together these checks skip both the event and the write when nothing changes, including
		// when the old and new values are both null.
		if(oldValue != null && oldValue.equals(value))return;
		if(oldValue == value)return;
		// Listeners are told before the write, with the resource as the event source, so they
		// receive the event even if the write then fails.
		firePropertyChangeEvent(name,oldValue,value);
		try {
			// Writing null, as setToDefault does, removes the persistent property, so later reads
			// fall back to the archive value and then the default.
			resource.setPersistentProperty(key, value);
		} catch(CoreException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
		changed = true;
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		if(listener != null)  propertyChangeListeners.remove(listener);
	}

	public void setToDefault(String name) {
		putValue(name, null);
	}

	public void setValue(String name, double value) {
		putValue(name, Double.toString(value));
	}

	public void setValue(String name, float value) {
		putValue(name, Float.toString(value));
	}

	public void setValue(String name, int value) {
		putValue(name, Integer.toString(value));
	}
	public void setHexValue( String name, int value) {
		// The value is written in lowercase base 16 with no prefix: 255 becomes "ff", which getHex
		// reads back as 255.
		putValue(name, Integer.toString(value,16));
	}

	public void setValue(String name, long value) {
		putValue(name, Long.toString(value));
	}

	public void setValue(String name, String value) {
		putValue(name, value);
	}

	public void setValue(String name, boolean value) {
		putValue(name, Boolean.toString(value));
	}

	public void save() {
		// Nothing is done when no value was written, the resource is gone, or the workspace tree
		// is locked; in those cases changed stays true for a later call.
		if(changed && resource.exists() && !resource.getWorkspace().isTreeLocked()) {
			IWorkspaceRunnable r = new IWorkspaceRunnable() {
				public void run(IProgressMonitor monitor) throws CoreException {
					if(resource.getType() == IResource.FILE) {
						// For a file, the plug-in id is itself looked up as a boolean property,
						// and when it is true that flag is written to the resource as a persistent
						// property.
						if (getBoolean(plugin_id)) {
							resource.setPersistentProperty( new QualifiedName(plugin_id, plugin_id),"true");
						}
					}
				}
			};
			try {
				// The runnable runs against the resource's project with AVOID_UPDATE, and changed
				// is cleared only if it completes without a CoreException.
				ResourcesPlugin.getWorkspace().run(r, resource.getProject(), IWorkspace.AVOID_UPDATE, null);
				changed = false;
			} catch(CoreException e) {
				log.log(Level.WARNING, e.getClass().getSimpleName(), e);
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		save();
		super.finalize();
	}

	public IResource getResource() {
		return resource;
	}

	public void reLoad() {
		// Re-reads only the archive values; persistent properties are stored on the resource and
		// are left as they are.
		load();
	}

	@Override
	public String toString() {
		return resource != null ? resource.toString() : super.toString();
	}

	public static ResourceProperty getInstance(IResource resource) {
		// The instance is created and cached on first request and returned from the table after
		// that, so values read and written through it are shared by all callers for that resource.
		ResourceProperty store = stores.get(resource);
		if(store == null) {
			store = new ResourceProperty(resource);
			stores.put(resource, store);
		}
		return store;
	}

}
