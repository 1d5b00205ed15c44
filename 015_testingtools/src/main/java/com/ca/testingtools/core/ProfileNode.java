/*
 * Serves as the base for nodes that the Eclipse platform creates as executable extensions and that
 * also appear as items in tree viewers. The object is created first, and then
 * setInitializationData is called once per property name. "config" records the configuration
 * element and takes the name from its "name" attribute, "server" records the owning server, and
 * "settings" copies the configuration's attributes into a DOM element. Subclasses supply the child
 * node and the default-child decision, while the viewer methods show the name as text with no
 * image.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.ui.wizards.DatasetWizardPage;

import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

/**Child objects are created first and the settings are set later;
 * setInitializationData is called to supply a dom 
 *
 */

public abstract class ProfileNode implements IExecutableExtension, ITreeWrappedItem  {

	static String cacopyright = "Copyright (c) 2016 Acme";

	protected Logger log = Logger.getLogger(getClass().getName());
	protected String name;
	protected IConfigurationElement config;
	private ITreeWrappedItem server;
	private TT_TreeItem parent;

	@Override	/*ITreeItem*/ 
	public String getName() { return name; }
	
	/** - given the class of itemnode, return a new wizard page- if we have one matching**/
	public WizardPage getChildwizardPage(Class<?> thisclass, Object[] parameters){
		// Only Dataset and its subclasses get a page, and parameters must then hold, in order, the
		// Dataset, its parent TT_TreeItem, a Boolean new-item flag and a String title; any other
		// class gets null.
		if (Dataset.class.isAssignableFrom(thisclass)) {
			Dataset dataset = (Dataset) parameters[0];
			TT_TreeItem datasetParent = (TT_TreeItem)parameters[1];
			boolean newitem = ((Boolean)parameters[2]).booleanValue();
			String title = (String)parameters[3];
			return new DatasetWizardPage(dataset, datasetParent, newitem, title);
		}
		return null;
	}
	
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
    throws CoreException {
		if ( propertyName == null) return;
	    if ( propertyName.equals("config") ) {		
	    	this.config = config;
	        name = config.getAttribute("name");	      
	    }
	    else if ( propertyName.equals("server") ) {
	    	this.server = (ITreeWrappedItem)data;
	    }
	    else if ( propertyName.equals("settings") ) { //copy main attributes to xml document
		    	// The "config" call must come first, since this branch reads config; only non-null
		    	// values are copied, and they replace any attribute of the same name already on
		    	// the element.
		    	Element element = (Element)data;
		    	String[] attrs = config.getAttributeNames();
		    	for (String attr : attrs) {
		    		String value = config.getAttribute(attr);
		    		if(value != null) element.setAttribute(attr, value);
		    	}
	    }
	}

	//Common routines 
	public IConfigurationElement getConfig() {
		return config;
	}
	public ITreeWrappedItem getServer() {
		return server;
	}
	
	public TT_TreeItem getParent() {
		return parent;
	}
	
	public void setParent(TT_TreeItem parent) {
		this.parent = parent;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	abstract public NodeChild buildChild();
	
	public abstract boolean callHaveDefaultChild();

	//Next few needed to present in viewers via ITreeWrappedItem 
	public int getStartLine() { return 0;}

	@SuppressWarnings("rawtypes")
	@Override	/*IAdaptable */ 
	public Object getAdapter(Class adapter) {
		// Returns this node for any type it can be assigned to, such as ProfileNode or
		// ITreeWrappedItem, and null otherwise.
		if(adapter.isAssignableFrom(getClass())) return this;
		return null;
	}

	@Override	/*ITreeItem */ 
	public Image getImage() { return null; }

	@Override
	public String getText() { return getName(); }
}
