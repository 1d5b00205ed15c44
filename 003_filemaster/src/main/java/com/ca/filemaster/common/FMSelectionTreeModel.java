/*
 * Keeps the file master selection tree as one shared model: a list of dataset tree items, each
 * holding member items, which in turn hold selection items. The tree is backed by an XML profile
 * document kept in the plugin state folder. Construction orders extension contributions, picks or
 * generates the profile file name through the preference store, then parses the file and builds
 * the tree with insertDataset, insertMember and insertSelection. The add and update methods edit
 * the XML document, while the insert and updateModel methods copy XML elements into tree items.
 * reposition changes both and then calls save to write the document back to disk.
 */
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
 * Abstraction of the structure that will contain and manage the file master selection tree.
 *
 */
@SuppressWarnings("restriction")
public class FMSelectionTreeModel extends PropertyChangeManager implements IPropertyChangeListener {

	protected Logger log = Logger.getLogger(getClass().getName());
	/**
	 * The single instance handed out by getInstance; it is created lazily on the first call.
	 */
	private static FMSelectionTreeModel model = null;
	protected static final String NAME = "name";
	protected static final String LEVEL = "level";
	/**
	 * The parsed XML profile that every add, insert, reposition and save call reads or writes; the
	 * dataset tree items are built from its elements.
	 */
	protected FMXMLProfile selectionXML;
	/**
	 * Preference key that holds the profile file name, relative to the plugin state location.
	 */
	protected static final String TREE_FILE_SELECT = "com.ca.testingtools.TREE_FILE_SELECT";
	/**
	 * Absolute path of the profile file, resolved in the constructor; save writes here.
	 */
	protected String XMLPathName;
	/**
	 * Ids of profile contributions in menu order, built by locate and then pruned by loadPlugins
	 * to ids present in elementlist.
	 */
	private ArrayList<String> order = new ArrayList<String>();
	/**
	 * Contribution id to configuration element; a later element with the same id replaces an
	 * earlier one.
	 */
	private HashMap<String, IConfigurationElement> elementlist;
	/**
	 * Root list used by the two-argument removeItem when the found item has no parent.
	 */
	private final ArrayList<TT_TreeItem> servers = new ArrayList<TT_TreeItem>();
	/**
	 * Root dataset items in display order; indexOf and reposition assume this order matches the
	 * order of dataset elements in selectionXML.
	 */
	private final ArrayList<TT_TreeItem> datasets = new ArrayList<TT_TreeItem>();
	
	/**
	 * Direction codes accepted by reposition; any other value moves nothing but still saves.
	 */
	private static final int MOVEUP = 0;
	private static final int MOVEDOWN = 1;

	/**
	 * FMSelectionTreeModel constructor
	 *
	 */
	public FMSelectionTreeModel() {
		// Contributions are ordered before the profile is read, so order is ready even if loading
		// the file fails.
		super();	
		loadPlugins();

		ScopedPreferenceStore store = (ScopedPreferenceStore) Activator.plugin.getPreferenceStore();
		String filename = store.getString(FMSelectionTreeModel.TREE_FILE_SELECT);	
		
		// With no stored name, a new timestamped name is generated and written back to the
		// preferences by setFileName.
		if ((null == filename) || filename.isEmpty()){
			
			filename = setFileName();
		}			
		
		IPath propertyPath = Platform.getStateLocation(Activator.plugin.getBundle());
		XMLPathName = propertyPath.append(filename).toOSString();
 		File pFile;

		pFile = new File(XMLPathName);
		// If the file is missing, the model starts with an empty profile and no datasets, and the
		// first save creates the file.
		if (pFile.exists()){
			try {
				selectionXML = new FMXMLProfile(pFile);
				for (Element dataset : selectionXML.getSelectionDatasets()) {
					insertDataset(dataset);
				}
			} catch (TTException e) {
				log.log(Level.WARNING, e.getClass().getSimpleName(), e);
				// On a parse failure the unreadable file is left in place, and later saves go to a
				// freshly named file with an empty profile.
				XMLPathName = propertyPath.append(setFileName()).toOSString();
				selectionXML = new FMXMLProfile();
			}
		} else {
				selectionXML = new FMXMLProfile();
		}		
		
	}
	
