/*
 * Keeps a tree of servers, datasets, members and profile nodes in step with an XML document held
 * by FMXMLProfile, and writes that document to a file in the plugin's state location. One shared
 * instance comes from getInstance. Its constructor orders the profile extensions, loads or creates
 * the file, and inserts each stored server with its datasets and members. The add methods,
 * BuildElement and the attribute-writing update methods edit DOM elements, and the insert methods
 * turn elements into TT_TreeItem nodes. dlistMap indexes those nodes by string hashes for
 * removeItem, server events are re-fired to the model's own listeners, and save persists the
 * document.
 */
package com.ca.filemaster.common;

import com.ca.filemaster.Activator;
import com.ca.filemaster.preferences.FMChangeLogPrefs;
import com.ca.filemaster.preferences.FMDefaultPrefs;
import com.ca.filemaster.preferences.FMParmFilePrefs;
import com.ca.filemaster.preferences.FMPrintPrefs;
import com.ca.filemaster.preferences.FileMasterPreferences;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.core.NodeChild;
import com.ca.testingtools.core.Profile;
import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.PropertyChangeManager;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;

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
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Is both a source of property change events, through PropertyChangeManager, and a listener that
 * insertServer registers on each server, so events raised by a server reach whoever listens to the
 * model.
 */
public class FMServerTreeModel extends PropertyChangeManager implements IPropertyChangeListener {
	static final String cacopyright = "Copyright © 2016 CA";
	protected Logger log = Logger.getLogger(getClass().getName());
	
	protected static final String NAME = "name"; //$NON-NLS-1$
	/**
	 * Preference key whose value is the bare XML file name; the constructor resolves it against
	 * the plugin state location, and setFileName fills it in when it is empty.
	 */
	protected static final String TREE_FILE = "com.ca.testingtools.TREE_FILE"; //$NON-NLS-1$
	/**
	 * Shared instance created lazily by getInstance and reset to null by dispose, so the next
	 * getInstance call builds a fresh model and reloads the file.
	 */
	private static FMServerTreeModel model = null;
	/**
	 * Ids of profile extensions in the order insertProfile creates their nodes; locate fills it
	 * and loadPlugins then drops every entry that is not a key of elementlist.
	 */
	private ArrayList<String> order = new ArrayList<String>();
	/**
	 * Profile extension configuration elements keyed by their "id" attribute; separator elements
	 * are not stored here.
	 */
	private HashMap<String, IConfigurationElement> elementlist;
	/**
	 * Top-level server items, in insertion order; indexOf uses this list for items that have no
	 * parent, and findObject searches it in this order.
	 */
	private final ArrayList<TT_TreeItem> servers = new ArrayList<TT_TreeItem>();
	/**
	 * Live DOM document that every add and update method edits; nothing reaches disk until save is
	 * called.
	 */
	protected FMXMLProfile profiles;
	protected String XMLPathName;
	
	/**
	 * Direction codes accepted by reposition; any other value falls through to the move-down
	 * branch when the index test passes.
	 */
	private static final int MOVEUP=0;
	private static final int MOVEDOWN=1;


	// keyed by the hash of server UUID, server UUID + dataset name, or server UUID + dataset name + member name
	public HashMap<Integer, TT_TreeItem> dlistMap = new HashMap<Integer, TT_TreeItem>();
		
