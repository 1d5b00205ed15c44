package com.ca.testingtools.core;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.TTLoginCancelledException;
import com.ca.testingtools.common.TTSecurityException;
import com.ca.testingtools.ui.dialogs.UserLogonDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;

/**
 * A configured server.
 * <p>
 * The basic information includes the name, hostname, port and UUID of the server.
 * This information is kept in a DOM element.
 * <p>
 * This class adds information about the logon user and the server status.
 * The logon user and, if enabled, the password are kept in the preference store.
 */

public class TTServer extends PropertyChangeManager implements IAdaptable, Comparable<TTServer>,ITreeWrappedItem {

    static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$

    private static final String sourceClass = TTServer.class.getName();
    static Logger log = Logger.getLogger(sourceClass);
    Level baseLevel = log.getLevel();

	// Attribute, preference and property names
	public static final String		SERVER_NAME					= "Name";											//$NON-NLS-1$
	public static final String		SERVER_STATUS				= "Status";										//$NON-NLS-1$
	public static final String		SERVER_CONNECTING			= "Connecting..";									//$NON-NLS-1$
	public static final String		SERVER_UPDATEING			= "Refreshing..";									//$NON-NLS-1$
	public static final String		SERVER_CONNECTED			= "Connected";										//$NON-NLS-1$
	public static final String		SERVER_UNKNOWN				= "Unknown";											//$NON-NLS-1$
	public static final String		SERVER_ACTIVE				= "Active";											//$NON-NLS-1$
	public static final String		SERVER_HOST					= "Host";											//$NON-NLS-1$
	public static final String		SERVER_PORT					= "Port";											//$NON-NLS-1$
	public static final String		SERVER_USER					= "UserID";										//$NON-NLS-1$
	public static final String		SERVER_TYPE					= "Type";											//$NON-NLS-1$
	public static final String		SERVER_PASSWD				= "Password";										//$NON-NLS-1$
	public static final String		SERVER_SESSION				= "Session";										//$NON-NLS-1$
	public static final String		SERVER_SECUTITY_ENABLED		= "SecurityEnabled";								//$NON-NLS-1$
	public static final String		SERVER_UUID					= "UUID";											//$NON-NLS-1$
	public static final String		SERVER_SAVE_PASSWD			= "SAVE_PASSWD";									//$NON-NLS-1$

	public static final int			SERVER_STATUS_CONNECTING	= 1;
	public static final int			SERVER_STATUS_CONNECTED		= 2;
	public static final int			SERVER_STATUS_AVAILABLE		= 3;
	private static final int		SERVER_STATUS_ACTIVE_THREASHOLD = 10;
	public static final int			SERVER_STATUS_UNKNOWN		= 11;
	public static final int			SERVER_STATUS_ERROR			= 12;

    /** if true support alternative password storage */
    private static final boolean savepasswordEnabled = Boolean.getBoolean("com.ca.testingtools.savepassword"); //$NON-NLS-1$

    protected String name = ""; //$NON-NLS-1$
    protected String hostname = ""; //$NON-NLS-1$
	private boolean 				userDialog				= false;
    protected int port = 0;
    private String user = ""; //$NON-NLS-1$
    private String password = ""; //$NON-NLS-1$
    private boolean savepassword = false;
	protected String				prefix;
	protected ScopedPreferenceStore	store;
	public static final String		toStringFormat			= "%1$s(%2$s %3$d) %4$s";								//$NON-NLS-1$

	private String					statusText				= SERVER_UNKNOWN;
	private int						status					= SERVER_STATUS_UNKNOWN;

	protected String				UUIDString				= "";												//$NON-NLS-1$
	protected Element				serverElement;
    private TT_TreeItem parent;
	// status observers to notify
	private HashMap<String, TTServerObserver>	statusObservers	= new HashMap<String, TTServerObserver>();