	/**
	 * Synchronized, so concurrent first calls build only one model.
	 */
	public static synchronized FMSelectionTreeModel getInstance() {
		if (model == null) {
			model = new FMSelectionTreeModel();
		}
		return model;
	}
	
	/**
	 * Fills order from the "com.ca.testingtools.profile" extension point. Separators are placed
	 * first, in registry order, so that later before and after entries can anchor on their names.
	 * Other elements are then placed in HashMap iteration order, which is not defined. The pruning
	 * loop then drops every entry whose key is not a contribution id, which removes separator
	 * names again.
	 */
	protected void loadPlugins() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = reg.getConfigurationElementsFor("com.ca.testingtools.profile");
		elementlist = new HashMap<String, IConfigurationElement>(elements.length);
		for (IConfigurationElement element : elements) {
			String name = element.getName();
			// Separators are never stored in elementlist; they are only used as position anchors
			// in order.
			if (name.equals("seperator")) {
				locate(element);
			}
			else {
				elementlist.put(element.getAttribute("id"), element);
			}
		}
		for (IConfigurationElement element : elementlist.values()) {
			locate(element);
		}
		// An Iterator is used so entries can be removed during the walk without a
		// ConcurrentModificationException.
		Iterator<String> iterator = order.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (!elementlist.containsKey(key)) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * Inserts one element's key into order according to its "menulocation" attribute. Separators
	 * use their "name" attribute as the key; other elements use "id". "menuid" names the anchor
	 * for before and after.
	 */
	private void locate(IConfigurationElement element) {
		String name = element.getName();
		boolean seperator = "seperator".equals(name);
		String itemId = element.getAttribute(seperator ? "name" : "id");
		String menuid = element.getAttribute("menuid");
		Position position;
		try {
			position = Position.valueOf(element.getAttribute("menulocation"));
		}
		catch (Exception e) {
			position = Position.last;
		}
		int ix;
		switch (position) {
			case first:
				order.add(0,itemId);
				break;
			case last:
				order.add(itemId);
				break;
			case before:
				// If the anchor is not yet in order, the item is appended. Example: order [a, b]
				// with before b gives [a, x, b].
				ix = order.indexOf(menuid);
				if (ix == -1 || ix > order.size())
					order.add(itemId);
				else
					order.add(ix,itemId);
				break;
			case after:
				ix = order.indexOf(menuid);
				// Example: order [a, b] with after a gives [a, x, b]; an anchor not yet placed
				// sends the item to the end.
				if (ix == -1 || ix >= order.size())
					order.add(itemId);
				else
					order.add(ix+1,itemId);
				break;
		}
	}
	
	/**
	 * Builds a new profile file name from the default "DEFAULT_FM_SELECTION_TREE" value and stores
	 * it under TREE_FILE_SELECT. Every dot becomes ".<timestamp>.", where the timestamp is the
	 * 14-digit yyyyMMddHHmmss form of the current time. For example, sel.xml becomes
	 * sel.<timestamp>.xml, and a name with two dots gets the timestamp twice.
	 */
	public static String setFileName(){
		
		ScopedPreferenceStore store = (ScopedPreferenceStore) Activator.plugin.getPreferenceStore();		
		String filename = store.getDefaultString("DEFAULT_FM_SELECTION_TREE");
				
		DateFormat localTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String timestamp = localTimeFormat.format(new Date());
		filename = filename.replace(".", "."+timestamp+".");
		
		// The name is saved to the preferences so the next start reads the same file.
		store.setValue( TREE_FILE_SELECT, filename );
		try {
			store.save();
		} catch (IOException e) {
			/*the file name is still returned if the preference cannot be saved*/
		}
		
		return filename;
		
	}
	
