package com.ca.filemaster.common;

import com.ca.filemaster.Activator;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.core.PropertyChangeManager;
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

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;

/**
 * XML content provider for redisplay the latest xml
 * data on the tree.
 * 
 * 
 */
public class FMDSNListTreeModel extends PropertyChangeManager implements IPropertyChangeListener
{

	/** The logger instance. */
	protected Logger log = Logger.getLogger(this.getClass().getName());

	/** Singleton implementation, the static model object. */
	private static FMDSNListTreeModel model = null;

	/** file object names */
	protected static final String NAME = "name"; //$NON-NLS-1$
	protected static final String LEVEL = "level"; //$NON-NLS-1$

	/** profile handle */
	protected FMXMLProfile dsnlistXML;

	/** The property value for the dsnlist tree file name. */
	protected static final String TREE_FILE_DSNLIST = "com.ca.testingtools.TREE_FILE_DSNLIST"; //$NON-NLS-1$

	/** The full path of the dsnlist XML file. */
	protected String XMLPathName;

	/** The display order of the profile extension ids. */
	private ArrayList<String> order = new ArrayList<String>();
	private HashMap<String, IConfigurationElement> elementlist;

	/** The server tree items. */
	private final ArrayList<TT_TreeItem> servers = new ArrayList<TT_TreeItem>();

	private final ArrayList<TT_TreeItem> datasets = new ArrayList<TT_TreeItem>();

	protected enum Position
	{
		first, last, before, after
	}

	private static final int MOVEUP = 0;
	private static final int MOVEDOWN = 1;

	/**
	 * Constructor.
	 */
	public FMDSNListTreeModel()
	{
		// The model is built once per getInstance call, so plugin ordering and the dataset tree
		// are fixed for the life of the singleton; later changes to the extension registry or the
		// file are not picked up.
		super();

		// Order matters: loadPlugins fills order and elementlist before any file is read, and does
		// not depend on the preference store.
		loadPlugins();

		ScopedPreferenceStore store = (ScopedPreferenceStore) Activator.plugin.getPreferenceStore();
		String filename = store.getString(FMDSNListTreeModel.TREE_FILE_DSNLIST);

		// determine the name of the file used to load the model save
		if ((filename == null) || (filename.isEmpty()))
		{
			// An empty or missing preference makes a new timestamped name and stores it, so the
			// next start reuses that same file instead of making another.
			filename = setFileName();
		}

		// determine the full path of the filename
		IPath propertyPath = Platform.getStateLocation(Activator.plugin.getBundle());
		XMLPathName = propertyPath.append(filename).toOSString();

		// check if the file exist
		File pFile = new File(XMLPathName);
		if (pFile.exists())
		{

			// open the dsnlist file
			try
			{
				dsnlistXML = new FMXMLProfile(pFile);

				// load the dataset nodes from the file
				for (Element dataset : dsnlistXML.getDSNListDatasets())
				{
					insertDataset(dataset);
				}

			}
			catch (TTException e)
			{
				// A file that cannot be parsed is replaced in memory by an empty profile; datasets
				// already inserted before the failure stay in the tree. The bad file is kept: saves
				// go to a new file.
				log.log(Level.WARNING, e.getClass().getSimpleName(), e);
				XMLPathName = propertyPath.append(setFileName()).toOSString();
				dsnlistXML = new FMXMLProfile();
			}
		}
		else
		{
			// create a new dsnfile
			dsnlistXML = new FMXMLProfile();
		}

	}

	/**
	 * Get the singleton instance of the DSNLIST tree model, creating it on first use.
	 * 
	 * @return the singleton instance of DSNLIST Tree model
	 */
	public synchronized static FMDSNListTreeModel getInstance()
	{
		if (model == null)
		{
			model = new FMDSNListTreeModel();
		}
		return model;
	}

