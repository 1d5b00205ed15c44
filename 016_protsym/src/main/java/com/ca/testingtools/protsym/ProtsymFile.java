/*
 * Wraps a workspace file that ProtsymUtil accepts as a PROTSYM file, together with its
 * ResourceProperty store, a source scanner chosen from the store's language value, an optional
 * Outline and a Decorator. getInstance keeps one wrapper per resource in a static table, so all
 * callers share state; the dsn/member overload finds the file by trying each known extension. The
 * constructor registers a workspace listener and the object as its own property listener; dispose
 * removes these and saves the store. refresh reloads the outline, the store and the scanner, in
 * that order.
 */
package com.ca.testingtools.protsym;

import com.ca.testingtools.common.IScanSource;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.scanASM;
import com.ca.testingtools.common.scanCOBOL;
import com.ca.testingtools.common.scanPLI;
import com.ca.testingtools.core.IConstants;
import com.ca.testingtools.core.ResourceProperty;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.views.properties.IPropertySource;

public class ProtsymFile implements IAdaptable, IPropertyChangeListener
{
  String                              cacopyright         = "Copyright \u00a9 2016 Examplesoft";
  /**
   * One wrapper per resource; reads and writes happen only inside the static synchronized
   * getInstance methods.
   */
  private static final Hashtable<IResource, ProtsymFile> protsyms = new Hashtable<IResource, ProtsymFile>();

  protected final IFile               file;
  protected final ResourceProperty    store;
  protected IScanSource               scansource;
  protected IResourceChangeListener   listener;
  protected Outline                   outline;
  /**
   * Raw gt_m_lang value last read by setScanner; it decides which scanner is kept.
   */
  protected int                       language;
  protected Decorator                 decorator;

  public ResourceProperty getStore()
  {
    return this.store;
  }

  protected IPropertyChangeListener    propertylistener   = null;

  private static final String          sourceClass        = ProtsymFile.class.getName();
  private Logger                       log                = Logger.getLogger(sourceClass);
  /**
   * Listeners called by firePropertyChangeListeners; the constructor adds this object first.
   */
  protected ListenerList               propertyChangeListeners = new ListenerList();

  /**
   * Checks run in order: existence, accessibility, then the PROTSYM test. Each failure throws a
   * TTException naming the full path, before any listener is registered.
   */
  protected ProtsymFile(IFile file) throws TTException
  {
    if (!file.exists())
    {
      throw new TTException(String.format("File %s does not exist", new Object[]
      { file.getFullPath() }));
    }

    if (!file.isAccessible())
    {
      throw new TTException(String.format("File %s is not accessible", new Object[]
      { file.getFullPath() }));
    }

    if (!ProtsymUtil.isProtsym(file))
    {
      throw new TTException(String.format(
          "%s is not a PROTSYM File", new Object[]
          { file.getFullPath() }));
    }

    this.file = file;
    this.store = ResourceProperty.getInstance(file);
    this.listener = new ResourceChangeListener();
    this.decorator = new Decorator();
    this.setScanner();

    // Registered only after every field is set, for POST_CHANGE workspace events.
    ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
    this.addPropertyChangeListener(this);
  }

  public synchronized void addPropertyChangeListener(IPropertyChangeListener listener)
  {
    this.propertyChangeListeners.add(listener);
  }

  /**
   * Clears the listeners, unregisters the workspace listener at most once (the field is nulled, so
   * a second dispose skips it), then saves the store.
   */
  public void dispose()
  {
    this.store.removePropertyChangeListener(this.propertylistener);
    this.propertyChangeListeners.clear();

    if (listener != null)
    {
      ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
      listener = null;
    }
    this.store.save();
  }

  /**
   * Two wrappers are equal when they wrap equal IFile objects.
   */
  @Override
  public boolean equals(Object obj)
  {
    if(obj == null){
      return false;
    }
    if (this == obj)
    {
        return true;
    }
    if ((obj instanceof ProtsymFile)) {
      ProtsymFile proj = (ProtsymFile)obj;
      return proj.getFile().equals(file);
    }
    return false;
  }

  public void firePropertyChangeListeners(PropertyChangeEvent event)
  {
    // getListeners returns an array, so listeners may be added or removed while it is being
    // walked.
    Object[] listeners = propertyChangeListeners.getListeners();
    for (Object listener : listeners) {
      try{
        ((IPropertyChangeListener) listener).propertyChange(event);
      }
      catch (Exception e){
        // A failing listener is logged at INFO and the remaining listeners still run.
        log.log(Level.INFO, e.getClass().getSimpleName(), e);
      }
    }
  }