	/**
	 * Save changes to the dataset XML to disk. Tries once more if writing fails.
	 */
	public void save() {
		File backUpFile = null;
		try {
			// After a failed write the in-memory XML is written once more.
			backUpFile = new File(XMLPathName);
			selectionXML.toFile(XMLPathName);
			new File(XMLPathName);
		} catch (TTException e) {
			try {
				selectionXML.toFile(XMLPathName);
			} catch (TTException e1) {
				e1.printStackTrace();
			}
			// Only the first failure is logged; a failure of the second write is printed to
			// standard error.
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
		}
	}
	
	/**
	 * Inserts a dataset object and its members into the tree model.
	 * 
	 * The dataset is added at the end of the list.
	 *  
	 * @param dataset - the dataset element from the XML file
	 * @return item - the TT_TreeItem
	 */
	public TT_TreeItem insertDataset(Element dataset) {

		// Builds a root dataset item from a datasetnode element, copying its attributes into a new
		// FileMasterDataset with no parent. It then attaches the element's members through
		// insertMembers.
		String name = dataset.getAttribute("name");
		
		// Decode escaped #, $ and @ characters in the dataset name.
		name = name.replace("%23", "#");
		name = name.replace("%24", "$");
		name = name.replace("%40", "@");

		String dsLength = dataset.getAttribute("DSLENGTH"); 
		String dsOrg = dataset.getAttribute("DSORG");
		String fileType = dataset.getAttribute("FILETYPE");
		String volume = dataset.getAttribute("VOLUME");
		String blockSize = dataset.getAttribute("BLKSIZE");
		
		FileMasterDataset datasetObject = new FileMasterDataset(null);
		TT_TreeItem datasetItem = new TT_TreeItem(dataset, datasetObject);
		//set the attributes from the xml file
		datasetItem.getAdapter(FileMasterDataset.class).setName(name);
		datasetItem.getAdapter(FileMasterDataset.class).setFileType(fileType);
		datasetItem.getAdapter(FileMasterDataset.class).setVolume(volume);
		datasetItem.getAdapter(FileMasterDataset.class).setDsOrg(dsOrg);
		datasetItem.getAdapter(FileMasterDataset.class).setDSLength(dsLength);
		datasetItem.getAdapter(FileMasterDataset.class).setBlksize(blockSize);		
		datasetItem.getAdapter(FileMasterDataset.class).setLrecl(dataset.getAttribute("LRECL"));
		datasetItem.getAdapter(FileMasterDataset.class).setExtents(dataset.getAttribute("EXTENTS"));
		datasetItem.getAdapter(FileMasterDataset.class).setDateCreated(dataset.getAttribute("DATECREATED"));
		datasetItem.getAdapter(FileMasterDataset.class).setDateReferenced(dataset.getAttribute("DATEREFERENCED"));
		datasetItem.getAdapter(FileMasterDataset.class).setDSLength(dataset.getAttribute("DSLENGTH"));
		datasetItem.getAdapter(FileMasterDataset.class).setRecfm(dataset.getAttribute("RECFM"));
		datasetItem.getAdapter(FileMasterDataset.class).setTracks(dataset.getAttribute("TRACKS"));

		// The item is appended to the root list before its members are added, so it is already
		// reachable by findObject while its children are built.
		datasets.add(datasetItem);
		insertMembers(dataset,datasetItem);

		return datasetItem;
	}
	
	/**
	 * Adds one member item under parent for each member element that selectionXML returns for
	 * datasetElement, in that order.
	 */
	protected void insertMembers(Element datasetElement, TT_TreeItem parent) {
		for (Element member : selectionXML.getMembers(datasetElement)) {
			insertMember(parent,member);
		}
	}
	
