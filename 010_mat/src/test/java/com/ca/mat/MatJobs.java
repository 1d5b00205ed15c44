package com.ca.mat;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.common.table.MATTableViewerFactory;
import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.MonitorHistoryServerCallback;
import com.ca.mat.connect.MonitorProfileServerCallback;
import com.ca.mat.connect.ServerCallback;
import com.ca.mat.connect.ServerConnect;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.connect.ValidateCredentials;
import com.ca.mat.dialogs.FilterDialog;
import com.ca.mat.handlers.ResetViewHandler;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.MonitorManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CallerIdRowModel;
import com.ca.mat.rowmodels.MonitorHistoryRowModel;
import com.ca.mat.rowmodels.MonitorProfileRowModel;
import com.ca.mat.rowmodels.tuntables.ScheduleRowModel;
import com.ca.mat.views.LogView;
import com.ca.mat.views.pages.IPageTextViewer;
import com.ca.mat.views.pages.PageTextViewerFactory;
import com.ca.mat.xml.XMLParserUtil;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.XMLRequest;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BiConsumer;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISources;

/**
 * Test code run inside the framework (it is copied into the fragment, so it loads through com.ca.mat's class
 * loader as the fragment's classes do). Each method does one job the way the program's handlers and dialogs
 * start it (ServerProxy, ServerJob, the callbacks, XMLParser, AnalysisUtils) on a display whose events the
 * test thread dispatches, and hands back plain text. Only the workbench parts (views, dialogs) are left out.
 */
public class MatJobs {

	private static Display display;
	private static MATServer server;

	/** The start-up the Activator does on the UI thread (logging), and a server definition. */
	public static String setUp(String port) {
		display = new Display();
		Logging.setLogging(Activator.plugin.getBundle(), false);
		server = new MATServer("STUB", "127.0.0.1", port, null, display);
		return server.getStatusText();
	}

	public static void tearDown() throws Exception {
		try {
			waitJobs();
		} finally {
			display.dispose();
		}
	}

	/**
	 * What UserLogonDialog.okPressed does with the typed user and password; a good logon then counts as done,
	 * as MATServer.getLogonUser records after the dialog.
	 */
	public static String logon(String user, String password) throws Exception {
		server.setUser(user);
		server.setPassword(password);
		ValidateCredentials validate = new ValidateCredentials(server);
		int level = validate.run(true);
		if (level == 0) {
			Field done = MATServer.class.getDeclaredField("userDialog");
			done.setAccessible(true);
			done.setBoolean(server, true);
		}
		return level + "|" + validate.getErrorMessage();
	}

	private static ServerProxy proxy() {
		return Singletons.getServerProxy(display);
	}

	private static MonitorManager monitors() {
		return Singletons.getMonitorManager(display);
	}

	/** The jobs of the program (ServerJob and ServerStatusJob belong to this family). */
	private static final String FAMILY = "com.ca.mat";

	/** How long one step may wait for its jobs or its request. */
	private static final long WAIT = 30000;