	/**
	 * Create a new server instance from a DOM element.
	 * A server without a UUID will have one created
	 * 
	 * @param server
	 *            a DOM node containing attributes for one server.
	 */
    public TTServer(Element server) {
		// A missing attribute comes back from getAttribute as an empty string, so an absent UUID
		// reaches the other constructor as empty and a new one is generated there.
		this(server.getAttribute(TTServer.SERVER_NAME),
				server.getAttribute(TTServer.SERVER_HOST),
				server.getAttribute(TTServer.SERVER_PORT),
				server.getAttribute(TTServer.SERVER_UUID));
		serverElement = server;
		serverElement.setAttribute(TTServer.SERVER_UUID, UUIDString);
	}

	/**
	 * Create a new server instance. 
	 * A server without a UUID will have one created
	 */
	public TTServer(String name, String host, String port, String uuid) {
		
        // The store is created first because every later read uses it and the preference keys are
        // built from the UUID prefix.
        store = new ScopedPreferenceStore(new ConfigurationScope(), "com.ca.testingtools"); //$NON-NLS-1$
		
		this.name = (name == null ? "" : name); //$NON-NLS-1$
		// Host and port must not be null; port goes through Integer.decode, so "0x1F90" is read as
		// 8080, and a non-numeric value throws NumberFormatException.
		this.hostname = host.trim();
		this.port = Integer.decode(port.trim());		
		UUIDString = uuid;

		// The UUID has to be settled before the prefix is built, because every preference key for
		// this server is the UUID followed by "_" and the attribute name.
		setUUIDString();
		prefix = UUIDString +"_"; //$NON-NLS-1$
		// Flag must be read before password
		savepassword = store.getBoolean(prefix + TTServer.SERVER_SAVE_PASSWD);
		// When the savepassword system property is off, a stored save flag is turned off and any
		// stored password is cleared.
		if (!TTServer.savepasswordEnabled)
			setSavepassword(false);
		// The stored user must be read before the password, because it is the first argument to
		// decryptPassword.
		user = store.getString(prefix + TTServer.SERVER_USER);
		if (savepassword) {
			password = store.getString(prefix + TTServer.SERVER_PASSWD);
			password = HexUtil.decryptPassword(user, password);
		}
	}

	@Override
	public int compareTo(TTServer anotherServer) {
		// Servers are ordered by name ignoring case, then by port; the UUID plays no part, so two
		// servers can compare as 0 and still be unequal.
		if (this == anotherServer)
			return 0;
		if (anotherServer == null)
			return -1;
		if (this == null)
			return 1;

		// A null name is turned into "" in the constructor and in setName, so compareToIgnoreCase
		// never gets a null receiver from those paths.
		int result = name.compareToIgnoreCase(anotherServer.getName());
		if (result == 0)
			result = port == anotherServer.getPort() ? 0 : (port < anotherServer.getPort() ? -1 : 1);
		return result;
	}

    @Override
    public boolean equals(Object obj) {
		if (obj == null)
			return false;
		else if (obj == this)
			return true;
		else if (obj instanceof TTServer)
			return this.getUUIDString().equals(((TTServer) obj).getUUIDString());
		else
			return false;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
        if (this.getClass().equals(adapter))
			return this;
		else
			return null;
	}

	public String getHostname() {
        return hostname == null ? null : hostname.trim();
	}

	/**
	 * Logging off clears the in-memory password and also the stored one when saving is on, and it
	 * fires a change with a null old value so listeners always see it as changed.
	 */
	public void logOff() {
		userDialog = false;
		setPassword("");
		PropertyChangeEvent event = new PropertyChangeEvent(this, SERVER_PASSWD, null, "");
		firePropertyChange(event);
	}

	/**
	 * Check if the logon dialog has been completed for a user
	 * @return TRUE if the user might be logged on to the server
	 */
	public boolean isUserLoggedon() {
		// This does not verify the logon, just if the user has logged on
		if (userDialog && user.length() >= 1)
			return true;
		return false;
	}