	/**
	 * Inserts a members object and its selections into the tree model.
	 * 
	 * @param parent - the dataset tree item the member belongs to
	 * @param member - the member element from the XML file
	 * @return the created member tree item
	 */
	public TT_TreeItem insertMember(final TT_TreeItem parent, final Element member) {
		
		// Missing attributes reach the setters as whatever getAttribute returns; DOM returns an
		// empty string for an absent attribute.
		String name = member.getAttribute("name");
		String type = member.getAttribute("type");
		String description = member.getAttribute("description");
		
		FileMasterMember memberObject = new FileMasterMember(parent);
		
		TT_TreeItem memberItem = new TT_TreeItem(member, memberObject, name);

		// populate the tree model with elements from the pojo
		memberItem.getAdapter(FileMasterMember.class).setType(type);
		memberItem.getAdapter(FileMasterMember.class).setCLDescription(description);
		// The member is linked to its parent before its selections are added, so the whole subtree
		// is reachable from the dataset item.
		parent.addChild(memberItem);
		insertSelections(member, memberItem);
		
		return memberItem;
	}

	/**
	 * Adds one selection item under parent for each selection element of the member, keeping
	 * document order.
	 */
	protected void insertSelections(Element selectionElement, TT_TreeItem parent) {
		for (Element select : selectionXML.getSelection(selectionElement)) {
			insertSelection(parent,select);
		}
	}
	
	/**
	 * Creates a selection item under parent. As a side effect, it rewrites the element's name
	 * attribute so that % becomes <percent> and + becomes <plus>. Example: "50%+x" is stored in
	 * the element as "50<percent><plus>x", while the item's adapter name is set back to "50%+x".
	 */
	public TT_TreeItem insertSelection(final TT_TreeItem parent,final Element select ) {
		
		// The raw name is read before the element is escaped, so the tree item is created with the
		// unescaped name.
		String name = select.getAttribute("name");
		FileMasterSelection selectObject = new FileMasterSelection(parent);	

		//Escape % and + in the name stored in the XML element
		if(null != select.getAttribute("name")){
			select.setAttribute("name", select.getAttribute("name").replace("%", "<percent>"));
			select.setAttribute("name", select.getAttribute("name").replace("+", "<plus>"));
		}

		TT_TreeItem selectItem = new TT_TreeItem(select, selectObject, name);

		parent.addChild(selectItem);

		//replace <plus> and <percent> back to + and % to populate the treemodel.
		selectItem.getAdapter(FileMasterSelection.class).setName(selectItem.getAdapter(FileMasterSelection.class).getName().replace("<plus>", "+"));
		selectItem.getAdapter(FileMasterSelection.class).setName(selectItem.getAdapter(FileMasterSelection.class).getName().replace("<percent>", "%"));
		
		return selectItem;
	}	
	
	/**
	 * Appends a new datasetnode under the profile's top element with a fresh random UUID and the
	 * dataset's attributes. The first parameter is not read. Only the XML changes here; no tree
	 * item is added and nothing is written to disk.
	 */
	public Element addDataset(Element datasetNodeElement,FileMasterDataset dataSet) {
		
		Element top = selectionXML.getTop();
		Element nodechild = createElement("datasetnode");
		nodechild.setAttribute("name", dataSet.getName());
		nodechild.setAttribute("UUID", UUID.randomUUID().toString());
		nodechild.setAttribute("VOLUME", dataSet.getVolume());
		nodechild.setAttribute("FILETYPE", dataSet.getFileType());
		nodechild.setAttribute("DSLENGTH", dataSet.getDSLength());
		nodechild.setAttribute("DSORG", dataSet.getDsOrg());
		nodechild.setAttribute("DSLENGTH", dataSet.getDSLength());
		nodechild.setAttribute("BLKSIZE", dataSet.getBlksize());
		nodechild.setAttribute("DATECREATED", dataSet.getDateCreated());
		nodechild.setAttribute("DATEREFERENCED", dataSet.getDateReferenced());
		nodechild.setAttribute("EXTENTS", dataSet.getExtents());
		nodechild.setAttribute("LRECL",  dataSet.getLrecl());
		nodechild.setAttribute("RECFM", dataSet.getRecfm());
		nodechild.setAttribute("TRACKS", dataSet.getTracks());
		top.appendChild(nodechild);
		return nodechild;
	}

