/*
 * Runs one command against a server as a background Eclipse job and hands the reply to a callback
 * on the UI thread. The constructor puts a random uuid and the job name into the caller's
 * parameter map. canceling() later sends that same uuid in a separate "cancel" request. run()
 * sends the command, registers any attached file as temporary, and then branches on the reply's
 * error level. Above 4 the job fails or cancels; at 4 it shows a warning first. The callback then
 * gets processReply, or cancel if cancellation was requested meanwhile. Failures go to the server
 * proxy, and the returned status message tells ServerMultiJob whether to stop its sequence.
 */
package com.ca.mat.connect;

import com.ca.mat.MATException;
import com.ca.mat.Messages;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.Singletons;
import com.ca.testingtools.common.XMLRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

/**
 * This job invokes a command on the mainframe
 * and receives the response.  It then runs the callbacks associated
 * with that job in the UI thread.
 */
public class ServerJob extends Job implements IJobChangeListener {

	static final String cacopyright = "Copyright © 2015 Example Corp";
	public static final String ERROR_MESSAGE_GENERIC = "Server error";
	public static final String ERROR_MESSAGE_LOGIN = "Login failed";

	private MATServer server;
	private String command;
	private Map<String, Object> map;
	private String uuid;  //UUID identifies the job
	
	protected Display display;
	private boolean canceling = false;	
	protected ServerCallback callback; //the callback where the results are processed
	private boolean required = false; // whether a server error in this job stops a ServerMultiJob
	/**
	 * Boolean.getBoolean is true only when the system property exists and equals "true", ignoring
	 * case; it is read once per job at construction.
	 */
	private boolean printOutXML = Boolean.getBoolean("com.ca.mat.connect.ServerJob.outputAllXML");
	Logger log;
	private ServerConnect connect = null;
	
	/**
	 * A ServerJob is a job that invokes a command on the mainframe.  It also
	 * includes a callback to process the response.
	 * @param name the description of the command
	 * @param server the server
	 * @param command the command as known by the mat/server agent
	 * @param map map of all parameters for the command
	 * @param callback a callback object to receive the response
	 * @param display the UI display
	 */
	public ServerJob(String name, MATServer server, String command, Map<String, Object> map, ServerCallback callback, Display display) {
		super(name);
		this.server = server;
		this.command = command;
		this.map = map;
		this.callback = callback;
		this.display = display;
		this.uuid = UUID.randomUUID().toString();
		// The map passed in is modified in place, so the caller sees both added keys.
		map.put("uuid", uuid);
		map.put("request-description", name);
		addJobChangeListener(this);
		this.log = Logging.getLogger(server.getDisplay());
	}		
	
	public String getUUID() {
		return uuid;
	}
	
	@Override
	public void aboutToRun(IJobChangeEvent event) {
	}

	@Override
	public void awake(IJobChangeEvent event) {
	}

	@Override
	public void done(IJobChangeEvent event) {

	}

	@Override
	public void running(IJobChangeEvent event) {
		
	}

	@Override
	public void scheduled(IJobChangeEvent event) {

	}