    @Override
    public String getName() {
        return name;
    }

    private String getPassword() {
    	if (password == null)
    		return "";
    	else
    		return password;
    }

    public int getPort() {
        return port;
    }
    
	/**
	 * This is synchronized so two callers cannot open the logon dialog at the same time; the
	 * dialog runs on the display thread through syncExec, and the calling thread blocks until it
	 * closes.
	 */
	public synchronized String getLogonUser() throws TTException {
		if (!userDialog || user.length() < 1) {
			Display display = Display.getDefault();
            final UserLogonDialog dialog = new UserLogonDialog(null, this);

			display.syncExec(new Runnable() {
				@Override
				public void run() {
					dialog.create();
					dialog.open();
				}
			});
			// A nonzero return code with error result 0 is treated as a cancel; a nonzero error
			// result becomes an exception that carries the dialog's level, text and reason, and it
			// is a security exception when the return code is -1.
			if (dialog.getReturnCode() != 0) {
				int result = dialog.getErrorResult();
				if (result != 0) {
				    TTException exception;
				    if (dialog.getReturnCode() == -1)
                        exception = new TTSecurityException();
				    else
				        exception = new TTException();
				    exception.setErrorLevel(result);
                    exception.setErrorMessage(dialog.getErrorText());
                    exception.setReasonCode(dialog.getReason());
				    throw exception;
				} else
					throw new TTLoginCancelledException();
			}
		}
		// The dialog-done flag is set on every successful path, including the one where a user was
		// already logged on.
		userDialog = true;
		return user;

	}

    public String getUser() {
        return user;
    }

	public boolean isSavepassword() {
        return savepassword;
    }

    public boolean setHostname(String newhostname) {
		newhostname = newhostname == null ? "" : newhostname.trim();
        if (!newhostname.equals(hostname)) {
            PropertyChangeEvent event = new PropertyChangeEvent(this, SERVER_HOST, hostname, newhostname);
            hostname = newhostname;
            firePropertyChange(event);
			// Change to the hostname make prior logon moot
			logOff();
			// getElement makes sure serverElement exists, either built or taken from the parent,
			// before the attribute is written.
			getElement();
            serverElement.setAttribute(TTServer.SERVER_HOST, newhostname);
        	return true;
        }
        return false;
    }

	public Element getElement() {
		if (serverElement == null){
			// When a parent tree item is set, this server shares that item's element, so attribute
			// writes here change the tree's XML.
			serverElement = (parent == null) ? BuildElement(name, hostname, port, this.UUIDString) : parent.getElement();
		}
		return serverElement;
	}

    public void setPassword(String password) {
		password = password == null ? "" : password.trim();
        // Only a change is persisted; when saving is off, the stored value is reset to the default
        // rather than left behind.
        if (!this.password.equals(password)) {
         	this.password = password;
			if (this.savepassword) {
				// The stored password is encrypted with the current user, so changing the user
				// later leaves a stored value that was encrypted under the old user.
				String encryptedPassword = HexUtil.encryptPassword(user, password);
				store.setValue(prefix + TTServer.SERVER_PASSWD, encryptedPassword);
				// Save failures are ignored, and the in-memory value stays updated even if it was
				// not persisted.
				try {
					store.save();
				} catch (IOException e1) {
				}
			} else {
				clearPassword();
			}
		}
    }

    private void clearPassword() {
		store.setToDefault(prefix + TTServer.SERVER_PASSWD);
        try {
			store.save();
		} catch (IOException e) {
		}
    }