	/**
	 * Creates a member node in the XML and appends it to the given element.
	 * 
	 * @param memberNodeElement - the element the member node is appended to
	 * @return the created member node
	 */
	public Element addMember(Element memberNodeElement, String name,String type,String description,String layDataset,String layMember) {
		
		// Appends a membernode to the given element with a fresh UUID; DsLay and MemLay record the
		// layout dataset and member names.
		Element nodechild = createElement("membernode");
		nodechild.setAttribute("name", name);
		nodechild.setAttribute("type", type);
		nodechild.setAttribute("description", description);
		nodechild.setAttribute("UUID", UUID.randomUUID().toString());
		nodechild.setAttribute("DsLay", layDataset);
		nodechild.setAttribute("MemLay", layMember);
		memberNodeElement.appendChild(nodechild);
		return nodechild;
	}
	
	/**
	 * Appends a selectnode with only a name and a fresh UUID.
	 */
	public Element addSelection(Element selectionNodeElement, String name) {

		Element nodechild = createElement("selectnode");
		nodechild.setAttribute("name", name);
		nodechild.setAttribute("UUID", UUID.randomUUID().toString());
		selectionNodeElement.appendChild(nodechild);	
		return nodechild;

	}
	

	
	/**
	 * Searches each dataset root in list order with findValue and returns the first match, or null
	 * if no subtree holds object.
	 */
	public TT_TreeItem findObject(Object object){
		TT_TreeItem result = null;
		for (TT_TreeItem node : datasets) {
			result = node.findValue(object);
			if (result != null) {
				break;
			}
		}
		return result;
	}

	/**
	 * @return the XMLPathName
	 */
	public String getXMLPathName() {
		return XMLPathName;
	}
 
	/**
	 * Root items are placed by their position in datasets; other items are placed by an equals
	 * scan over the parent's children. Both return -1 when the item is not found.
	 */
	public int indexOf(TT_TreeItem item) {
		TT_TreeItem parent = item.getParent();
		if (parent == null) {
			return datasets.indexOf(item);
		}
		
		TT_TreeItem[] children = (TT_TreeItem[]) parent.getChildren();
		for (int i=0; i<children.length; i++) {
			if (children[i].equals(item))
				return i;
		}
		return -1;
	}
	
  /**
   * Deletes the item holding element and returns an item for the caller to select next. For a root
   * item, it returns the entry taken out of datasets, or it fires a change event and returns null
   * when the list is empty. For a child item, it returns the sibling just before it when the
   * item's index was 2 or more, and the parent otherwise. Example: children [a, b, c, d]; removing
   * c (index 2) gives i = 1 and returns b, while removing b (index 1) returns the parent.
   */
  public TT_TreeItem removeItem (Object element) {
  	TT_TreeItem item = findObject(element);
  	if (item == null)
  		return null;
	  TT_TreeItem parent = item.getParent();
	  int i;
	  Object value = item.getValue();
	  // The event property name is the simple class name of the item's value, or of the item
	  // itself when the value is null.
	  String eventkey = value == null?item.getClass().getSimpleName():value.getClass().getSimpleName();
	  // delete runs before the index is taken, so indexOf works on the item after its deletion.
	  item.delete();
	  if (parent == null) {
	  	i = indexOf(item);
	  	if (datasets.size() > 0) {
	  		return datasets.remove(i);
	  	}
	  	else {
			  PropertyChangeEvent event = new PropertyChangeEvent(this,eventkey,element,null);
		    firePropertyChange(event);
		    return null;
	    }
	  }
	  i = indexOf(item)-1;
	  parent.removeChild(item);
	  if (i < parent.getChildren().length && i> 0) {
	  	return  (TT_TreeItem) parent.getChildren()[i];
	  }
	  else if (parent.getChildren().length > 0 && i > 0) {
	  	return  (TT_TreeItem) parent.getChildren()[i-1];
	  }
	  return parent;
  }
  
