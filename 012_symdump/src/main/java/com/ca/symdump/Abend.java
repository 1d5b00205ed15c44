package com.ca.symdump;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * This class is the base for the ABENDs returned.
 */
public abstract class Abend {
	static String cacopyright = "Copyright (c) 2016 Example Corp";
public  static final int JOBNAME 		= 0;
public  static final int PROGRAM 		= 1;
public  static final int OFFSET 		= 2;
public  static final int ABEND  		= 3;
public  static final int DATE   		= 4;
public  static final int TIME   		= 5;
public  static final int USERID 		= 6;
public  static final int LOCK   		= 7;
public  static final int SYSREG 		= 8;
public  static final int DSNAME			= 9;
public  static final int STEPNAME		= 10;

public  static final int DISPLAY_TIME	= 100;

public  static final int SYMDUMP_NAME	= 101;
public  static final int SYMDUMP_SYSD	= 102;
public  static final int TIMESTAMP		= 103;

public  static final String UUID = "uuid";

protected SymdumpDatset dataset = null;

protected static final String TOSTR_FORMAT = "%s %s %s %s %s %s %s %s %s %s";
protected static final String TOSTR_SHORT_FORMAT = "%s %s %s %s %s";

/** The name of the SYMDUMP. */
protected String name = "";

/** The address of the object. */
protected String ObjectAddr;

/** The object properties. */
protected  Properties properties = new Properties();

/** The uuid. */
protected String uuid = null;

/** The server. */
protected TTServer server = null;

/** The dump tree node. */
protected DumpTreeNode dumpTreeNode = null;

/** The ABEND columns. */
protected HashMap<String, String> column = new HashMap<String, String>();

/**
 * The view's associated with this Object, so that they can be closed when a
 * Object is closed.
 */
protected ArrayList<ViewPart> views = new ArrayList<ViewPart>();
protected ArrayList<CICSTrace> traces = null;

/** The protsyms data. */
private ArrayList<Dataset> protsyms = null;

/** The document. */
private Document document = null;

protected Logger log = Logger.getLogger(this.getClass().getName());

/**
 * The Abend's memory manager.
 */
protected IMemoryManager memoryManager = null;


private String dsn;

/**
 * Instantiates a new constructor, Takes an Element and from it obtains the
 * attributes values its properties.
 * 
 * @param element
 *            the element
 */protected Abend(Element element) {
	// Each XML attribute becomes a property keyed by its name, with the value trimmed; a repeated
	// name keeps the last value read.
	NamedNodeMap attributes = element.getAttributes();
	int size = attributes.getLength();
	String key, value;
	for (int i = 0; i < size; i++) {
		Attr attr = (Attr) attributes.item(i);
		key = attr.getName();
		value = attr.getValue().trim();
		properties.setProperty(key, value);
	}
}

/**
 * Delete ABEND.
 * 
 * @return the xml request
 * @throws TTException
 * @throws MalformedURLException
 *             
 */
public abstract XMLRequest deleteDump() throws TTException,
		MalformedURLException;

/**
 * Lock ABEND.
 * 
 * @return the xml request
 * @throws TTException
 * @throws MalformedURLException
 *             
 */
public abstract XMLRequest lockDump() throws TTException,
		MalformedURLException;

/**
 * Unlock ABEND.
 * 
 * @return the xml request
 * @throws TTException
 * @throws MalformedURLException
 *             
 */
public abstract XMLRequest unlockDump() throws TTException,
		MalformedURLException;


  public DumpTreeNode getDumpTree() throws TTException {
    return getDumpTree(true);
  }

  public abstract DumpTreeNode getDumpTree(boolean download) throws TTException;
	/**
	 * Checks if is open.
	 * 
	 * @return true, if is open
	 */
	public boolean isOpen() {
	  if (dumpTreeNode != null) return true;
	  return false;
	}

	
  public abstract String getSysd();
  public abstract String getSymDumpName();
	
  /**
   * Sets the dsn name.
   * 
   * @param dsn
   *            the new dsn name
   */
	
  public void setDSN( String dsn ) { 
	 this.dsn=dsn;
  };
  
  public String getDsn() {
	// A null or empty DSN falls back to the dataset's name, and to "" when there is no dataset
	// either.
	String value = this.dsn==null?"":this.dsn;
	if (value.isEmpty()) {
		value = this.dataset==null?"":this.dataset.getName();
	}
	return value;
  };
	/**
	 * Sets the dataset.
	 * 
	 * @param dataset
	 *            the new dataset
	 */
	
  public void setDataset( SymdumpDatset dataset ) { this.dataset=dataset;};
  
  

	/**
	 * Gets the object address.
	 * 
	 * @return the ObjectAddr
	 */
	public String getObjectAddr() {
		return ObjectAddr;
	}

