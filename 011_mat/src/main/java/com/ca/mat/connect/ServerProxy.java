package com.ca.mat.connect;

import com.ca.mat.MATException;
import com.ca.mat.Messages;
import com.ca.mat.dialogs.MATErrorDialog;
import com.ca.mat.dialogs.StandbyDialog;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.MonitorManager;
import com.ca.mat.managers.Singletons;
import com.ca.testingtools.common.HexUtil;
import com.ca.mat.views.AnalysisTabbedView;
import com.ca.mat.views.AnalysisView;
import com.ca.mat.views.MonitorHistoryView;
import com.ca.testingtools.common.XMLRequest;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class to control the communication with the Monitor for z/OS server.
 *
 *         Only one server can be connected at a time and then is stored here.
 *         All commands will go through here.
 */
public class ServerProxy {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	/** Create a list of dependent dialogs. */
	private Map<MATServer, List<StandbyDialog>> dependentDialogs = new HashMap<MATServer, List<StandbyDialog>>();

	private MATServer server;

	/** Type of item to handle: Monitor. */
	public static final int ITEM_TYPE_MONITOR = 1;
	/** Type of item to handle: MonitorRun. */
	public static final int ITEM_TYPE_MONITOR_RUN = 2;
	/** Type of item to handle: MTT xml. */
	public static final int ITEM_TYPE_MTT = 3;
	/** Type of item to handle: TunProf configuration. */
	public static final int ITEM_TYPE_TUNPROF = 4;
	/** Type of item to handle: TunProf lists. */
	public static final int ITEM_TYPE_TUNLISTS = 5;
	/** Type of item to handle: Sampling Profiler. */
	public static final int ITEM_TYPE_TUNSSP = 6;
	/** Type of item to handle: Schedular Info. */
	public static final int ITEM_TYPE_TUNSCHIX = 7;
	/** Type of item to handle: TunMon and TunProf. */
	public static final int ITEM_TYPE_COMBINED = 8;

	/** Scale parameter for lists: Fetch only entries of the user. */
	public static final int SCALE_USER = 1;
	/** Scale parameter for lists: Fetch only global entries. */
	public static final int SCALE_GLOBAL = 2;
	/** Scale parameter for lists: Fetch user and group entries. */
	public static final int SCALE_ALL = 3;

	/**
	 * Analysis for a monitor run as stored in the repository.
	 */
	public static final String COMMAND_ANALYSIS = "analysis";
	/**
	 * Listing of an application.
	 */
	public static final String COMMAND_LISTING = "listing";
	/**
	 * Fetch monitors or tuning profiles.
	 */
	public static final String COMMAND_GET = "get";
	/**
	 * Invoke a monitor.
	 */
	public static final String COMMAND_INVOKE = "invoke";
	/**
	 * Delete a monitor run from the repository.
	 */
	public static final String COMMAND_DELETE_HISTORY = "deletehistory";
	/**
	 * Stop a running monitor.
	 */
	public static final String COMMAND_STOP = "stop";
	/**
	 * Upload a listing to the server.
	 */
	public static final String COMMAND_REGISTER = "register";
	/**
	 * Delete a monitor.
	 */
	public static final String COMMAND_DELETE_MONITOR = "delete";
	/**
	 * get Defintion of a monitor.
	 */
	public static final String COMMAND_DEFINE_MONITOR = "define";
	/**
	 * Edit Definition of a monitor.
	 */
	public static final String COMMAND_EDIT_MONITOR = "edit";
	/**
	 * Edit Definition of a monitor schedule.
	 */
	public static final String COMMAND_EDIT_SCHEDULE = "editschedule";
	/**
	 * Get Definition of a monitor schedule.
	 */
	public static final String COMMAND_DEFINE_SCHEDULE = "defineschedule";
	/**
	 * Delete a monitor schedule.
	 */
	public static final String COMMAND_DELETE_SCHEDULE = "deleteschedule";

	/** Display. */
	WeakReference<Display> displayWeakRef = new WeakReference<Display>(Display
			.getCurrent());

	public ServerProxy() {
	}