	/**
	 * loadPlugins runs first so that order and elementlist are ready before any tree content is
	 * built from the file.
	 */
	public FMServerTreeModel() {
		loadPlugins();
		ScopedPreferenceStore store = (ScopedPreferenceStore) Activator.plugin.getPreferenceStore();
		String filename = store.getString(TREE_FILE);
		// With no stored name, setFileName builds a timestamped name and saves it to the
		// preference store, so later runs reuse the same file.
		if(filename == null || filename.isEmpty()) {
			filename = setFileName();
		}
		IPath propertyPath = Platform.getStateLocation(Activator.plugin.getBundle());
        XMLPathName = propertyPath.append(filename).toOSString();
		File pFile = new File(XMLPathName);
		// Each server element is inserted on its own; an IOException from one server is logged and
		// the loop goes on with the next.
		if (pFile.exists()) {
			try {
				 profiles = new FMXMLProfile(pFile);
				 for(Element server : profiles.getServers()) {
					try {
						insertServer(server);
					} catch (IOException e) {
						log.log(Level.WARNING, e.getClass().getSimpleName(), e);
					}
				 }
			} catch (TTException e) {
				// A file that cannot be parsed is renamed by appending ".bad", e.g. "tree.xml"
				// becomes "tree.xml.bad", and an empty document takes its place, so the next save
				// writes a new file under the original name.
				String newFileName=filename+".bad";
				String newXMLPathName = propertyPath.append(newFileName).toOSString();
				File newFile = new File(newXMLPathName);
				pFile.renameTo(newFile);				    				    	
				log.log(Level.WARNING, e.getErrorMessage());
				profiles = new FMXMLProfile();
			} 
		} else {
			// A missing file is not an error: the model starts with an empty document and the
			// first save creates the file.
			profiles = new FMXMLProfile();
		}
	}
	/**
	 * Derives a file name from the default-scope value of "DEFAULT_FM_FILE_NAME" by adding a
	 * yyyyMMddHHmmss timestamp, stores it under TREE_FILE and returns it.
	 */
	public static String setFileName() {
		ScopedPreferenceStore store = (ScopedPreferenceStore) Activator.plugin.getPreferenceStore();
		String filename = store.getDefaultString("DEFAULT_FM_FILE_NAME"); //$NON-NLS-1$
		DateFormat dflocaltime = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String ts = dflocaltime.format(new Date());
		// replace acts on every dot: with timestamp T, "a.xml" becomes "a.T.xml" and "a.b.xml"
		// becomes "a.T.b.T.xml", while a name with no dot is returned unchanged.
		filename = filename.replace(".", "." + ts + ".");
		store.setValue(TREE_FILE,
				filename); //$NON-NLS-1$
		// A failed store.save is swallowed, and the name is still returned and used for this
		// session.
		try {
			store.save();
		} catch (IOException e) {
		}
		return filename;
	}
	/**
	 * Reads every configuration element of the profile extension point. Separator elements are
	 * placed at once by their "name" attribute, and other elements are first stored by id and then
	 * placed in a second pass, so that before and after references to separators can resolve.
	 */
	protected void loadPlugins() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = reg
				.getConfigurationElementsFor("com.ca.testingtools.profile"); //$NON-NLS-1$
		elementlist = new HashMap<>(elements.length);
		for (IConfigurationElement element : elements) {
			String name = element.getName();
			if (name.equals("seperator")) { //$NON-NLS-1$
				locate(element);
			} else {
				elementlist.put(element.getAttribute("id"), element);
			}
		}
		// The second pass follows HashMap iteration order, so where two non-separator extensions
		// end up relative to each other depends on that order and on their menulocation values.
		for (IConfigurationElement element : elementlist.values())
			locate(element);
		// Pruning keeps only ids that have a configuration element, which removes the separator
		// names that were used just as anchors.
		Iterator<String> iterator = order.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			if(!elementlist.containsKey(key))
				iterator.remove();
		}
	}

	/**
	 * Writes the whole in-memory document to XMLPathName through FMXMLProfile.toFile.
	 */
	public void save() {
		File XMLFile = null;
		try {
			XMLFile = new File(XMLPathName);

			// A TTException here sends control to the catch block below; a thrown runtime
			// exception is not caught.
			profiles.toFile(XMLPathName);

			XMLFile = new File(XMLPathName);

		} catch (TTException e) {
			// write the in-memory profiles once more
			try {
				profiles.toFile(XMLPathName);
			} catch (TTException e1) {
				// A second failure is only printed to standard error, and the method returns
				// normally in every case.
				e1.printStackTrace();
			}
			
			// The first exception is logged after the retry, whether or not the retry succeeded.
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
		}
	}

	/**
	 * Detaches the model from each server item, saves the document and clears the shared instance,
	 * so the model is not used again after this call.
	 */
	public void dispose() {
		for (TT_TreeItem item: servers)
			item.removeListener(this);
		save();
		model = null;
	}

	/**
	 * Wraps a server element in a FileMasterServer, registers the model as its listener, applies
	 * the stored preferences, indexes the item under the hash of the server UUID and then adds the
	 * server's datasets.
	 */
	public TT_TreeItem insertServer(Element serverElement) throws IOException {
		FileMasterServer server = new FileMasterServer(serverElement);
		server.addPropertyChangeListener(this);
		TT_TreeItem serverItem = new TT_TreeItem(serverElement, server, server.getName());
		// The event has a null old value and the new server item as its new value.
		PropertyChangeEvent event = new PropertyChangeEvent(this, "com.ca.testingtools.server", null, serverItem);
		// This runs before servers.add, so the findObject call inside updateModelPrefs cannot find
		// this server and its null result is ignored here.
		updateModelPrefs(serverElement, server);
		servers.add(serverItem);
		dlistMap.put(Integer.valueOf(server.getUUIDString().hashCode()),
				serverItem);
		// The event is fired before insertDatasets, so listeners receive the server item while it
		// has no dataset children yet.
		firePropertyChange(event);
		insertDatasets(serverElement, serverItem);
		return serverItem;
	}

	/**
	 * Inserts one profile item under parent for each profile element stored below the server
	 * element.
	 */
	protected void insertProfiles(Element serverElement, TT_TreeItem parent) {
		Element profileList[] = profiles.getProfiles(serverElement);
		for (Element profile : profileList) {
			insertProfile(parent, profile);
		}
	}
	/**
	 * Inserts one dataset item under parent for each dataset element stored below the server
	 * element, each with its members.
	 */
	protected void insertDatasets(Element serverElement, TT_TreeItem parent) {
		Element datasetList[] = profiles.getDatasets(serverElement);
		for (Element dataset : datasetList) {
			insertDataset(parent, dataset);
		}
	}
	/**
	 * Inserts one member item under the dataset item for each member element stored below the
	 * dataset element.
	 */
	protected void insertMembers(Element datasetElement, TT_TreeItem parent) {
		Element datasetList[] = profiles.getMembers(datasetElement);
		for (Element member : datasetList) {
			insertMember(parent, member);
		}
	}

	/**
	 * Builds a profile item and, below it, one ProfileNode item for each id in order, in that
	 * order, giving each node its configuration, its server and its settings element. parent's
	 * value has to be a FileMasterServer, or the cast throws ClassCastException.
	 */
	public TT_TreeItem insertProfile(TT_TreeItem parent, Element profile) {
		FileMasterServer server = (FileMasterServer)parent.getValue();
		String name = profile.getAttribute(NAME);
		Profile profileObject = new Profile();
		TT_TreeItem profileItem = new TT_TreeItem(profile, profileObject, name);
		parent.addChild(profileItem);
		for (String key : order) {
			IConfigurationElement nodeConfig = elementlist.get(key);
			ProfileNode node = null;
			try {
				// The extension's "class" attribute names the node class; a class that is not a
				// ProfileNode throws ClassCastException, which is not caught here.
				node = (ProfileNode) nodeConfig.createExecutableExtension("class"); //$NON-NLS-1$
				node.setInitializationData(nodeConfig, "config", node); //$NON-NLS-1$
				node.setInitializationData(nodeConfig, "server", server); //$NON-NLS-1$
				
				String id = nodeConfig.getAttribute("id");
				Element profileNodeElement = profiles.getProfileNode(profile, id);
				// A node with no stored settings gets a new empty "profilenode" element appended
				// to the profile, so every node has an element to keep its settings in.
				if (profileNodeElement == null) {
					profileNodeElement = profiles.createElement("profilenode");
					profile.appendChild(profileNodeElement);
				}
				node.setInitializationData(nodeConfig, "settings", profileNodeElement); //$NON-NLS-1$
				
				TT_TreeItem nodeItem = new TT_TreeItem(profileNodeElement, node, node.getName());
				// Links the node to its own tree item; the item is built first because the node
				// needs it as its parent.
				node.setParent(nodeItem);
				profileItem.addChild(nodeItem);
				// getElementsByTagName searches all descendants, not only direct children, so
				// nested "nodechild" elements also become children of nodeItem.
				NodeList nodeChildren = profileNodeElement.getElementsByTagName("nodechild");
				for (int ix = 0; ix < nodeChildren.getLength(); ++ix) {
					insertNodeChild(nodeItem, (Element)nodeChildren.item(ix));
				}
			} catch (CoreException e) {
				log.log(Level.INFO, e.getClass().getSimpleName(), e);
			}
		}
	
		return profileItem;
	}
	
	/**
	 * Refreshes the dataset item that already exists under parent from a dataset element, then
	 * re-indexes it; unlike insertDataset it neither adds a child nor inserts members.
	 */
	public TT_TreeItem updateModel(TT_TreeItem parent, Element dataset) {

		String name = dataset.getAttribute(NAME);
		// Decodes %23, %24 and %40 to #, $ and @, e.g. "A%23B" becomes "A#B"; this decoded name is
		// the one used in the dlistMap key.
		name = name.replace("%23", "#");
		name = name.replace("%24", "$");
		name = name.replace("%40", "@");
		String DSLength = dataset.getAttribute("DSLENGTH");
		String DSorg = dataset.getAttribute("DSORG");
		String FileType = dataset.getAttribute("FILETYPE");
		String Volume = dataset.getAttribute("VOLUME");
		String blkSize = dataset.getAttribute("BLKSIZE");

		FileMasterDataset datasetObject = null;
		FMPVSAMDataset vsamDatasetObject = null;
		TT_TreeItem datasetItem = null;

		// A dataset counts as VSAM when DSORG is exactly "VSAM" or FILETYPE starts with "VSAM";
		// every other case gets a plain FileMasterDataset.
		if (!DSorg.equals("VSAM") && !FileType.startsWith("VSAM")) {
			datasetObject = new FileMasterDataset(parent);
			datasetItem = new TT_TreeItem(dataset, datasetObject);
			// The new object is only a probe: findObjectInTree searches under parent for an item
			// whose value matches it, and all setters below act on the item it returns.
			datasetItem = findObjectInTree(
					(FileMasterDataset) datasetItem.getValue(), parent);

		} else {
			vsamDatasetObject = new FMPVSAMDataset(parent);
			datasetItem = new TT_TreeItem(dataset, vsamDatasetObject);
			datasetItem = findObjectInTree(
					(FMPVSAMDataset) datasetItem.getValue(), parent);

		}

		(datasetItem.getAdapter(FileMasterDataset.class))
				.setName(name);
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setFileType(FileType);
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setVolume(Volume);
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setDsOrg(DSorg);
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setDsType(dataset.getAttribute("DSTYPE"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setDSLength(DSLength);
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setBlksize(blkSize);
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setLrecl(dataset.getAttribute("LRECL"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setExtents(dataset.getAttribute("EXTENTS"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setDateCreated(dataset.getAttribute("DATECREATED"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setDateReferenced(dataset.getAttribute("DATEREFERENCED"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setExpirationDate(dataset.getAttribute("EXPDTDATE"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setDSLength(dataset.getAttribute("DSLENGTH"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setRecfm(dataset.getAttribute("RECFM"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setTracks(dataset.getAttribute("TRACKS"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setUnits(dataset.getAttribute("SPCUNITS"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setPrimaryAlloc(dataset.getAttribute("SPCPRI"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setSecondaryAlloc(dataset.getAttribute("SPCSEC"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setUnitType(dataset.getAttribute("UNITTYPE"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setUsedAllocUnit(dataset.getAttribute("USEDALLOCUnit"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setUsedAllocValue(dataset.getAttribute("USEDALLOCValue"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setAllocatedallocUnit(dataset
						.getAttribute("ALLOCATEDALOCUnit"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setAllocatedallocValue(dataset
						.getAttribute("ALLOCATEDALOCValue"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setExtentsAllocated(dataset.getAttribute("EXTENTSAllocated"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setExtentsUsed(dataset.getAttribute("EXTENTSUsed"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setDircMax(dataset.getAttribute("DIRCMax"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setDircUsed(dataset.getAttribute("DIRCUsed"));
		(datasetItem.getAdapter(FileMasterDataset.class))
				.setNumMembers(dataset.getAttribute("NUMMembers"));

		// VSAM key and record attributes are copied only when DSORG is exactly "VSAM", so an item
		// chosen as VSAM only through FILETYPE keeps these fields as they were.
		if(DSorg.equals("VSAM")){
			(datasetItem.getAdapter(FMPVSAMDataset.class))
					.setLength(dataset.getAttribute("KEY_LENGTH"));
			(datasetItem.getAdapter(FMPVSAMDataset.class))
					.setOffset(dataset.getAttribute("KEY_POSITION"));
			(datasetItem.getAdapter(FMPVSAMDataset.class))
					.setAverage(dataset.getAttribute("AVERAGE_RECORD_SIZE"));
			(datasetItem.getAdapter(FMPVSAMDataset.class))
					.setMaximum(dataset.getAttribute("MAXIMUM_RECORD_SIZE"));
			(datasetItem.getAdapter(FMPVSAMDataset.class))
					.setBufferSpace(dataset.getAttribute("BUFFER_SPACE"));

		}
		
		
		// The entry under server UUID plus decoded name is replaced with the refreshed item, which
		// is the key removeItem rebuilds for a dataset.
		dlistMap.remove(Integer.valueOf((parent.getServer().getUUIDString() + name)
				.hashCode()));
		dlistMap.put(
				Integer.valueOf((parent.getServer().getUUIDString() + name)
						.hashCode()), datasetItem);

		return datasetItem;
	}

	
	/**
	 * Builds a new dataset item from a dataset element, adds it under parent, indexes it and then
	 * inserts its member elements below it.
	 */
	public TT_TreeItem insertDataset(TT_TreeItem parent, Element dataset) {

		String name = dataset.getAttribute(NAME);
		name = name.replace("%23", "#");
		name = name.replace("%24", "$");
		name = name.replace("%40", "@");
		String DSLength = dataset.getAttribute("DSLENGTH");
		String DSorg = dataset.getAttribute("DSORG");
		String FileType = dataset.getAttribute("FILETYPE");
		String Volume = dataset.getAttribute("VOLUME");
		String blkSize = dataset.getAttribute("BLKSIZE");


		FileMasterDataset datasetObject = null;
		FMPVSAMDataset vsamDatasetObject = null;
		TT_TreeItem datasetItem = null;

		// The same VSAM test as updateModel: DSORG exactly "VSAM" or FILETYPE starting with "VSAM"
		// selects FMPVSAMDataset.
		if (!DSorg.equals("VSAM") && !FileType.startsWith("VSAM")) {
			datasetObject = new FileMasterDataset(parent);
			datasetItem = new TT_TreeItem(dataset, datasetObject);
		} else {
			vsamDatasetObject = new FMPVSAMDataset(parent);
			datasetItem = new TT_TreeItem(dataset, vsamDatasetObject);

		}

		datasetItem.getAdapter(FileMasterDataset.class).setName(name);
		datasetItem.getAdapter(FileMasterDataset.class).setFileType(FileType);
		datasetItem.getAdapter(FileMasterDataset.class).setVolume(Volume);
		datasetItem.getAdapter(FileMasterDataset.class).setDsOrg(DSorg);
		datasetItem.getAdapter(FileMasterDataset.class).setDsType(dataset.getAttribute("DSTYPE"));
		datasetItem.getAdapter(FileMasterDataset.class).setDSLength(DSLength);
		datasetItem.getAdapter(FileMasterDataset.class).setBlksize(blkSize);
		datasetItem.getAdapter(FileMasterDataset.class).setLrecl(dataset.getAttribute("LRECL"));
		datasetItem.getAdapter(FileMasterDataset.class).setExtents(dataset.getAttribute("EXTENTS"));
		datasetItem.getAdapter(FileMasterDataset.class).setDateCreated(dataset.getAttribute("DATECREATED"));
		datasetItem.getAdapter(FileMasterDataset.class).setDateReferenced(dataset.getAttribute("DATEREFERENCED"));
		datasetItem.getAdapter(FileMasterDataset.class).setExpirationDate(dataset.getAttribute("EXPDTDATE"));
		datasetItem.getAdapter(FileMasterDataset.class).setDSLength(dataset.getAttribute("DSLENGTH"));
		datasetItem.getAdapter(FileMasterDataset.class).setRecfm(dataset.getAttribute("RECFM"));
		datasetItem.getAdapter(FileMasterDataset.class).setTracks(dataset.getAttribute("TRACKS"));
		datasetItem.getAdapter(FileMasterDataset.class).setUnits(dataset.getAttribute("SPCUNITS"));
		datasetItem.getAdapter(FileMasterDataset.class).setPrimaryAlloc(dataset.getAttribute("SPCPRI"));
		datasetItem.getAdapter(FileMasterDataset.class).setSecondaryAlloc(dataset.getAttribute("SPCSEC"));
		datasetItem.getAdapter(FileMasterDataset.class).setUnitType(dataset.getAttribute("UNITTYPE"));
		datasetItem.getAdapter(FileMasterDataset.class).setUsedAllocUnit(dataset.getAttribute("USEDALLOCUnit"));
		datasetItem.getAdapter(FileMasterDataset.class).setUsedAllocValue(dataset.getAttribute("USEDALLOCValue"));
		datasetItem.getAdapter(FileMasterDataset.class).setAllocatedallocUnit(dataset.getAttribute("ALLOCATEDALOCUnit"));
		datasetItem.getAdapter(FileMasterDataset.class).setAllocatedallocValue(dataset.getAttribute("ALLOCATEDALOCValue"));
		datasetItem.getAdapter(FileMasterDataset.class).setExtentsAllocated(dataset.getAttribute("EXTENTSAllocated"));
		datasetItem.getAdapter(FileMasterDataset.class).setExtentsUsed(dataset.getAttribute("EXTENTSUsed"));
		datasetItem.getAdapter(FileMasterDataset.class).setDircMax(dataset.getAttribute("DIRCMax"));
		datasetItem.getAdapter(FileMasterDataset.class).setDircUsed(dataset.getAttribute("DIRCUsed"));
		datasetItem.getAdapter(FileMasterDataset.class).setNumMembers(dataset.getAttribute("NUMMembers"));
		
		// As in updateModel, the VSAM-only attributes are read only when DSORG is exactly "VSAM".
		if(DSorg.equals("VSAM")){
			datasetItem.getAdapter(FMPVSAMDataset.class).setLength(dataset.getAttribute("KEY_LENGTH"));
			datasetItem.getAdapter(FMPVSAMDataset.class).setOffset(dataset.getAttribute("KEY_POSITION"));
			datasetItem.getAdapter(FMPVSAMDataset.class).setAverage(dataset.getAttribute("AVERAGE_RECORD_SIZE"));
			datasetItem.getAdapter(FMPVSAMDataset.class).setMaximum(dataset.getAttribute("MAXIMUM_RECORD_SIZE"));
			datasetItem.getAdapter(FMPVSAMDataset.class).setBufferSpace(dataset.getAttribute("BUFFER_SPACE"));
		}

		// The key uses parent.getServer(), the server of the item passed in, plus the decoded
		// name; e.g. UUID "u" and name "A#B" give the hash of "uA#B".
		parent.addChild(datasetItem);
		dlistMap.put(Integer.valueOf((parent.getServer().getUUIDString() + name)
				.hashCode()), datasetItem);

		// Members are inserted only after the dataset item is in the tree, and their keys include
		// this item's name.
		insertMembers(dataset, datasetItem);

		return datasetItem;
	}
	
	/**
	 * Builds a member item from a member element, adds it under the dataset item and indexes it.
	 * The member name is used as stored, with no %23, %24 or %40 decoding.
	 */
	public TT_TreeItem insertMember(TT_TreeItem parent, Element member) {

		String name = member.getAttribute(NAME);
		String type = member.getAttribute("TYPE");

		FileMasterMember memberObject = new FileMasterMember(parent);
		TT_TreeItem memberItem = new TT_TreeItem(member, memberObject, name);
		memberItem.getAdapter(FileMasterMember.class).setType(type);
		memberItem.getAdapter(FileMasterMember.class).setSize(member.getAttribute("SIZE"));
		memberItem.getAdapter(FileMasterMember.class).setAmode(member.getAttribute("AMODE"));
		memberItem.getAdapter(FileMasterMember.class).setRmode(member.getAttribute("RMODE"));
		memberItem.getAdapter(FileMasterMember.class).setLinkDate(member.getAttribute("LINK_DATE"));
		memberItem.getAdapter(FileMasterMember.class).setLinkTime(member.getAttribute("LINK_TIME"));
		memberItem.getAdapter(FileMasterMember.class).setReentrant(member.getAttribute("REENTRANT"));
		memberItem.getAdapter(FileMasterMember.class).setReusable(member.getAttribute("REUSABLE"));
		memberItem.getAdapter(FileMasterMember.class).setRefreshable(member.getAttribute("REFRESHABLE"));
		memberItem.getAdapter(FileMasterMember.class).setAuthCode(member.getAttribute("AUTH_CODE"));
		memberItem.getAdapter(FileMasterMember.class).setRecordCount(member.getAttribute("RECORD_COUNT"));
		memberItem.getAdapter(FileMasterMember.class).setDateCreated(member.getAttribute("CREATED"));
		memberItem.getAdapter(FileMasterMember.class).setDateChanged(member.getAttribute("CHANGED"));
		memberItem.getAdapter(FileMasterMember.class).setTimeChanged(member.getAttribute("TIME_CHANGED"));
		memberItem.getAdapter(FileMasterMember.class).setID(member.getAttribute("ID"));

		parent.addChild(memberItem);
		// The key is server UUID, then dataset item name, then member name; e.g. "u", "A.B" and
		// "M1" give the hash of "uA.BM1", the same string removeItem rebuilds.
		dlistMap.put(Integer.valueOf((parent.getServer().getUUIDString() + parent.getName() + name)
				.hashCode()), memberItem);

		return memberItem;
	}
	
	/**
	 * parent's value has to be a ProfileNode; the child object comes from that node's buildChild,
	 * and the element's "name" attribute becomes the item name.
	 */
	public TT_TreeItem insertNodeChild(TT_TreeItem parent, Element nodechild) {
		ProfileNode profileNode = (ProfileNode)parent.getValue();
		String name = nodechild.getAttribute(NAME);
		NodeChild nodechildObject = profileNode.buildChild();
		TT_TreeItem nodechildItem = new TT_TreeItem(nodechild, nodechildObject, name);
		parent.addChild(nodechildItem);
		return nodechildItem;
	}

	/**
	 * Searches each server subtree in list order with findValue and returns the first match, or
	 * null when no server subtree holds object.
	 */
	public TT_TreeItem findObject(Object object) {
		TT_TreeItem result = null;
		for(TT_TreeItem node: servers) {
			result = node.findValue(object);
			if (result != null)
				break;
		}
		return result;
	}

	public TT_TreeItem findObjectInTree(Object object, TT_TreeItem treeItem) {
		// Looks up the item for treeItem itself, then searches that item's subtree for object; if
		// the first lookup returns null, the chained call throws NullPointerException.
		return findObject(treeItem).findValue(object);
	}

	/**
	 * Only the DOM changes here: no tree item, map entry or event exists for the server until the
	 * returned element is passed to insertServer.
	 */
	public Element addServer(String name, String hostname, int port, String uuidString, String PreferenceIsSet)
			throws Exception {
		Element top = profiles.getTop();
		Element serverElement = BuildElement(name, hostname, port, uuidString, PreferenceIsSet);
		top.appendChild(serverElement);
		return serverElement;
	}

	/**
	 * Each call creates a new profile element with a new random UUID, so two profiles with the
	 * same name stay distinct.
	 */
	public Element addProfile(Element serverElement, String name) {
		Element profile = profiles.createElement("profile");
		profile.setAttribute(NAME, name);
		profile.setAttribute("UUID", UUID.randomUUID().toString());
		serverElement.appendChild(profile);
		return profile;
	}
	public Element addNodeChild(Element profileNodeElement, String name) {
		Element nodechild = profiles.createElement("nodechild");
		nodechild.setAttribute(NAME, name);
		nodechild.setAttribute("UUID", UUID.randomUUID().toString());
		profileNodeElement.appendChild(nodechild);
		return nodechild;
	}
	
	/**
	 * Writes lowercase uuid, type and user attributes, the three that getSessions reads back into
	 * FileMasterSession objects.
	 */
	public Element addSession(Element profileNodeElement, String uuid, String type, String user) {
		Element nodechild = profiles.createElement("session");
		nodechild.setAttribute("uuid", uuid);
		nodechild.setAttribute("type", type);
		nodechild.setAttribute("user", user);
		profileNodeElement.appendChild(nodechild);
		return nodechild;
	}
	
	/**
	 * Overwrites an existing dataset element with the values of a dataset object, using the
	 * attribute names that insertDataset and updateModel read.
	 */
	public Element updateAttributeS(Element datasetNodeElement, FileMasterDataset dataSet){

		// The name is written as the object holds it; no %23, %24 or %40 encoding is applied here.
		datasetNodeElement.setAttribute(NAME, dataSet.getName());

		// A new random UUID is assigned on every call, so the element's UUID changes each time it
		// is updated.
		datasetNodeElement.setAttribute("UUID", UUID
				.randomUUID().toString());
		datasetNodeElement.setAttribute("VOLUME", dataSet.getVolume());
		datasetNodeElement.setAttribute("FILETYPE", dataSet.getFileType());
		datasetNodeElement.setAttribute("DSLENGTH", dataSet.getDSLength());
		datasetNodeElement.setAttribute("DSORG", dataSet.getDsOrg());
		datasetNodeElement.setAttribute("DSLENGTH", dataSet.getDSLength());
		datasetNodeElement.setAttribute("DSTYPE", dataSet.getDsType());
		datasetNodeElement.setAttribute("BLKSIZE", dataSet.getBlksize());
		datasetNodeElement.setAttribute("DATECREATED", dataSet.getDateCreated()); 
		datasetNodeElement.setAttribute("DATEREFERENCED", dataSet.getDateReferenced());
		datasetNodeElement.setAttribute("EXPDTDATE", dataSet.getExpirationDate());
		datasetNodeElement.setAttribute("EXTENTS",dataSet.getExtents());
		datasetNodeElement.setAttribute("LRECL", dataSet.getLrecl());
		datasetNodeElement.setAttribute("RECFM", dataSet.getRecfm());
		datasetNodeElement.setAttribute("TRACKS", dataSet.getTracks());
		datasetNodeElement.setAttribute("SPCUNITS", dataSet.getUnits());
		datasetNodeElement.setAttribute("SPCPRI", dataSet.getPrimaryAlloc());
		datasetNodeElement.setAttribute("SPCSEC", dataSet.getSecondaryAlloc());
		datasetNodeElement.setAttribute("UNITTYPE", dataSet.getUnitType());
		datasetNodeElement.setAttribute("USEDALLOCUnit", dataSet.getUsedAllocUnit());
		datasetNodeElement.setAttribute("USEDALLOCValue", dataSet.getUsedAllocValue());
		datasetNodeElement.setAttribute("ALLOCATEDALOCUnit", dataSet.getAllocatedallocUnit());
		datasetNodeElement.setAttribute("ALLOCATEDALOCValue", dataSet.getAllocatedallocValue());
		datasetNodeElement.setAttribute("EXTENTSAllocated", dataSet.getExtentsAllocated());
		datasetNodeElement.setAttribute("EXTENTSUsed", dataSet.getExtentsUsed());
		datasetNodeElement.setAttribute("DIRCMax", dataSet.getDircMax());
		datasetNodeElement.setAttribute("DIRCUsed", dataSet.getDircUsed());
		datasetNodeElement.setAttribute("NUMMembers", dataSet.getNumMembers());
		
		// The VSAM attributes are written only when the object is an FMPVSAMDataset, which matches
		// the VSAM-only reads in insertDataset.
		if(dataSet instanceof FMPVSAMDataset){
			datasetNodeElement.setAttribute("KEY_POSITION", ((FMPVSAMDataset) dataSet).getOffset());
			datasetNodeElement.setAttribute("KEY_LENGTH", ((FMPVSAMDataset) dataSet).getLength());
			datasetNodeElement.setAttribute("AVERAGE_RECORD_SIZE", ((FMPVSAMDataset) dataSet).getAverage());
			datasetNodeElement.setAttribute("MAXIMUM_RECORD_SIZE", ((FMPVSAMDataset) dataSet).getMaximum());
			datasetNodeElement.setAttribute("BUFFER_SPACE", ((FMPVSAMDataset) dataSet).getBufferSpace());		
		}
		
		return datasetNodeElement;
		
	}
	
	/**
	 * Creates a "datasetnode" element carrying all dataset and VSAM attributes that insertDataset
	 * reads, with a new random UUID, and appends it to the given element.
	 */
	public Element addDataset(Element datasetNodeElement, FileMasterDataset dataSet) {
		Element nodechild = profiles.createElement("datasetnode");
		nodechild.setAttribute(NAME, dataSet.getName());
		nodechild.setAttribute("UUID", UUID
				.randomUUID().toString());
		nodechild.setAttribute("VOLUME", dataSet.getVolume());
		nodechild.setAttribute("FILETYPE", dataSet.getFileType());
		nodechild.setAttribute("DSLENGTH", dataSet.getDSLength());
		nodechild.setAttribute("DSORG", dataSet.getDsOrg());
		nodechild.setAttribute("DSLENGTH", dataSet.getDSLength());
		nodechild.setAttribute("DSTYPE", dataSet.getDsType());
		nodechild.setAttribute("BLKSIZE", dataSet.getBlksize());
		nodechild.setAttribute("DATECREATED", dataSet.getDateCreated()); 
		nodechild.setAttribute("DATEREFERENCED", dataSet.getDateReferenced());
		nodechild.setAttribute("EXPDTDATE", dataSet.getExpirationDate());
		nodechild.setAttribute("EXTENTS",dataSet.getExtents());
		nodechild.setAttribute("LRECL", dataSet.getLrecl());
		nodechild.setAttribute("RECFM", dataSet.getRecfm());
		nodechild.setAttribute("TRACKS", dataSet.getTracks());
		nodechild.setAttribute("SPCUNITS", dataSet.getUnits());
		nodechild.setAttribute("SPCPRI", dataSet.getPrimaryAlloc());
		nodechild.setAttribute("SPCSEC", dataSet.getSecondaryAlloc());
		nodechild.setAttribute("UNITTYPE", dataSet.getUnitType());
		nodechild.setAttribute("USEDALLOCUnit", dataSet.getUsedAllocUnit());
		nodechild.setAttribute("USEDALLOCValue", dataSet.getUsedAllocValue());
		nodechild.setAttribute("ALLOCATEDALOCUnit", dataSet.getAllocatedallocUnit());
		nodechild.setAttribute("ALLOCATEDALOCValue", dataSet.getAllocatedallocValue());
		nodechild.setAttribute("EXTENTSAllocated", dataSet.getExtentsAllocated());
		nodechild.setAttribute("EXTENTSUsed", dataSet.getExtentsUsed());
		nodechild.setAttribute("DIRCMax", dataSet.getDircMax());
		nodechild.setAttribute("DIRCUsed", dataSet.getDircUsed());
		nodechild.setAttribute("NUMMembers", dataSet.getNumMembers());
		
		if(dataSet instanceof FMPVSAMDataset){
			nodechild.setAttribute("KEY_POSITION", ((FMPVSAMDataset) dataSet).getOffset());
			nodechild.setAttribute("KEY_LENGTH", ((FMPVSAMDataset) dataSet).getLength());
			nodechild.setAttribute("AVERAGE_RECORD_SIZE", ((FMPVSAMDataset) dataSet).getAverage());
			nodechild.setAttribute("MAXIMUM_RECORD_SIZE", ((FMPVSAMDataset) dataSet).getMaximum());
			nodechild.setAttribute("BUFFER_SPACE", ((FMPVSAMDataset) dataSet).getBufferSpace());		
		}
		
		datasetNodeElement.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * Creates a "datasetnode" with only name, UUID, VOLUME, FILETYPE, DSLENGTH and DSORG; every
	 * other attribute reads back as an empty string from getAttribute.
	 */
	public Element addDataset(Element datasetNodeElement, String name, String volume, String fileType, String DSLength, String DSOrg) {
		Element nodechild = profiles.createElement("datasetnode");
		nodechild.setAttribute(NAME, name);
		nodechild.setAttribute("UUID", UUID
				.randomUUID().toString());
		nodechild.setAttribute("VOLUME", volume);
		nodechild.setAttribute("FILETYPE", fileType);
		// String.valueOf of a null DSLength stores the text "null", while the other null arguments
		// go straight to setAttribute.
		nodechild.setAttribute("DSLENGTH", String
				.valueOf(DSLength));
		nodechild.setAttribute("DSORG", DSOrg);
		datasetNodeElement.appendChild(nodechild);
		return nodechild;
	}
	/**
	 * Creates a "membernode" element from a member object with a new random UUID. insertMember
	 * also reads AUTH_CODE, which is not written here, so that field reloads as an empty string.
	 */
	public Element addMember(Element memberNodeElement, FileMasterMember fileMasterMember) {
		Element nodechild = profiles.createElement("membernode");
		nodechild.setAttribute(NAME, fileMasterMember.getName());
		nodechild.setAttribute("TYPE", fileMasterMember.getType());
		nodechild.setAttribute("UUID", UUID
				.randomUUID().toString());
		nodechild.setAttribute("SIZE", fileMasterMember.getSize());
		nodechild.setAttribute("AMODE", fileMasterMember.getAmode());
		nodechild.setAttribute("RMODE", fileMasterMember.getRmode());
		nodechild.setAttribute("LINK_DATE", fileMasterMember.getLinkDate());
		nodechild.setAttribute("LINK_TIME", fileMasterMember.getLinkTime());
		nodechild.setAttribute("REENTRANT", fileMasterMember.getReentrant());
		nodechild.setAttribute("REUSABLE", fileMasterMember.getReusable());
		nodechild.setAttribute("REFRESHABLE", fileMasterMember.getRefreshable());
		nodechild.setAttribute("RECORD_COUNT", fileMasterMember.getRecordCount());
		nodechild.setAttribute("CREATED", fileMasterMember.getDateCreated());
		nodechild.setAttribute("CHANGED", fileMasterMember.getDateChanged());
		nodechild.setAttribute("TIME_CHANGED", fileMasterMember.getTimeChanged());
		nodechild.setAttribute("ID", fileMasterMember.getID());
		
		memberNodeElement.appendChild(nodechild);
		return nodechild;
	}
	/**
	 * Writes the type as "TYPE", the attribute that insertMember reads.
	 */
	public Element addMember(Element memberNodeElement, String name, String type) {
		// Only name, TYPE and a new random UUID are written; the other member attributes read back
		// empty when insertMember loads the element.
		Element nodechild = profiles.createElement("membernode");
		nodechild.setAttribute(NAME, name);
		nodechild.setAttribute("TYPE", type);
		nodechild.setAttribute("UUID", UUID
				.randomUUID().toString());
		memberNodeElement.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * Rebuilds a server's FileMasterPreferences from the attributes of its element and attaches it
	 * to the server, then returns the server's tree item if the server is already in servers.
	 */
	public TT_TreeItem updateModelPrefs(Element serverElement, FileMasterServer server){
		// These booleans are true only for the text "true" in any case; a missing attribute reads
		// as empty and gives false.
		boolean confirmDeleteMember = serverElement.getAttribute("ConfirmDeleteMember").equalsIgnoreCase("true");
		boolean confirmDeleteDataset = serverElement.getAttribute("ConfirmDeleteDataset").equalsIgnoreCase("true");
		// Unlike the other booleans, a missing UseDasdUnit defaults to true, and a missing
		// DASD_UNIT defaults to "SYSDA".
		boolean useDasdUnit = serverElement.getAttribute("UseDasdUnit").isEmpty() ? true : serverElement.getAttribute("UseDasdUnit").equalsIgnoreCase("true");
		String dASD_UNIT = serverElement.getAttribute("DASD_UNIT").isEmpty() ? "SYSDA" : serverElement.getAttribute("DASD_UNIT");
		String sMS_Storage = serverElement.getAttribute("SMS_Storage");
		String sizeInCYL = serverElement.getAttribute("SizeInCYL").isEmpty() ? "0" : serverElement.getAttribute("SizeInCYL");
				
		
		FMDefaultPrefs fmDefaultPrefs = new FMDefaultPrefs(confirmDeleteMember, confirmDeleteDataset, useDasdUnit, dASD_UNIT, sMS_Storage, sizeInCYL);
		String dSNLists = serverElement.getAttribute("DSNLists");
		String selectionCriteria = serverElement.getAttribute("SelectionCriteria");
		String reformatControl = serverElement.getAttribute("ReformatControl");
		String customerRecordLayout = serverElement.getAttribute("CustomerRecordLayout");
		FMParmFilePrefs fmParmFilesPrefs = new FMParmFilePrefs(dSNLists, selectionCriteria, reformatControl, customerRecordLayout);
		String changeLog_DSN = serverElement.getAttribute("ChangeLog_DSN");
		boolean useVolSer = serverElement.getAttribute("UseVolSer").equalsIgnoreCase("true");
		String volume_Serial = serverElement.getAttribute("Volume_Serial");
		String generic_Unit = serverElement.getAttribute("Generic_Unit");
		boolean changeLog_Forced = serverElement.getAttribute("ChangeLog_Force").equalsIgnoreCase("true");
		int primaryAlloc=0;
		int secondaryAlloc =0;
		// Empty numeric attributes keep the default 0; a non-empty attribute that is not an
		// integer makes Integer.parseInt throw NumberFormatException, which leaves this method.
		if(!serverElement.getAttribute("PrimaryAlloc").isEmpty()){
			primaryAlloc=Integer.parseInt(serverElement.getAttribute("PrimaryAlloc"));
		}
		if(!serverElement.getAttribute("SecondaryAlloc").isEmpty()){
			secondaryAlloc=Integer.parseInt(serverElement.getAttribute("SecondaryAlloc"));
		}

		FMChangeLogPrefs fmChangeLogPrefs  = new FMChangeLogPrefs(changeLog_DSN, useVolSer, volume_Serial, generic_Unit, primaryAlloc, secondaryAlloc, changeLog_Forced);
		String sysoutClass = serverElement.getAttribute("SysoutClass");
		int noCopies=0;
		boolean definePrintDef = serverElement.getAttribute("DefinePrintDest").equalsIgnoreCase("true");
		String printDSN = serverElement.getAttribute("PrintDSN");
		String printMember = serverElement.getAttribute("PrintMember");
		String destPrinter = serverElement.getAttribute("DestPrinter");
		String extJESNode = serverElement.getAttribute("ExtJESNode");
		String userJESNode = serverElement.getAttribute("UserJESNode");
		String sysoutWriter = serverElement.getAttribute("SysoutWriter");	
		// Print defaults: 0 copies, destination selection 1 and disposition "SHR" when the
		// matching attribute is missing.
		int printDestSel=1;
		if(!serverElement.getAttribute("NoCopies").isEmpty()){
			noCopies = Integer.parseInt(serverElement.getAttribute("NoCopies"));
		}
		if(!serverElement.getAttribute("PrintDestSel").isEmpty()){
			printDestSel =  Integer.parseInt(serverElement.getAttribute("PrintDestSel"));
		}
		String dataSetDisposition = "SHR";
		if(!serverElement.getAttribute("DataSetDisposition").isEmpty()){
			dataSetDisposition = serverElement.getAttribute("DataSetDisposition");
		}		
		String newAllocationType = serverElement.getAttribute("NewAllocationType");

		FMPrintPrefs fmPrintPrefs = new FMPrintPrefs(sysoutClass, noCopies, definePrintDef, printDSN, printMember, destPrinter, extJESNode, userJESNode, sysoutWriter, printDestSel, dataSetDisposition, newAllocationType);

		FileMasterPreferences fmPrefs = new FileMasterPreferences(fmDefaultPrefs, fmParmFilesPrefs, fmChangeLogPrefs, fmPrintPrefs);
		server.setFmpPreferences(fmPrefs);
		// Returns null when the server has no item in servers yet, as happens when insertServer
		// calls this method.
		return findObject(server);
	}

	/**
	 * Writes every preference value onto the server element under the attribute names that
	 * updateModelPrefs reads. Note the parameter order: ConfirmDeleteDataset comes before
	 * ConfirmDeleteMember.
	 */
	public Element updatePrefs(Element serverElement, boolean ConfirmDeleteDataset,
			boolean ConfirmDeleteMember, boolean UseDasdUnit, String DASD_UNIT, String SMS_Storage,String SizeInCYL, String DSNLists, String SelectionCriteria,
			 String ReformatControl, String CustomerRecordLayout,  String ChangeLog_DSN,
			boolean UseVolSer,  String Volume_Serial, String Generic_Unit, int PrimaryAlloc, int SecondaryAlloc, boolean ChangeLogForce,
			 String PrintDSN,  String PrintMember, String DestPrinter,  String ExtJESNode,
			 String UserJESNode,  String SysoutWriter, int NoCopies, String SysoutClass, boolean DefinePrintDest, int printDestSel, String dataSetDisposition, String newAllocationType) {
	
		// Booleans are stored as "true" or "false", which is the form the equalsIgnoreCase checks
		// in updateModelPrefs expect.
		serverElement.setAttribute("ConfirmDeleteMember",ConfirmDeleteMember ? "true" : "false");
		serverElement.setAttribute("ConfirmDeleteDataset",ConfirmDeleteDataset ? "true" : "false");
		serverElement.setAttribute("UseDasdUnit",UseDasdUnit ? "true" : "false");
		serverElement.setAttribute("DASD_UNIT", DASD_UNIT);
		serverElement.setAttribute("SMS_Storage", SMS_Storage);
		serverElement.setAttribute("SizeInCYL", SizeInCYL);
		serverElement.setAttribute("DSNLists", DSNLists);
		serverElement.setAttribute("SelectionCriteria", SelectionCriteria);
		serverElement.setAttribute("ReformatControl", ReformatControl);
		serverElement.setAttribute("CustomerRecordLayout", CustomerRecordLayout);
		serverElement.setAttribute("ChangeLog_DSN", ChangeLog_DSN);
		serverElement.setAttribute("UseVolSer",UseVolSer ? "true" : "false");
		serverElement.setAttribute("Volume_Serial", Volume_Serial);
		serverElement.setAttribute("Generic_Unit", Generic_Unit);
		serverElement.setAttribute("PrimaryAlloc", Integer.toString(PrimaryAlloc));
		serverElement.setAttribute("SecondaryAlloc", Integer.toString(SecondaryAlloc));
		serverElement.setAttribute("ChangeLog_Force",ChangeLogForce ? "true" : "false");
		serverElement.setAttribute("PrintDSN", PrintDSN);
		serverElement.setAttribute("PrintMember", PrintMember);
		serverElement.setAttribute("DestPrinter", DestPrinter);
		serverElement.setAttribute("ExtJESNode", ExtJESNode);
		serverElement.setAttribute("UserJESNode", UserJESNode);
		serverElement.setAttribute("SysoutWriter", SysoutWriter);
		serverElement.setAttribute("NoCopies", Integer.toString(NoCopies));
		serverElement.setAttribute("SysoutClass", SysoutClass);
		serverElement.setAttribute("DefinePrintDest",DefinePrintDest ? "true" : "false");
		serverElement.setAttribute("PrintDestSel", Integer.toString(printDestSel));
		serverElement.setAttribute("DataSetDisposition", dataSetDisposition);
		// Neither the server's preferences object nor the file changes here; updateModelPrefs and
		// save have to run for the new values to take effect or persist.
		serverElement.setAttribute("NewAllocationType", newAllocationType);
		

		return serverElement;
	}

	/**
	 * Keeps one JCL text per server: the first "JCL" element found among the server element's
	 * descendants is overwritten, or a new one is appended when none exists.
	 */
	public void updateJCLPrefs(Element serverElement, String JCL) {
		if (serverElement.getElementsByTagName("JCL").getLength() == 0){
			Element jclELement = profiles.createElement("JCL");
			jclELement.setTextContent(JCL);
			serverElement.appendChild(jclELement);
		} else {
			serverElement.getElementsByTagName("JCL").item(0).setTextContent(JCL);
		}
	}
	
	/**
	 * Writes the change-log number as decimal text and the option string as given; the element is
	 * returned for chaining.
	 */
	public Element updateChangelogInfo(Element serverElement, int changeLogNum, String changeLogOpt){
		serverElement.setAttribute("clognum", String.valueOf(changeLogNum));
		serverElement.setAttribute("clogpopt", changeLogOpt);
		return serverElement;
	}

	/**
	 * Static, but it creates the element through getInstance, so a first call builds the shared
	 * model and loads its file. A null or empty UUID gets a random one, and the port is stored as
	 * decimal text.
	 */
	public static Element BuildElement(String name, String hostname, int port, String uuidString, String PreferenceIsSet) {
		Element element = FMServerTreeModel.getInstance().createElement("com.ca.testingtools.server"); //$NON-NLS-1$
		if (uuidString == null || uuidString.length() == 0)
			uuidString = UUID.randomUUID().toString();
		element.setAttribute("Name", name);
		element.setAttribute("Host", hostname);
		element.setAttribute("Port", String.valueOf(port));
		element.setAttribute("UUID", uuidString);
		element.setAttribute("PreferenceIsSet", PreferenceIsSet);
		return element;
	}

	/**
	 * Removes a tree item passed as a TT_TreeItem, clears its dlistMap entries and returns the
	 * item to select next. The stored item is looked up by the key that matches its value type:
	 * member, dataset, or otherwise the server UUID alone.
	 */
	public TT_TreeItem removeItem(Object element) {

		TT_TreeItem item;
		if (((TT_TreeItem) element).getValue() instanceof FileMasterMember) {
			item = dlistMap.get(
					Integer.valueOf((((TT_TreeItem) element).getServer()
					.getUUIDString()
							+ ((TT_TreeItem) element).getParent().getName()
							+ ((TT_TreeItem) element).getName()).hashCode()));
		} else if (((TT_TreeItem) element).getValue() instanceof FileMasterDataset) {
			item = dlistMap.get(
					Integer.valueOf((((TT_TreeItem) element).getServer()
							.getUUIDString() + ((TT_TreeItem) element).getName())
							.hashCode()));
		} else {
			item = dlistMap.get(Integer.valueOf(((TT_TreeItem) element)
					.getServer().getUUIDString().hashCode()));
		}
		// Returns null when no indexed item matches, and in that case the tree and map are left
		// unchanged.
		if (item == null)
			return null;
		TT_TreeItem parent = item.getParent();
		Object value = item.getValue();
		String eventkey = value == null ? item.getClass().getSimpleName() : value.getClass().getSimpleName();
		if (((TT_TreeItem) element).getValue() instanceof FileMasterMember) {
			dlistMap.remove(Integer.valueOf((((TT_TreeItem) element).getServer()
					.getUUIDString()
					+ ((TT_TreeItem) element).getParent().getName()
					+ ((TT_TreeItem) element).getName()).hashCode()));
		} else {
			// For a server, every child is cast to FileMasterDataset and every grandchild to
			// FileMasterMember, so any other item type below a server throws ClassCastException
			// here.
			if (((TT_TreeItem) element).getValue() instanceof FileMasterServer) {
				for (int child = 0; child < ((TT_TreeItem) element).getChildren().length; child++) {
					FileMasterDataset ds = (FileMasterDataset) ((TT_TreeItem) (((TT_TreeItem) element)
							.getChildren())[child]).getValue();
					for (int grandChild = 0; grandChild < ((TT_TreeItem) (((TT_TreeItem) element)
							.getChildren())[child]).getChildren().length; grandChild++) {
						FileMasterMember mem = (FileMasterMember) ((TT_TreeItem) ((TT_TreeItem) ((TT_TreeItem) element)
								.getChildren()[child]).getChildren()[grandChild])
								.getValue();
						dlistMap.remove(Integer.valueOf((((TT_TreeItem) element)
								.getServer().getUUIDString() + ds.getName() + mem
								.getName()).hashCode()));
					}
					dlistMap.remove(Integer.valueOf((((TT_TreeItem) element)
							.getServer().getUUIDString() + ds.getName()).hashCode()));
				}
			}
			// Removing a dataset also removes the keys of its members, which are built from the
			// dataset name and each member name.
			if (((TT_TreeItem) element).getValue() instanceof FileMasterDataset) {
				for (int child = 0; child < ((TT_TreeItem) element).getChildren().length; child++) {
					FileMasterMember mem = (FileMasterMember) ((TT_TreeItem) (((TT_TreeItem) element)
							.getChildren())[child]).getValue();
					dlistMap.remove(Integer.valueOf((((TT_TreeItem) element).getServer()
							.getUUIDString()
							+ ((TT_TreeItem) element).getName() + mem.getName()).hashCode()));
				}
			}
			dlistMap.remove(Integer.valueOf((((TT_TreeItem) element).getServer()
					.getUUIDString() + ((TT_TreeItem) element).getName()).hashCode()));
		}
		item.delete();
		// A top-level item is removed from servers and returned; the removal event is fired only
		// when servers is already empty.
		if (parent == null) {
			int i = indexOf(item);
			if (servers.size() > 0)
				return servers.remove(i);

			PropertyChangeEvent event = new PropertyChangeEvent(this, eventkey, element, null);
			firePropertyChange(event);
			return null;
		}
		// i is taken before removeChild, so it is the index of the previous sibling. For children
		// [A,B,C], removing C gives i = 1, and the result is B; removing A or B gives i of -1 or
		// 0, and the result is the parent.
		int i = indexOf(item)-1;
		parent.removeChild(item);
		if(i < parent.getChildren().length && i > 0 ) {
			return (TT_TreeItem)parent.getChildren()[i];
		} else if(parent.getChildren().length > 0  && i > 0){
			return (TT_TreeItem)parent.getChildren()[i-1];
		} else {
			return parent;
		}

	}
	
	/**
	 * Same removal and next-selection rules as the one-argument form, but the item is found by
	 * searching under elementParent for the value, and dlistMap is not changed.
	 */
	public TT_TreeItem removeItem(Object element, TT_TreeItem elementParent) {

		TT_TreeItem item = findObjectInTree(element, elementParent);
		if (item == null)
			return null;
		TT_TreeItem parent = item.getParent();
		Object value = item.getValue();
		String eventkey = value == null ? item.getClass().getSimpleName() : value.getClass().getSimpleName();
		item.delete();
		if (parent == null) {
			int i = indexOf(item);
			if (servers.size() > 0)
				return servers.remove(i);

			PropertyChangeEvent event = new PropertyChangeEvent(this, eventkey, element, null);
			firePropertyChange(event);
			return null;
		}
		int i = indexOf(item)-1;
		parent.removeChild(item);
		if(i < parent.getChildren().length && i > 0) {
			return (TT_TreeItem)parent.getChildren()[i];
		} else if(parent.getChildren().length > 0  && i > 0){
			return (TT_TreeItem)parent.getChildren()[i-1];
		} else {
			return parent;
		}

	}

	/**
	 * Re-fires each event from a server to the model's own listeners unchanged.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		firePropertyChange(event);
	}

	/**
	 * synchronized so that concurrent first calls cannot build two models; the first call builds
	 * the tree from the file.
	 */
	public static synchronized FMServerTreeModel getInstance() {
		if (model == null){
			model = new FMServerTreeModel();
		}
		return model;
	}
	
	/**
	 * Returns the first server whose UUID equals name exactly or whose name matches it ignoring
	 * case, or null when none does.
	 */
	public FileMasterServer getServer(String name) {
		for(TT_TreeItem item: servers) {
			FileMasterServer server = (FileMasterServer)item.getValue();
			if (server.getUUIDString().equals(name))
				return server;
			if (server.getName().equalsIgnoreCase(name))
				return server;
		}
		return null;
	}

	/**
	 * menulocation has to match one of these names exactly; a missing or unknown value makes
	 * valueOf throw, and locate then treats it as last.
	 */
	protected enum Position {first, last, before, after}
	/**
	 * Places one extension id in order from its menulocation and menuid. For example, with order
	 * [a,b], "before b" gives [a,x,b] and "after a" gives [a,x,b]; a menuid not yet in order
	 * appends the id at the end.
	 */
	private void locate(IConfigurationElement element) {
		String name = element.getName();
		boolean seperator = "seperator".equals(name);
		String ID = element.getAttribute(seperator ? "name" : "id");
		String menuid = element.getAttribute("menuid");
		Position position;
		try {
			position = Position.valueOf(element.getAttribute("menulocation"));
		} catch (Exception e) {
			position = Position.last;
		}
		switch (position) {
		case first:
			order.add(0, ID);
			break;
		case last:
			order.add(ID);
			break;
		case before:
			int ix = order.indexOf(menuid);
			if (ix == -1 || ix > order.size())
				order.add(ID);
			else
				order.add(ix, ID);
			break;
		case after:
			ix = order.indexOf(menuid);
			if (ix == -1 || ix >= order.size())
				order.add(ID);
			else
				order.add(ix + 1, ID);
			break;
		}
	}
	
	/**
	 * Returns the live document object, so changes made through it are included in the next save.
	 */
	public FMXMLProfile getProfiles() {
		return profiles;
	}
	
	public Element createElement(String name) {
		return profiles.createElement(name);
	}

	/**
	 * Returns a snapshot array; later inserts and removals do not show up in it.
	 */
	public TT_TreeItem[] getServers() {
		return servers.toArray(new TT_TreeItem[servers.size()]);
	}

	/**
	 * The first server whose status text is "Active", for a wizard opened with nothing selected;
	 * null when no server is active.
	 */
	public FileMasterServer getFirstActiveServer() {
		// A server counts as active only when its status text is exactly "Active"; servers are
		// checked in list order.
		for (TT_TreeItem item : servers) {
			if ("Active".equals(item.getServer().getStatusText()))
				return (FileMasterServer) item.getServer();
		}
		return null;
	}

	public String getXMLPathName() {
		return XMLPathName;
	}

	/**
	 * Position of item among its siblings by equals, or its index in servers when it has no
	 * parent; the result is -1 when it is not found.
	 */
	public int indexOf(TT_TreeItem item){
		TT_TreeItem parent = item.getParent();
		if(parent == null)
			return servers.indexOf(item);
		// The cast requires getChildren to return an array whose runtime type is TT_TreeItem[].
		TT_TreeItem[] childs = (TT_TreeItem[]) parent.getChildren();
		for(int i=0; i < childs.length; i++){
			if (childs[i].equals(item))
				return i;
		}
		return -1;		
	}
	
	/**
	 * Swaps a dataset or member with its neighbour by copying all siblings, swapping two copies,
	 * removing the originals and rebuilding each sibling from new elements, then saving. It
	 * returns the moved item's new tree item, or the found item unchanged when the move is out of
	 * range.
	 */
	public TT_TreeItem reposition(Object element, int direction){
		TT_TreeItem parent, newItem = null;
		Object itemObject = null;
		TT_TreeItem children[]; 
		TT_TreeItem item = findObject(element);

		// An item with no FileMasterMember on itself or an ancestor (getParent tests the item
		// first) is treated as a dataset, otherwise as a member.
		boolean isdataset = (item.getParent(FileMasterMember.class) == null);
		// The item has to have a parent, so a server item cannot be moved this way.
		int totalItems = item.getParent().getChildren().length;
		int index = indexOf(item);
		// Up needs index > 0 and down needs index < count - 1; e.g. with three siblings, index 2
		// cannot move down, and no copy, removal or save happens.
		if((direction == MOVEUP && index > 0) || (direction == MOVEDOWN && index < totalItems -1)) {
			parent = item.getParent();
			
			FileMasterServer server = (FileMasterServer)item.getServer();
			children = new TT_TreeItem[parent.getChildren().length];
			if(isdataset){
				itemObject = new FileMasterDataset(parent);
			} else {
				itemObject = new FileMasterMember(parent);
			}
			// Each copy takes its name and value from the original item, and dataset copies also
			// copy their member items, so the rebuild below can read them after the originals are
			// removed.
			for(int i=0; i < parent.getChildren().length; i++){
				if(isdataset){
					children[i] = new TT_TreeItem(((TT_TreeItem)parent.getChildren()[i]).getElement(), (FileMasterDataset)itemObject);
					((FileMasterDataset)children[i].getValue()).setDsOrg(((FileMasterDataset)((TT_TreeItem)parent.getChildren()[i]).getValue()).getDsOrg());
			    	
					for(int j=0; j < ((TT_TreeItem)parent.getChildren()[i]).getChildren().length; j++){
						FileMasterMember memberObject = null;
						memberObject = new FileMasterMember((TT_TreeItem)parent.getChildren()[i]);
						children[i].addChild(new TT_TreeItem(((TT_TreeItem)((TT_TreeItem)parent.getChildren()[i]).getChildren()[j]).getElement(), memberObject));
					}
				} else { 
					children[i] = new TT_TreeItem(((TT_TreeItem)parent.getChildren()[i]).getElement(), (FileMasterMember)itemObject);
				}
				children[i].setName(((TT_TreeItem)parent.getChildren()[i]).getName());
				children[i].setValue(((TT_TreeItem)parent.getChildren()[i]).getValue());
			}
			
			// Moving index 1 up in [A,B,C] gives [B,A,C]; newItem is the copy of B.
			if(direction == MOVEUP) {
				TT_TreeItem oldItem = children[index-1];
				newItem = children[index];
				children[index-1] = newItem;
				children[index] = oldItem;
			} else {
				TT_TreeItem oldItem = children[index+1];
				newItem = children[index];
				children[index+1] = newItem;
				children[index] = oldItem;
			}
		
			// Removal is by value under parent, so the original items go while the copies, which
			// are not in the tree, remain for the rebuild.
			for(int dsnCount = 0; dsnCount < children.length; dsnCount++){
				removeItem(children[dsnCount].getValue(), parent);
			}
			
			try {
				Element datasetElement = null;
				Element memberElement = null;
				TT_TreeItem treeItem;
				treeItem = findObject(server);
				for(int dsnCount = 0; dsnCount < children.length; dsnCount++){
					if(isdataset){
						// Datasets are rebuilt with the short addDataset and addMember forms, so
						// after a move only name, volume, file type, length, organization and
						// member name and type survive, and each element gets a new UUID.
						datasetElement = addDataset(getServer(parent.getName()).getElement(),children[dsnCount].getAdapter(FileMasterDataset.class).getName(),
						children[dsnCount].getAdapter(FileMasterDataset.class).getVolume(), children[dsnCount].getAdapter(FileMasterDataset.class).getFileType(),
						children[dsnCount].getAdapter(FileMasterDataset.class).getDSLength(), children[dsnCount].getAdapter(FileMasterDataset.class).getDsOrg());
						for(int memCount = 0; memCount < children[dsnCount].getChildren().length; memCount++){
							memberElement = addMember(datasetElement,(((TT_TreeItem) children[dsnCount].getChildren()[memCount]).getAdapter(FileMasterMember.class)).getName(), (((TT_TreeItem) children[dsnCount].getChildren()[memCount]).getAdapter(FileMasterMember.class)).getType());
						}
						if(direction == MOVEUP) {
							// The item inserted at the moved item's new position, index - 1 for up
							// or index + 1 for down, becomes the return value.
							if(dsnCount == index -1) {
								item = insertDataset(treeItem, datasetElement);
							} else {
								insertDataset(treeItem, datasetElement);
							}
						} else {
							if(dsnCount == index +1 ) {
								item = insertDataset(treeItem, datasetElement);
							} else {
								insertDataset(treeItem, datasetElement);
							}
						}
					} else {
						memberElement = addMember(parent.getElement(), children[dsnCount].getAdapter(FileMasterMember.class).getName(), children[dsnCount].getAdapter(FileMasterMember.class).getType());
						if(direction == MOVEUP) {
							if(dsnCount == index -1 ) {
								item = insertMember(parent, memberElement);					
							} else {
								insertMember(parent, memberElement);					
							}
						} else {
							if(dsnCount == index +1 ) {
								item = insertMember(parent, memberElement);					
							} else {
								insertMember(parent, memberElement);					
							}
						}
					}
				}
			} catch (Exception e) {
				log.log(Level.WARNING, e.getClass().getSimpleName(), e);
			}
			save();

		}
		return item;
	}

	/**
	 * True only when the page's active part equals view; a page with no active part gives false.
	 */
	public boolean isActiveView(IWorkbenchPage activePage, IViewPart view) {

		IWorkbenchPart activeView = activePage.getActivePart();
		return (activeView == null) ? false : activeView.equals(view);
	}
	
	
	/**
	 * Builds one FileMasterSession for each session element stored under the server, in the order
	 * profiles.getSessions returns them, from the uuid, type and user attributes that addSession
	 * writes.
	 */
	public ArrayList<FileMasterSession> getSessions(FileMasterServer server){
		ArrayList<FileMasterSession> fmSessions = new ArrayList<FileMasterSession>();
		for (int count=0; count < profiles.getSessions(server.getElement()).length; count++) {	
			FileMasterSession fmSession = new FileMasterSession(profiles.getSessions(server.getElement())[count].getAttribute("uuid"),
					profiles.getSessions(server.getElement())[count].getAttribute("type"),
					profiles.getSessions(server.getElement())[count].getAttribute("user"));
			fmSessions.add(fmSession);
		}
		return fmSessions;
	}
	
	/**
	 * Only the PreferenceIsSet attribute is written; the element is returned for chaining.
	 */
	public Element updateserver(Element serverElement, TTServer server, String PreferenceIsSet){
		serverElement.setAttribute("PreferenceIsSet", PreferenceIsSet);
		return serverElement;
	}
}
