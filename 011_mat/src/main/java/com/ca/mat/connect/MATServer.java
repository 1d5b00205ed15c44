/*
 * Holds one server's connection settings (name, host, port, user, password), its status code and
 * status text, and the logon state. User, password and the save-password flag are kept in a
 * per-user preference store, under keys made of the server UUID plus a suffix. Most setters fire
 * PropertyChangeManager events only when the value really changes. A host or port change, or an
 * ERROR status, logs the server off. getLogonUser runs the logon dialog on the display thread when
 * no logon is recorded. The status code picks the icon, colour, tooltip text and isActive result,
 * and checkStatus schedules a refresh command.
 */
package com.ca.mat.connect;

import com.ca.mat.Activator;
import com.ca.mat.MATException;
import com.ca.mat.dialogs.IUserLogonDialog;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.tuntables.TunprofRowModel;
import com.ca.mat.rowmodels.tuntables.TunsspRowModel;
import com.ca.testingtools.common.HexUtil;
import com.ca.mat.views.MonitorTreeView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.progress.UIJob;

public class MATServer extends PropertyChangeManager implements IAdaptable,
		Comparable<MATServer> {

	static final String cacopyright = "Copyright © 2011 CA"; //$NON-NLS-1$
	private final static String sourceClass = MATServer.class.getName();
	static Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	public static final String SERVER_NAME = "Name"; //$NON-NLS-1$
	public static final String SERVER_STATUS = "Status"; //$NON-NLS-1$
	public static final String SERVER_CONNECTING = "Connecting.."; //$NON-NLS-1$
	public static final String SERVER_REFRESHING = "Refreshing.."; //$NON-NLS-1$
	public static final String SERVER_CONNECTED = "Connected"; //$NON-NLS-1$
	public static final String SERVER_UNKNOWN = "Unknown"; //$NON-NLS-1$
	public static final String SERVER_ACTIVE = "Active"; //$NON-NLS-1$
	public static final String SERVER_HOST = "Host"; //$NON-NLS-1$
	public static final String SERVER_PORT = "Port"; //$NON-NLS-1$
	public static final String SERVER_USER = "UserID"; //$NON-NLS-1$
	public static final String SERVER_TYPE = "Type"; //$NON-NLS-1$
	public static final String SERVER_PASSWD = "Password"; //$NON-NLS-1$
	public static final String SERVER_SESSION = "Session";
	public static final String SERVER_SECUTITY_ENABLED = "SecurityEnabled";
	public static final String SERVER_UUID = "UUID";
	public static final String SERVER_SAVE_PASSWD = "SAVE_PASSWD";  //$NON-NLS-1$
	  
	public static final int SERVER_STATUS_CONNECTING = 1;
	public static final int SERVER_STATUS_CONNECTED = 2;
	public static final int SERVER_STATUS_AVAILABLE = 3; // Server is available
															// but not
															// connected.
	public static final int SERVER_STATUS_REFRESHING = 4; // Monitor is
															// refreshing now.
	private static final int SERVER_STATUS_ACTIVE_THREASHOLD = 10;
	/**
	 * Codes 1 to 4 lie below the threshold of 10, so isActive counts them as active; UNKNOWN (11)
	 * and ERROR (12) are not active.
	 */
	public static final int SERVER_STATUS_UNKNOWN = 11;
	public static final int SERVER_STATUS_ERROR = 12;
	
	/**
	 * Boolean.getBoolean is true only when the system property is set to "true" in any letter
	 * case, and it is read once when the class loads; when it is false, every constructor call
	 * switches password saving off.
	 */
	private static final boolean savepasswordEnabled = Boolean.getBoolean("com.ca.testingtools.savepassword");

	/* Constructor Arguments */
	protected String name  = ""; //$NON-NLS-1$
	protected String hostname = ""; //$NON-NLS-1$
	/**
	 * Set by getLogonUser once a logon has gone through; logOff and resetPassword clear it, and
	 * isUserLoggedon needs it together with a non-empty user.
	 */
	private boolean userDialog = false;
	protected int port = 0;
	private String user = ""; //$NON-NLS-1$
	private String password = ""; //$NON-NLS-1$
	private boolean savepassword = false;

	/* Bookkeeping Related Variables */
	protected String prefix;
	/**
	 * Keys are prefix plus a constant, so a server with uuid "u1" keeps its user under "u1_UserID"
	 * and its password under "u1_Password".
	 */
	protected IPersistentPreferenceStore store;
	/**
	 * With name "Prod", host "h1", port 5000 and status "Connected", getText gives "Prod(h1 5000)
	 * Connected".
	 */
	public final static String toStringFormat = "%1$s(%2$s %3$d) %4$s";
	private String statusText = SERVER_UNKNOWN;
	/**
	 * A new server starts as UNKNOWN (11), so isActive is false until setStatusText moves it below
	 * 10.
	 */
	private int status = SERVER_STATUS_UNKNOWN;
	protected  String UUIDString  = ""; //$NON-NLS-1$
	private TunsspRowModel tunssp;
	/**
	 * Held weakly, so this object does not keep the Display reachable; getDisplay and getLogonUser
	 * must handle it having been collected and returning null.
	 */
	WeakReference<Display> displayWeakRef;


	/**
	 * Constructor
	 * 
	 * @param name
	 *            - human readable server name
	 * @param host
	 *            - host name
	 * @param port
	 *            - tcp port
	 * @param uuid
	 *            - shared guid for items
	 * @param display
	 *            - display the server belongs to
	 */
	public MATServer(String name, String host,String port, String uuid, Display display) {
		// host and port must not be null, because trim is called on them; Integer.decode also
		// reads hex and octal, so "0x1F" gives 31 and "010" gives 8, and bad text throws
		// NumberFormatException.
		this.store = Singletons.getUserPreferenceManager(display).getStoreForUserId();
		this.name = (name == null) ? "" : name; 
		this.hostname = host.trim();
		this.port = Integer.decode(port.trim());
		this.UUIDString = uuid;
		// A null or empty uuid is replaced here by a random UUID string.
		setUUIDString();
		this.prefix = uuid + "_"; 		
		// The flag must be read before the check below, which turns a stored flag off.
		savepassword = store.getBoolean(prefix + "SAVE_PASSWD");
		// If the stored flag read above was true, setSavepassword(false) writes false back to the
		// store and removes the stored password entry.
		if(!savepasswordEnabled){
			this.setSavepassword(false);
		}
		displayWeakRef = new  WeakReference<Display>(display);
		// Loads the persisted user and password; a server with no stored entries gets the
		// store defaults.
		user = store.getString(prefix + "UserID");
		// The stored password is read and decrypted with the loaded user only when saving is on;
		// otherwise password stays "".
		if (savepassword) {
			password = store.getString(prefix + "Password");
			password = HexUtil.decryptPassword(user, password);
		}
	}

	/**
	 * Compares this server instance with another server instance for order.
	 * 
	 * @param anotherServer
	 *            - the MATServer instance to compare against.
	 * @return negative if this server is less than the second, 0 if the servers
	 *         are equal, and positive if this server is greater. A null
	 *         argument sorts after this server.
	 */
	public int compareTo(MATServer anotherServer) {
		// Orders by name ignoring case, then by port; for example "alpha" on port 80 against
		// "ALPHA" on port 443 has equal names, and 80 < 443 gives -1.
		if (this == anotherServer)
			return 0;
		if (null == anotherServer)
			return -1;
		if (null == this)
			return 1;
		int result = name.compareToIgnoreCase(anotherServer.getName());
		if (result == 0) {
			result = (port == anotherServer.getPort()? 0 :(port < anotherServer.getPort()? -1 : 1));
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		} else if (obj instanceof MATServer) {
			// Equality rests on the UUID alone, while compareTo uses name and port, so two servers
			// can compare as 0 yet not be equal.
			return getUUIDString().equals(((MATServer) obj).getUUIDString());
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// Only the exact runtime class gets this object back; asking for a superclass or an
		// interface returns null.
		if (this.getClass().equals(adapter)) {
			return this;
		}
		return null;
	}

	/**
	 * @return the hostname
	 */
	public String getHostname() {
		return hostname == null ? null : hostname.trim();
	}

	public void logOff() {
		// Clears the logon flag and the password (which also clears the stored one when saving is
		// off), then fires a Password event with old value null and new value "".
		userDialog = false;
		setPassword(""); //$NON-NLS-1$
		PropertyChangeEvent event = new PropertyChangeEvent(this, MATServer.SERVER_PASSWD, null, ""); //$NON-NLS-1$
		firePropertyChange(event);
	}
	public boolean isUserLoggedon(){
		if(userDialog == true && user.length() >= 1){
			return true;
		} else {
			return false;
		}

	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the pword
	 */
	private String getPassword() {
		if (password == null) {
			return "";
		}
		return password;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 *
	 * @return the user
	 */
	public synchronized String getLogonUser() throws MATException {
		 // The test is made here and again inside the runnable, because the state can change
		 // before the UI thread runs it; synchronized means one caller per server waits on the
		 // dialog at a time.
		 if (!userDialog || user.length() < 1)
		 {
			// The runnable cannot throw a checked exception, so it passes any exception back to
			// this thread through this final Vector.
			final Vector<MATException> wrapper = new Vector<MATException>();
			// If the Display has been collected, no dialog is shown and no exception is thrown, so
			// the code below marks the logon done and returns the current user, which may be
			// empty.
			if (displayWeakRef.get() != null) {
				displayWeakRef.get().syncExec(new Runnable() {
					@Override
					public void run() {
						if (!userDialog || user.length() < 1) {
							IUserLogonDialog dialog = Singletons.getUserLogonDialog();
							dialog.setServer(MATServer.this);
							dialog.create();
							dialog.open();
							// When the dialog is not OK: a nonzero error result with return code
							// -1 gives MATSecurityException, any other nonzero result gives
							// MATLoginCancelledException, and both carry the dialog's level, text
							// and reason; a zero result gives a bare MATLoginCancelledException.
							if (dialog.getReturnCode() != Window.OK) {
								int result = dialog.getErrorResult();
								if (result != 0) {
									MATException exception;
									if (dialog.getReturnCode() == -1) {
										exception = new MATSecurityException();
									} else {
										exception = new MATLoginCancelledException();
									}
									exception.setErrorLevel(result);
									exception.setErrorMessage(dialog.getErrorText());
									exception.setReasonCode(dialog.getReason());
									wrapper.add(exception);
								} else {
									wrapper
											.add(new MATLoginCancelledException());
								}
							}
						}
					}
				});
			}
			if (wrapper.size() > 0) {
				// Only the first exception is thrown, and userDialog keeps its old value, so the
				// next call prompts again.
				throw wrapper.get(0);
			}
		 }
		 // Reached when the dialog returned OK or a logon was already recorded.
		 userDialog = true;
		 return user;
	}

	public String getUser() {
		return user;
	}

	/**
	 * @return the savepassword
	 */
	public boolean isSavepassword() {
		return savepassword;
	}

	/**
	 * Set the host name
	 * 
	 * @param newhostname
	 *            the hostname to set
	 */
	public boolean setHostname(String newhostname) {
		// null becomes "", and the value is trimmed before the comparison, so " h1 " against "h1"
		// is no change and returns false. On a change, listeners get the Host event before the
		// Password event from logOff.
		newhostname = (newhostname == null) ? "" : newhostname.trim(); //$NON-NLS-1$
		if (!newhostname.equals(hostname)) {
			PropertyChangeEvent event = new PropertyChangeEvent(this,
					MATServer.SERVER_HOST, hostname, newhostname);
			hostname = newhostname;
			firePropertyChange(event);
			logOff();
			return true;
		}
		return false;
	}

	/**
	 * Set the password
	 * 
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		// Trimmed before comparing, and no event is fired. When saving is on, the value is
		// encrypted with the current user and saved; otherwise the stored entry is reset to
		// default.
		password = (password == null) ? "" : password.trim(); //$NON-NLS-1$
		if (!this.password.equals(password)) {
			this.password = password;
			if (savepassword) {
				String tempassword = HexUtil.encryptPassword(user, password);
				store.setValue(prefix + MATServer.SERVER_PASSWD, tempassword);
				try {
					store.save();
				} catch (IOException e) {
					
				}
			} else {
				clearPassword();
			}
		}
	}

	public void resetPassword(){
		// setPassword turns null into "", so this clears the password in memory and, when saving
		// is off, in the store too.
		this.setPassword(null);
		this.userDialog = false;
	}
	/**
	 * clear password
	 */
	private void clearPassword() {
		// setToDefault removes the stored value, so the key then reads back the store's default.
		store.setToDefault(prefix + MATServer.SERVER_PASSWD);
		try {
			store.save();
		} catch (IOException e) {

		}
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public boolean setPort(int port) {
		// Same pattern as setHostname: fire a Port event with the boxed old and new values, then
		// log off, and return whether the port changed.
		if (this.port != port) {
			PropertyChangeEvent event = new PropertyChangeEvent(this,
					MATServer.SERVER_PORT, this.port, port);
			this.port = port;
			firePropertyChange(event);
			logOff();
			return true;
		}
		return false;
	}

	/**
	 * @param savepassword
	 * 
	 */
	public void setSavepassword(boolean savepassword) {
		// Writes only on a real change. Turning saving on does not store the current password;
		// that happens at the next setPassword call with a different value. Turning it off also
		// removes the stored password.
		if (this.savepassword != savepassword) {
			this.savepassword = savepassword;
			store.setValue(prefix + MATServer.SERVER_SAVE_PASSWD,
					this.savepassword);
			try {
				store.save();
			} catch (IOException e) {

			}
			if (!savepassword) {
				clearPassword();
			}
		}
	}

	/**
	 * Set the user
	 * 
	 * @return true if the user changed
	 */
	public boolean setUser(String user) {
		// Fires the UserID event before the new user is saved, so listeners see the change before
		// it reaches the store.
		user = (user == null) ? "" : user.trim(); //$NON-NLS-1$
		if (!this.user.equals(user)) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, SERVER_USER, this.user, user);
			this.user = user;
			this.firePropertyChange(event);
			store.setValue(prefix + SERVER_USER, this.user);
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

	/**
	 * Set the Unique identifier
	 */
	private final void setUUIDString() {
		// The UUID is created on first need and then stays fixed, so later calls to getUUIDString
		// return the same value.
		if (UUIDString == null || UUIDString.length()==0) {
			UUIDString = UUID.randomUUID().toString();
		}
	}

	public String getUUIDString() {
		setUUIDString();
		return UUIDString;
	}

	/**
	 * Set the Name
	 */
	public void setName(String name) {
		// Only fires a Name event; the name is not written to the store here.
		name = (name == null) ? "" : name.trim(); //$NON-NLS-1$
		if (!this.name.equals(name)) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, SERVER_NAME, this.name, name);
			this.name = name;
			this.firePropertyChange(event);
		}
	}

	public String getStatusText() {
		return statusText == null ? SERVER_UNKNOWN : statusText;
	}

	public int getStatus() {
		return status;
	}

	public String getTooltip() {
		// The Server Id line appears only when the monitor manager holds a profile row, and the
		// tunssp lines only after setTunssp has given a non-null model.
		String tooltip = "Name:     " + name + "\n" + "Host:     " + hostname
		+ "\n" + "Port:     " + port + "\n" + "Status:   " + statusText;
		TunprofRowModel profileRow = Singletons.getMonitorManager().getTunProfile();
		if(profileRow != null) {
			tooltip += "\nServer Id: " + profileRow.getServerId();
		}
		if(tunssp != null) {
			tooltip +=  "\nExplain SQL:            " + tunssp.getExplainHarvestedSQL() + "\n"
			+ "Get SQL from Catalog:   " 	+ tunssp.getUseDB2Catalog() + "\n"
			+ "DB2 Requestor Location: " 	+ tunssp.getReqestorLocation() + "\n"
			+ "DB2 Correlation ID:     "	+ tunssp.getCorrelationId() + "\n"
			+ "DB2 Operator ID:        " + tunssp.getOperatorId() + "\n"
			+ "DB2 Thread Address:     " + tunssp.getThreadAddress();
		}
		return tooltip;
	}

	public Image getStatusIcon() {
		// CONNECTING and REFRESHING share the refresh icon; UNKNOWN, ERROR and any other code get
		// the failed icon.
		switch (status) {
		case SERVER_STATUS_CONNECTING:
			return Activator.plugin.getImageRegistry().get("com.ca.mat.refresh");
		case SERVER_STATUS_CONNECTED:
			return Activator.plugin.getImageRegistry().get("com.ca.mat.serverconnected");
		case SERVER_STATUS_AVAILABLE:
			return Activator.plugin.getImageRegistry().get("com.ca.mat.serverrunning");
		case SERVER_STATUS_REFRESHING:
			return Activator.plugin.getImageRegistry().get("com.ca.mat.refresh");
		default:
			return Activator.plugin.getImageRegistry().get("com.ca.mat.serverfailed");
		}
	}

	public Color getStatusColor() {
		// Display.getCurrent returns null off a UI thread, so this must be called on the display
		// thread.
		switch (status) {
		case SERVER_STATUS_CONNECTING:
			return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_YELLOW);
		case SERVER_STATUS_CONNECTED:
			return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN);
		case SERVER_STATUS_AVAILABLE:
			return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN);
		case SERVER_STATUS_REFRESHING:
			return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN);
		case SERVER_STATUS_UNKNOWN:
			return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
		default:
			return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
		}
	}

	public void setStatusText(int status, String statusText) {
		// Text and code are checked separately and each fires its own event ("StatusText", then
		// "status"). For example, going from 2 with "Connected" to 12 with "Failed" fires both
		// events and then logOff's Password event.
		statusText = (statusText == null) ? "" : statusText.trim(); //$NON-NLS-1$
		if (!this.statusText.equals(statusText)) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, "StatusText", this.statusText, statusText); //$NON-NLS-1$
			this.statusText = statusText;
			this.firePropertyChange(event);
		}
		if (this.status != status) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, "status", this.status, status); //$NON-NLS-1$
			this.status = status;
			this.firePropertyChange(event);
			if (status == SERVER_STATUS_ERROR) {
				logOff();
			}
		}
	}

	public boolean isActive() {
		// For example, REFRESHING (4) is active and ERROR (12) is not.
		if (status < SERVER_STATUS_ACTIVE_THREASHOLD) {
			return true;
		}
		return false;
	}

	public Image getImage() {
		return null;
	}

	public String getText() {
		return String.format(toStringFormat, getName(), getHostname(),
				getPort(), getStatusText());
	}

	/**
	 * After 2 seconds runs the refresh server command to check the status.
	 */
	public static void checkStatus() {
		// A UIJob runs on the UI thread; schedule(2000) starts it after 2000 milliseconds, and any
		// exception from running the command is logged at INFO.
		UIJob job = new UIJob("") { //$NON-NLS-1$
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				IHandlerService handlerService = getHandlerService();
				ICommandService commandService = getCommandService();

				Command refreshCommand = commandService.getCommand("com.ca.testingtools.commands.refreshserver"); //$NON-NLS-1$

				ExecutionEvent executionEvent = handlerService
						.createExecutionEvent(refreshCommand, new Event());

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
					ICommandService service = (ICommandService)serviceObject;
					return service;
				}
				return null;
			}

			private IHandlerService getHandlerService() {
				IWorkbench wb = PlatformUI.getWorkbench();
				if (wb != null) {
					Object serviceObject = wb.getAdapter(IHandlerService.class);
					if (serviceObject != null) {
						IHandlerService service = (IHandlerService)serviceObject;
						return service;
					}
				}
				return null;
			}
		};

		job.schedule(2000);
	}
	public String getEPassword(){
		// Encrypts the in-memory password ("" if null) with the current user, whether or not
		// saving is on.
		return HexUtil.encryptPassword(this.user, this.getPassword());
	}


	public Display getDisplay() {
		// Returns null once the Display has been collected.
		return this.displayWeakRef.get();
	}

	/**
	 * @param tunssp the tunssp to set
	 */
	public void setTunssp(TunsspRowModel tunssp) {
		// The model is stored first; if there is no active window, page or part, the method stops
		// there, and only an active MonitorTreeView is told that the server changed.
		this.tunssp = tunssp;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return;
		}
		IWorkbenchPage page = window.getActivePage();
		if (page == null) {
			return;
		}
		IWorkbenchPart part = page.getActivePart();
		if (part == null) {
			return;
		}
		if(part instanceof MonitorTreeView) {
			MonitorTreeView view = (MonitorTreeView) part ;
			view.serverChanged(this);
		}
	}


	/**
	 * @return the tunssp
	 */
	public TunsspRowModel getTunssp() {
		return tunssp;
	}
}