	/**
	 * Fetches the analysis fro a given monitor run.
	 *
	 * @param monitorDSN
	 *            The monitor DSN
	 * @param analysisType
	 *            The type of analysis
	 * @param callback
	 *            Callback to handle result.
	 * @param cachedHashCode
	 *            Hashvalue of the cached datafile <code>null</code> if not in cache
	 * @return ServerJob
	 */
	public ServerJob analyzeSingle(final String monitorDSN,
			final int analysisType, final AnalysisServerCallback callback,
			Integer cachedHashCode) {
		if (this.server != null) {
			// Tells the analysis manager before the job starts so the request is recorded even if
			// the job finishes quickly.
			Singletons.getAnalysisManager(displayWeakRef.get()).analysisRequested(
					monitorDSN, analysisType);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("DSN", monitorDSN);
			map.put("attachment", Boolean.TRUE);
			map.put("multi", Boolean.TRUE);
			// Analysis types 0 to 3 map to NORMAL, ALL, ACTIVE and WAIT; any other value sends no
			// "type" entry at all.
			switch (analysisType) {
			case 0:
				map.put("type", "NORMAL");
				break;
			case 1:
				map.put("type", "ALL");
				break;
			case 2:
				map.put("type", "ACTIVE");
				break;
			case 3:
				map.put("type", "WAIT");
				break;
			}
			// A hash is sent only when a cached copy exists, so the server can compare it against
			// its own data.
			if (cachedHashCode != null) {
				map.put("hash", cachedHashCode);
			}

			String jobname = generateJobname(this.server, "analyze", monitorDSN);
			AnalysisServerJob job = new AnalysisServerJob(jobname, this.server,
					map, callback, monitorDSN, analysisType, displayWeakRef.get());
			// Scheduled before it is registered, so the job can already be running by the time the
			// manager learns of it.
			job.schedule();
			Singletons.getAnalysisManager(displayWeakRef.get()).registerJob(monitorDSN,
					analysisType, job);
			return job;
		}
		return null;
	}

	/**
	 * Fetches a list based on the desired item type. For a listing the
	 * listListing function is provided.
	 *
	 * @param itemType
	 *            type of items to list
	 * @param scale
	 *            one of the SCALE_* constants.
	 * @param callback
	 *            Callback handler to pass the result to
	 * @param systemJob
	 *            <code>true</code> if this should be a system job
	 */
	public void list(int itemType, int scale, ServerCallback callback,
			boolean systemJob) {
		if (this.server != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("attachment", Boolean.TRUE);
			map.put("multi", Boolean.TRUE);
			if (ITEM_TYPE_MONITOR == itemType) {
				map.put("type", "tunmon");
			} else if (ITEM_TYPE_TUNPROF == itemType) {
				map.put("type", "tunprof");
			} else if (ITEM_TYPE_TUNLISTS == itemType) {
				map.put("type", "tunlists");
			} else if (ITEM_TYPE_COMBINED == itemType) {
				map.put("type", "tunmontunprof");
			} else if (ITEM_TYPE_MTT == itemType) {
				map.put("type", "tunmtt");
			} else if (ITEM_TYPE_TUNSSP == itemType) {
				map.put("type", "tunssp");
			} else if (ITEM_TYPE_TUNSCHIX == itemType) {
				map.put("type", "tunschix");
			} else {
				// Unknown item types throw instead of sending a request without a type.
				throw new InvalidParameterException("invalid item type: "
						+ itemType);
			}
			map.put("scale", scale);
			ServerJob typeJob = new ServerJob("", this.server, COMMAND_GET,
					map, callback, displayWeakRef.get());

			typeJob.setSystem(systemJob);
			typeJob.schedule();
		}
	}