  /**
   * Same steps as removeItem(Object), but the item is searched only under elementParent, and root
   * items are taken out of servers instead of datasets.
   */
  public TT_TreeItem removeItem (Object element, TT_TreeItem elementParent) {
    	TT_TreeItem item = findObjectInTree(element, elementParent);
    	if (item == null){
    		return null;
    	}
  	    TT_TreeItem parent = item.getParent();
        int i;
        Object value = item.getValue();
        String eventkey = value == null?item.getClass().getSimpleName():value.getClass().getSimpleName();
        item.delete();
        if (parent == null) {
      	  i = indexOf(item);
      	  if (servers.size() > 0) {
      		  return servers.remove(i);
      	  }
      	  else {
				  PropertyChangeEvent event = new PropertyChangeEvent(this,eventkey,element,null);
			      firePropertyChange(event);
			      return null;
		      }
        }
        i = indexOf(item)-1;
        parent.removeChild(item);
        if (i < parent.getChildren().length && i> 0) {
      	  	return  (TT_TreeItem) parent.getChildren()[i];
        }
        else if (parent.getChildren().length > 0 && i > 0) {
      	  	return  (TT_TreeItem) parent.getChildren()[i-1];
        }
        return parent;
	}
  	/**
  	 * Finds the node that findObject returns for treeItem, then searches beneath it for object. If
  	 * findObject returns null, this throws NullPointerException.
  	 */
  	public TT_TreeItem findObjectInTree(Object object, TT_TreeItem treeItem) {

  		TT_TreeItem result = null;
  		result = findObject(treeItem).findValue(object);

  		return result;
  	}
  
	/**
	 * @param name - the name of the element to be created
	 * @return - returns the created element
	 */
	public Element createElement(String name) {
		return selectionXML.createElement(name); 
	}
	
	/**
	 * @return the datasets
	 */
	public TT_TreeItem[] getDatasets() {
		// Returns a new array, so callers can't change the model's list through it.
		return datasets.toArray(new TT_TreeItem[datasets.size()]);
	}
	
  public void propertyChange(PropertyChangeEvent event) {
  	
  }
  