	public boolean setPort(int port) {
		if (this.port != port) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, SERVER_PORT, this.port, port);
			this.port = port;
			firePropertyChange(event);
			// Change to the port make prior logon moot
			logOff();
			getElement();
			this.serverElement.setAttribute(TTServer.SERVER_PORT, Integer.toString(port));
			return true;
		}
		return false;
	}

    public void setSavepassword(boolean savepassword) {
		// The flag is persisted only when it changes, and turning it off also removes any stored
		// password.
		if (this.savepassword != savepassword) {
			this.savepassword = savepassword;
			store.setValue(prefix + TTServer.SERVER_SAVE_PASSWD, this.savepassword);
			try {
				store.save();
			} catch (IOException e1) {
			}
			if (savepassword == false)
				clearPassword();
		}
    }

	/**
	 * Set the user for the server if it has changed
	 * 
	 * @param user the user requested for the server
	 * @return Flag to indication if a change was made to the logon user
	 */
	public boolean setUser(String user) {
		user = user == null ? "" : user.trim();
        if (!this.user.equals(user)) {
            PropertyChangeEvent event = new PropertyChangeEvent(this, SERVER_USER, this.user, user);
            this.user = user;
            firePropertyChange(event);
			// The user is persisted even when saving passwords is off, so it is restored by the
			// constructor.
			store.setValue(prefix + TTServer.SERVER_USER, this.user);
			try {
				store.save();
			} catch (IOException e) {
			}
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return getText();
	}

	private final void setUUIDString() {
		// The UUID is generated lazily and also written to the element, so any getUUIDString call
		// can change the DOM the first time it runs.
		if (UUIDString == null || UUIDString.length() == 0) {
			UUIDString = UUID.randomUUID().toString();
			getElement();
			this.serverElement.setAttribute(SERVER_UUID, UUIDString);
		}
	}

	public String getUUIDString() {
		setUUIDString();
		return UUIDString;
	}

	/**
	 * Set the name for server if it has changed
	 * 
     * @param name
     *            the new name of the server
	 */
	@Override
	public void setName(String name) {
        name = name == null ? "" : name.trim();
        if (!this.name.equals(name)) {
            PropertyChangeEvent event = new PropertyChangeEvent(this, SERVER_NAME, this.name, name);
			this.name = name;
            firePropertyChange(event);
			getElement();
			this.serverElement.setAttribute(TTServer.SERVER_NAME, name);
		}
	}

	/**
	 * Get a textual description of the servers current status
	 * 
	 */
	public String getStatusText() {
		return statusText == null ? SERVER_UNKNOWN : statusText;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Set the status for server and notify the status observers of any change
	 * 
	 * @param status
	 *            of this server
	 * @param statusText
	 *            textual description of the status
	 */
	public void setStatusText(int status, String statusText) {
		// Text and code are compared separately, and each fires its own property event; observers
		// are notified once if either one changed.
		statusText = statusText == null ? "" : statusText.trim();
		boolean changed = false;

		if (!this.statusText.equals(statusText)) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, "StatusText", this.statusText, statusText);
			this.statusText = statusText;
			firePropertyChange(event);
			changed = true;
		}

		if (this.status != status) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, "status", this.status, status);
			this.status = status;
			firePropertyChange(event);
			changed = true;
			// Invalidate logon if server is not active
			if (!isActive()) {
				logOff();
			}
		}
		
		if (changed)
			notifyStatusObservers();
	}

	public boolean isActive() {
		// Codes below 10 (CONNECTING 1, CONNECTED 2, AVAILABLE 3) count as active, and the default
		// UNKNOWN does not.
		if (status < SERVER_STATUS_ACTIVE_THREASHOLD)
			return true;
		return false;
	}

	/**
	 * Create a DOM element for a server
	 * 
	 * @param name
	 *            of the server
	 * @param hostname
	 *            TCP/IP of the host to contact
	 * @param port
	 *            server port number
	 * @param uuidString
	 *            UUID of the server, one is created if missing
	 * @return the new element
	 */
	public static Element BuildElement(String name, String hostname, int port, String uuidString) {
		Element element = ServerTreeModel.getInstance().createElement("com.ca.testingtools.server"); //$NON-NLS-1$
		// The generated UUID is written only to the element, so the caller must read it back from
		// the attribute to learn it.
		if (uuidString == null || uuidString.length() == 0)
			uuidString = UUID.randomUUID().toString();
		element.setAttribute(TTServer.SERVER_NAME, name);
		element.setAttribute(TTServer.SERVER_HOST, hostname);
		element.setAttribute(TTServer.SERVER_PORT, String.valueOf(port));
		element.setAttribute(TTServer.SERVER_UUID, uuidString);
		return element;
	}

    @Override
    public TT_TreeItem getParent() {
        return parent;
    }
    
    @Override
    public void setParent(TT_TreeItem parent) {
        this.parent = parent;
        // The element is taken from the new parent, which must not be null.
        serverElement = parent.getElement();
    }

    @Override
    public Image getImage() {
        return null;
    }

    /**
     * Get the formatted description of the server
     * 
     * @return formatted name of the server
     */
    @Override
    public String getText() {
        return String.format(toStringFormat, getName(), getHostname(), getPort(), getStatusText());
    }
    
	/**
	 * Activate the refresh command to ensure all server information is current
	 * 
	 */
	public static void checkStatus() {
		// The job looks up the refresh command on the UI thread after a two-second delay; a
		// failure while running the command is only logged at INFO level.
		UIJob job = new UIJob("") {

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				IHandlerService handlerService = getHandlerService();
				ICommandService commandService = getCommandService();
				// Refresh servers status
				Command refreshCommand = commandService.getCommand("com.ca.testingtools.commands.refreshserver"); //$NON-NLS-1$
				ExecutionEvent executionEvent = handlerService.createExecutionEvent(refreshCommand, new Event());
				try {
					refreshCommand.executeWithChecks(executionEvent);
				} catch (Exception e) {
                    log.log(Level.INFO, e.getClass().getSimpleName(), e);
				}
				return null;
			}

			private ICommandService getCommandService() {
				IWorkbench workbench = PlatformUI.getWorkbench();
				Object serviceObject = workbench.getAdapter(ICommandService.class);
				if (serviceObject != null) {
					return (ICommandService) serviceObject;
				} else {
					return null;
				}
			}

			private IHandlerService getHandlerService() {
				IWorkbench wb = PlatformUI.getWorkbench();
				if (wb != null) {
					Object serviceObject = wb.getAdapter(IHandlerService.class);
					if (serviceObject != null) {
						return (IHandlerService) serviceObject;
					}
				}
				return null;
			}
		};
		// Start after a delay of two seconds
		job.schedule(2000);
	}

    public String getEPassword() {
        // The password is encrypted with the current user, giving the same form that is kept in
        // the store.
        return HexUtil.encryptPassword(user, getPassword());
    }

	/**
	 * Set the flag that the logon dialog has been completed
	 * @param userDialog false if the user has not logged on
	 */
	public void setUserDialog(boolean userDialog) {
		this.userDialog = userDialog;
	}

	/**
	 * Status observer to notify when status changes
	 * 
	 * @param observer
	 *            object to notify of a status change
	 */
	public void registerStatusObserver(TTServerObserver observer) {
		// Observers are keyed by name, so a second observer with the same name is ignored rather
		// than replacing the first.
		if (!statusObservers.containsKey(observer.getObserverName()))
			statusObservers.put(observer.getObserverName(), observer);
	}

	/**
	 * Status observer to no longer notify of a status change
	 * 
	 * @param observer
	 *            object to no longer notify of a status change
	 */
	public void unregisterStatusObserver(TTServerObserver observer) {
		if (statusObservers.containsKey(observer.getObserverName()))
			statusObservers.remove(observer.getObserverName());
	}

	/**
	 * Notify all registered observers of a status change.
	 * If the observer wish to know what the status is, the observer can interrogate 
	 * this server instance for the current status.
	 * 
	 */
	public void notifyStatusObservers() {
		// Notification order follows HashMap iteration and is not defined.
		for (TTServerObserver observer : statusObservers.values()) {
			observer.notifyObserver();
		}
	}

}