	@Override
	public void sleeping(IJobChangeEvent event) {

	}	

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		XMLRequest reply = null;
		try {
			log.log(Level.FINE, String.format(Messages.serverCommandSent, command));
			connect = new ServerConnect(server,"mat/server");
			reply = connect.connect(command, map, true);
			// A null reply is treated as cancellation, and no callback runs.
			if (reply == null)
				return Status.CANCEL_STATUS;
			
			if (reply.hasAttachedFile())
				Singletons.getTempFilesManager(display).registerTempFile(reply.getAttachedFile());
			
			log.log(Level.FINE, String.format(Messages.serverCommandResponse, command),reply.toString());
			
			// Levels above 4 are errors, 4 is a warning, and anything lower is plain success;
			// levels of 4 and below fall through to logSuccess and the callback.
			int errorLvl = reply.getErrorLevel();
			
			if (errorLvl > 4) {
				//error TUNT9000 cancels all jobs for this server in ServerProxy.
				if ("TUNT9000".equals(reply.getErrorNumber())) {
					// For example, level 8 with TUNT9000 goes to the proxy's cancelCallback and
					// returns CANCEL, while level 8 with any other number becomes a MATException
					// handled by the catch below.
					Singletons.getServerProxy(display).cancelCallback(callback,server,reply,command,display);
					return Status.CANCEL_STATUS;
				} else {//just process as any other error
					throw new MATException(reply);
				}
							
			}
			logSuccess(reply);
			
			final XMLRequest finalReply = reply;
			
			
			// syncExec blocks this worker until the dialog closes, so the callback never runs
			// while the warning is still open.
			if (errorLvl == 4) {
				//show a warning popup.
				display.syncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog.openWarning(null, "Server request succeeded with warning", finalReply.getErrorMessage());
					}					
				});
			}
			// run the callback in the UI thread
			if (canceling) {
				// canceling is set by canceling() on another thread, so a cancel requested while
				// the request was in flight routes the reply to callback.cancel instead of
				// processReply.
				display.syncExec(new Runnable() {
					@Override
					public void run() {
						if (printOutXML) 
							finalReply.toFile(System.out, true);
		
						if (callback != null)
							callback.cancel(finalReply, server);
					}
					
				});
			} else {
				display.syncExec(new Runnable() {
					@Override
					public void run() {
						if (printOutXML) 
							finalReply.toFile(System.out, true);
		
						if (callback != null)
							callback.processReply(finalReply, server);
					}
					
				});				
			}
		
		} catch (MATLoginCancelledException e) {
			// The proxy is only told about the failure while the display still exists.
			if (!display.isDisposed()) {
				Singletons.getServerProxy(display).disconnect(server);
				// Login cancellation and security failures disconnect the server first and pass
				// false where the generic error case passes true.
				Singletons.getServerProxy(display).requestFailed(callback, server, reply, command, e, false, display,map);
			}
			return Status.CANCEL_STATUS;			
		} catch (MATSecurityException e) {
			if (!display.isDisposed()) {
				Singletons.getServerProxy(display).disconnect(server);
				Singletons.getServerProxy(display).requestFailed(callback, server, reply, command, e, false, display,map);				
			}
			// Severity stays OK, and ServerMultiJob stops only on ERROR_MESSAGE_GENERIC or CANCEL,
			// so a login failure does not end its sequence even for a required job.
			return new Status(IStatus.OK, "com.ca.mat", ERROR_MESSAGE_LOGIN);
	
		} catch (MATException e) {
			if (!display.isDisposed())
				Singletons.getServerProxy(display).requestFailed(callback, server, reply, command, e, true, display,map);

			// This message, together with isRequired(), is what makes ServerMultiJob abandon the
			// remaining jobs.
			return new Status(IStatus.OK, "com.ca.mat", ERROR_MESSAGE_GENERIC);
			
		} catch (SWTException e) {
			//UI thread threw an exception
	
			if ("Device is disposed".equals(e.getMessage()))
				return Status.CANCEL_STATUS;
			else {
				// Any other SWT failure is logged and reported with an OK status whose message
				// ServerMultiJob does not treat as a stop.
				log.log(Level.SEVERE, String.format(Messages.serverCommandFailed,command), e);
				return new Status(IStatus.OK, "com.ca.mat", "Exception in UI");
			}
		}
		
		return Status.OK_STATUS;
		
	}
	
	@Override
	protected void canceling() {
		// run() reads this flag to choose callback.cancel over processReply.
		canceling = true;
		// The cancel request goes over its own connection with a fresh map holding only this job's
		// uuid and name.
		ServerConnect killconnect = new ServerConnect(server,"mat/server");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", uuid);
		map.put("jobname", this.getName());
		try {
			ServerProxy proxy = Singletons.getServerProxy(display);
			// When the server is inactive or disconnected, only the flag is set and nothing is
			// sent.
			if (server.isActive() && proxy.isConnected(server)) {
				killconnect.connect("cancel", map, false); 
				log.log(Level.INFO, String.format("Job %s %s Canceled",uuid,this.getName()));
			}
		} catch (MATException e) {
			// A failed cancel request is printed and not rethrown, so cancellation itself never
			// fails.
			e.printStackTrace();
		}
	}

	@Override
	public boolean belongsTo(Object family) {
		// The string family "com.ca.mat" matches every ServerJob regardless of server or display.
		if ("com.ca.mat".equals(family.toString()))
			return true;
		if (family instanceof MATServer && server.equals(family))
			return true;
		if (family instanceof MATFamily) {
			MATFamily matFamily = (MATFamily)family;
			// MATFamily matches only jobs of the same display and then compares its type with the
			// map's "type" value; for example, a "tunhist" job matches TYPE_HISTORY but not
			// TYPE_MONITORS.
			if (matFamily.getDisplay().equals(this.display)) {
				// family type 0 matches every job of this display
				if (matFamily.getType() == MATFamily.TYPE_ALL)
					return true;
				if (matFamily.getType() == MATFamily.TYPE_MONITORS &&
					(map.get("type") != null && map.get("type").equals("tunmon")))
					return true;
				if (matFamily.getType() == MATFamily.TYPE_HISTORY && 
					map.get("type") != null && map.get("type").equals("tunhist"))
					return true;
				if (matFamily.getType() == MATFamily.TYPE_STATUS &&
					map.get("type") != null && map.get("type").equals("tunmtt"))
					return true;
			}
		}
				
		// Unmatched families fall back to Job's default membership test.
		return super.belongsTo(family);
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public MATServer getServer() {
		return server;
	}
	
	/**
	 * Log a success for certain commands.
	 * @param reply the server reply
	 */
	public void logSuccess(XMLRequest reply) {
		// The branch is chosen by the command name in the reply, while the logged values come from
		// this job's parameter map.
		String command = reply.getCommandName();
		Logger log = Logging.getLogger(display);
		if ("analysis".equals(command)) {
			log.info("Analysis data loaded for monitor dataset "+map.get("DSN"));
		}
		if ("deletehistory".equals(command)) {
			log.info("History entry deleted for dsn "+map.get("DSN"));
		}
		if ("define".equals(command)) {
			log.info("Profile " + map.get("profile") + " created.");
		}
		if ("edit".equals(command)) {
			log.info("Profile " + map.get("profile") + " updated");
		}
		if ("delete".equals(command)) {
			log.info("Profile " + map.get("profile") + " deleted");
		}
		if ("invoke".equals(command)) {
				log.info("Profile " + map.get("profile") + " invoked");
		}
		if ("stop".equals(command)) {
			log.info("Profile " + map.get("profile") + " stopped");
		}
		if ("listing".equals(command)) {
			log.info("Listing downloaded for csect " + map.get("csect"));
		}
		if ("register".equals(command)) {
			log.info("Listing registered for csect " + map.get("csect"));
		}
		// "Connected" is logged only for a tunmontunprof get while the monitor profiles table is
		// null or empty.
		if ("get".equals(command)&&"tunmontunprof".equals(map.get("type"))&&(Singletons.getMonitorManager(display).getMonitorProfilesTable()==null||Singletons.getMonitorManager(display).getMonitorProfilesTable().isEmpty())) {
			log.info("Connected to server "+server.getName());
		}
	}
	
}