	/**
	 *
	 * Moves a dataset or member one position up or down in the tree model list. The change is applied
	 * to the tree model and saved to the XML file.
	 * 
	 * @param element -  the value of the tree item to move
	 * @param direction - MOVEUP or MOVEDOWN
	 */
	public TT_TreeItem reposition(Object element, int direction) {
			
		TT_TreeItem item = findObject(element);
		boolean isDataset = (item.getParent() == null);
		int index = indexOf(item);
		
		if (isDataset) {
			
			Element[] selectionDatasets = selectionXML.getSelectionDatasets();
			Element top = selectionXML.getTop();
			
			if(direction == MOVEUP) {
				// insertBefore moves an existing node: the dataset at index is taken out and
				// placed ahead of its predecessor under the top element.
				top.insertBefore(selectionDatasets[index], selectionDatasets[index-1]);

				// TT_TreeModel
				TT_TreeItem temp;
				temp = datasets.get(index-1);
				datasets.set(index-1, datasets.get(index));
				datasets.set(index, temp);
			} else if(direction == MOVEDOWN) {
				top.insertBefore(selectionDatasets[index+1], selectionDatasets[index]);

				// TT_TreeModel
				TT_TreeItem temp;
				temp = datasets.get(index+1);
				datasets.set(index+1, datasets.get(index));
				datasets.set(index, temp);
			}

			save();
			
		} else {
			// the order of the members is held in the XML profile, so the member elements are
			// moved there directly and the tree model children are rebuilt in the new order.
			int parentIndex = indexOf(item.getParent());
			Element parentDatasetElement = item.getParent().getElement();
			Element[] layoutMembers = selectionXML.getMembers(parentDatasetElement);	
			
			if(direction==MOVEUP){
				// The member element moves ahead of the previous member element within the dataset
				// element.
				parentDatasetElement.insertBefore(layoutMembers[index], layoutMembers[index-1]);
				
				// TT_TreeModel
				TT_TreeItem[] temp;
				temp = (TT_TreeItem[]) datasets.get(parentIndex).getChildren();
				datasets.get(parentIndex).removeChild(temp[index-1]);
				datasets.get(parentIndex).removeChild(temp[index]);
				datasets.get(parentIndex).addChild(temp[index]);				
				datasets.get(parentIndex).addChild(temp[index-1]);		
				// Later children are removed and added again so they come after the swapped pair.
				// Example: [a, b, c, d] moving c up gives [a, d] after the removals, then [a, d,
				// c, b], and finally [a, c, b, d].
				for (int i=index+1; i<temp.length; i++){
					datasets.get(parentIndex).removeChild(temp[i]);
					datasets.get(parentIndex).addChild(temp[i]);					
				}				
			} else if(direction==MOVEDOWN){
				parentDatasetElement.insertBefore(layoutMembers[index+1], layoutMembers[index]);
				
				// TT_TreeModel
				TT_TreeItem[] temp;
				temp = (TT_TreeItem[]) datasets.get(parentIndex).getChildren();
				datasets.get(parentIndex).removeChild(temp[index]);
				datasets.get(parentIndex).removeChild(temp[index+1]);
				datasets.get(parentIndex).addChild(temp[index+1]);				
				datasets.get(parentIndex).addChild(temp[index]);
				// The loop starts two places past index, because both index and index + 1 have
				// already been re-added.
				for (int i=index+2; i<temp.length; i++){
					datasets.get(parentIndex).removeChild(temp[i]);
					datasets.get(parentIndex).addChild(temp[i]);					
				}				
			}
			
			save();			
		}
		
		return item;
	}

	/*
	 * update attributes of the dataset node in the xml
	 */
	public Element updateAttributeS(Element datasetNodeElement,FileMasterDataset dataSet){
		datasetNodeElement.setAttribute("name", dataSet.getName());
		datasetNodeElement.setAttribute("UUID", UUID.randomUUID().toString());
		datasetNodeElement.setAttribute("VOLUME", dataSet.getVolume());
		datasetNodeElement.setAttribute("FILETYPE", dataSet.getFileType());
		datasetNodeElement.setAttribute("DSLENGTH", dataSet.getDSLength());
		datasetNodeElement.setAttribute("DSORG", dataSet.getDsOrg());
		datasetNodeElement.setAttribute("DSLENGTH", dataSet.getDSLength());
		datasetNodeElement.setAttribute("DSTYPE", dataSet.getDsType());
		datasetNodeElement.setAttribute("BLKSIZE", dataSet.getBlksize());
		datasetNodeElement.setAttribute("DATECREATED", dataSet.getDateCreated());
		datasetNodeElement.setAttribute("DATEREFERENCED", dataSet.getDateReferenced());
		datasetNodeElement.setAttribute("EXPDTDATE",dataSet.getExpirationDate());
		datasetNodeElement.setAttribute("EXTENTS", dataSet.getExtents());
		datasetNodeElement.setAttribute("LRECL",  dataSet.getLrecl());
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
		
		if (dataSet instanceof FMPVSAMDataset) {
			datasetNodeElement.setAttribute("KEY_POSITION", ((FMPVSAMDataset) dataSet).getOffset()); 
			datasetNodeElement.setAttribute("KEY_LENGTH",   ((FMPVSAMDataset) dataSet).getLength()); 
			datasetNodeElement.setAttribute("AVERAGE_RECORD_SIZE", ((FMPVSAMDataset) dataSet).getAverage()); 
			datasetNodeElement.setAttribute("MAXIMUM_RECORD_SIZE", ((FMPVSAMDataset) dataSet).getMaximum()); 
			datasetNodeElement.setAttribute("BUFFER_SPACE", ((FMPVSAMDataset) dataSet).getBufferSpace()); 
		}
		
		return datasetNodeElement;
	}
	