	/**
	 * Dispatches the display's events until every job of the program is done and nothing is left to dispatch,
	 * so that no job of one step runs on into the next. A runnable that fails does not end the wait early (the
	 * first failure is thrown once all is done); jobs still running at the deadline fail the step.
	 */
	private static void waitJobs() throws Exception {
		long end = System.currentTimeMillis() + WAIT;
		RuntimeException failure = null;
		while (true) {
			// counted before dispatching: what a finished job handed to the UI thread is queued by now
			Job[] running = Job.getJobManager().find(FAMILY);
			boolean dispatched = false;
			while (true) {
				try {
					if (!display.readAndDispatch()) {
						break;
					}
				} catch (RuntimeException e) {
					failure = failure == null ? e : failure;
				}
				dispatched = true;
			}
			if (running.length == 0 && !dispatched) {
				break;
			}
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("Jobs still running: " + Arrays.toString(running), failure);
			}
			Thread.sleep(10);
		}
		if (failure != null) {
			throw failure;
		}
	}

	/**
	 * A signed request sent the way ServerJob sends it: on a thread of its own, while the display thread
	 * dispatches events. (The signon takes MATServer's monitor and may wait for the UI thread there.)
	 */
	private static XMLRequest request(String command, Map<String, Object> map) throws Exception {
		waitJobs();
		FutureTask<XMLRequest> task = new FutureTask<XMLRequest>(
				() -> new ServerConnect(server, "mat/server").connect(command, map, true));
		Thread thread = new Thread(task, "MatJobs request");
		thread.setDaemon(true);
		thread.start();
		long end = System.currentTimeMillis() + WAIT;
		while (!task.isDone()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("No reply to " + command);
			}
			while (display.readAndDispatch()) {
				// what the request hands to the UI thread
			}
			Thread.sleep(10);
		}
		try {
			return task.get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/** Profile name:status:runs of the monitor table, sorted. */
	private static String profiles() {
		TreeSet<String> names = new TreeSet<String>();
		MATTableModel table = monitors().getMonitorProfilesTable();
		if (table != null) {
			for (MATTableRow row : table.getRows()) {
				MonitorProfileRowModel profile = (MonitorProfileRowModel) row;
				names.add(profile.getProfileName() + ":" + profile.getStatus() + ":" + profile.getRuns());
			}
		}
		return String.join(",", names);
	}

	/** Connect (a click on the server label): ServerProxy.connect, then the monitor profiles. */
	public static String connect() throws Exception {
		proxy().connect(server);
		waitJobs();
		return server.getStatusText() + "|" + profiles() + "|" + monitors().getTunProfile().getMonDSN();
	}

	/** A signed request that the server refuses with 401 ends in MATSecurityException (log off, no dialog). */
	public static String refusedRequest() throws Exception {
		waitJobs();
		server.setPassword("WRONG");
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", "tunmontunprof");
			request(ServerProxy.COMMAND_GET, map);
			return "accepted";
		} catch (Exception e) {
			return e.getClass().getSimpleName();
		} finally {
			server.setPassword("SECRET");
		}
	}

	/** The refresh that RefreshHandler and ServerWatch run for the connected server. */
	public static String refresh() throws Exception {
		proxy().list(ServerProxy.ITEM_TYPE_COMBINED, ServerProxy.SCALE_GLOBAL, new MonitorProfileServerCallback(), true);
		waitJobs();
		return profiles();
	}

	/** Define (DefineMonitorDialog's OK in define mode, with the fields it sends). */
	public static String define(String profile, String job, String dsn) throws Exception {
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("DESCRIPTION", "Defined by test");
		parms.put("JOBNAME", job);
		parms.put("MONDSN", dsn);
		parms.put("ELAPSTIME", "60S");
		parms.put("SAMPLECNT", "6000");
		proxy().defineProfile(profile, parms, true, null);
		waitJobs();
		return refresh();
	}

	/** Edit (DefineMonitorDialog's OK in edit mode sends only what changed). */
	public static String edit(String profile, String description) throws Exception {
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("DESCRIPTION", description);
		proxy().editProfile(profile, parms, true, null);
		waitJobs();
		refresh();
		return monitors().profileData(profile).getDescription();
	}

	public static String invoke(String profile) throws Exception {
		proxy().invoke(profile, true);
		waitJobs();
		return refresh();
	}

	public static String stop(String profile) throws Exception {
		proxy().stop(profile, true);
		waitJobs();
		return refresh();
	}

	/** A callback that hands the reply to the given step (as the handlers' callbacks do; cancel and abort do nothing). */
	private static ServerCallback onReply(BiConsumer<XMLRequest, MATServer> step) {
		return new ServerCallback() {
			@Override
			public void processReply(XMLRequest reply, MATServer server) {
				step.accept(reply, server);
			}

			@Override
			public void cancel(XMLRequest reply, MATServer server) {
			}

			@Override
			public boolean abort(XMLRequest reply, com.ca.mat.MATException e, MATServer server) {
				return false;
			}
		};
	}

	/** Delete with "Delete data sets" unchecked; the list is refreshed on the delete's reply. */
	public static String delete(String profile) throws Exception {
		proxy().delete(profile, true, false, onReply((reply, server) -> proxy().list(ServerProxy.ITEM_TYPE_COMBINED,
				ServerProxy.SCALE_GLOBAL, new MonitorProfileServerCallback(), true)));
		waitJobs();
		return profiles();
	}

	/** History of a profile (HistoryOpenHandler without the view): run:data set:exists. */
	public static String history(String profile) throws Exception {
		proxy().listHistory(profile, ServerProxy.SCALE_GLOBAL, new MonitorHistoryServerCallback(profile, false), false);
		waitJobs();
		List<String> runs = new ArrayList<String>();
		MATTableModel table = monitors().getHistoryForMonitor(profile);
		if (table != null) {
			for (MATTableRow row : table.getRows()) {
				MonitorHistoryRowModel run = (MonitorHistoryRowModel) row;
				runs.add(run.getRun() + ":" + run.getDatasetName());
			}
		}
		Collections.sort(runs);
		return String.join(",", runs);
	}

	/** DeleteHistoryHandler's request for one run of the last history read. */
	public static String deleteHistory(String profile, int run) throws Exception {
		for (MATTableRow row : monitors().getHistoryForMonitor(profile).getRows()) {
			MonitorHistoryRowModel entry = (MonitorHistoryRowModel) row;
			if (entry.getRun() == run) {
				proxy().deleteHistory(profile, true, entry.getDatasetName(), run, "", "", "", "");
			}
		}
		waitJobs();
		return history(profile);
	}

	/** The schedules as MonitorHandler.displaySchedules reads them (without the view). */
	public static String schedules() throws Exception {
		listSchedules();
		waitJobs();
		return scheduleNames();
	}

	/** The request of MonitorHandler.displaySchedules, its attachment parsed. */
	private static void listSchedules() {
		proxy().list(ServerProxy.ITEM_TYPE_TUNSCHIX, ServerProxy.SCALE_GLOBAL, onReply((reply, server) -> {
			try {
				XMLParserUtil.parseXMLAttachment(reply, server);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}), false);
	}

	/** Name:first time window:week days of the schedules table, sorted. */
	private static String scheduleNames() {
		TreeSet<String> names = new TreeSet<String>();
		for (MATTableRow row : monitors().getMonitorSchedulesTable().getRows()) {
			ScheduleRowModel schedule = (ScheduleRowModel) row;
			names.add(schedule.getName() + ":" + schedule.getStartTimeHours1() + schedule.getStartTimeMins1() + "-"
					+ schedule.getEndTimeHours1() + schedule.getEndTimeMins1() + ":" + schedule.isWeekDays());
		}
		return String.join(",", names);
	}

	/** DefineScheduleDialog's OK (define mode) with one time window on week days. */
	public static String defineSchedule(String name) throws Exception {
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("NAME", name);
		parms.put("DESCRIPTION", "Defined by test");
		parms.put("STARTDATE", "2025/01/01");
		parms.put("ENDDATE", "2025/12/31");
		parms.put("STARTTIME1", "0800");
		parms.put("ENDTIME1", "1000");
		parms.put("WEEKDAYS", "Y");
		parms.put("WEEKENDS", "N");
		proxy().defineSchedule(name, parms, true, null);
		waitJobs();
		return schedules();
	}

	/** Delete (ScheduleHandler): the schedules are refreshed on the delete's reply. */
	public static String deleteSchedule(String name) throws Exception {
		proxy().deleteSchedule(name, true, onReply((reply, server) -> listSchedules()));
		waitJobs();
		return scheduleNames();
	}

	/** The analysis request of a data set without analysis: error level and the reason the error dialog shows. */
	public static String missingAnalysis(String dsn) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("DSN", dsn);
		map.put("type", "ALL");
		XMLRequest reply = request(ServerProxy.COMMAND_ANALYSIS, map);
		return reply.getErrorLevel() + "|" + reply.getReasonCode();
	}

	/** Reset Table from a menu of another target than the analysis (the Monitors menu), no analysis page focused. */
	public static String resetTable(String target) throws Exception {
		Shell shell = new Shell(display);
		try {
			EvaluationContext context = new EvaluationContext(null, new Object());
			context.addVariable(ISources.ACTIVE_SHELL_NAME, shell);
			new ResetViewHandler().execute(
					new ExecutionEvent(null, Collections.singletonMap("com.ca.mat.target", target), null, context));
			return "reset";
		} finally {
			shell.dispose();
		}
	}

	/**
	 * The analysis download of ServerProxy.analyzeSingle (type ALL) and its parsing by XMLParser as
	 * AnalysisManager does it (the attachment inside a dummy root): state, number of OverView lines and of
	 * TimeView samples, and whether a request that names the current hash comes back without data.
	 */
	public static String analysis(String dsn) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("DSN", dsn);
		map.put("type", "ALL");
		map.put("attachment", Boolean.TRUE);
		map.put("multi", Boolean.TRUE);
		XMLRequest reply = request(ServerProxy.COMMAND_ANALYSIS, map);
		Integer hash = Integer.valueOf(reply.getCommand().getAttribute("hash"));
		InputStream data = new SequenceInputStream(Collections.enumeration(Arrays.asList(new InputStream[] {
				new ByteArrayInputStream("<dummyRoot>".getBytes()), new FileInputStream(reply.getAttachedFile()),
				new ByteArrayInputStream("</dummyRoot>".getBytes()) })));
		new XMLParser(dsn, data, display);
		AnalysisManager analyses = Singletons.getAnalysisManager(display);
		int type = AnalysisManager.ANALYSIS_TYPE_ALL;
		map.put("hash", hash);
		XMLRequest cached = request(ServerProxy.COMMAND_ANALYSIS, map);
		return analyses.getAnalysisState(dsn, type) + "|" + analyses.getModel(dsn, "OverView", type).getRows().length + "|"
				+ analyses.getModel(dsn, "TimeView", type).getRows().length + "|" + cached.hasAttachedFile();
	}

	/** Caller ID drill-down (CodeViewNavigationHandler's codeview.callerid): rows and their total percent. */
	public static String callerId(String dsn) throws Exception {
		waitJobs();
		MATTableModel timeView = Singletons.getAnalysisManager(display).getModel(dsn, "TimeView",
				AnalysisManager.ANALYSIS_TYPE_ALL);
		MATTableModel callers = AnalysisUtils.calculateCallerId(timeView, dsn, AnalysisManager.ANALYSIS_TYPE_ALL, display);
		double total = 0;
		for (MATTableRow row : callers.getRows()) {
			total += ((CallerIdRowModel) row).getTotal();
		}
		return callers.getRows().length + "|" + Math.round(total * 100) / 100.0;
	}

	/** A model of rows with the given cells. */
	private static MATTableModel rows(Object[]... cells) {
		MATTableModel model = new MATTableModel();
		for (final Object[] row : cells) {
			model.addRow(new MATTableRow(model) {
				@Override
				protected Object[] getArray() {
					return row;
				}
			});
		}
		return model;
	}

	/** The texts of one column of the table, in the order shown. */
	private static String column(IMATTableViewer viewer, int column) {
		List<String> texts = new ArrayList<String>();
		for (TableItem item : viewer.getTable().getItems()) {
			texts.add(item.getText(column));
		}
		return String.join(",", texts);
	}

	/**
	 * A table set up as IDMSPage's module mode: sorted by "Total %", highest first, and rows of equal
	 * share by "Offset" ascending. The offsets in the order shown.
	 */
	public static String sortedTable() {
		Shell shell = new Shell(display);
		try {
			IMATTableViewer viewer = MATTableViewerFactory.createNew(shell);
			viewer.addColumn("Offset", 5, "Offset", 1);
			viewer.addColumn("Total %", 5, "Total %", 3);
			viewer.setSecondarySortColumn(1, 0);
			viewer.setSecondarySortDirection(1, SWT.UP);
			viewer.setSortColumn(1);
			viewer.setSortDirection(SWT.DOWN);
			viewer.setCATableModel(rows(new Object[] { "0300", 40.0 }, new Object[] { "0100", 40.0 },
					new Object[] { "0200", 20.0 }));
			return column(viewer, 0);
		} finally {
			shell.dispose();
		}
	}

	/** A table without a sort column: the rows shown. */
	public static String unsortedTable() {
		Shell shell = new Shell(display);
		try {
			IMATTableViewer viewer = MATTableViewerFactory.createNew(shell);
			viewer.addColumn("Module", 8, "Module", 1);
			viewer.setCATableModel(rows(new Object[] { "PGM2" }, new Object[] { "PGM1" }));
			return column(viewer, 0);
		} finally {
			shell.dispose();
		}
	}

	/** A filter typed on a column of data set names: the rows left. */
	public static String filterTable(String expression) {
		Shell shell = new Shell(display);
		try {
			IMATTableViewer viewer = MATTableViewerFactory.createNew(shell);
			viewer.addColumn("DSN", 44, "DSN", 1);
			viewer.setSortColumn(0);
			viewer.setCATableModel(rows(new Object[] { "USER.LOAD(PGM1)" }, new Object[] { "SYS1.LINKLIB" }));
			viewer.addColumnFilter(Collections.singletonList(0), expression, false, false);
			return column(viewer, 0);
		} finally {
			shell.dispose();
		}
	}

	/** The filter dialog made with a shell provider, opened on a table: the title of its shell. */
	public static String filterDialogFromShellProvider() {
		Shell shell = new Shell(display);
		try {
			IMATTableViewer viewer = MATTableViewerFactory.createNew(shell);
			viewer.addColumn("DSN", 44, "DSN", 1);
			viewer.setCATableModel(rows(new Object[] { "USER.LOAD(PGM1)" }));
			// no workbench here, so no help bar (it is added after the fields)
			FilterDialog dialog = new FilterDialog(() -> shell, viewer) {
				{
					createHelpBar = false;
				}
			};
			dialog.setBlockOnOpen(false);
			dialog.open();
			String title = dialog.getShell().getText();
			dialog.close();
			return title;
		} finally {
			shell.dispose();
		}
	}

	/** The log view closed (opened with no server connected): the group its viewer is left in. */
	public static String closeLogView() throws Exception {
		Shell shell = new Shell(display);
		try {
			IMATTableViewer viewer = MATTableViewerFactory.createNew(shell);
			Singletons.getViewerSynchronizationManager().addViewer(LogView.VIEWER_MEMENTO_TYPE, viewer);
			LogView view = new LogView();
			Field field = LogView.class.getDeclaredField("viewer");
			field.setAccessible(true);
			field.set(view, viewer);
			view.dispose();
			return String.valueOf(Singletons.getViewerSynchronizationManager().findGroup(viewer));
		} finally {
			shell.dispose();
		}
	}

	/** A server whose saved-password flag is stored on while saving is off: its flag and stored password. */
	public static String savedPasswordWithSavingOff() {
		IPersistentPreferenceStore store = Singletons.getUserPreferenceManager(display).getStoreForUserId();
		store.setValue("SAVED_SAVE_PASSWD", true);
		store.setValue("SAVED_UserID", "TESTER");
		store.setValue("SAVED_Password", HexUtil.encryptPassword("TESTER", "SECRET"));
		MATServer saved = new MATServer("SAVED", "127.0.0.1", "1", "SAVED", display);
		return saved.isSavepassword() + "|" + store.getString("SAVED_Password");
	}

	/** A listing of the given number of lines (ListingSubpage): the text selected for the given line. */
	public static String selectListingLine(int lines, int line) {
		Shell shell = new Shell(display);
		try {
			shell.setSize(400, 200);
			shell.setLayout(new FillLayout());
			IPageTextViewer viewer = PageTextViewerFactory.createNew(shell, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
			Object[][] cells = new Object[lines][];
			for (int i = 0; i < lines; i++) {
				cells[i] = new Object[] { String.format("%06d LINE %d", i + 1, i) };
			}
			viewer.setModel(rows(cells), false);
			shell.open();
			viewer.select(line);
			return ((ITextSelection) viewer.getSelection()).getText();
		} finally {
			shell.dispose();
		}
	}

	/** An analysis of the given sections read as AnalysisManager reads its attachment (XMLParser): its TimeView. */
	private static MATTableModel parse(String dsn, String sections) throws Exception {
		new XMLParser(dsn, new ByteArrayInputStream(("<dummyRoot><segment name=\"analysis\" type=\"all\">" + sections
				+ "</segment></dummyRoot>").getBytes("UTF-8")), display);
		return Singletons.getAnalysisManager(display).getModel(dsn, "TimeView", AnalysisManager.ANALYSIS_TYPE_ALL);
	}

	/** The texts of the given columns of each row, sorted. */
	private static String cells(MATTableModel model, int... columns) {
		TreeSet<String> rows = new TreeSet<String>();
		for (MATTableRow row : model.getRows()) {
			List<String> texts = new ArrayList<String>();
			for (int column : columns) {
				texts.add(row.getText(column));
			}
			rows.add(String.join(" ", texts));
		}
		return String.join(",", rows);
	}

	/** The Delay View of an analysis (AnalysisTabbedView's delay page): major and minor category of each row. */
	public static String delayView(String dsn, String sections) throws Exception {
		MATTableModel timeView = parse(dsn, sections);
		return cells(AnalysisUtils.calculateDelayView(timeView, dsn, AnalysisManager.ANALYSIS_TYPE_ALL), 0, 1);
	}

	/** Program View shown with a dispatcher module (ProgramViewPage's Show): module, csect and I/O % of each row. */
	public static String programView(String dsn, String sections, String dispatcher) throws Exception {
		MATTableModel timeView = parse(dsn, sections);
		MATTableModel swapped = AnalysisUtils.callerIdSwap(timeView, new String[] { dispatcher }, new String[] { "" }, dsn, false);
		return cells(AnalysisUtils.calculateCodeView(swapped, dsn, AnalysisManager.ANALYSIS_TYPE_ALL), 0, 1, 9);
	}

	/** The histogram of an IDEAL routine (CodeView4GLNavigationHandler's codeview4gl.histogram): statement and verb of each row. */
	public static String idealHistogram(String dsn, String sections, String routine) throws Exception {
		parse(dsn, sections);
		Map<String, Object[]> args = new HashMap<String, Object[]>();
		args.put("routine", new Object[] { routine });
		MATTableModel tun4gl = Singletons.getAnalysisManager(display).getStaticModel("TUN4GLS").filterBy(args);
		return cells(AnalysisUtils.calculateHistogram4GL(tun4gl, dsn, routine, AnalysisManager.ANALYSIS_TYPE_ALL, "IDEAL", display), 3, 4);
	}
}
