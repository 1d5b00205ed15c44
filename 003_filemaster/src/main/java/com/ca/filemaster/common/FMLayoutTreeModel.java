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

public class FMLayoutTreeModel extends PropertyChangeManager implements
		IPropertyChangeListener {

	/** get log */
	protected Logger log = Logger.getLogger(this.getClass().getName());

	/** the singleton instance of this class */
	private static FMLayoutTreeModel model = null;

	/** represents XML Tag */
	protected static final String NAME = "name";

	/** represents XML Tag */
	protected static final String LEVEL = "level";

	/** represents XML Tag */
	protected static final String POSITION = "position";

	/** represents XML Tag */
	protected static final String INTEGERLENGTH = "integerLength";

	/** represents XML Tag */
	protected static final String FRACTIONLENGTH = "fractionLength";

	/** represents XML Tag */
	protected static final String SIGNED = "signed";

	/** represents XML Tag */
	protected static final String FORMATCHAR = "formatChar";

	/** represents XML Tag */
	protected static final String LENGTH = "length";

	/** the layout profile XML document */
	protected FMXMLProfile profilesLayout;

	/** preference key holding the layout profile file name */
	protected static final String TREE_FILE_LAYOUT = "com.ca.testingtools.TREE_FILE_LAYOUT";

	/** full path of the layout profile file */
	protected String XMLPathName;

	/** ordered ids of the contributed profile elements */
	private ArrayList<String> order = new ArrayList<String>();

	/** contributed profile elements by id */
	private HashMap<String, IConfigurationElement> elementlist;

	private final ArrayList<TT_TreeItem> servers = new ArrayList<TT_TreeItem>();// tree
																				// roots

	private final ArrayList<TT_TreeItem> datasets = new ArrayList<TT_TreeItem>();// tree
																					// roots

	/** direction to move an item up */
	private static final int MOVEUP = 0;

	/** direction to move an item down */
	private static final int MOVEDOWN = 1;

	/**
	 * Constructor class
	 */
	public FMLayoutTreeModel() {
		// Contributed elements are loaded first so the ordering is ready before any dataset from
		// the profile file is inserted.
		loadPlugins();

		// getting Preference store to get the name of saved Layout Profile File

		ScopedPreferenceStore store = (ScopedPreferenceStore) Activator.plugin
				.getPreferenceStore();
		String filename = store.getString(FMLayoutTreeModel.TREE_FILE_LAYOUT);

		// An empty preference means no profile has been named yet. A new timestamped name is
		// generated and stored so later runs reuse the same file.
		if (filename == null || filename.isEmpty()) {
			// when profile file does not exists, create a profile name
			filename = setFileName();
		}

		IPath propertyPath = Platform.getStateLocation(Activator.plugin
				.getBundle());
		// The profile lives in the plugin's state location, so its path is fixed per workspace
		// once the name is known.
		XMLPathName = propertyPath.append(filename).toOSString();

		File pFile = new File(XMLPathName);
		if (pFile.exists()) {
			// if profile file filename.xml exists load the file else create a new profile file
			
			// read xml datasets
			try {
				// If the file cannot be parsed, the catch below starts an empty profile. Datasets
				// already inserted before the failure stay in the datasets list.
				profilesLayout = new FMXMLProfile(pFile);
				// create a FileMaster Dataset
				for (Element dataset : profilesLayout.getLayoutDatasets()) {
					insertDataset(dataset);
				}
			} catch (TTException e) {
				log.log(Level.WARNING, e.getClass().getSimpleName(), e);
				XMLPathName = propertyPath.append(setFileName()).toOSString();
				profilesLayout = new FMXMLProfile();
			}

		} else {
			profilesLayout = new FMXMLProfile();
		}

	}

	/**
	 * create the singletons of FMLayoutTreeModel model
	 * @return FMLayoutTreeModel  model
	 */
	public synchronized static FMLayoutTreeModel getInstance() {
		// Lazy creation under the class lock, so concurrent callers share one instance and the
		// constructor runs once.
		if (model == null) {
			model = new FMLayoutTreeModel();
		}
		return model;
	}

	/**
	 * 
	 * load the contributed profile elements and determine their order
	 */
	protected void loadPlugins() {

		IExtensionRegistry reg = Platform.getExtensionRegistry();
		// Separators are placed during this loop in registry order. Every other element is keyed
		// by its "id" attribute, so a duplicate id keeps only the last one.
		IConfigurationElement[] elements = reg.getConfigurationElementsFor("com.ca.testingtools.profile");
		elementlist = new HashMap<String, IConfigurationElement>(elements.length);
		for (IConfigurationElement element : elements) {
			String name = element.getName();
			if (name.equals("seperator")) {
				locate(element);
			} else {
				elementlist.put(element.getAttribute("id"), element);
			}
		}

		// Non-separator elements are placed in HashMap iteration order, so their relative
		// placement is not the registry order. A "before" or "after" whose menuid is not placed
		// yet falls back to the end.
		for (IConfigurationElement element : elementlist.values()) {
			locate(element);
		}

		/* remove any missing values from order */
		for (Iterator<String> it = order.iterator(); it.hasNext();) {
			String key = it.next();
			if (elementlist.containsKey(key) == false) {
				it.remove();
			}
		}

	}
	/**
	 * get the locations of the element
	 * @param element the IConfigurationElement
	 */
	private void locate(IConfigurationElement element) {
		String name = element.getName();
		boolean seperator = "seperator".equals(name);
		// Separators are identified by "name"; other elements by "id".
		String ID = element.getAttribute(seperator ? "name" : "id");
		String menuid = element.getAttribute("menuid");
		Position position;
		try {
			// A missing attribute (null) or an unknown value throws, and the element then goes
			// last.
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
			// The indexOf result is already below size here, so only the -1 check decides between
			// inserting before menuid and appending.
			if (ix != -1 && ix <= order.size()) {
				order.add(ix, ID);
			} else {
				order.add(ID);
			}
			break;
		case after:
			ix = order.indexOf(menuid);
			if (ix != -1 && ix < order.size()) {
				// Inserting at ix + 1 puts the element directly after menuid. For example, with
				// order [a, b], after a gives [a, x, b].
				order.add(ix + 1, ID);
			} else {
				order.add(ID);
			}
			break;
		default:

		}

	}

	/**
	 * This function is used when profile file does not exists, create a profile name
	 * @return String filename 
	 */
	public static String setFileName() {
		ScopedPreferenceStore store = (ScopedPreferenceStore) Activator.plugin
				.getPreferenceStore();
		String filename = store.getDefaultString("DEFAULT_FM_LAYOUT_TREE");
		DateFormat dflocaltime = new SimpleDateFormat("yyyyMMddHHmmss");
		String ts = dflocaltime.format(new Date());
		// Every "." gets the 14-digit timestamp in front of it and a dot after it. For example,
		// "a.xml" becomes "a.<yyyyMMddHHmmss>.xml". A name with no dot stays unchanged.
		filename = filename.replace(".", "." + ts + ".");

		store.setValue(FMLayoutTreeModel.TREE_FILE_LAYOUT, filename);
		try {
			// An IOException is ignored, so the name can stay only in the in-memory store for this
			// session.
			store.save();
		} catch (IOException e) {

		}

		return filename;
	}

	/**
	 *  save the data to file
	 */
	public void save() {

		File backUppFile = null;

		try {
			// takes an instance of current file as a backup
			backUppFile = new File(XMLPathName);

			profilesLayout.toFile(XMLPathName);

			new File(XMLPathName);

		} catch (TTException e) {
			try {
				// After a failed write, the profile is reparsed from whatever is at XMLPathName
				// and written again. The in-memory document is kept. A second failure is
				// only printed.
				FMXMLProfile backupProfile = new FMXMLProfile(backUppFile);
				backupProfile.toFile(XMLPathName);
			} catch (TTException e1) {
				e1.printStackTrace();
			}

			// The original write failure is logged after the recovery attempt, whatever its
			// outcome.
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
		}
	}

	/**
	 *  update a dataset to model
	 *  @param dataset the Element
	 *  @return TT_TreeItem datasetItem
	 */
	public TT_TreeItem insertDataset(Element dataset) {

		String name = dataset.getAttribute("name");

		// The stored name carries %23, %24 and %40 for #, $ and @. For example, "A%23B%40C" reads
		// back as "A#B@C".
		name = name.replace("%23", "#");
		name = name.replace("%24", "$");
		name = name.replace("%40", "@");

		String DSLength = dataset.getAttribute("DSLENGTH");
		String DSorg = dataset.getAttribute("DSORG");
		String FileType = dataset.getAttribute("FILETYPE");
		String Volume = dataset.getAttribute("VOLUME");
		String blkSize = dataset.getAttribute("BLKSIZE");

		// A dataset built here has no parent, which makes it a root. indexOf and removeItem rely
		// on a null parent to tell roots apart.
		FileMasterDataset datasetObject = new FileMasterDataset(null);

		TT_TreeItem datasetItem = new TT_TreeItem(dataset, datasetObject);

		(datasetItem.getAdapter(FileMasterDataset.class))
				.setName(name);

		(datasetItem.getAdapter(FileMasterDataset.class))
				.setFileType(FileType);

		(datasetItem.getAdapter(FileMasterDataset.class))
				.setVolume(Volume);

		(datasetItem.getAdapter(FileMasterDataset.class))
				.setDsOrg(DSorg);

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
				.setDSLength(dataset.getAttribute("DSLENGTH"));

		(datasetItem.getAdapter(FileMasterDataset.class))
				.setRecfm(dataset.getAttribute("RECFM"));

		(datasetItem.getAdapter(FileMasterDataset.class))
				.setTracks(dataset.getAttribute("TRACKS"));

		// The item is added to the roots before its members, so findObject can already reach it
		// while the children are built.
		datasets.add(datasetItem);

		insertMembers(dataset, datasetItem);

		return datasetItem;
	}

	/**
	 * update  members to  dataset
	 * @param datasetElement  the Element
	 * @param parent the TT_TreeItem
	 */
	protected void insertMembers(Element datasetElement, TT_TreeItem parent) {

		Element[] memberList = profilesLayout.getMembers(datasetElement);

		for (Element member : memberList) {
			insertMember(parent, member);
		}
	}

	/**
	 * Add the adapter FileMasterMember
	 * @param parent the TT_TreeItem
	 * @param member the  the Element
	 * @return TT_TreeItem memberItem
	 */
	public TT_TreeItem insertMember(TT_TreeItem parent, Element member) {
		String name = member.getAttribute("name");
		String type = member.getAttribute("type");
		String desc = member.getAttribute("description");

		FileMasterMember memberObject = new FileMasterMember(parent);

		TT_TreeItem memberItem = new TT_TreeItem(member, memberObject, name);

		(memberItem.getAdapter(FileMasterMember.class))
				.setType(type);

		(memberItem.getAdapter(FileMasterMember.class))
				.setCLDescription(desc);
		parent.addChild(memberItem);

		// A member without layout elements holds its fields directly. Otherwise the fields sit one
		// level down, under each layout.
		if (profilesLayout.getLayouts(member).length == 0) {
			insertLayoutFields(member, memberItem);
		} else {
			insertLayouts(member, memberItem);
		}
		return memberItem;
	}

	/**
	 * update  layouts to  model
	 * @param layoutElement  the Element
	 * @param parent the TT_TreeItem
	 */
	protected void insertLayouts(Element layoutElement, TT_TreeItem parent) {

		Element[] layoutList = profilesLayout.getLayouts(layoutElement);

		for (Element layout : layoutList) {
			insertLayout(parent, layout);
		}
	}

	/**
	 * Add the adapter FileMasterLayout
	 * @param parent the TT_TreeItem
	 * @param layout the  the Element
	 * @return TT_TreeItem layoutItem
	 */
	public TT_TreeItem insertLayout(TT_TreeItem parent, Element layout) {
		String name = layout.getAttribute("name");

		// The layout object is created with its parent item before the tree item wraps it.
		FileMasterLayout layoutObject = new FileMasterLayout(parent);

		TT_TreeItem layoutItem = new TT_TreeItem(layout, layoutObject, name);
		parent.addChild(layoutItem);

		insertLayoutFields(layout, layoutItem);
		return layoutItem;
	}

	/**
	 * add a dataset to element DatasetNode to XML file
	 * @param datasetNodeElement the Element
	 * @param dataSet  the FileMasterDataset
 	 * @return  the Element
	 */
	public Element addDataset(Element datasetNodeElement,
			FileMasterDataset dataSet) {
		// New dataset nodes always go under the document top, whatever datasetNodeElement is
		// passed. Each gets a fresh random UUID.
		Element top = profilesLayout.getTop();
		Element nodechild = createElement("datasetnode");
		nodechild.setAttribute("name",
				dataSet.getName());
		nodechild.setAttribute("UUID", UUID
				.randomUUID().toString());
		nodechild
				.setAttribute("VOLUME", dataSet.getVolume());
		nodechild
				.setAttribute("FILETYPE", dataSet.getFileType());
		nodechild
				.setAttribute("DSLENGTH", dataSet.getDSLength());
		nodechild
				.setAttribute("DSORG", dataSet.getDsOrg());
		nodechild
				.setAttribute("DSLENGTH", dataSet.getDSLength());
		nodechild
				.setAttribute("BLKSIZE", dataSet.getBlksize());
		nodechild.setAttribute("DATECREATED", dataSet.getDateCreated());
		nodechild.setAttribute("DATEREFERENCED", dataSet.getDateReferenced());
		nodechild.setAttribute("EXTENTS", dataSet.getExtents());
		nodechild.setAttribute("LRECL", dataSet.getLrecl());
		nodechild.setAttribute("RECFM", dataSet.getRecfm());
		nodechild.setAttribute("TRACKS", dataSet.getTracks());

		top.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * Add a member to element memberNode
	 * @param memberNodeElement the  the Element
	 * @param name  the String
	 * @param type   the String
	 * @return the Element
	 */
	public Element addMember(Element memberNodeElement, String name,
			String type) {

		Element nodechild = createElement("membernode");
		nodechild.setAttribute("name", name);
		nodechild.setAttribute("type", type);
		nodechild.setAttribute("UUID", UUID
				.randomUUID().toString());
		// The member node is appended, so it becomes the last child of memberNodeElement.
		memberNodeElement.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * Add a member to element memberNode
	 * @param memberNodeElement the  the Element
	 * @param name  the String
	 * @param type   the String
	 * @param description the String 
	 * @param offset  the int
	 * @return the Element
	 */
	public Element addMember(Element memberNodeElement, String name,
			String type, String description, int offset) {

		Element nodechild = createElement("membernode");
		nodechild.setAttribute("name", name);
		nodechild.setAttribute("type", type);

		nodechild.setAttribute(
				"description", description);

		nodechild.setAttribute("offset",
				String.valueOf(offset));

		nodechild.setAttribute("UUID", UUID
				.randomUUID().toString());
		memberNodeElement.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * Add a layout to element layoutNode
	 * @param layoutNodeElement the  the Element
	 * @param layout  the FileMasterLayout
	 * @return the Element
	 */
	public Element addLayout(Element layoutNodeElement,
			FileMasterLayout layout) {

		Element nodechild = createElement("layoutnode");
		nodechild.setAttribute("name", layout
				.getName());
		nodechild.setAttribute("level", layout
				.getLevel());
		nodechild.setAttribute("position",
				layout.getPosition());

		nodechild.setAttribute(
				"integerLength", layout
						.getIntegerLength());
		nodechild.setAttribute(
				"fractionLength", layout
						.getFractionLength());
		nodechild.setAttribute("length",
				layout.getLength());
		nodechild.setAttribute("UUID", UUID
				.randomUUID().toString());

		layoutNodeElement.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * Add a layout to element layoutNode
	 * @param layoutNodeElement the  the Element
	 * @param name  the String
	 * @param layoutDataSet   the String
	 * @param layoutMember  the String
	 * @param isDefault   the boolean
	 * @return the Element
	 */
	public Element addLayout(Element layoutNodeElement, String name,
			String layoutDataSet, String layoutMember, boolean isDefault) {

		Element nodechild = createElement("layoutnode");
		nodechild.setAttribute("name",
				name);
		nodechild.setAttribute(
				"layoutDataSet",
				layoutDataSet);
		nodechild.setAttribute(
				"layoutMember",
				layoutMember);
		nodechild.setAttribute("isDefault",
				String.valueOf(isDefault));
		nodechild.setAttribute("UUID", UUID
				.randomUUID().toString());

		layoutNodeElement.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * create the LayoutField objects of an element
	 * @param layoutFieldElement  the Element
	 * @param parent the TT_TreeItem
	 */
	protected void insertLayoutFields(Element layoutFieldElement,
			TT_TreeItem parent) {

		Element[] layoutFieldList = profilesLayout
				.getLayoutFields(layoutFieldElement);

		for (Element layoutField : layoutFieldList) {
			// insertLayoutField recurses, so nested field elements become nested tree items to any
			// depth.
			insertLayoutField(parent, layoutField);

		}
	}

	/**
	 * create a LayoutField object
	 * @param parent the TT_TreeItem
	 * @param field  the Element
	 * @return the TT_TreeItem
	 */
	public TT_TreeItem insertLayoutField(TT_TreeItem parent, Element field) {
		String name = field.getAttribute("name");

		FileMasterLayoutField layoutObject = new FileMasterLayoutField(parent);

		TT_TreeItem layoutItem = new TT_TreeItem(field, layoutObject, name);
		parent.addChild(layoutItem);

		insertLayoutFields(field, layoutItem);
		return layoutItem;
	}

	/**
	 * create a LayoutField object
	 * @param layoutFieldNodeElement the Element
	 * @param layout  the FileMasterLayoutField
	 * @return the Element
	 */
	public Element addLayoutField(Element layoutFieldNodeElement,
			FileMasterLayoutField layout) {
		Element nodechild = createElement("layoutfieldnode");
		nodechild.setAttribute(
				"name", layout.getName());
		nodechild.setAttribute(
				"level", layout
						.getLevel());
		nodechild.setAttribute(
				"position", layout
						.getPosition());
		nodechild.setAttribute(
				"signed", layout.getSigned());

		nodechild.setAttribute(
				"formatChar", layout
						.getFormatChar());

		nodechild.setAttribute(
				"integerLength", layout
						.getIntegerLength());
		nodechild.setAttribute(
				"fractionLength",
				layout.getFractionLength());
		nodechild.setAttribute(
				"length", layout.getLength());
		nodechild.setAttribute("UUID",
				UUID.randomUUID().toString());

		layoutFieldNodeElement.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * Add a layout field to element layoutFieldNode
	 * @param layoutFieldNodeElement the  the layoutFieldNode
	 * @param name  the String
	 * @param level  the String
	 * @param isTop   the boolean
	 * @param selected  the boolean
	 * @param position   the int
	 * @param formatType   the String
	 * @param formatNum   the int
	 * @param formatDec   the int
	 * @param logOperator    the int
	 * @param operator    the int
	 * @param value    the String
	 * @return the Element
	 */
	public Element addLayoutField(Element layoutFieldNodeElement, String name,
			String level, boolean isTop, boolean selected, int position,
			String formatType, int formatNum, int formatDec, int logOperator,
			int operator, String value) {

		Element nodechild = createElement("layoutfieldnode");
		nodechild.setAttribute(
				"name", name);
		nodechild.setAttribute(
				"level", level);
		nodechild.setAttribute(
				"isTop", String
						.valueOf(isTop));
		nodechild.setAttribute(
				"selected", String
						.valueOf(selected));
		nodechild.setAttribute(
				"position", String
						.valueOf(position));
		nodechild.setAttribute(
				"formatType",
				formatType);
		nodechild.setAttribute(
				"formatNum",
				String.valueOf(formatNum));

		nodechild
				.setAttribute(
						"formatDec",
						String.valueOf(formatDec));

		nodechild.setAttribute(
				"logOperator",
				String.valueOf(logOperator));

		nodechild.setAttribute(
				"operator",
				String.valueOf(operator));
		nodechild.setAttribute(
				"value",
				value);
		nodechild.setAttribute("UUID",
				UUID.randomUUID().toString());

		layoutFieldNodeElement.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * Add a layout field to element layoutFieldNode
	 * @param layoutFieldNodeElement the  the layoutFieldNode
	 * @param name  the String
	 * @param level  the String
	 * @param isTop   the boolean
	 * @param selected  the boolean
	 * @param position   the int
	 * @param formatType   the String
	 * @param formatNum   the int
	 * @param formatDec   the int
	 * @return the Element
	 */
	public Element addLayoutField(Element layoutFieldNodeElement, String name,
			String level, boolean isTop, boolean selected, int position,
			String formatType, int formatNum, int formatDec) {

		Element nodechild = createElement("layoutfieldnode");
		nodechild.setAttribute(
				"name", name);
		nodechild.setAttribute(
				"level", level);
		nodechild.setAttribute(
				"isTop", String
						.valueOf(isTop));
		nodechild.setAttribute(
				"selected", String
						.valueOf(selected));
		nodechild.setAttribute(
				"position", String
						.valueOf(position));
		nodechild.setAttribute(
				"formatType",
				formatType);
		nodechild.setAttribute(
				"formatNum",
				String.valueOf(formatNum));

		nodechild
				.setAttribute(
						"formatDec",
						String.valueOf(formatDec));

		// The operator-related attributes are written as empty strings, so fields made by this
		// overload carry the same attribute set as those from the full overload.
		nodechild.setAttribute(
				"logOperator", "");

		nodechild.setAttribute(
				"operator", "");
		nodechild.setAttribute(
				"value", "");
		nodechild.setAttribute("UUID",
				UUID.randomUUID().toString());

		layoutFieldNodeElement.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * get the object
	 * @param object the Object
	 * @return the TT_TreeItem
	 */
	public TT_TreeItem findObject(Object object) {
		TT_TreeItem result = null;

		// Only the dataset roots are searched. The first root whose subtree holds the value wins.
		for (TT_TreeItem node : datasets) {
			result = node.findValue(object);
			if (result != null)
				break;
		}
		return result;
	}

	/**
	 * get the getXMLPathName
	 * @return String XMLPathName
	 */
	public String getXMLPathName() {
		return XMLPathName;
	}

	/**
	 * index of an item
	 * @param item the TT_TreeItem
	 * @return int
	 */
	public int indexOf(TT_TreeItem item) {
		TT_TreeItem parent = item.getParent();
		// Roots are indexed by their position in datasets; other items by their position among
		// their parent's children. The result is -1 if the item is not found.
		if (parent == null)
			return datasets.indexOf(item);

		TT_TreeItem[] childs = (TT_TreeItem[]) parent.getChildren();
		for (int i = 0; i < childs.length; i++) {
			if (childs[i].equals(item))
				return i;

		}
		return -1;
	}

	/**
	 * remove an item
	 * @param element the Object
	 * @return the TT_TreeItem
	 */
	public TT_TreeItem removeItem(Object element) {
		// To obtain the selection from the Tree Selection Event

		TT_TreeItem item = findObject(element);
		if (item == null)
			return null;

		TT_TreeItem parent = item.getParent();
		Object value = item.getValue();
		// The event key is taken before delete, from the value's class name, or from the item's
		// class when there is no value.
		String eventkey = value == null ? item.getClass().getSimpleName(): value.getClass().getSimpleName();
		item.delete(); // also removes the children

		if (parent == null) {
			// A root is removed from datasets whenever any remain. The property change is fired
			// only when datasets is already empty, and then null is returned.
			int i = indexOf(item);
			if (datasets.size() > 0)
				return datasets.remove(i);
			PropertyChangeEvent event = new PropertyChangeEvent(this, eventkey,element, null);
			firePropertyChange(event);
			return null;
		}

		// One before the removed item's index is kept so a neighbour can be returned for
		// selection. When that index is 0 or less, the parent is returned.
		int i = indexOf(item) - 1;
		parent.removeChild(item);
		if (i < parent.getChildren().length && i > 0)
			return (TT_TreeItem) parent.getChildren()[i];

		if (parent.getChildren().length > 0 && i > 0)
			return (TT_TreeItem) parent.getChildren()[i - 1];

		return parent;
	}

	/**
	 * remove an item
	 * @param element the Object
	 * @param elementParent the TT_TreeItem
	 * @return the TT_TreeItem
	 */
	public TT_TreeItem removeItem(Object element, TT_TreeItem elementParent) {
		// To obtain the selection from the Tree Selection Event

		TT_TreeItem item = findObjectInTree(element, elementParent);
		if (item == null)
			return null;

		TT_TreeItem parent = item.getParent();
		Object value = item.getValue();
		String eventkey = value == null ? item.getClass().getSimpleName()
				: value.getClass().getSimpleName();

		// also removes the children
		item.delete();

		if (parent == null) {
			int i = indexOf(item);
			// This overload also removes roots from datasets.
			if (datasets.size() > 0)
				return datasets.remove(i);
			PropertyChangeEvent event = new PropertyChangeEvent(this, eventkey,
					element, null);
			firePropertyChange(event);
			return null;
		}

		int i = indexOf(item) - 1;
		parent.removeChild(item);
		if (i < parent.getChildren().length && i > 0)
			return (TT_TreeItem) parent.getChildren()[i];

		if (parent.getChildren().length > 0 && i > 0)
			return (TT_TreeItem) parent.getChildren()[i - 1];

		return parent;
	}

	/**
	 * find an object below the given tree item
	 * @param object the Object
	 * @param treeItem the TT_TreeItem
	 * @return the TT_TreeItem
	 */
	public TT_TreeItem findObjectInTree(Object object, TT_TreeItem treeItem) {
		TT_TreeItem result = null;
		// treeItem is first resolved among the dataset roots, then searched for object. If
		// treeItem is not found, the first lookup yields null.
		result = findObject(treeItem).findValue(object);
		return result;
	}

	/**
	 * get a element
	 * @param name the String
	 * @return  the Element
	 */
	public Element createElement(String name) {
		return profilesLayout.createElement(name);
	}

	/**
	 * getDatasets
	 * 
	 * @return  the TT_TreeItem[]
	 */
	public TT_TreeItem[] getDatasets() {
		return datasets.toArray(new TT_TreeItem[datasets.size()]);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

	}

	/**
	 * To change the position of the TT_TreeItem
	 * moveItem
	 * @param element the Object
	 * @param direction MOVEUP or MOVEDOWN
	 * @return the TT_TreeItem
	 */
	public TT_TreeItem reposition(Object element, int direction) {
		// To obtain the selection from the Tree Selection Event

		TT_TreeItem item = findObject(element);
		// A null parent marks a dataset root. Roots are reordered both in the DOM under top and in
		// the datasets list.
		boolean isDataset = item.getParent() == null;
		int index = indexOf(item);

		if (isDataset) {

			Element[] layoutDatasets = profilesLayout.getLayoutDatasets();
			Element top = profilesLayout.getTop();
			// MOVEUP needs index above 0, and MOVEDOWN needs index below the last position.
			// Otherwise the array access throws.
			if (direction == MOVEUP) {
				// insertBefore moves the existing node, so this swaps two adjacent datasets in the
				// document. The list swap below keeps datasets in the same order.
				top.insertBefore(layoutDatasets[index],
						layoutDatasets[index - 1]);

				TT_TreeItem temp = datasets.get(index - 1);
				datasets.set(index - 1, datasets.get(index));
				datasets.set(index, temp);
			}

			else if (direction == MOVEDOWN) {
				top.insertBefore(layoutDatasets[index + 1],
						layoutDatasets[index]);

				TT_TreeItem temp = datasets.get(index + 1);
				datasets.set(index + 1, datasets.get(index));
				datasets.set(index, temp);
			}
			// The new order is written to the profile file right away.
			save();
		} else {
			// The parent item is used directly to reach its children.
			TT_TreeItem parentItem = item.getParent();

			Element parentDatasetElement = item.getParent()
					.getElement();

			Element[] layoutMembers = profilesLayout
					.getMembers(parentDatasetElement);

			if (direction == MOVEUP) {

				parentDatasetElement.insertBefore(layoutMembers[index],
						layoutMembers[index - 1]);

				// The children are snapshotted before they are detached. The swapped pair is
				// re-added in the new order. Every later child is then removed and re-added so it
				// stays after the pair. Earlier children are never touched.
				TT_TreeItem[] temp = (TT_TreeItem[]) parentItem
						.getChildren();
				parentItem.removeChild(temp[index - 1]);
				parentItem.removeChild(temp[index]);

				parentItem.addChild(temp[index]);
				parentItem.addChild(temp[index - 1]);
				for (int i = index + 1; i < temp.length; i++) {
					parentItem.removeChild(temp[i]);
					parentItem.addChild(temp[i]);
				}
			}

			else if (direction == MOVEDOWN) {

				parentDatasetElement.insertBefore(layoutMembers[index + 1],
						layoutMembers[index]);

				TT_TreeItem[] temp = (TT_TreeItem[]) parentItem
						.getChildren();
				parentItem.removeChild(temp[index]);
				parentItem.removeChild(temp[index + 1]);
				parentItem.addChild(temp[index + 1]);
				parentItem.addChild(temp[index]);
				// This is the mirror case for MOVEDOWN: the tail starts after the swapped pair at
				// index + 2.
				for (int i = index + 2; i < temp.length; i++) {
					parentItem.removeChild(temp[i]);
					parentItem.addChild(temp[i]);
				}
			}
			save();
		}
		return item;

	}

	/**
	 * Update the dataSetNode
	 * @param datasetNodeElement the  the Element
	 * @param dataSet the FileMasterDataset
	 * @return  the Element
	 */
	public Element updateAttributeS(Element datasetNodeElement,
			FileMasterDataset dataSet) {

		datasetNodeElement.setAttribute("name",dataSet.getName());

		// Each update gives the node a new random UUID, so an earlier UUID for this node no longer
		// matches.
		datasetNodeElement.setAttribute("UUID", UUID.randomUUID().toString());

		datasetNodeElement.setAttribute("VOLUME", dataSet.getVolume());

		datasetNodeElement.setAttribute("FILETYPE", dataSet.getFileType());

		datasetNodeElement.setAttribute("DSLENGTH", dataSet.getDSLength());

		datasetNodeElement.setAttribute("DSORG", dataSet.getDsOrg());

		datasetNodeElement.setAttribute("DSLENGTH", dataSet.getDSLength());

		datasetNodeElement.setAttribute("DSTYPE", dataSet.getDsType());

		datasetNodeElement.setAttribute("BLKSIZE", dataSet.getBlksize());

		datasetNodeElement.setAttribute("DATECREATED", dataSet.getDateCreated());

		datasetNodeElement.setAttribute("DATEREFERENCED",dataSet.getDateReferenced());

		datasetNodeElement.setAttribute("EXPDTDATE", dataSet.getExpirationDate());

		datasetNodeElement.setAttribute("EXTENTS", dataSet.getExtents());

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

		// Key and record-size attributes are written only for VSAM datasets.
		if (dataSet instanceof FMPVSAMDataset) {


			datasetNodeElement.setAttribute("KEY_POSITION", ((FMPVSAMDataset)dataSet).getOffset());

			datasetNodeElement.setAttribute("KEY_LENGTH", ((FMPVSAMDataset)dataSet).getLength());

			datasetNodeElement.setAttribute("AVERAGE_RECORD_SIZE", ((FMPVSAMDataset)dataSet).getAverage());


			datasetNodeElement.setAttribute("MAXIMUM_RECORD_SIZE", ((FMPVSAMDataset)dataSet).getMaximum());

			datasetNodeElement.setAttribute("BUFFER_SPACE", ((FMPVSAMDataset)dataSet).getBufferSpace());

		}
		return datasetNodeElement;
	}
	
	/**
	 * update a dataset to model
	 * @param parent the TT_TreeItem
	 * @param dataset the Element
	 * @return TT_TreeItem datasetItem
	 */
	public TT_TreeItem updateModel(TT_TreeItem parent, Element dataset) {

		String name = dataset.getAttribute("name");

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
		// The VSAM check here matches either DSORG "VSAM" or a FILETYPE starting with "VSAM". The
		// check before the VSAM-only setters below uses DSORG alone.
		if (DSorg.equals("VSAM") || FileType.startsWith("VSAM")) {
			vsamDatasetObject = new FMPVSAMDataset(parent);
			datasetItem = new TT_TreeItem(dataset, vsamDatasetObject);
			// The freshly built object is used only as a lookup key. The item returned is the
			// existing one found under parent, and that item is the one updated below.
			datasetItem = findObjectInTree((FMPVSAMDataset) datasetItem.getValue(), parent);
		} else {
			datasetObject = new FileMasterDataset(parent);
			datasetItem = new TT_TreeItem(dataset, datasetObject);
			datasetItem = findObjectInTree((FileMasterDataset) datasetItem.getValue(), parent);
		}


		FileMasterDataset fmDataSet = datasetItem.getAdapter(FileMasterDataset.class);
		fmDataSet.setName(name);
		fmDataSet.setFileType(FileType);
		fmDataSet.setVolume(Volume);
		fmDataSet.setDsOrg(DSorg);
		fmDataSet.setDsType(dataset.getAttribute("DSTYPE"));
		fmDataSet.setDSLength(DSLength);
		fmDataSet.setBlksize(blkSize);
		fmDataSet.setLrecl(dataset.getAttribute("LRECL"));
		fmDataSet.setExtents(dataset.getAttribute("EXTENTS"));
		fmDataSet.setDateCreated(dataset.getAttribute("DATECREATED"));
		fmDataSet.setDateReferenced(dataset.getAttribute("DATEREFERENCED"));
		fmDataSet.setExpirationDate(dataset.getAttribute("EXPDTDATE"));
		fmDataSet.setDSLength(dataset.getAttribute("DSLENGTH"));
		fmDataSet.setRecfm(dataset.getAttribute("RECFM"));
		fmDataSet.setTracks(dataset.getAttribute("TRACKS"));

		fmDataSet.setUnits(dataset.getAttribute("SPCUNITS"));
		fmDataSet.setPrimaryAlloc(dataset.getAttribute("SPCPRI"));
		fmDataSet.setSecondaryAlloc(dataset.getAttribute("SPCSEC"));

		fmDataSet.setUnitType(dataset.getAttribute("UNITTYPE"));
		fmDataSet.setUsedAllocUnit(dataset.getAttribute("USEDALLOCUnit"));
		fmDataSet.setUsedAllocValue(dataset.getAttribute("USEDALLOCValue"));
		fmDataSet.setAllocatedallocUnit(dataset.getAttribute("ALLOCATEDALOCUnit"));
		fmDataSet.setAllocatedallocValue(dataset.getAttribute("ALLOCATEDALOCValue"));
		fmDataSet.setExtentsAllocated(dataset.getAttribute("EXTENTSAllocated"));
		fmDataSet.setExtentsUsed(dataset.getAttribute("EXTENTSUsed"));
		fmDataSet.setDircMax(dataset.getAttribute("DIRCMax"));
		fmDataSet.setDircUsed(dataset.getAttribute("DIRCUsed"));
		fmDataSet.setNumMembers(dataset.getAttribute("NUMMembers"));

		if (DSorg.equals("VSAM")) {
			FMPVSAMDataset vsamFMDataSet = datasetItem.getAdapter(FMPVSAMDataset.class);
			vsamFMDataSet.setLength(dataset.getAttribute("KEY_LENGTH"));
			vsamFMDataSet.setOffset(dataset.getAttribute("KEY_POSITION"));
			vsamFMDataSet.setAverage(dataset.getAttribute("AVERAGE_RECORD_SIZE"));
			vsamFMDataSet.setMaximum(dataset.getAttribute("MAXIMUM_RECORD_SIZE"));
			vsamFMDataSet.setBufferSpace(dataset.getAttribute("BUFFER_SPACE"));

		}

		return datasetItem;
	}

	/** placement of a contributed element relative to the others */
	protected enum Position {
		first, last, before, after
	}

}