	/**
	 * Updates the tree item of the given dataset element under the parent with the attributes
	 * from the XML element.
	 * 
	 * @param parent - the tree item that contains the dataset
	 * @param dataset - the dataset element from the XML file
	 * @return item - the TT_TreeItem
	 */
	public TT_TreeItem updateModel(final TT_TreeItem parent, Element dataset) {

		String name = dataset.getAttribute("name");
		
		// Decode escaped #, $ and @ characters in the dataset name.
		name = name.replace("%23", "#");
		name = name.replace("%24", "$");
		name = name.replace("%40", "@");

		String dsLength = dataset.getAttribute("DSLENGTH"); 
		String dsOrg = dataset.getAttribute("DSORG");
		String fileType = dataset.getAttribute("FILETYPE");
		String volume = dataset.getAttribute("VOLUME");
		String blockSize = dataset.getAttribute("BLKSIZE");
		
		FileMasterDataset datasetObject = null;
		FMPVSAMDataset vsamDatasetObject = null;
		TT_TreeItem datasetItem = null;
		// A VSAM dataset object is used when DSORG is exactly "VSAM" or FILETYPE begins with
		// "VSAM"; both attributes must be present in the element, since a null would throw here.
		if (!dsOrg.equals("VSAM") && !fileType.startsWith("VSAM"))
		{
			datasetObject = new FileMasterDataset(parent);
			datasetItem = new TT_TreeItem(dataset, datasetObject);
			datasetItem = findObjectInTree(datasetItem.getValue(), parent);
		}
		else {
			vsamDatasetObject = new FMPVSAMDataset(parent);
			datasetItem = new TT_TreeItem(dataset, vsamDatasetObject);
			datasetItem = findObjectInTree(datasetItem.getValue(), parent);
		}
		FileMasterDataset fmDataSet = datasetItem.getAdapter(FileMasterDataset.class);
		fmDataSet.setName(name);
		fmDataSet.setFileType(fileType);
		fmDataSet.setVolume(volume);
		fmDataSet.setDsOrg(dsOrg);
		fmDataSet.setDsType(dataset.getAttribute("DSTYPE"));
		fmDataSet.setDSLength(dsLength);
		fmDataSet.setBlksize(blockSize);		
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
		
		// The key and record-size fields are read only when DSORG is "VSAM"; a dataset typed VSAM
		// only by FILETYPE keeps its earlier values for them.
		if (dsOrg.equals("VSAM")) {
			FMPVSAMDataset vsamFMDataSet = datasetItem.getAdapter(FMPVSAMDataset.class);
			vsamFMDataSet.setLength(dataset.getAttribute("KEY_LENGTH"));
			vsamFMDataSet.setOffset(dataset.getAttribute("KEY_POSITION"));
			vsamFMDataSet.setAverage(dataset.getAttribute("AVERAGE_RECORD_SIZE"));
			vsamFMDataSet.setMaximum(dataset.getAttribute("MAXIMUM_RECORD_SIZE"));
			vsamFMDataSet.setBufferSpace(dataset.getAttribute("BUFFER_SPACE"));
		}

		return datasetItem;
	}


	/**
	 * Values accepted in a contribution's "menulocation" attribute; valueOf needs the exact
	 * lower-case spelling.
	 */
	protected enum Position {first,last,before,after};
	
}
