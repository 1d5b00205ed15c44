/*
 * Keeps one shared tree of servers, profiles, profile nodes and node children, backed by an XML
 * document in the plugin's state location. The constructor reads the extension registry to fix the
 * order of profile node types, then loads the XML file named in the preferences and builds a tree
 * item for each server element. A file that fails to parse is renamed with a ".bad" suffix and
 * replaced by an empty document. The add and update methods only edit XML elements, while the
 * insert methods build tree items from elements and notify listeners through property change
 * events. Callers reach the model through getInstance, and dispose saves it and clears it so that
 * the next call rebuilds it.
 */
package com.ca.fmp.ims.common;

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
 * Manages the tree model for the server list in the explorer view
 */
public class FMServerTreeModel extends PropertyChangeManager implements IPropertyChangeListener {

  final static String cacopyright = "Copyright © 2016 Example Corp";

  /**
   * Named after the runtime class, so a subclass logs under its own name.
   */
  protected Logger log = Logger.getLogger(getClass().getName());
  protected static final String NAME = "name";
  /**
   * Preference key holding the tree file name; when it is empty, the constructor creates a
   * time-stamped name through setFileName.
   */
  protected static final String TREE_FILE = "com.ca.testingtools.TREE_FILE";


  // the 'singleton' of this model class
  private static FMServerTreeModel model = null;

  /**
   * Extension ids in the order that insertProfile creates profile nodes; filled by locate and then
   * pruned to ids present in elementlist.
   */
  private ArrayList<String> order = new ArrayList<String>();
  /**
   * Maps each non-separator configuration element's id attribute to the element.
   */
  private HashMap<String, IConfigurationElement> elementlist;

  // the list of server storing in the model
  private final ArrayList<TT_TreeItem> servers = new ArrayList<TT_TreeItem>();

  /**
   * The XML document; createElement goes through it, so every new element belongs to this
   * document.
   */
  protected FMXMLProfile profiles;
  protected String XMLPathName;

  /**
   * Direction codes for reposition; any other value leaves the tree unchanged.
   */
  private static final int MOVEUP = 0;
  private static final int MOVEDOWN = 1;

  /**
   * Server tree items keyed by the hashCode of the server's UUID string, filled by insertServer.
   */
  public HashMap<Integer, TT_TreeItem> dlistMap = new HashMap<Integer, TT_TreeItem>();

  /**
   * Values of the menulocation attribute read by locate; a missing or unknown value falls back to
   * last.
   */
  protected enum Position {
    first, last, before, after
  }

  /**
   * The constructor of File Master Server Tree Model
   */
  public FMServerTreeModel() {

    // The node order is read from the extension registry before any XML is loaded.
    loadPlugins();

    ScopedPreferenceStore store =
        (ScopedPreferenceStore) Activator.plugin.getPreferenceStore();
    String filename = store.getString(TREE_FILE);

    // A missing or empty preference gets a new time-stamped name, so a fresh workspace starts its
    // own file.
    if (filename == null || filename.isEmpty()) {
      filename = setFileName();
    }

    // The file sits in the bundle's state location: a name "a.xml" resolves to "<state>/a.xml" in
    // the OS path form.
    IPath propertyPath = Platform.getStateLocation(Activator.plugin.getBundle());
    XMLPathName = propertyPath.append(filename).toOSString();
    File pFile = new File(XMLPathName);

    if (pFile.exists()) {
      try {
        profiles = new FMXMLProfile(pFile);
        // Load in servers
        for (Element server : profiles.getServers()) {
          // An IOException from one server is logged, and the remaining servers still load.
          try {
            insertServer(server);
          } catch (IOException e) {
            log.log(Level.WARNING, e.getClass().getSimpleName(), e);
          }
        }
      } catch (TTException e) {
        //Backup the bad xml file and re-create the new one for user
        String newFileName = filename + ".bad";
        // The unreadable file is moved aside rather than deleted; the preference keeps the old
        // name, so the next save writes a fresh file under it.
        String newXMLPathName = propertyPath.append(newFileName).toOSString();
        File newFile = new File(newXMLPathName);
        pFile.renameTo(newFile);
        log.log(Level.WARNING, e.getErrorMessage());
        profiles = new FMXMLProfile();
      }
    } else {
      // No file exists yet, so the model starts empty and the file is first written by save.
      profiles = new FMXMLProfile();
    }
  }