	/**
	 * Sets the object addr.
	 * 
	 * @param objectAddr
	 *            the objectAddr to set
	 */
	public void setObjectAddr(final String objectAddr) {
		ObjectAddr = objectAddr;
	}

	/**
	 * Get the Data of the named attribute.
	 * 
	 * @param arg
	 *            Name of the attribute to return
	 * 
	 * @return A String continuing the data associated with that attribute
	 */
	public String getColumn(String arg) {
		// A column never set reads as "", never null.
		String result = column.get(arg);
		return (result == null ? "" : result);
	}

	/**
	 * Gets the column.
	 * 
	 * @param colument
	 *            the colument
	 * @return the column
	 */
	public abstract String getColumn(int colument);
	
	public abstract Image getColumnImage(Object item, int colument);
	
	/**
	 * Sets the values for this object from the "headers" in the lineRecord.
	 * 
	 * @param headerMap
	 *            the header map
	 * @param lineRecord
	 *            the line record
	 */
	
	protected void setValues(final ArrayList<SymdumpHeaderMap> headerMap,
			final String lineRecord) {
		
		// Each header names a fixed column range in the record; the value is empty when the range
		// starts before 0 or past the end, and runs to the end of the record when the range ends
		// past it.
		for (SymdumpHeaderMap header : headerMap) {
			int beginIndex = header.beginIndex;
			int endIndex = header.endIndex;
			String value;
			int count = lineRecord.length();
			if (beginIndex < 0 ) {
				value = "";
			} else if (beginIndex > count ){
				value = "";
			} else if (endIndex > count ) {
				// For a 40-character record and a header spanning 30 to 50, this takes characters
				// 30 to 39.
				value = lineRecord.substring(beginIndex).trim();
			}  else {
				value = lineRecord.substring(beginIndex, endIndex).trim();
			}
			column.put(header.columnName, value);
		}

	}


  /** gets the ABEND's uuid.
   *
   * @return the uuid string
   */
  public String getUuid() {
	  return uuid;
  }

  /**
   * Sets the  the uuid code.
   *
   * @param uuid the uuid to set
   */
  public void setUuid(final String uuid) {
	  this.uuid = uuid;
  }

  /**
   * Gets the server.
   * 
   * @return the server
   */
  public TTServer getServer() {
	  return server;
  }

  /**
   * Sets the server.
   * 
   * @param server the server
   */
  public void setServer(TTServer server) {
	  this.server = server;
  }

	/**
	 * Gets the report.
	 * 
	 * @return the report
	 */
	public abstract XMLRequest getReport(DumpTreeNode node);

	/**
	 * Gets the data.
	 * 
	 * @return the data
	 */
	public abstract Data getData(DumpTreeNode node);
	
	public abstract Data getData(MFAddress mfAddress);
	
	/**
	 * Gets for the memory mapping data.
	 * 
	 * @return the data
	 */
	public abstract IWatchData getMapData( DumpTreeNode node, IWorkbenchPart part);

	public void addView(ViewPart viewPart) {
		if (views == null) {
			views = new ArrayList<ViewPart>();
		}
		if ( ! views.contains(viewPart)) {
			views.add(viewPart);
		}
	}

	
	public void removeView(ViewPart viewPart) {
		if (viewPart == null) {
			return;
		}
		if (views == null) {
			return;
		}
		views.remove(viewPart);
	}
	
  /**
   * Checks if is locked.
   * 
   * @return true, if is locked
   */
  public boolean isLocked() {
    // Locked means the LOCK column still has text once "NONE" is taken out of it.
    if (getLocked().length() > 0) {
      return true;
    }
    return false;
  }
	
