/*
 * Loads the editor's icon descriptors once, when the class is first used, and hands out SWT images
 * for them on request. The static initializer resolves each icon under the bundle's icons/ folder
 * through getImageDescriptor, which returns the descriptor for a public constant and also records
 * it in a pending map. The first call to get builds the ImageRegistry from that map and drops the
 * map. Callers pass the full key, PLUGIN_ID followed by the file name, such as IMG_REMOVE.
 */
package com.ca.db2.editor.ui.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class Images {
    static final String cacopyright = "Copyright © 2016 Example Vendor";
	
    private static final String PLUGIN_ID = "com.ca.db2.editor"; //$NON-NLS-1$

    /**
     * Length of the key prefix; getImageDescriptor cuts this many characters off a key to get the
     * file name, so every key passed there must start with PLUGIN_ID.
     */
    private static final int NAME_PREFIX_LENGTH = PLUGIN_ID.length();
	
    /**
     * Bundle entry for the icons/ folder, set once in the static initializer; when it is null,
     * makeIconFileURL fails for every icon.
     */
    private static URL _baseURL = null;

    private static ImageRegistry imageRegistry = null;
    /**
     * Descriptors waiting for the registry, keyed by full name; filled only during static
     * initialization and set to null once getImageRegistry has copied it.
     */
    private static Map<String, ImageDescriptor> fgAvoidSWTErrorMap = new HashMap<String, ImageDescriptor>();
    
	/**
	 * Keys are PLUGIN_ID joined directly to the file name with no separator, e.g.
	 * "com.ca.db2.editor" + "removeall.gif"; the same string is the registry key and, once the
	 * prefix is cut, the path under icons/.
	 */
	public static final String IMG_REMOVEALL = PLUGIN_ID + "removeall.gif";
	public static final ImageDescriptor DESC_REMOVEALL;
	
	public static final String IMG_REMOVEALL_DISABLE = PLUGIN_ID + "removeall_disable.gif";
	public static final ImageDescriptor DESC_REMOVEALL_DISABLE;
	
	public static final String IMG_REMOVE = PLUGIN_ID + "remove.gif";
	public static final ImageDescriptor DESC_REMOVE;
	
	public static final String IMG_REMOVE_DISABLE = PLUGIN_ID + "remove_disable.gif";
	public static final ImageDescriptor DESC_REMOVE_DISABLE;
	
	public static final ImageDescriptor COLLAPSEALL;
	public static final ImageDescriptor BROWSE;
	public static final ImageDescriptor PROPERTIES;
	public static final ImageDescriptor LOAD_OBJECTS;
	public static final ImageDescriptor SORT;
	public static final ImageDescriptor LPAR;
	public static final ImageDescriptor SUBSYSTEM;
	public static final ImageDescriptor TABLE;
	public static final ImageDescriptor VIEW;
	
	public static final ImageDescriptor ALIAS;
	public static final ImageDescriptor SYNONYM;
	public static final ImageDescriptor CREATOR;
	
	public static final ImageDescriptor LMVIEW;
	
	public static final ImageDescriptor DW_COMMIT;
	public static final ImageDescriptor DWROLLBACK;
	public static final String IMG_REFRESH = PLUGIN_ID + "refresh.gif";
	public static final ImageDescriptor DW_REFRESH;
	public static final ImageDescriptor SQLID;
	public static final ImageDescriptor CM_UPDATE;
	public static final ImageDescriptor CM_INSERT;
	public static final ImageDescriptor LM_CREATE;
	public static final ImageDescriptor LM_LOAD;
	public static final ImageDescriptor DW_NULLS;
	public static final ImageDescriptor DW_EDITMODE;
	
	public static final ImageDescriptor WARN;
	public static final ImageDescriptor INFO;
	public static final ImageDescriptor ERROR;	

	public static final ImageDescriptor FOLDER;
	public static final ImageDescriptor UP;
	public static final ImageDescriptor DOWN;
	
	public static final String IMG_ADD_ROW = PLUGIN_ID + "new.gif";
	public static final ImageDescriptor ADD_ROW;
	
	public static final String MODIFY_FILTER = PLUGIN_ID + "filter.gif";
	public static final ImageDescriptor DW_MODIFY_FILTER;
	
	static {
		String pathSuffix = "icons/"; //$NON-NLS-1$
		// Must run before any getImageDescriptor call below, since each descriptor URL is resolved
		// against this base.
		_baseURL = Platform.getBundle(PLUGIN_ID).getEntry(pathSuffix);

		DESC_REMOVEALL = getImageDescriptor(IMG_REMOVEALL);
		DESC_REMOVEALL_DISABLE = getImageDescriptor(IMG_REMOVEALL_DISABLE);
		DESC_REMOVE = getImageDescriptor(IMG_REMOVE);
		DESC_REMOVE_DISABLE = getImageDescriptor(IMG_REMOVE_DISABLE);
		COLLAPSEALL = getImageDescriptor(PLUGIN_ID + "collapseall.gif");
		BROWSE = getImageDescriptor(PLUGIN_ID + "browse.gif");
		PROPERTIES = getImageDescriptor(PLUGIN_ID + "properties.gif");
		LOAD_OBJECTS = getImageDescriptor(PLUGIN_ID + "load.gif");
		SORT = getImageDescriptor(PLUGIN_ID + "SORT.gif");
		LPAR = getImageDescriptor(PLUGIN_ID + "lpar-16.png");
		SUBSYSTEM = getImageDescriptor(PLUGIN_ID + "ssid-16.png");
		TABLE = getImageDescriptor(PLUGIN_ID + "table_16.png");
		VIEW = getImageDescriptor(PLUGIN_ID + "view_16.png");
		
		ALIAS = getImageDescriptor(PLUGIN_ID + "alias_16.png");
		SYNONYM = getImageDescriptor(PLUGIN_ID + "synonym_16.png");
		CREATOR = getImageDescriptor(PLUGIN_ID + "schema_16.png");
		
		LMVIEW = getImageDescriptor(PLUGIN_ID + "layout-view-16.png");
		
		DW_COMMIT = getImageDescriptor(PLUGIN_ID + "commit_changes_16.png");
		DWROLLBACK = getImageDescriptor(PLUGIN_ID + "rollback_changes_16.png");
		DW_REFRESH = getImageDescriptor(IMG_REFRESH);
		SQLID = getImageDescriptor(PLUGIN_ID + "SQLID.gif");
		CM_UPDATE = getImageDescriptor(PLUGIN_ID + "CM_UPDATE.png");
		CM_INSERT = getImageDescriptor(PLUGIN_ID + "CM_INSERT.png");
		LM_CREATE = getImageDescriptor(PLUGIN_ID + "layout-add-16.png");
		LM_LOAD = getImageDescriptor(PLUGIN_ID + "layout-update-16.png");
		DW_NULLS = getImageDescriptor(PLUGIN_ID + "nulls-16.png");
		DW_EDITMODE = getImageDescriptor(PLUGIN_ID + "edit-16.png");
		
		WARN = getImageDescriptor(PLUGIN_ID + "warn_tsk.gif");
		INFO = getImageDescriptor(PLUGIN_ID + "info_tsk.gif");
		ERROR = getImageDescriptor(PLUGIN_ID + "error_tsk.gif");
		
		FOLDER = getImageDescriptor(PLUGIN_ID + "folder.gif");
		UP = getImageDescriptor(PLUGIN_ID + "UP.png");
		DOWN = getImageDescriptor(PLUGIN_ID + "DOWN.png");
		
		ADD_ROW = getImageDescriptor(IMG_ADD_ROW);
		
		DW_MODIFY_FILTER = getImageDescriptor(MODIFY_FILTER);
	}
    
    public static Image get(String key) {
		return getImageRegistry().get(key);
	}
	
	/**
	 * Builds the registry lazily on the first lookup rather than in the static initializer. The
	 * copy loop runs only once; afterwards the pending map is null, and getImageDescriptor never
	 * touches it again because it is called only from the static initializer, which completes
	 * before any call here.
	 */
	static ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
			for (Map.Entry<String, ImageDescriptor> entry : fgAvoidSWTErrorMap.entrySet()) {
				imageRegistry.put(entry.getKey(), entry.getValue());
			}
			fgAvoidSWTErrorMap= null;
		}
		return imageRegistry;
	}
	
	private static ImageDescriptor getImageDescriptor(String name) {
		try {
			// Strips the prefix, so "com.ca.db2.editorremove.gif" becomes "remove.gif", resolved
			// to icons/remove.gif in the bundle.
			ImageDescriptor result = ImageDescriptor.createFromURL(makeIconFileURL(name.substring(NAME_PREFIX_LENGTH)));
			fgAvoidSWTErrorMap.put(name, result);
			return result;
		} catch (MalformedURLException e) {
			// A failed URL yields the missing-image descriptor, and the key is not added to the
			// pending map, so the registry has no entry for it.
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
	
	private static URL makeIconFileURL(String name) throws MalformedURLException {
		if (_baseURL == null)
			throw new MalformedURLException();
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(name);
		return new URL(_baseURL, buffer.toString());
	}

}
