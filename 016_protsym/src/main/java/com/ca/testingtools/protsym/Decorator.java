package com.ca.testingtools.protsym;

import com.ca.testingtools.common.Attribute;
import com.ca.testingtools.core.IConstants;
import com.ca.testingtools.core.ResourceProperty;

import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * This is a decorator for files.  It replaces the image and text of protsym files
 * depending on their source code language.
 */
public class Decorator implements ILabelDecorator {
	static String cacopyright = "Copyright \u00a9 2016 Acme";
	/**
	 * Arrays.binarySearch on this list gives a usable answer only if it is sorted in natural
	 * String order.
	 */
	private final static String[] extensions = IConstants.FILE_EXTENSION_LIST;
	
	private boolean usetable = false;
	/**
	 * With a table, the four icons are created once here and kept until dispose(). A key with no
	 * registry descriptor is left out, so lookups for it return null.
	 */
	public Decorator(boolean usetable) {
		this.usetable = usetable;
		if (usetable) {
			String[] keys = new String[]{"COB_ICON", "ASM_ICON", "PLI_ICON", "GENERIC_ICON"};
			images = new HashMap<String, Image>(10);
			for (String key : keys) {
	            ImageDescriptor newimage = Activator.getDefault().getImageRegistry().getDescriptor(key);
	            if (newimage != null) {
	            	images.put(key, newimage.createImage(true));
	            }
			}
		}
	}

	public Decorator() {
		this(false);
	}
	
	/**
	 * Decorate icon depending on source code language.
	 */
	@Override
	public Image decorateImage(Image image, Object resource) {
		
		// Table mode reuses the cached images. Otherwise an image is created on the first call for a
		// language and reused, and all are disposed in dispose().
		if (usetable) {return lookupImage(resource);}
		
		if ( ! (resource instanceof IFile)) {return null;}
	
		IFile file = (IFile) resource;
		
		if (file.isAccessible()) {
			String ext = file.getFileExtension();
			int index = (ext == null) ? -1 : Arrays.binarySearch(extensions, ext);
			if (index >= 0) {
				ResourceProperty store = ResourceProperty.getInstance( file);
				if (isProtsym(store)) {
					ImageDescriptor newimage = null;
					
					// getHex gives 0 for a missing "gt_m_lang", which falls through to the generic icon.
					final Integer lang = store.getHex("gt_m_lang");
		            switch (lang) {
		            case 16:  newimage = Activator.getDefault().getImageRegistry().getDescriptor("ASM_ICON");			break;
		            case 32:  newimage = Activator.getDefault().getImageRegistry().getDescriptor("COB_ICON");			break;
		            case 128: newimage = Activator.getDefault().getImageRegistry().getDescriptor("PLI_ICON");			break;
		            default:  newimage = Activator.getDefault().getImageRegistry().getDescriptor("GENERIC_ICON");		break;
		            }
					if (newimage != null) {
						if (images == null)
							images = new HashMap<String, Image>(10);
						if (!images.containsKey(lang.toString()))
							images.put(lang.toString(), newimage.createImage(true));
						return images.get(lang.toString());
					}
				}
			}
		}
		return null;
	}
	HashMap<String, Image> images = null;
	
	/**
	 * Decorate icon depending on source code language, using the cached images.
	 */
	private Image lookupImage(Object resource) {
		
		if ( ! ( resource instanceof IResource)) {return null;}
		if(! ((IResource) resource).exists()) {return null;}
		if ( ! (resource instanceof IFile)) {return null;}
	
		IFile file = (IFile) resource;
		ResourceProperty store = ResourceProperty.getInstance( file);
				if (isProtsym(store)) {
					String key = null;
					// The same rule applies: a missing language gives the generic icon.
					final Integer lang = store.getHex("gt_m_lang");
		            switch (lang.intValue()) {
		            case 16:  key = "ASM_ICON";			break;
		            case 32:  key = "COB_ICON";			break;
		            case 128: key = "PLI_ICON";			break;
		            default:  key = "GENERIC_ICON";		break;
		            }
		            if (key != null) {
		            	return images.get(key);
		            }
				}
		return null;
	}

	/**
	 * Append source code language to file name.
	 */
	@Override
	public String decorateText(String text, Object element) {
		
		if ( ! (element instanceof IFile)) {return text;}
		
		// The cast cannot fail, because every IFile is an IResource.
		final ResourceProperty store = ResourceProperty.getInstance((IResource) element);
		if (store == null) 								{return text;}
		if (!isProtsym(store)) 							{return text;}
		String filename = store.getString("name");
		if (filename == null   || filename.length() == 0) {return text;}
		
		final String language = Attribute.toString("gt_m_lang", store.getString("gt_m_lang"));
		// The result is the stored name with the language in parentheses and no space between
		// them, for example "name(language)".
		return String.format("%s(%s)", filename, language);
	}
	@Override
	public void addListener(ILabelProviderListener listener) {}
	
	/**
	 * Delete all the images that were associated with this decorator<br>.
	 */
	@Override
	public void dispose() {
		// The map is null when the decorator has made no image, so there is nothing to free.
		if (images != null) {
			for (Image image: images.values()) {
				image.dispose();
			}
		}
		
	}
	@Override
	public boolean isLabelProperty(Object element, String property) {return false;	}
	@Override
	public void removeListener(ILabelProviderListener listener) {}
	
	public static boolean isProtsym(IResource res) {
		// instanceof is false for null, so a null resource returns false.
		if (! (res instanceof IResource)) {return false;}
		if (!res.exists()) {return false;}
		
		ResourceProperty store = ResourceProperty.getInstance( res);
		return (store == null) ? false : isProtsym(store);
	}
	
	/**
	 * For files, the stored "name" property replaces the resource name, even when that property is
	 * absent.
	 */
	public static String getShortName(IResource res) {
		String name = res.getName();

		if (res instanceof IFile) {
			ResourceProperty store = ResourceProperty.getInstance( res);
			name = store.getString("name");
		}
		
		return name;
	}

	/**
	 * Either flag marks the resource as protsym; "com.ca.intertest" is read only when
	 * "com.ca.protsym" is false.
	 */
	public static boolean isProtsym(ResourceProperty store) {
		if (store == null) {return false;}

		boolean protsym = store.getBoolean("com.ca.protsym");
		if (! protsym) {
			protsym = store.getBoolean("com.ca.intertest");
		}
		return protsym;
	}
	
	/**
	 * The stored name falls back to the resource name when it is missing or empty.
	 */
	public static String getShortName(ResourceProperty store) {
		String name = store.getString("name");
		if (name == null || name.length() == 0) {
			name = store.getResource().getName();
		}
		return name;
	}


}