  /**
   * Every adapter except IPropertySource is asked of the file; IPropertySource goes through the
   * platform adapter manager so a registered factory can supply it.
   */
  public Object getAdapter(Class adapter)
  {
    if ((adapter != IPropertySource.class) && (this.file != null)) {
      return this.file.getAdapter(adapter);
    }
    return Platform.getAdapterManager().getAdapter(this, adapter);
  }

  public String getName()
  {
    String name = file.getName();
    String ext = file.getFileExtension();

    // Drops the extension and its dot: for "PAYROLL.lst" the length is 11 and the extension 3, so
    // index is 7 and the result is "PAYROLL".
    int index = name.length() - ext.length() - 1;
    return name.substring(0, index);
  }

  public IFile getFile()
  {
    return this.file;
  }

  public IScanSource getScansource()
  {
    return this.scansource;
  }

  /**
   * 16 selects the Assembler scanner, 32 COBOL and 128 PL/I, each built from its own store
   * setting. A scanner of the right type is kept rather than rebuilt, and any other value leaves
   * the current scanner as it is.
   */
  private void setScanner()
  {
    this.language = this.store.getHex("gt_m_lang");

    switch (this.language)
    {
    case 16:
        if (!(this.scansource instanceof scanASM))
        {
          this.scansource = new scanASM(this.store.getString("gt_m_aty"));
        }
      break;
    case 32:
        if (!(this.scansource instanceof scanCOBOL))
        {
          this.scansource = new scanCOBOL(this.store.getString("gt_m_cty"));
        }
      break;
    case 128:
        if (!(this.scansource instanceof scanPLI))
        {
          this.scansource = new scanPLI(this.store.getString("gt_m_plc"));
        }
        ((scanPLI)this.scansource).setScantype(this.store.getInt("scantype"));
      break;
    default:
        break;
    }
  }

  /**
   * A failed outline reload drops the outline, so getOutline returns null until setOutline is
   * called. The store is reloaded before setScanner so the scanner sees the new values.
   */
  public void refresh()
  {
    if (this.outline != null) {
      try
      {
        this.outline.reLoad();
      }
      catch (TTException e)
      {
        log.log(Level.INFO, e.getClass().getSimpleName(), e);
        this.outline = null;
      }
    }
    this.store.reLoad();
    this.setScanner();
  }

  public synchronized void removePropertyChangeListener(IPropertyChangeListener listener)
  {
    if (listener != null)
    {
      this.propertyChangeListeners.remove(listener);
    }
  }

  @Override
  public String toString()
  {
    return getName();
  }

  public String getTitle()
  {
    // The decorator's label for the file, built from an empty base text.
    return this.decorator.decorateText("", this.file);
  }

  private class ResourceChangeListener implements IResourceChangeListener
  {
    public synchronized void resourceChanged(IResourceChangeEvent event)
    {
    }
  }

  public int getLanguage()
  {
    return this.language;
  }

  public Outline getOutline()
  {
    return this.outline;
  }

  public void setOutline(Outline outline)
  {
    this.outline = outline;
  }

  public boolean exists()
  {
    return this.file.exists();
  }

  @Override
  public void propertyChange(PropertyChangeEvent event){

  }

  /**
   * The first call builds and caches the wrapper, and later calls return the same object. The
   * resource is cast to IFile; a constructor exception propagates and nothing is cached.
   */
  public static synchronized ProtsymFile getInstance(IResource resource) throws TTException {
    ProtsymFile file = protsyms.get(resource);
    if (file == null)
    {
      file = new ProtsymFile((IFile) resource);
      if (file != null) {
        protsyms.put(resource, file);
      }
    }
    return file;
  }

  /**
   * Tries "member.ext" for each extension in FILE_EXTENSION_LIST order and returns the first
   * existing file's wrapper. Returns null when the folder is missing or inaccessible, or when no
   * such file exists.
   */
  public static synchronized ProtsymFile getInstance(String dsn, String member) throws TTException {
    IFolder folder = ProtsymUtil.getFolder(dsn);
    String format = member+".%s";
    if (folder != null && folder.isAccessible())
    {
      for (String ext : IConstants.FILE_EXTENSION_LIST)
      {
        IFile file = folder.getFile(String.format(format, ext));
        if (file.exists())
        {
          return getInstance(file);
        }
      }
    }
    return null;
  }

}