	/**
	 * Load the plugin information required by the tree view.
	 */
	protected void loadPlugins()
	{
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = reg.getConfigurationElementsFor("com.ca.testingtools.profile"); //$NON-NLS-1$
		// Separators are placed first, in registry order; named elements follow, in HashMap order,
		// so their relative order is not stable between runs when several share the same position.
		elementlist = new HashMap<String, IConfigurationElement>(elements.length);
		for (IConfigurationElement element : elements)
		{
			String name = element.getName();
			if (name.equals("seperator")) //$NON-NLS-1$
			{
				locate(element);
			}
			else
			{
				// set element for named layout files
				elementlist.put(element.getAttribute("id"), element); //$NON-NLS-1$
			}
		}

		for (IConfigurationElement element : elementlist.values())
		{
			locate(element);
		}

		Iterator<String> iterator = order.iterator();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			// Drops ids that came from separators (keyed by name, never put in elementlist), so
			// order ends up holding only ids present in elementlist.
			if (!elementlist.containsKey(key))
			{
				iterator.remove();
			}
		}
	}

	private void locate(IConfigurationElement element)
	{
		String name = element.getName();
		boolean seperator = "seperator".equals(name); //$NON-NLS-1$
		// Separators are identified by their name attribute, other elements by id; a null id still
		// goes into order and is removed later only if elementlist has no null key.
		String ID = element.getAttribute(seperator ? "name" : "id"); //$NON-NLS-1$ //$NON-NLS-2$
		String menuid = element.getAttribute("menuid"); //$NON-NLS-1$

		Position position;
		try
		{
			position = Position.valueOf(element.getAttribute("menulocation")); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			// A missing or unknown menulocation (valueOf throws on null or an unmatched name)
			// falls back to appending at the end.
			position = Position.last;
		}
		switch (position)
		{
		case first:
			order.add(0, ID);
			break;
		case last:
			order.add(ID);
			break;
		case before:
			int ix = order.indexOf(menuid);
			// indexOf never returns more than size minus one, so only the -1 test can be true
			// here; an unknown menuid appends at the end.
			if ((ix == -1) || (ix > order.size()))
			{
				order.add(ID);
			}
			else
			{
				order.add(ix, ID);
			}
			break;
		case after:
			ix = order.indexOf(menuid);
			if ((ix == -1) || (ix >= order.size()))
			{
				order.add(ID);
			}
			else
			{
				// Inserting at ix + 1 places the id right after menuid, e.g. order [a, b] with
				// menuid a gives [a, ID, b].
				order.add(ix + 1, ID);
			}
			break;
		}

	}

	/**
	 * Build a new name for the DSNLIST XML file from the default name with a timestamp
	 * (yyyyMMddHHmmss) inserted, and store it as the value of the tree file property.
	 * 
	 * @return the name of the file to use.
	 */
	public static String setFileName()
	{
		ScopedPreferenceStore store = (ScopedPreferenceStore) Activator.plugin.getPreferenceStore();
		String filename = store.getDefaultString("DEFAULT_FM_DSNLIST_TREE"); //$NON-NLS-1$
		DateFormat dflocaltime = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$
		String ts = dflocaltime.format(new Date());
		// Every dot is replaced, so "dsnlist.xml" becomes "dsnlist.20240101120000.xml" but a name
		// with two dots gets the timestamp twice; a name without a dot gets none.
		filename = filename.replace(".", "." + ts + "."); //$NON-NLS-1$ //$NON-NLS-2$
		store.setValue(FMDSNListTreeModel.TREE_FILE_DSNLIST, filename);
		try
		{
			store.save();
		}
		catch (IOException e)
		{
			// ignore exception
		}
		return filename;
	}

	/**
	 * Write the dsnlist XML to its file.
	 */
	public void save()
	{
		try
		{
			dsnlistXML.toFile(XMLPathName);
		}
		catch (TTException e)
		{
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
		}
	}

	/*
	 * This method handles inserting escape characters into a passed string
	 * It is invoked prior to saving a string
	 */
	private String insertEscapeChars(String name)
	{
		// % must be escaped first, otherwise the % added by the later replacements would itself be
		// escaped again.
		name = name.replace("%", "%25"); //replace % by its hex value
		name = name.replace("*", "%2A");
		name = name.replace("#", "%23");
		name = name.replace("$", "%24");
		name = name.replace("@", "%40");

		return name;
	}

	/*
	 * This method handles removing escape characters from a passed string
	 * It is invoked after a saved string is read from environment
	 */
	private String removeEscapeChars(String name)
	{
		name = name.replace("%23", "#");
		name = name.replace("%24", "$");
		name = name.replace("%40", "@");
		name = name.replace("%2A", "*");
		// %25 must be decoded last, so a literal "%23" saved as "%2523" comes back as "%23" rather
		// than "#".
		name = name.replace("%25", "%");

		return name;
	}

	/**
	 * Insert a dataset element and it's child members into the
	 * dsntree.
	 * 
	 * @param dataset The dataset element to insert
	 * @return the added treeItem
	 */
	public TT_TreeItem insertDataset(Element dataset)
	{
		/** get attributes and allocate them to each field of the dsntree */
		String name = dataset.getAttribute("name"); //$NON-NLS-1$
		name = removeEscapeChars(name);

		String DSLength = dataset.getAttribute("DSLENGTH"); //$NON-NLS-1$
		String DSorg = dataset.getAttribute("DSORG"); //$NON-NLS-1$
		String FileType = dataset.getAttribute("FILETYPE"); //$NON-NLS-1$
		String Volume = dataset.getAttribute("VOLUME"); //$NON-NLS-1$
		String blkSize = dataset.getAttribute("BLKSIZE"); //$NON-NLS-1$

		// Create a new object to hold the dataset
		FileMasterDataset datasetObject = new FileMasterDataset(null);
		TT_TreeItem datasetItem = new TT_TreeItem(dataset, datasetObject);
		datasetItem.getAdapter(FileMasterDataset.class).setName(name);
		datasetItem.getAdapter(FileMasterDataset.class).setFileType(FileType);
		datasetItem.getAdapter(FileMasterDataset.class).setVolume(Volume);
		datasetItem.getAdapter(FileMasterDataset.class).setDsOrg(DSorg);
		datasetItem.getAdapter(FileMasterDataset.class).setDSLength(DSLength);
		datasetItem.getAdapter(FileMasterDataset.class).setBlksize(blkSize);
		datasetItem.getAdapter(FileMasterDataset.class).setLrecl(dataset.getAttribute("LRECL")); //$NON-NLS-1$
		datasetItem.getAdapter(FileMasterDataset.class).setExtents(dataset.getAttribute("EXTENTS")); //$NON-NLS-1$
		datasetItem.getAdapter(FileMasterDataset.class).setDateCreated(dataset.getAttribute("DATECREATED")); //$NON-NLS-1$
		datasetItem.getAdapter(FileMasterDataset.class).setDateReferenced(dataset.getAttribute("DATEREFERENCED")); //$NON-NLS-1$
		datasetItem.getAdapter(FileMasterDataset.class).setDSLength(dataset.getAttribute("DSLENGTH")); //$NON-NLS-1$
		datasetItem.getAdapter(FileMasterDataset.class).setRecfm(dataset.getAttribute("RECFM")); //$NON-NLS-1$
		datasetItem.getAdapter(FileMasterDataset.class).setTracks(dataset.getAttribute("TRACKS")); //$NON-NLS-1$

		// Only dataset items go into datasets; members and dataset names hang under them as
		// children and are reached through findValue.
		datasets.add(datasetItem);

		// Add the dataset's members as child items.
		insertMembers(dataset, datasetItem);

		return datasetItem;
	}

	/**
	 * Load the dataset tree elements for the member objects under the selected dataset.
	 * 
	 * @param datasetElement the selected dataset element
	 * @param parent the tree node for the selected dataset.
	 */
	protected void insertMembers(Element datasetElement, TT_TreeItem parent)
	{
		for (Element member : dsnlistXML.getMembers(datasetElement))
		{
			insertMember(parent, member);
		}
	}

	/**
	 * Insert a member element and add appropriate child objects.
	 * 
	 * @param parent the tree item for the parent dataset
	 * @param member the member element
	 * @return the member treeItem
	 */
	public TT_TreeItem insertMember(TT_TreeItem parent, Element member)
	{
		String name = member.getAttribute(FMDSNListTreeModel.NAME);
		name = removeEscapeChars(name);
		String type = member.getAttribute("type"); //$NON-NLS-1$
		FileMasterMember memberObject = new FileMasterMember(parent);
		TT_TreeItem memberItem = new TT_TreeItem(member, memberObject, name);
		memberItem.getAdapter(FileMasterMember.class).setType(type);
		parent.addChild(memberItem);
		// Add the member's dataset names as child items.
		insertDSNames(member, memberItem);

		return memberItem;
	}

	/**
	 * Load the dataset name nodes of the tree for the selected member.
	 * 
	 * @param dsnElement the selected member element
	 * @param parent the tree node for the selected member.
	 */
	protected void insertDSNames(Element dsnElement, TT_TreeItem parent)
	{
		for (Element dsn : dsnlistXML.getDSName(dsnElement))
		{
			insertDSName(parent, dsn);
		}
	}

	/**
	 * Insert a dataset name element.
	 * 
	 * @param parent Tree item containing the parent
	 * @param dsn the DSN element
	 * @return the treeItem for the DSName branch
	 */
	public TT_TreeItem insertDSName(TT_TreeItem parent, Element dsn)
	{
		String name = dsn.getAttribute(FMDSNListTreeModel.NAME);
		name = removeEscapeChars(name);
		FileMasterDSName dsnObject = new FileMasterDSName(parent);
		TT_TreeItem dsnItem = new TT_TreeItem(dsn, dsnObject, name);
		parent.addChild(dsnItem);
		return dsnItem;
	}

	/**
	 * Add a dataset object under the top node.
	 * 
	 * @param datasetNodeElement the XML node for the datasets (not used)
	 * @param dataSet the dataset whose attributes are stored
	 * @return the new XML property node created
	 */
	public Element addDataset(Element datasetNodeElement, FileMasterDataset dataSet)
	{
		Element top = dsnlistXML.getTop();
		// The new element is appended to the XML only; the caller must call insertDataset to show
		// it in the tree and save to persist it.
		Element nodechild = createElement("datasetnode"); //$NON-NLS-1$
		nodechild.setAttribute(FMDSNListTreeModel.NAME, dataSet.getName());
		nodechild.setAttribute("UUID", UUID.randomUUID().toString()); //$NON-NLS-1$
		nodechild.setAttribute("VOLUME", dataSet.getVolume()); //$NON-NLS-1$
		nodechild.setAttribute("FILETYPE", dataSet.getFileType()); //$NON-NLS-1$
		nodechild.setAttribute("DSLENGTH", dataSet.getDSLength()); //$NON-NLS-1$
		nodechild.setAttribute("DSORG", dataSet.getDsOrg()); //$NON-NLS-1$
		nodechild.setAttribute("DSLENGTH", dataSet.getDSLength()); //$NON-NLS-1$
		nodechild.setAttribute("BLKSIZE", dataSet.getBlksize()); //$NON-NLS-1$
		nodechild.setAttribute("DATECREATED", dataSet.getDateCreated()); //$NON-NLS-1$
		nodechild.setAttribute("DATEREFERENCED", dataSet.getDateReferenced()); //$NON-NLS-1$
		nodechild.setAttribute("EXTENTS", dataSet.getExtents()); //$NON-NLS-1$
		nodechild.setAttribute("LRECL", dataSet.getLrecl()); //$NON-NLS-1$
		nodechild.setAttribute("RECFM", dataSet.getRecfm()); //$NON-NLS-1$
		nodechild.setAttribute("TRACKS", dataSet.getTracks()); //$NON-NLS-1$
		top.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * Add a member object.
	 * 
	 * @param memberNodeElement the XML node the member is added to
	 * @param name the member name
	 * @param type the member type
	 * @param description the member description
	 * @return the new XML property node created
	 */
	public Element addMember(Element memberNodeElement, String name, String type, String description)
	{
		Element nodechild = createElement("membernode"); //$NON-NLS-1$
		// The stored name is escaped; insertMember removes the escapes when it reads the member
		// name back, so the tree shows the original form.
		name = insertEscapeChars(name);
		nodechild.setAttribute(FMDSNListTreeModel.NAME, name);
		nodechild.setAttribute("type", type); //$NON-NLS-1$
		nodechild.setAttribute("description", description); //$NON-NLS-1$
		nodechild.setAttribute("UUID", UUID.randomUUID().toString()); //$NON-NLS-1$
		memberNodeElement.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * Add a DSN Name object.
	 * 
	 * @param dsnNodeElement the XML node the dataset name is added to
	 * @param name the dataset name
	 * @return the new XML property node created
	 */
	public Element addDSName(Element dsnNodeElement, String name)
	{
		Element nodechild = createElement("dsnamenode"); //$NON-NLS-1$
		name = insertEscapeChars(name);
		nodechild.setAttribute(FMDSNListTreeModel.NAME, name);
		nodechild.setAttribute("UUID", UUID.randomUUID().toString()); //$NON-NLS-1$
		dsnNodeElement.appendChild(nodechild);

		return nodechild;
	}

	/**
	 * Recursively find the tree item that matches the specified value.
	 * 
	 * @param object the object value to find (matches by reference)
	 * @return the matching tree item, or <code>null</code> if not matched
	 */
	public TT_TreeItem findObject(Object object)
	{
		TT_TreeItem result = null;
		for (TT_TreeItem node : datasets)
		{
			// Returns the first match in dataset order; when the same value sits under several
			// datasets only the first is found.
			result = node.findValue(object);
			if (result != null)
			{
				break;
			}
		}
		return result;
	}

	/**
	 * Get the index of the specified node.
	 * 
	 * @param item
	 * @return the index of the specified node or <code>-1</code> if not found.
	 */
	public int indexOf(TT_TreeItem item)
	{
		TT_TreeItem parent = item.getParent();
		if (parent == null)
		{
			// Top-level items are located in datasets by equals; children are located by their
			// position in the parent's array.
			return datasets.indexOf(item);
		}
		TT_TreeItem[] childs = (TT_TreeItem[]) parent.getChildren();
		for (int i = 0; i < childs.length; i++)
		{
			if (childs[i].equals(item))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Remove element from the tree.
	 * 
	 * @param element the element to be removed
	 */
	public TT_TreeItem removeItem(Object element)
	{
		TT_TreeItem item = findObject(element);
		if (item == null)
			return null;
		TT_TreeItem parent = item.getParent();

		Object value = item.getValue();
		String eventkey = (value == null) ? item.getClass().getSimpleName() : value.getClass().getSimpleName();
		item.delete();
		if (parent == null)
		{
			int i = indexOf(item);
			// For a top-level item the item is removed from datasets and returned, so the property
			// change event is fired only when datasets was already empty.
			if (datasets.size() > 0)
				return datasets.remove(i);
			PropertyChangeEvent event = new PropertyChangeEvent(this, eventkey, element, null);
			firePropertyChange(event);
			return null;
		}
		// i is the position just before the removed item; the item at that position after removal
		// is returned as the next selection, else its predecessor, else the parent.
		int i = indexOf(item) - 1;
		parent.removeChild(item);
		if ((i < parent.getChildren().length) && (i > 0))
		{
			return (TT_TreeItem) parent.getChildren()[i];
		}
		if ((parent.getChildren().length > 0) && (i > 0))
		{
			return (TT_TreeItem) parent.getChildren()[i - 1];
		}
		return parent;
	}

	/**
	 * Remove element from a specific dataset node without specifying if it's a member or a dsn name.
	 * This method differs from the previous method in removing elements from tree. In this method an active (selected)
	 * dataset is passed as involved dataset in order to overcome the problem of having the same xml value in more than
	 * one node.
	 * 
	 * @param element the element to be removed
	 * @param elementParent the dataset node to search in
	 */
	public TT_TreeItem removeItem(Object element, TT_TreeItem elementParent)
	{

		TT_TreeItem item = findObjectInTree(element, elementParent);
		if (item == null)
			return null;
		TT_TreeItem parent = item.getParent();

		Object value = item.getValue();
		String eventkey = (value == null) ? item.getClass().getSimpleName() : value.getClass().getSimpleName();
		item.delete();
		if (parent == null)
		{
			int i = indexOf(item);
			// This branch works on servers, which nothing in this class fills, so a top-level item
			// here always ends in the event and a null result.
			if (servers.size() > 0)
				return servers.remove(i);
			PropertyChangeEvent event = new PropertyChangeEvent(this, eventkey, element, null);
			firePropertyChange(event);
			return null;
		}
		int i = indexOf(item) - 1;
		parent.removeChild(item);
		if ((i < parent.getChildren().length) && (i > 0))
		{
			return (TT_TreeItem) parent.getChildren()[i];
		}
		if ((parent.getChildren().length > 0) && (i > 0))
		{
			return (TT_TreeItem) parent.getChildren()[i - 1];
		}
		return parent;
	}

	/**
	 * Find the tree item that matches the specified value within the subtree of the passed item.
	 * 
	 * @param object the object value to find (matches by reference)
	 * @param treeItem the value of the tree item whose subtree is searched.
	 * @return the matching tree item, or <code>null</code> if not matched
	 */
	public TT_TreeItem findObjectInTree(Object object, TT_TreeItem treeItem)
	{
		TT_TreeItem result = null;

		// findObject locates the tree item whose value is treeItem; if none matches, findValue is
		// called on null and throws NullPointerException.
		result = findObject(treeItem).findValue(object);
		return result;
	}

	/**
	 * Call createElement on the 'top' Document object.
	 */
	public Element createElement(String name)
	{
		return dsnlistXML.createElement(name);
	}

	/**
	 * Return the tree of TT_Tree Items.
	 * 
	 * @return an array of TT_TreeItems for each of the datasets.
	 */
	public TT_TreeItem[] getDatasets()
	{
		return datasets.toArray(new TT_TreeItem[datasets.size()]);
	}

	/**
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
	}

	/**
	 * Move the position of an item within a group...
	 * 
	 * @param element the element being moved
	 * @param direction the movement of the element - one step up (0) or one step down (1).
	 */
	public TT_TreeItem reposition(Object element, int direction)
	{

		// The datasets are the top level containers;
		// each one of them contains its members (as childs)

		TT_TreeItem item = findObject(element);
		// A missing element makes item null and this line throws; the caller must pass an element
		// present in the tree.
		boolean isDataset = ((item.getParent() == null));
		int index = indexOf(item);

		if (isDataset)
		{
			Element[] dsnListDatasets = dsnlistXML.getDSNListDatasets();

			Element top = dsnlistXML.getTop();

			if (direction == MOVEUP)
			{
				// MOVEUP needs index > 0 and MOVEDOWN needs index + 1 < size; at either end the
				// array access throws. The XML and datasets are swapped together to keep the file
				// order equal to the tree order.
				top.insertBefore(dsnListDatasets[index], dsnListDatasets[index - 1]);
				TT_TreeItem temp = datasets.get(index - 1);
				datasets.set(index - 1, datasets.get(index));
				datasets.set(index, temp);
			}
			else if (direction == MOVEDOWN)
			{
				top.insertBefore(dsnListDatasets[index + 1], dsnListDatasets[index]);
				TT_TreeItem temp = datasets.get(index + 1);
				datasets.set(index + 1, datasets.get(index));
				datasets.set(index, temp);
			}
			save();
		}
		else
		{
			int parentIndex = indexOf(item.getParent());

			Element parentDatasetElement = item.getParent().getElement();

			Element[] layoutMembers = dsnlistXML.getMembers(parentDatasetElement);

			if (direction == MOVEUP)
			{
				parentDatasetElement.insertBefore(layoutMembers[index], layoutMembers[index - 1]);
				TT_TreeItem[] temp = (TT_TreeItem[]) datasets.get(parentIndex).getChildren();

				// The child array is rebuilt by removing and appending; every child after the
				// swapped pair is removed and appended again so the original order is kept behind
				// it.
				datasets.get(parentIndex).removeChild(temp[index - 1]);
				datasets.get(parentIndex).removeChild(temp[index]);
				datasets.get(parentIndex).addChild(temp[index]);
				datasets.get(parentIndex).addChild(temp[index - 1]);

				for (int i = index + 1; i < temp.length; i++)
				{
					datasets.get(parentIndex).removeChild(temp[i]);
					datasets.get(parentIndex).addChild(temp[i]);
				}
			}
			else if (direction == MOVEDOWN)
			{
				parentDatasetElement.insertBefore(layoutMembers[index + 1], layoutMembers[index]);

				TT_TreeItem[] temp = (TT_TreeItem[]) datasets.get(parentIndex).getChildren();

				datasets.get(parentIndex).removeChild(temp[index]);
				datasets.get(parentIndex).removeChild(temp[index + 1]);
				datasets.get(parentIndex).addChild(temp[index + 1]);
				datasets.get(parentIndex).addChild(temp[index]);

				for (int i = index + 2; i < temp.length; i++)
				{
					datasets.get(parentIndex).removeChild(temp[i]);
					datasets.get(parentIndex).addChild(temp[i]);
				}
			}
			save();
		}
		return item;
	}
}