	/**
	 * Fetches a list of listing for a top level item.
	 *
	 * @param csect   csect to list the listing for or *
	 * @param scale   one of the SCALE_* constants.
	 * @param callback Callback handler to pass the result to
	 * @param systemJob  <code>true</code> if this should be a system job
	 * @param synchronous <code>true</code> if this should run synchronous
	 */
	public void listListing(String csect, int scale, ServerCallback callback,
			boolean systemJob, boolean synchronous) {
		if (this.server != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("attachment", Boolean.TRUE);
			map.put("multi", Boolean.TRUE);
			map.put("type", "listing");
			map.put("csect", csect);
			map.put("scale", scale);
			ServerJob typeJob = new ServerJob("", this.server, COMMAND_GET,
					map, callback, displayWeakRef.get());

			typeJob.setSystem(systemJob);
			if (synchronous) {
				// Runs the job in the calling thread with a null progress monitor, so the call
				// blocks until the listing arrives.
				typeJob.run(null);
			} else {
				typeJob.schedule();
			}
		}
	}

	/**
	 * Fetches a list of monitor runs for a given profile.
	 *
	 * @param profile   to get the monitor runs for
	 * @param scale   one of the SCALE_* constants.
	 * @param callback Callback handler to pass the result to
	 * @param systemJob  <code>true</code> if this should be a system job
	 */
	public void listHistory(String profile, int scale,
			ServerCallback callback, boolean systemJob) {
		if (this.server != null) {
			// Returns quietly when the held server does not count as connected under isConnected,
			// even though the field is set.
			if (!isConnected(this.server)) {
				return;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("attachment", Boolean.TRUE);
			map.put("multi", Boolean.TRUE);
			map.put("type", "tunhist");
			map.put("scale", scale);
			map.put("profile", profile);
			ServerJob typeJob = new ServerJob("", this.server, COMMAND_GET,
					map, callback, displayWeakRef.get());

			typeJob.setSystem(systemJob);
			typeJob.schedule();
		}
	}

	/**
	 * Process command to allow invoking monitors.
	 *
	 * @param profile
	 *            The profile to be invoked
	 * @param global
	 *            <code>true</code> if the profile is global otherwise private
	 */
	public void invoke(String profile, boolean global) {
		Display display = displayWeakRef.get();
		String command = COMMAND_INVOKE;
		if (this.server != null) {
			Map<String, Object> list = new HashMap<String, Object>();
			list.put("profile", profile);
			list.put("global", global);
			list.put("attachment", Boolean.FALSE);
			MonitorManager monitorManager = Singletons
					.getMonitorManager(display);
			// Each profileData lookup must find the profile, because the getters are called on its
			// result without a null check.
			list.put("mondsn", monitorManager.profileData(profile).getDsn());
			list.put("targsys1", monitorManager.profileData(profile)
					.getTargsys1());
			list.put("targsys2", monitorManager.profileData(profile)
					.getTargsys2());
			list.put("targsys3", monitorManager.profileData(profile)
					.getTargsys3());
			list.put("targsys4", monitorManager.profileData(profile)
					.getTargsys4());

			String jobname = generateJobname(this.server, String.format(
					"monitor %s", command), null);

			ServerJob job = new ServerJob(jobname, this.server, command, list,
					null, display);
			job.schedule();
		}
	}

	/**
	 * Process for command to be issued on the Monitor.
	 *
	 * @param profile
	 *            The profile to be invoked
	 * @param global
	 *            <code>true</code> if the profile is global otherwise private
	 */
	public void stop(String profile, boolean global) {
		Display display = displayWeakRef.get();
		String command = COMMAND_STOP;
		if (this.server != null) {
			Map<String, Object> list = new HashMap<String, Object>();
			list.put("profile", profile);
			list.put("global", global);
			list.put("attachment", Boolean.FALSE);

			String jobname = generateJobname(this.server, String.format(
					"monitor %s", command), null);

			ServerJob job = new ServerJob(jobname, this.server, command, list,
					null, display);
			job.schedule();
		}
	}

	/**
	 * Process for command to be issued on the Monitor.
	 *
	 * @param profile
	 *            The profile to be invoked
	 * @param global
	 *            <code>true</code> if the profile is global otherwise private
	 * @param incldatasets
	 * 			  <code>true</code> if the data sets should be deleted as well
	 * @param callback
	 *            Callback handler to pass the reply to
	 */
	public void delete(String profile, boolean global, boolean incldatasets, ServerCallback callback) {
		Display display = displayWeakRef.get();
		String command = COMMAND_DELETE_MONITOR;
		if (this.server != null) {
			Map<String, Object> list = new HashMap<String, Object>();
			list.put("profile", profile);
			list.put("global", global);
			list.put("attachment", Boolean.FALSE);
			if (incldatasets) {
				list.put("incldatasets", "YES");
			} else {
				list.put("incldatasets", "NO");
			}

			String jobname = generateJobname(this.server, String.format(
					"monitor %s", command), null);

			ServerJob job = new ServerJob(jobname, this.server, command, list,
					callback, display);
			job.schedule();
		}
	}

	/**
	 * Process for command to be issued on the Monitor.
	 * @param profile
	 *            The profile to be invoked
	 * @param global
	 *            <code>true</code> if the profile is global otherwise private
	 * @param dsn
	 *            The monitor data set to be deleted
	 * @param run
	 * 			The monitor run number
	 * @param invdate
	 * 			The invocation date
	 * @param invtime
	 * 			The invocation time
	 * @param strdate
	 * 			The start date
	 * @param strtime
	 * 			The start time
	 */
	public void deleteHistory(String profile, boolean global, String dsn,
			int run, String invdate, String invtime, String strdate, String strtime) {
		String command = COMMAND_DELETE_HISTORY;
		if (this.server != null) {
			Map<String, Object> list = new HashMap<String, Object>();
			list.put("profile", profile);
			list.put("global", global);
			list.put("attachment", Boolean.FALSE);
			list.put("mondsn", dsn);
			list.put("run", run);
			list.put("invdate", invdate);
			list.put("invtime", invtime);
			list.put("strdate", strdate);
			list.put("strtime", strtime);

			String jobname = generateJobname(this.server, String.format(
					"monitor %s", command), null);

			ServerJob job = new ServerJob(jobname, this.server, command, list,
					null, displayWeakRef.get());
			job.schedule();
		}
	}

	/**
	 * Process for command to be issued on the Monitor.
	 * @param scheduleName
	 *            The name of the schedule to be deleted
	 * @param global
	 *            <code>true</code> if the schedule is global otherwise private
	 * @param callback
	 *            Callback handler to pass the reply to
	 */
	public void deleteSchedule(String scheduleName, boolean global, ServerCallback callback) {
		Display display = displayWeakRef.get();
		String command = COMMAND_DELETE_SCHEDULE;
		if (this.server != null) {
			Map<String, Object> list = new HashMap<String, Object>();
			list.put("scheduleName", scheduleName);
			list.put("global", global);
			list.put("attachment", Boolean.FALSE);

			String jobname = generateJobname(this.server, String.format(
					"schedule %s", command), null);

			ServerJob job = new ServerJob(jobname, this.server, command, list,
					callback, display);
			job.schedule();
		}
	}

	/**
	 * Process get profile command to get profile definition parameters
	 * @param profile
	 *            The profile to get
	 * @param parameters
	 *             The definition parameters
	 * @param global
	 *            <code>true</code> if the profile is global otherwise private
	 * @param callback
	 *            the callback to use when the operation completes
	 */
	public void defineProfile(String profile, Map<String, Object> parameters, boolean global, ServerCallback callback) {
		if (this.server != null) {
			Map<String, Object> list = new HashMap<String, Object>();
			// Passed parameters are copied first, so the fixed keys put afterwards replace any
			// entry with the same name.
			list.putAll(parameters);
			list.put("profile", profile);
			list.put("global", global);
			list.put("attachment", Boolean.FALSE);

			String jobname = generateJobname(this.server, String.format(
					"monitor %s", "definition"), null);

			ServerJob job = new ServerJob(jobname, this.server, COMMAND_DEFINE_MONITOR, list,
					callback, displayWeakRef.get());
			job.schedule();
		}
	}

	/**
	 * Process edit profile to set definition paramaters on monitor
	 * @param profile
	 *            The profile to edit
	 * @param parameters
	 *             The parameters to set
	 * @param global
	 *            <code>true</code> if the profile is global otherwise private
	 */
	public void editProfile(String profile, Map<String, Object> parameters, boolean global, ServerCallback callback) {
		if (this.server != null) {
			Map<String, Object> list = new HashMap<String, Object>();
			list.putAll(parameters);
			list.put("profile", profile);
			list.put("global", global);
			list.put("attachment", Boolean.FALSE);

			String jobname = generateJobname(this.server, String.format(
					"monitor %s", "definition"), null);

			ServerJob job = new ServerJob(jobname, this.server, COMMAND_EDIT_MONITOR, list,
					callback, displayWeakRef.get());

			job.schedule();
		}
	}

	/**
	 * Process command to allow getting a monitor schedule
	 * @param schedule
	 *            The schedule to get
	 * @param parameters
	 *             The definition parameters
	 * @param global
	 *            <code>true</code> if the schedule is global otherwise private
	 * @param callback
	 *            the callback to use when the operation completes
	 */
	public void defineSchedule(String schedule, Map<String, Object> parameters, boolean global, ServerCallback callback) {
		if (this.server != null) {
			Map<String, Object> list = new HashMap<String, Object>();
			list.putAll(parameters);
			list.put("schedule", schedule);
			list.put("global", global);
			list.put("attachment", Boolean.FALSE);

			String jobname = generateJobname(this.server, String.format(
					"monitor %s", "definition"), null);

			ServerJob job = new ServerJob(jobname, this.server, COMMAND_DEFINE_SCHEDULE, list,
					callback, displayWeakRef.get());
			job.schedule();
		}
	}

	/**
	 * Process edit schedule to alter schedule definition parameters
	 * @param schedule
	 *            The schedule to alter
	 * @param parameters
	 *             The parameters to set
	 * @param global
	 *            <code>true</code> if the schedule is global otherwise private
	 */
	public void editSchedule(String schedule, Map<String, Object> parameters, boolean global, ServerCallback callback) {
		if (this.server != null) {
			Map<String, Object> list = new HashMap<String, Object>();
			list.putAll(parameters);
			list.put("schedule", schedule);
			list.put("global", global);
			list.put("attachment", Boolean.FALSE);

			String jobname = generateJobname(this.server, String.format(
					"monitor %s", "definition"), null);

			ServerJob job = new ServerJob(jobname, this.server, COMMAND_EDIT_SCHEDULE, list,
					callback, displayWeakRef.get());

			job.schedule();
		}
	}

	
	/**
	 * Downloads a listing for the given csect.It is the responsibility the
	 * caller to handle the result appropriately.
	 *
	 * @param module
	 *            The name
	 * @param csect
	 *            The csect to fetch the listing for
	 * @param callback
	 *            Callback to handle result.
	 * @return The ServerJOb to allow the caller to wait for the listing to be
	 *         downloaded
	 */
	public Job downloadListing(String module, String csect,
			ServerCallback callback) {
		if (this.server != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("module", module);
			map.put("csect", csect);
			map.put("attachment", Boolean.FALSE);
			map.put("multi", Boolean.TRUE);

			// This job name has no server part, unlike names from generateJobname.
			String jobname = String.format("downloading listing for %s", csect);
			ServerJob job = new ServerJob(jobname, this.server,
					COMMAND_LISTING, map, callback, displayWeakRef.get());
			job.schedule();
			return job;
		}
		return null;
	}

	/**
	 * Registers a listing to the repository.
	 *
	 * @param module
	 *            The module
	 * @param csect
	 *            The csect to register the listing for
	 * @param lang
	 *            The language of the module
	 * @param listingManager
	 *            The listing manager dsn
	 * @param dsn
	 *            The name of the file to register
	 * @param callback
	 *            Callback to handle result.
	 */
	public void registerListing(String module, String csect, String lang,
			String listingManager, String dsn, ServerCallback callback) {
		if (this.server != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mod", module);
			map.put("csect", csect);
			map.put("lang", lang);
			map.put("lmgr", listingManager);
			map.put("ldsn", dsn);
			map.put("attachment", Boolean.FALSE);
			String jobname = generateJobname(this.server, String.format(
					"registering listing for %s", csect), null);
			ServerJob job = new ServerJob(jobname, this.server,
					COMMAND_REGISTER, map, callback, displayWeakRef.get());
			job.schedule();
		}
	}

	// ----------------------------------------------------------------------
	// Connection requests

	/**
	 * Connect to a server and verifies the correct status. Only one server
	 * connection can be active at a time.
	 *
	 * @param serverToConnect
	 *            the Server to connect to
	 * @return <code>true</code> if the connection was started, <code>false</code> if the user declined to close related views.
	 */
	public boolean connect(MATServer serverToConnect) {
		boolean changingServer = (server != serverToConnect);
		if (server != null && changingServer) {
			// Only a real change of server asks about open views; reconnecting to the same server
			// skips the prompt and the disconnect.
			boolean anyViewsOpen = MonitorHistoryView.anyOpen()
					|| AnalysisView.anyOpen() || AnalysisTabbedView.anyOpen();
			if (anyViewsOpen) {
				String format = "You have open views related to server %s. "
						+ "Changing the server will close these views. Do you want to proceed?";
				String msg = String.format(format, server.getName());
				boolean confirm = MessageDialog.openConfirm(null,
						"Related views will close", msg);
				if (!confirm) {
					return false;
				}
			}
			// Runs before the field is reassigned, because disconnect ignores any server other
			// than the one currently held.
			disconnectAll();
		}
		server = serverToConnect;
		// This local shadows the field from here on; it holds the server just assigned, which can
		// be null if null was passed, and the next call would then throw.
		final MATServer server = getConnectedServer();

		// Test the connection
		server.setStatusText(MATServer.SERVER_STATUS_CONNECTING, "Connecting..");
		
		// Get the monitor and profile lists to initiate connection
		ServerCallback callBack = new MonitorProfileServerCallback();

		// The combined monitor and profile listing doubles as the connection test; its callback,
		// not this method, decides whether the connect succeeded, so true only means the request
		// was started.
		list(ServerProxy.ITEM_TYPE_COMBINED, ServerProxy.SCALE_GLOBAL, callBack, false);

		return true;
	}

	/**
	 * Disconnects from a server.
	 *
	 * @param server
	 *            Server to be disconnected
	 */
	public void disconnect(final MATServer server) {
		if (server == null || this.server != server) {
			return;
		}

		// The status shows as unknown until the scheduled status job below replaces it.
		server.setStatusText(MATServer.SERVER_STATUS_UNKNOWN, "Unknown");

		// Verify status
		ServerStatusJob job = new ServerStatusJob(server,displayWeakRef.get());
		job.schedule();
		// The field stays set when the display is gone or disposed, so in that case this server
		// still counts as connected after the call.
		if (displayWeakRef.get() != null) {
			if (displayWeakRef.get().isDisposed())
				return;
			// Runs synchronously on the UI thread so the caches are cleared and the views closed
			// before the field is cleared below.
			displayWeakRef.get().syncExec(new Runnable() {
				public void run() {
					// Delete locally saved profiles
					Singletons.getListingManager(displayWeakRef.get()).clearCacheAll();
					Singletons.getMonitorManager(displayWeakRef.get()).clearProfiles();

					// Close related views
					IWorkbenchWindow activeWindow = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow();
					for (IWorkbenchPage page : activeWindow.getPages()) {
						IViewReference[] refs = page.getViewReferences();
						for (IViewReference viewRef : refs) {
							String id = viewRef.getId();
							// Matches the bare view id and also secondary ids of the form
							// "id:secondary", so every instance of the view closes.
							if (id.equals("com.ca.mat.views.monitorhistoryview")
									|| id.startsWith("com.ca.mat.views.monitorhistoryview"
											+ ":")) {
								try {
									// A view that cannot be hidden is skipped so the remaining
									// views and dialogs are still handled.
									page.hideView(viewRef);
								} catch (Exception ex) {
									// No worries
								}
							}
							if (id.equals("com.ca.mat.views.analysisview")
									|| id.startsWith("com.ca.mat.views.analysisview" + ":")) {
								try {
									page.hideView(viewRef);
								} catch (Exception ex) {
									// No worries
								}
							}
							if (id.equals("com.ca.mat.views.analysistabbedview")
									|| id.startsWith("com.ca.mat.views.analysistabbedview"
											+ ":")) {
								try {
									page.hideView(viewRef);
								} catch (Exception ex) {
									// No worries
								}
							}
						}
					}

					// Close all dependent dialogs
					List<StandbyDialog> dialogs = dependentDialogs
							.get(server);
					if (dialogs != null) {
						StandbyDialog dialog;
						Iterator<StandbyDialog> iter = dialogs.iterator();
						while (iter.hasNext()) {
							dialog = iter.next();
							dialog.close();
						}
					}

					// The field is still set at this point, so this holds whenever the server
					// being disconnected is the current one; jobs of that family are cancelled.
					if (isConnected(server)) {
						Job.getJobManager().cancel(server);
					}
				}
			});
			// Cleared only after the synchronous UI work, so isConnected still reports true while
			// that work runs.
			this.server = null;
		}
	}

	/**
	 * Disconnects from the currently connected server.
	 */
	public void disconnectAll() {
		disconnect(this.server);
	}

	/**
	 * Returns the currently connected server
	 *
	 * @return MATServer connected or <code>null</code>
	 */
	public MATServer getConnectedServer() {
		return this.server;
	}

	/**
	 * Returns the connection status of a server.
	 *
	 * @param server
	 *            Server to check
	 * @return <code>true</code> if the server is currently connected
	 */
	public boolean isConnected(MATServer server) {
		if (this.server == null) {
			return false;
		}
		return this.server.equals(server);
	}

	// ============================================================================

	/**
	 * Refreshes the status of all defined servers.
	 */
	public void refreshServerStatus() {
		IServerList serverList = Singletons.getServerList(displayWeakRef.get());

		List<MATServer> servers = serverList.getServers();

		for (MATServer matServer : servers) {
			this.refreshServerStatus(matServer);
		}
	}

	/**
	 * Refreshes the status of a server.
	 *
	 * @param server
	 *            Server to refresh
	 */
	public void refreshServerStatus(MATServer server) {
		IServerList serverList = Singletons.getServerList(displayWeakRef.get());
		if (serverList == null) {
			return;
		}

		ServerStatusJob job = new ServerStatusJob(server,displayWeakRef.get());
		job.setSystem(true);
		job.schedule();
	}

	// =================================================================

	private String generateJobname(MATServer server, String command, String dsn) {
		// Example: command "analyze", DSN "A.B" and server "S" on host "h" port 80 give
		// "Requesting analyze A.B S(h:80)".
		String cmnd = String.format("Requesting %1$s", command).trim();
		String srvr = String.format("%1$s(%2$s:%3$d)", server.getName(),
				server.getHostname(), server.getPort());
		// A null or empty DSN leaves no double space in the job name.
		if (dsn != null && !dsn.isEmpty()) {
			dsn = dsn + (" ");
		} else {
			dsn = "";
		}
		String jobname = String.format("%1$s %2$s%3$s", cmnd, dsn, srvr);
		return jobname;
	}

	public void requestFailed(final ServerCallback callback,
			final MATServer server, final XMLRequest reply, final String command,
			final MATException e, final boolean showError, Display display,
			final Map<String, Object> parameters) {
		final ArrayList<String> detail = new ArrayList<String>();

		// The callback, dialog and logging run later on the UI thread; this method returns at
		// once.
		display.asyncExec(new Runnable() {
			public void run() {
				boolean errorHandled;
				if (callback != null) {
					// A callback that handles the error itself by returning true suppresses the
					// dialog.
					errorHandled = callback.abort(reply, e, server);
				} else {
					errorHandled = false;
				}

				MATException exception = e;
				if (!errorHandled && showError) {
					if (reply != null) {
						String cause = reply.getReasonCode();
						// The reason code from the reply becomes the exception message; it is
						// expected to be non-null.
						if (!cause.isEmpty()) {
							exception = new MATException(cause);
							if (e != null) {
								StackTraceElement[] stack = e.getStackTrace();
								if (stack.length > 0) {
									// Keeps the stack of the original exception so the dialog and
									// log point to where the failure occurred.
									exception.setStackTrace(stack);
								}
							}
						}

						// Collect all server logs
						NodeList list = reply.getLogs(null);
						Element log;
						for (int i = 0; i < (list.getLength()); i++) {
							log = (Element) list.item(i);
							detail.addAll(reply.logtoList(log));
						}
						// When the server sent no logs, the error text of the original exception
						// is used as the only detail line.
						if (detail.isEmpty() && exception != null) {
							detail.add(HexUtil.getErrorText(e));
						}
					}

					Shell shell = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell();
					String title = "Server error";
					String message = String
							.format("Error connecting to server: %s",
									HexUtil.getErrorText(e));
					if (command != null) {
						if (command.equals(COMMAND_REGISTER)) {
							title = "Registration error";
							message = String
									.format(Messages.serverCommandListingFailed,
											HexUtil.getErrorText(e));
						} else if (command.equals(COMMAND_INVOKE)) {
							title = "Monitor management error";
							message = String
									.format(Messages.serverCommandInvokeFailed,
											parameters.get("profile"));
						} else if (command.equals(COMMAND_STOP)) {
							title = "Monitor management error";
							message = String
									.format(Messages.serverCommandStopFailed,
											parameters.get("profile"));
						} else if (command.equals(COMMAND_DELETE_MONITOR)) {
							title = "Monitor management error";
							message = String
									.format(Messages.serverCommandDeleteFailed,
											parameters.get("profile"));
						} else {
							message = String.format(
									Messages.serverCommandFailed, command);
						}
					}
					ServerProxy proxy = Singletons.getServerProxy(displayWeakRef.get());
					// Errors are shown and logged only while the server is still connected, so
					// late failures after a disconnect stay silent.
					if (proxy.isConnected(server)) {
						MATErrorDialog.openError(shell, title, message,
								exception, detail);
						Logger log = Logging.getLogger(server.getDisplay());
						LogRecord logrecord = new LogRecord(Level.WARNING,
								message);
						logrecord.setParameters(detail.toArray());
						logrecord.setThrown(e);
						log.log(logrecord);
					}
				}
			}
		});
	}

	public void cancelCallback(final ServerCallback callback,
			final MATServer server, final XMLRequest reply,
			final String command, Display display) {
		display.asyncExec(new Runnable() {
			public void run() {
				// The callback must not be null; this runs later on the UI thread, while the log
				// entry below is written at once.
				callback.cancel(reply, server);
			}
		});
		Logger log = Logging.getLogger(server.getDisplay());
		log.log(Level.FINE, String.format(
				Messages.serverCommandCancelled, command));
	}

	/**
	 * Add a dependent dialog to the list of dependent dialogs.
	 *
	 * @param server
	 *            the server to use
	 * @param dialog
	 *            the dialog to add
	 */

	public void addDependentDialog(MATServer server, StandbyDialog dialog) {
		if (server != null) {
			List<StandbyDialog> dialogs = dependentDialogs.get(server);
			// Creates the list on first use; dialogs added for a null server are dropped.
			if (dialogs == null) {
				dependentDialogs.put(server, new ArrayList<StandbyDialog>());
				dialogs = dependentDialogs.get(server);
			}
			dialogs.add(dialog);
		}
	}

	/**
	 * Remove a dependent dialog from the list of dependent dialogs.
	 *
	 * @param server
	 *            the server to use
	 * @param dialog
	 *            the dialog to remove
	 */
	public void removeDependentDialog(MATServer server, StandbyDialog dialog) {
		if (server != null) {
			List<StandbyDialog> dialogs = dependentDialogs.get(server);
			if (dialogs != null) {
				dialogs.remove(dialog);
			}
		}

	}
}