	/**
   * Builds a time-stamped tree file name from the default name and stores it in the preferences.
   *
   * @return the new file name
   */
  public static String setFileName() {
    // Every "." in the default name gets the local timestamp inserted after it: "tree.xml" becomes
    // "tree.<14 digits>.xml", while a name without a dot gets no timestamp.
    ScopedPreferenceStore store =
        (ScopedPreferenceStore) Activator.plugin.getPreferenceStore();
    String filename = store.getDefaultString("DEFAULT_FM_FILE_NAME");
    DateFormat dflocaltime =
        new SimpleDateFormat("yyyyMMddHHmmss");
    String ts =
        dflocaltime.format(new Date());
    filename = filename.replace(".", "." + ts + ".");
    // The name is stored and saved at once; a failed save is silently ignored.
    store.setValue(TREE_FILE, filename);
    try {
      store.save();
    } catch (IOException e) {
    }
    return filename;
  }


  /**
   * Loads the profiles and profile nodes plugins.
   */
  protected void loadPlugins() {
    // Load the profiles extensions
    IExtensionRegistry reg = Platform.getExtensionRegistry();
    // All configuration elements contributed to the profile extension point, separators included.
    IConfigurationElement[] elements = reg.getConfigurationElementsFor("com.ca.testingtools.profile");

    elementlist = new HashMap<String, IConfigurationElement>(elements.length);

    for (IConfigurationElement element : elements) {
      String name = element.getName();

      // Separators are placed in order by their name attribute but kept out of elementlist, so the
      // pruning below drops them again unless a node id shares that name.
      if (name.equals("seperator")) {
        locate(element);
      } else {
        elementlist.put(element.getAttribute("id"), element);
      }
    }

    // find out the real location
    for (IConfigurationElement element : elementlist.values()) {
      locate(element);
    }

    // if the element isn't a real element, ignore it.
    Iterator<String> iterator = order.iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      if (!elementlist.containsKey(key)) {
        iterator.remove();
      }
    }
  }

  /**
   * Save the created profiles to the configuration file.
   */
  public void save() {
    // If writing fails, the document is reloaded from the file at the same path and written back,
    // and the first failure is logged; a second failure only prints a stack trace.
    File backUppFile = null;
    try {
      backUppFile = new File(XMLPathName);
      profiles.toFile(XMLPathName);
      File pFile = new File(XMLPathName);

    } catch (TTException e) {

      try {
        profiles = new FMXMLProfile(backUppFile);
        profiles.toFile(XMLPathName);
      } catch (TTException e1) {
        e1.printStackTrace();
      }
      log.log(Level.WARNING, e.getClass().getSimpleName(), e);
    }
  }

  /**
   * Removes the model as a listener from each server item and saves, then clears the singleton so
   * that getInstance re-reads the file.
   */
  public void dispose() {

    for (TT_TreeItem item : servers) {

      //first, remove all the listeners
      item.removeListener(this);
    }

    //Save any new data in
    save();

    //Get rid of the model
    model = null;
  }

  // we add one server information to the model
  public TT_TreeItem insertServer(Element serverElement) throws IOException {
    // The model listens to each server and re-fires its changes, so view listeners only need to
    // subscribe to the model.
    FileMasterServer server = new FileMasterServer(serverElement);
    server.addPropertyChangeListener(this);
    TT_TreeItem serverItem = new TT_TreeItem(serverElement, server, server.getName());
    PropertyChangeEvent event = new PropertyChangeEvent(this, "com.ca.testingtools.server", null, serverItem);
    // Runs before the item joins servers, so the findObject result it returns is not available
    // here and is ignored.
    updateModelPrefs(serverElement, server);
    servers.add(serverItem);
    // Registration happens before the event fires, so a listener that reacts to the event can
    // already look the item up.
    dlistMap.put(server.getUUIDString().hashCode(), serverItem);
    // notify the event
    firePropertyChange(event);
    return serverItem;
  }

  // insert the profiles of one server into model
  protected void insertProfiles(Element serverElement, TT_TreeItem parent) {
    // Profiles must go under a server item, because insertProfile casts the parent's value to
    // FileMasterServer.
    for (Element profile : profiles.getProfiles(serverElement)) {
      insertProfile(parent, profile);
    }
  }

  /**
   * Creates one profile node for each id in order, giving each node its config, server and
   * settings through setInitializationData in that sequence. A node whose creation fails with
   * CoreException is logged and skipped, and the profile item is still returned.
   */
  public TT_TreeItem insertProfile(TT_TreeItem parent, Element profile) {
    FileMasterServer server = (FileMasterServer) parent.getValue();
    String name = profile.getAttribute(NAME);
    Profile profileObject = new Profile();
    TT_TreeItem profileItem = new TT_TreeItem(profile, profileObject, name);
    parent.addChild(profileItem);
    // create the profile
    for (String key : order) {
      IConfigurationElement nodeConfig = elementlist.get(key);
      ProfileNode node = null;
      try {

        // Instantiates the class named by the extension's "class" attribute.
        node = (ProfileNode) nodeConfig.createExecutableExtension("class");
        node.setInitializationData(nodeConfig, "config", node);
        node.setInitializationData(nodeConfig, "server", server);

        String id = nodeConfig.getAttribute("id");
        Element profileNodeElement = profiles.getProfileNode(profile, id);
        // A profile without settings for this node gets a new empty profilenode element appended,
        // so saving persists it.
        if (profileNodeElement == null) {
          // no settings for this node, so write out the one it created
          // add it to the profile file
          profileNodeElement = createElement("profilenode");
          profile.appendChild(profileNodeElement);
        }

        node.setInitializationData(nodeConfig, "settings", profileNodeElement);
        TT_TreeItem nodeItem = new TT_TreeItem(profileNodeElement, node, node.getName());
        node.setParent(nodeItem);
        profileItem.addChild(nodeItem);

        // insert node children
        NodeList nodeChildren = profileNodeElement.getElementsByTagName("nodechild");
        for (int ix = 0; ix < nodeChildren.getLength(); ix++) {
          insertNodeChild(nodeItem, (Element) nodeChildren.item(ix));
        }
      } catch (CoreException e) {
        log.log(Level.INFO, e.getClass().getSimpleName(), e);
      }

    }

    return profileItem;
  }


  /**
   * The parent's value must be a ProfileNode, which builds the child object; the tree label comes
   * from the element's name attribute.
   */
  public TT_TreeItem insertNodeChild(TT_TreeItem parent, Element nodechild) {
    ProfileNode profileNode = (ProfileNode) parent.getValue();
    String name = nodechild.getAttribute(NAME);
    NodeChild nodechildObject = profileNode.buildChild();
    TT_TreeItem nodechildItem = new TT_TreeItem(nodechild, nodechildObject, name);
    parent.addChild(nodechildItem);
    return nodechildItem;
  }

  /**
   * Searches each server subtree in list order and returns the first match, or null if none
   * matches.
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
   * Searches only the given subtree.
   */
  public TT_TreeItem findObjectInTree(Object object, TT_TreeItem treeItem){
    return treeItem.findValue(object);
  }

  /**
   * Only the XML changes here; the server appears in the tree only after insertServer is called
   * with the returned element.
   */
  public Element addServer(String name, String hostname, int port, String uuidString, String PreferenceIsSet) throws Exception {
    // add the server to the profiles list
    // get the profiles element from the profiles list and add a new server object
    Element top = profiles.getTop();
    Element serverElement = BuildElement(name, hostname, port, uuidString, PreferenceIsSet);
    top.appendChild(serverElement);

    return serverElement;
  }

  public Element addProfile(Element serverElement, String name) {
    Element profile = createElement("profile");
    profile.setAttribute("name", name);
    // A fresh random UUID is set on each call, so two profiles with the same name stay distinct.
    profile.setAttribute("UUID", UUID.randomUUID().toString());
    serverElement.appendChild(profile);
    return profile;
  }

  public Element addNodeChild(Element profileNodeElement, String name) {
    Element nodechild = createElement("nodechild");
    nodechild.setAttribute("name", name);
    nodechild.setAttribute("UUID", UUID.randomUUID().toString());
    profileNodeElement.appendChild(nodechild);
    return nodechild;
  }

  /**
   * Session elements written here are read back by getSessions using the same uuid, type and user
   * attributes.
   */
  public Element addSession(Element profileNodeElement, String uuid, String type, String user) {
    Element nodechild = createElement("session");
    nodechild.setAttribute("uuid", uuid);
    nodechild.setAttribute("type", type);
    nodechild.setAttribute("user", user);
    profileNodeElement.appendChild(nodechild);
    return nodechild;
  }

  public TT_TreeItem updateModelPrefs(Element serverElement, FileMasterServer server) {
    // DOM getAttribute returns an empty string for an absent attribute, so a server without
    // preferences gets five empty values.
    String dsnLists = serverElement.getAttribute("DsnLists");
    String selCriteria = serverElement.getAttribute("SelCriteria");
    String custRecLay = serverElement.getAttribute("CustRecLay");
    String segmentXref = serverElement.getAttribute("SegmentXref");
    String environs = serverElement.getAttribute("Environs");

    FileMasterPreferences fmPrefs = new FileMasterPreferences(dsnLists,
        selCriteria, custRecLay, segmentXref, environs);
    server.setFmpPreferences(fmPrefs);

    return findObject(server);
  }

  /**
   * Writes the same attribute names that updateModelPrefs reads; the server object keeps its old
   * preferences until updateModelPrefs runs again.
   */
  public Element updatePrefs(Element serverElement, String dsnLists, String selCriteria,
                             String custRecLay, String segmentXref, String environs) {

    serverElement.setAttribute("DsnLists", dsnLists);
    serverElement.setAttribute("SelCriteria", selCriteria);
    serverElement.setAttribute("CustRecLay", custRecLay);
    serverElement.setAttribute("SegmentXref", segmentXref);
    serverElement.setAttribute("Environs", environs);

    return serverElement;
  }


  /**
   * Builds a server element; a random UUID is used when none is given.
   */
  public static Element BuildElement(String name, String hostname, int port, String uuidString, String PreferenceIsSet) {
    // Calls getInstance, so building an element constructs the singleton if it does not exist yet.
    Element element =
        getInstance().createElement("com.ca.testingtools.server");
    if (uuidString == null || uuidString.length() == 0) {
      uuidString = UUID.randomUUID().toString();
    }
    element.setAttribute("Name", name);
    element.setAttribute("Host", hostname);
    // The port is stored as decimal text, for example 8080 becomes "8080".
    element.setAttribute("Port", String.valueOf(port));
    element.setAttribute("UUID", uuidString);
    element.setAttribute("PreferenceIsSet", PreferenceIsSet);
    return element;
  }

  /**
   * Deletes the item wherever it is in the tree. For a top-level server it removes the item from
   * servers and fires an event named after the value's simple class name, with the element as the
   * old value. For a nested item it returns the item to select next. For example, removing index 3
   * of 5 children gives i = 2 and returns the child now at index 2; removing index 0 or 1 returns
   * the parent.
   */
  public TT_TreeItem removeItem(Object element) {

    TT_TreeItem item = findObject(element);
    if (item == null)
      return null;

    TT_TreeItem parent = item.getParent();

    Object value = item.getValue();

    String eventkey =
        (value == null ? item.getClass().getSimpleName() : value.getClass().getSimpleName());

    item.delete();

    if (parent == null) { // remove servers
      // servers still holds the item here, so indexOf finds its position.
      int i = indexOf(item);
      if (servers.size() > 0) {
        TT_TreeItem removed = servers.remove(i);
        firePropertyChange(new PropertyChangeEvent(this, eventkey, element, null));
        return removed;
      } else { // servers is empty, so fire event
        PropertyChangeEvent event = new PropertyChangeEvent(this, eventkey, element, null);
        firePropertyChange(event);
        return null;
      }
    } else {
      // set the position of next Selection
      int i = this.indexOf(item) - 1;
      parent.removeChild(item);
      if (i < parent.getChildren().length && i > 0) {
        return (TT_TreeItem) parent.getChildren()[i];
      } else if (parent.getChildren().length > 0 && i > 0) {
        return (TT_TreeItem) parent.getChildren()[i - 1];
      } else {
        return parent;
      }
    }
  }

  /**
   * Same flow as removeItem(Object), but the lookup is limited to the subtree under elementParent.
   */
  public TT_TreeItem removeItem(Object element, TT_TreeItem elementParent) {

    TT_TreeItem item = findObjectInTree(element, elementParent);
    if (item == null)
      return null;

    TT_TreeItem parent = item.getParent();

    Object value = item.getValue();

    String eventkey =
        (value == null ? item.getClass().getSimpleName() : value.getClass().getSimpleName());

    item.delete();

    if (parent == null) { // remove servers
      int i = indexOf(item);
      if (servers.size() > 0) {
        TT_TreeItem removed = servers.remove(i);
        firePropertyChange(new PropertyChangeEvent(this, eventkey, element, null));
        return removed;
      } else { // servers is empty, so fire event
        PropertyChangeEvent event = new PropertyChangeEvent(this, eventkey, element, null);
        firePropertyChange(event);
        return null;
      }
    } else {
      // set the position of next Selection
      int i = this.indexOf(item) - 1;
      parent.removeChild(item);
      if (i < parent.getChildren().length && i > 0) {
        return (TT_TreeItem) parent.getChildren()[i];
      } else if (parent.getChildren().length > 0 && i > 0) {
        return (TT_TreeItem) parent.getChildren()[i - 1];
      } else {
        return parent;
      }
    }
  }

  /**
   * Re-fires each server event unchanged, so the event source stays the server.
   */
  public void propertyChange(PropertyChangeEvent event) {
    // when the item properties change, propagate the event
    firePropertyChange(event);
  }

  /**
   * Synchronized, so concurrent first calls still build a single model.
   */
  public static synchronized FMServerTreeModel getInstance() {
    if (model == null)
      model = new FMServerTreeModel();

    return model;
  }

  /**
   * For each server in list order, the UUID is matched exactly and then the name ignoring case;
   * the first server matching either way wins.
   */
  public FileMasterServer getServer(String name) {
    for (Iterator iterator = servers.iterator(); iterator.hasNext(); ) {
      TT_TreeItem item = (TT_TreeItem) iterator.next();
      FileMasterServer server = (FileMasterServer) item.getValue();
      if (server.getUUIDString().equals(name))
        return server;
      if (server.getName().equalsIgnoreCase(name))
        return server;
    }
    return null;
  }

  /**
   * Separators are identified by their name attribute and other elements by id, while menuid names
   * the anchor. For example, with order [a, b], an element c "before b" gives [a, c, b], "after a"
   * gives [a, c, b] too, and a missing anchor appends c at the end.
   */
  private void locate(IConfigurationElement element) {
    String name = element.getName();
    boolean seperator = "seperator".equals(name);

    String ID = element.getAttribute((seperator ? NAME : "id"));
    String menuid = element.getAttribute("menuid");

    Position position;

    try {
      // valueOf throws on a null or unknown value, and either case becomes last.
      position =
          Position.valueOf(element.getAttribute("menulocation"));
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

        if (ix == -1 || ix > order.size()) {
          order.add(ID);
        } else {
          order.add(ix, ID);
        }

        break;

      case after:
        ix = order.indexOf(menuid);

        if (ix == -1 || ix >= order.size()) {
          order.add(ID);
        } else {
          order.add(ix + 1, ID);
        }
        break;
    }
  }

  public FMXMLProfile getProfiles() {
    return profiles;
  }

  /**
   * The new element is created by the document but not attached anywhere; callers append it.
   */
  public Element createElement(String name) {
    return profiles.createElement(name);
  }

  /**
   * Returns a new array each call, so changing it does not affect the model's list.
   */
  public TT_TreeItem getServers()[] {
    return servers.toArray(new TT_TreeItem[servers.size()]);
  }

  public String getXMLPathName() {
    return XMLPathName;
  }


  /*
  *  To get the index of one server or profile
  */
  public int indexOf(TT_TreeItem item) {
    // A top-level item's index comes from servers; other items are matched by equals among the
    // parent's children, giving -1 if absent.
    TT_TreeItem parent = item.getParent();

    if (parent == null) {
      return servers.indexOf(item);
    }

    TT_TreeItem[] childs = (TT_TreeItem[]) parent.getChildren();

    for (int i = 0; i < childs.length; i++) {
      if (childs[i].equals(item))
        return i;
    }

    return -1;
  }


  /*
       * Method to reorder a sub-node.
       * @param element   the value of the node to move
       * @param direction MOVEUP or MOVEDOWN
       */
  public TT_TreeItem reposition(Object element, int direction) {
    // Swaps the item with its neighbour, for example [a, b, c] with b moved up becomes [b, a, c].
    // At the first or last position nothing changes. Otherwise every child is detached and
    // re-added in the new order, and the result is saved.
    TT_TreeItem item = findObject(element);
    int totalItems = item.getParent().getChildren().length;
    int index = indexOf(item);

    if ((direction == MOVEUP && index > 0) || (direction == MOVEDOWN && index < (totalItems - 1))) {
      TT_TreeItem parent = item.getParent();
      TT_TreeItem[] children = new TT_TreeItem[parent.getChildren().length];

      for (int i = 0; i < parent.getChildren().length; i++) {
        children[i] = (TT_TreeItem) parent.getChildren()[i];
        children[i].setName(((TT_TreeItem) parent.getChildren()[i]).getName());
        children[i].setValue(((TT_TreeItem) parent.getChildren()[i]).getValue());
      }
      TT_TreeItem oldItem;
      TT_TreeItem newItem;
      // Move up
      if (direction == MOVEUP) {
        oldItem = children[index - 1];
        newItem = children[index];
        children[index - 1] = newItem;
        children[index] = oldItem;
      } else { // Move down
        oldItem = children[index + 1];
        newItem = children[index];
        children[index + 1] = newItem;
        children[index] = oldItem;
      }

      // detach every child of the parent from the tree (keeping the items and their elements)
      for (int i = 0; i < children.length; i++) {
        parent.removeChild(children[i]);
      }
      // add the children back in their new order, moving their elements along
      for (TT_TreeItem child : children) {
        parent.addChild(child);
        // appendChild moves an existing node to the end of its parent, so appending in the new
        // order leaves the XML siblings in tree order.
        Element childElement = child.getElement();
        if (childElement != null && childElement.getParentNode() != null)
          childElement.getParentNode().appendChild(childElement);
      }
      // The new order reaches disk only through this save.
      save();
    }

    return item;
  }


  /*
  * Check is current view is active view or not
  */
  public boolean isActiveView(IWorkbenchPage activePage, IViewPart view) {
    // A page with no active part counts as inactive; otherwise the active part must equal the
    // view.
    IWorkbenchPart activeView = activePage.getActivePart();
    if (activeView == null) {
      return false;
    }
    return (activeView.equals(view));
  }

    /**
	 * Return Session list from xml profile
	 *
	 * @param server
  	 *            file master server
  	 * @return Session objects array list
	 */
  public ArrayList<FileMasterSession> getSessions(FileMasterServer server) {
    // Builds one session for each session element under the server's element, in document order,
    // giving an empty list when there are none.
    ArrayList<FileMasterSession> fmSessions = new ArrayList<FileMasterSession>();
    FileMasterSession fmSession;

    for (int count = 0; count < profiles.getSessions(server.getElement()).length; count++) {

      fmSession = new FileMasterSession(
          profiles.getSessions(server.getElement())[count].getAttribute("uuid"),
          profiles.getSessions(server.getElement())[count].getAttribute("type"),
          profiles.getSessions(server.getElement())[count].getAttribute("user"));
      fmSessions.add(fmSession);
    }

    return fmSessions;
  }

  /**
   * Set the <code>PreferenceIsSet</code> attribute
   */
  public Element updateserver(Element serverElement, TTServer server, String PreferenceIsSet) {
    // Only the element's attribute changes; the file is updated on the next save.
    serverElement.setAttribute("PreferenceIsSet", PreferenceIsSet);
    return serverElement;
  }

}
