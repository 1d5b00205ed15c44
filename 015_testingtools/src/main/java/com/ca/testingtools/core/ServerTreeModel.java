/*
 * Keeps a single shared tree of servers, their profiles, the profile nodes under each profile and
 * those nodes' children, backed by an XML document in the plugin's state location. On first use it
 * reads the extension registry into an ordered list of node contributions, then loads the XML file
 * named in the preferences and builds a tree item for each server. Each profile gets one node per
 * ordered contribution, created through the contribution's class attribute. Additions, removals
 * and relayed server changes reach listeners through firePropertyChange, and dispose writes the
 * XML back and clears the shared instance.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.TestingToolsActivator;
import com.ca.testingtools.common.TTException;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServerTreeModel extends PropertyChangeManager implements IPropertyChangeListener {
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	protected Logger log = Logger.getLogger(this.getClass().getName());

	protected enum Position { first, last, before, after };
	private final static String NAME="name";
	private final static String TREE_FILE="com.ca.testingtools.TREE_FILE";

	/**
	 * Set by getInstance and cleared by dispose, so the next getInstance after a dispose builds a
	 * fresh model and reloads the file.
	 */
	private static ServerTreeModel model = null; // singleton
	/**
	 * Contribution ids and separator names, in the sequence that nodes are created for every
	 * profile; filled by locate and then pruned in loadPlugins.
	 */
	private ArrayList<String> order;
	/**
	 * Keyed by each contribution's "id" attribute; a duplicate id keeps the later element.
	 */
	private HashMap<String,IConfigurationElement> elementlist;
	private final ArrayList<TT_TreeItem> servers;
	private XMLProfile profiles;
	private final String XMLPathName;
	
	private ServerTreeModel() {
		servers = new ArrayList<TT_TreeItem>();
		order = new ArrayList<String>();
		// This must run before any server is inserted, because insertProfile walks order and
		// elementlist.
		loadPlugins();

		ScopedPreferenceStore store = (ScopedPreferenceStore) TestingToolsActivator.plugin.getPreferenceStore();
		String filename = store.getString(TREE_FILE);
		// With no stored name a timestamped one is generated and persisted, so later sessions
		// reuse the same file.
		if (filename == null  ||  filename.isEmpty())
			filename = setFileName();

		IPath propertyPath = Platform.getStateLocation(TestingToolsActivator.plugin.getBundle());
		XMLPathName = propertyPath.append(filename).toOSString();
		File pFile = new File(XMLPathName);
		if (pFile.exists()) {
			try {
				profiles = new XMLProfile(pFile);
				for (Element server:profiles.getServers()) {
					try {
						// A server that fails with IOException is logged and skipped, and the
						// remaining servers still load.
						insertServer(server);
					} catch (IOException e) {
						log.log(Level.WARNING, e.getClass().getSimpleName(),e);
					}
				}
			} catch (TTException e) {
				log.log(Level.WARNING, e.getClass().getSimpleName(),e);
				// keep the unreadable file aside so a later save does not overwrite its contents
				if (!pFile.renameTo(new File(XMLPathName + ".bak")))
					log.log(Level.WARNING, "Could not keep unreadable tree file " + XMLPathName);
				// After a read failure the model starts empty but keeps the same path, so the next
				// save writes a new file there.
				profiles = new XMLProfile();
			}
		} else {
	    	profiles = new XMLProfile();
		}		
	}

	/**
	 * Puts a timestamp before every dot of the default name: "tree.xml" saved at 14:07:09 on 5
	 * March 2016 becomes "tree.20160305140709.xml". The name is returned whether or not the store
	 * could be saved.
	 */
	public static String setFileName() {
		ScopedPreferenceStore store = (ScopedPreferenceStore) TestingToolsActivator.plugin.getPreferenceStore();
		String filename = store.getDefaultString("DEFAULT_TREE_FILE_NAME");
        DateFormat dflocaltime = new SimpleDateFormat("yyyyMMddHHmmss");
        String ts = dflocaltime.format(new Date());
        filename = filename.replace(".", "." + ts + ".");
		store.setValue(TREE_FILE, filename);
		try {
			store.save();
		} catch (IOException e) {
		}
		return filename;
	}

	/**
	 * Separators are placed at once in registry order, while contributions are placed afterwards
	 * in HashMap order, so a "before" or "after" entry lands relative to its menuid only if that
	 * id was already placed.
	 */
	private void loadPlugins() {		
		IExtensionRegistry reg = org.eclipse.core.runtime.Platform.getExtensionRegistry();
	    IConfigurationElement[] elements = reg.getConfigurationElementsFor("com.ca.testingtools.profile");
	    elementlist = new HashMap<String,IConfigurationElement>(elements.length);
	    
	    for(IConfigurationElement element : elements)
	    {
	    	String name = element.getName();
	    	if (name.equals("seperator"))
	    		locate(element);
	    	else
	    		elementlist.put(element.getAttribute("id"),element);
	    }
	    // now we locate each element
	    for(IConfigurationElement element : elementlist.values())
	    {
	    	locate(element);
	    }
	    // remove any refs to elements not present
    	Iterator<String> iterator = order.iterator(); 
    	while (iterator .hasNext()) {
            String key = iterator .next();
        	if (!elementlist.containsKey(key))
        		iterator.remove();
    	}
	}

	/**
	 * Writes the whole document; a failure is logged, not thrown.
	 */
	public void save() {
   	   	try {
			profiles.toFile(XMLPathName);
		} catch (TTException e) {
			log.log(Level.WARNING, e.getClass().getSimpleName(),e);
		}
	}

	public void dispose() {
		for (TT_TreeItem item : servers)
			item.removeListener(this);
		save();
		model = null;
	}

	/**
	 * The model listens to each server so its changes are relayed, and the profiles are attached
	 * before the event fires so listeners receive a complete subtree.
	 */
	public TT_TreeItem insertServer(Element serverElement) throws IOException {
        TTServer server = new TTServer(serverElement);
        server.addPropertyChangeListener(this);
        TT_TreeItem serverItem = new TT_TreeItem(serverElement, server, server.getName());
 		PropertyChangeEvent event = new PropertyChangeEvent(this, "com.ca.testingtools.server", null, serverItem);
        servers.add(serverItem);
        insertProfiles(serverElement, serverItem);
		firePropertyChange(event);
		return serverItem;
	}
	
	protected void insertProfiles(Element serverElement, TT_TreeItem parent) {
		Element[] profileList = profiles.getProfiles(serverElement);
		for (Element profile:profileList)
			insertProfile(parent, profile);
	}

	/**
	 * Add a new profile to the server tree
	 * @param parent the server tree item
	 * @param profile the element representing the profile
	 * @return the new tree item representing the profile
	 */
	public TT_TreeItem insertProfile(TT_TreeItem parent, Element profile) {
		// The parent must hold a TTServer; any other value throws ClassCastException.
		TTServer server = (TTServer) parent.getValue();
        String name = profile.getAttribute(NAME); 
        Profile profileObject = new Profile();
        TT_TreeItem profileItem = new TT_TreeItem(profile, profileObject, name);
        parent.addChild(profileItem);
		for (String key : order) {
			IConfigurationElement nodeConfig = elementlist.get(key);
			ProfileNode node = null;
			try {
				// Each node is initialised with three keys: its configuration, its server and,
				// further down, its XML settings element.
				node = (ProfileNode) nodeConfig.createExecutableExtension("class");
				node.setInitializationData(nodeConfig,"config",node);
				node.setInitializationData(nodeConfig,"server",server);
				String id = nodeConfig.getAttribute("id");
				Element profileNodeElement = profiles.getProfileNode(profile,id);
				// A missing profilenode element is created and appended to the profile, so it
				// becomes part of the document written by the next save.
				if(profileNodeElement==null){
					//create the profileNode as it doesn't exist
					profileNodeElement = createElement("profilenode");
					profile.appendChild(profileNodeElement); //add it to the XML
				}
				node.setInitializationData(nodeConfig,"settings", profileNodeElement);
				TT_TreeItem nodeItem = new TT_TreeItem(profileNodeElement, node, node.getName());
				node.setParent(nodeItem);
				profileItem.addChild(nodeItem);
				//add any nodechild elements that exist
				NodeList nodeChildren = profileNodeElement.getElementsByTagName("nodechild");
                for(int ix=0;ix<nodeChildren.getLength();ix++){
                        insertNodeChild(nodeItem,(Element)nodeChildren.item(ix));
                }

			} catch (CoreException e) {
				log.log(Level.INFO, e.getClass().getSimpleName(),e);
			}
		}
		return profileItem;
	}
	
	/**
	 * Add a new node child to the server tree
	 * @param parent the profile node tree item
	 * @param nodechild the element representing the node child
	 * @return the new tree item representing the node child
	 */
	public TT_TreeItem insertNodeChild(TT_TreeItem parent, Element nodechild) {
		ProfileNode profileNode = (ProfileNode) parent.getValue();
        String name = nodechild.getAttribute(NAME); 
        // The child object is built by the parent profile node itself.
        NodeChild nodechildObject = profileNode.buildChild();
        TT_TreeItem nodechildItem = new TT_TreeItem(nodechild, nodechildObject, name);
        parent.addChild(nodechildItem);
		return nodechildItem;
	}
	
	/**
	 * Searches servers in list order and returns the first match, or null when no server's subtree
	 * holds the object.
	 */
	public TT_TreeItem findObject(Object object) {
		TT_TreeItem result = null;
		for (TT_TreeItem node : servers) {
			result = node.findValue(object);
			if (result != null)
				break;
		}
		return result;
	}
	
	/**
	 * Only the XML is changed, with a "Default Profile" included; tree items appear once
	 * insertServer is called on the returned element.
	 */
	public Element addServer(String name, String hostname, int port, String uuidString) throws Exception {
		Element top = profiles.getTop();
		Element serverElement = TTServer.BuildElement(name, hostname, port, uuidString);
		top.appendChild(serverElement);
		addProfile(serverElement, "Default Profile");
		return serverElement;
	}

	public Element addProfile(Element serverElement, String name) {
		Element profile = createElement("profile");
		profile.setAttribute(NAME, name);
		// Each profile and node child gets a fresh random UUID.
		profile.setAttribute("UUID", UUID.randomUUID().toString());
		serverElement.appendChild(profile);
		return profile;
	}

	public Element addNodeChild(Element profileNodeElement, String name) {
		Element nodechild = createElement("nodechild");
		nodechild.setAttribute(NAME, name);
		nodechild.setAttribute("UUID", UUID.randomUUID().toString());
		profileNodeElement.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * An item with no parent is a top-level server and is removed from servers; anything else is
	 * detached from its parent.
	 */
	public void removeItem(Object element) {
		TT_TreeItem item = findObject(element);
		if (item == null)
			return;
		TT_TreeItem parent = item.getParent();
		Object value = item.getValue();
		// The event key is the simple class name of the removed value, e.g. "TTServer" for a
		// server, with the removed object as old value and null as new.
		String eventkey = value == null ? item.getClass().getSimpleName() : value.getClass().getSimpleName();
		item.delete();
		if (parent == null)
			servers.remove(item);
		else
			parent.removeChild(item);
 		PropertyChangeEvent event = new PropertyChangeEvent(this, eventkey, element, null);
		firePropertyChange(event);
	}
	
	/**
	 * We relay property change events received from the server to people interested in changes to the model
	 * 
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Events are passed on unchanged, so listeners see the original source and property name.
		firePropertyChange(event);
	}

	/**
	 * Synchronized so concurrent first calls build only one model.
	 */
	public static synchronized ServerTreeModel getInstance() {
		if (model == null)
			model = new ServerTreeModel();
		return model;
	}

	/**
	 * Each server is checked for an exact UUID match and then a case-insensitive name match before
	 * moving on, so an earlier server whose name matches wins over a later server with that UUID.
	 */
	public TTServer getServer(String name) {
		for (TT_TreeItem item : servers) {
			TTServer server  = (TTServer) item.getValue();
			if (server.getUUIDString().equals(name))
				return server;			
			else if (server.getName().equalsIgnoreCase(name))
				return server;			
		}
		return null;
	}
	
	/**
	 * Separators are identified by their "name" attribute and contributions by "id".
	 */
	private void locate(IConfigurationElement element) {
    	//get the ID of that element
    	String name = element.getName();
    	boolean seperator = "seperator".equals(name);
    	String id = element.getAttribute(seperator ?NAME :"id");
    	//id of the entry to position relative to
    	String menuid = element.getAttribute("menuid");

    	Position position;
		try {
			// A missing or unknown menulocation makes valueOf throw, which falls back to last.
			position = Position.valueOf(element.getAttribute("menulocation"));
		} catch (Exception e) {	// any exception forces default
			position = Position.last;
		}
    	switch (position) {
	    	case last:
	    		{
	    			order.add(id);
	    			break;
	    		}
	    	case first:
	    		order.add(0, id);
	    		break;
	    	// With order [a, b], "before b" inserts at index 1, giving [a, x, b]; an unknown
	    	// menuid appends.
	    	case before:
	    		{
		    		int ix = order.indexOf(menuid);
		    		if (ix != -1 && ix <= order.size() )
		    			order.add(ix, id);
		    		else
		    			order.add(id);	// default
	    			break;
	    		}
	    	case after:
	    		{
	    		// With order [a, b], "after a" inserts at index 1, giving [a, x, b].
	    		int ix = order.indexOf(menuid);
	    		if (ix != -1 && ix < order.size() )
	    			order.add(ix+1, id);
	    		else
	    			order.add(id);	// default
	    		break;
	    		}
    	}
	}

	public XMLProfile getProfiles() {
		return profiles;
	}

	public Element createElement(String name) {
		return profiles.createElement(name);
	}

	public TT_TreeItem[] getServers() {
		// Returns a new array, so callers cannot change the server list through it.
		return servers.toArray(new TT_TreeItem[servers.size()]);
	}

	public String getXMLPathName() {
		return XMLPathName;
	}
}