	  public String getLocked() {
	    String locked = getColumn(LOCK);
	    if (locked == null) {
	       return("");
	    }
	    // "NONE" is treated as no lock, so a LOCK value of "NONE" gives "" and isLocked returns
	    // false.
	    return locked.replace("NONE", "");
	  } 
	
/**
 * A unique key (virtual or otherwise) for this object
 * @see Object#hashCode
 */
public abstract String getKey();

protected abstract void doClose();

public void closeDump(boolean closeView) {
  // doClose only runs for an open dump, but the cached state below is cleared either way.
  if (dumpTreeNode != null) {
    doClose();
  }
  dumpTreeNode = null;
  protsyms = null;
  memoryManager = null;
  document = null;
  traces = null;
  // With closeView false the views stay open and the list is kept.
  if (!closeView || views == null) return;
  // The views are copied to an array first, since hiding a view may remove it from the list while
  // the loop runs.
  ViewPart[] viewParts = views.toArray(new ViewPart[views.size()]);
  for (ViewPart v: viewParts) {
    try {
      // A view whose site or page is already gone is skipped, so the remaining views still get
      // closed.
      v.getViewSite().getPage().hideView(v);
    } catch (Exception e) {
      // do nothing
    }
  }
  // After this, addView rebuilds the list and removeView does nothing until then.
  views = null;
  /* close ds watch and refresh */
  IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
  IWorkbenchPage activePage = window.getActivePage();
  if (activePage != null) {
  IViewPart watchdataview = activePage.findView("com.ca.testingtools.ui.views.watchdataview");
  // notify the watch data view
  if (watchdataview instanceof IPropertyChangeListener) {
    IPropertyChangeListener listener = (IPropertyChangeListener) watchdataview;
    // The watch data view is told this dump closed; the old value is this object's hash code,
    // which matches the ID from getID.
    PropertyChangeEvent event = new PropertyChangeEvent(this, WatchData.watchID, hashCode(), null);
    listener.propertyChange(event);
  }
  }
  return;
}

public SymdumpDatset getDataset() {
	return dataset;
}

/**
 * (non-Javadoc)
 * 
 * @see Object#equals(Object)
 */
@Override
public boolean equals(Object obj) {
	if (this == obj)
		return true;
	if (obj == null)
		return false;
	if (!(obj instanceof Abend))
		return false;
	Abend other = (Abend) obj;
	if (dataset == null) {
		if (other.dataset != null)
			return false;
	} else if (!dataset.equals(other.dataset))
		return false;
	if (server == null) {
		if (other.server != null)
			return false;
	} else if (!server.equals(other.server))
		return false;
	// ObjectAddr must be set on both objects before they are compared, or this throws.
	if (!ObjectAddr.equals(other.ObjectAddr))
		return false;
	if (!getKey().equals(other.getKey()))
		return false;
	return true;
}

public void upDate(Abend Abend) {
	// The other object's maps are shared, not copied, so later changes show up in both.
	this.properties = Abend.properties;
	this.column = Abend.column;
	this.ObjectAddr = Abend.ObjectAddr;
}

  public String getToolTip() {
    StringBuilder string = new StringBuilder(100);
    string.append(getSymDumpName());
    string.append(HexUtil.LF);
    // A dataset must be set before this is called.
    ArrayList<SymdumpHeaderMap> headerlist = dataset.getHeaderMap();
    for (SymdumpHeaderMap header : headerlist) {
      String key = header.getColumnName();
      String value = column.get(key);
      // the date line shows the timestamp, the time line is left out
      if (key.equalsIgnoreCase("date")) {
        value = getColumn(TIMESTAMP);
      }
      if (value != null && value.length() != 0 && !key.equalsIgnoreCase("time")) {
        string.append(key);
        string.append(": ");
        string.append(value);
        string.append(HexUtil.LF);
      }
    }
    string.append("Dump DSN");
    string.append(':');
    string.append(getDsn());
    return string.toString();
  }

  	@Override
	public String toString() {
		return String.format(TOSTR_FORMAT, getColumn(JOBNAME),
				getColumn(DATE),getColumn(DISPLAY_TIME),getColumn(ABEND),getColumn(PROGRAM),		
				getColumn(OFFSET),getColumn(USERID),getColumn(SYSREG),getColumn(LOCK),getColumn(DSNAME));
	}
	
	public String toShortString() {
		return String.format(TOSTR_SHORT_FORMAT, getColumn(JOBNAME),
				getColumn(DATE),getColumn(DISPLAY_TIME),getColumn(ABEND),getColumn(PROGRAM));
	}

  public void setProtsyms(ArrayList<Dataset> protsyms)
  {
    this.protsyms = protsyms;
  }

  public ArrayList<Dataset> getProtsyms()
  {
    return protsyms;
  }

  public abstract IMemoryManager getMemoryManager();

  public Document getDocument() {
    if (document == null) {
      document =new Document();
    }
    return document;
  }

  public ArrayList<ViewPart> getViews()
  {
    return views;
  }

  public CICSTrace[] getCICSTraceRecords()
  {
    // Returns null, not an empty array, when no trace record has been added.
    return traces == null?null:traces.toArray(new CICSTrace[traces.size()]);
  }

  public void addCICSTraceRecord(CICSTrace CICStraceRecord)
  {
    if (traces == null) {
      traces = new ArrayList<CICSTrace>();
    }
    // A record already in the list is not added again.
    if (! traces.contains(CICStraceRecord)) traces.add(CICStraceRecord);
  }

  public String getID() {
    // Equal objects may still get different IDs, because hashCode is not overridden here.
    return String.valueOf(hashCode());
  }
  
  public abstract RunGetTrace getGetTrace(DumpTreeNode node);
  
  public boolean isEnabled() {   
	  return true;
  }
}
