/*
 * Drives an embedded SWT browser that shows an HTML dashboard page loaded from the plugin bundle:
 * a header built from the overview model, a left bubble chart of the leading delay rows, and a
 * right chart with a table for one selected delay. Java code here runs scripts only through
 * jsQueue: each generator builds JavaScript text and appends it, and a polling thread executes the
 * queue in order on the UI thread. updateDashboard stores a new model and reloads the page, and
 * the page load fires completed, which prepares data on a background thread and queues the drawing
 * scripts. Clicks in the page come back through the getRightChartData browser function into
 * displayDataDetails, which queues the scripts for the newly selected delay.
 */
package com.ca.mat.dashboard;

import com.ca.mat.Activator;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.connect.MATServer;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.AdabasStatementRowModel;
import com.ca.mat.rowmodels.CallerIdRowModel;
import com.ca.mat.rowmodels.DB2ViewRowModel;
import com.ca.mat.rowmodels.DataViewRowModel;
import com.ca.mat.rowmodels.DatacomStatementRowModel;
import com.ca.mat.rowmodels.DelayLocationRowModel;
import com.ca.mat.rowmodels.DelayViewRowModel;
import com.ca.mat.rowmodels.IDMSViewRowModel;
import com.ca.mat.rowmodels.IMSStatementRowModel;
import com.ca.mat.rowmodels.JVMInfoRowModel;
import com.ca.mat.rowmodels.MQViewRowModel;
import com.ca.mat.rowmodels.USSViewRowModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * This class handles all required functionality to drive the dashboard browser
 * control.
 *
 */
public class Dashboard implements IDashboard, ProgressListener, StatusTextListener {

	/**
	 * Replaced with a new instance on each updateCharts call, so code must read this field again
	 * after a reload instead of keeping an older reference.
	 */
	Browser browser;
	/**
	 * Callback that page scripts reach under the name getRightChartData; it is bound to one
	 * browser instance, so it is recreated whenever the browser is.
	 */
	BrowserFunction getRightChartData;
	BrowserFunction getCallerId;
	/**
	 * Delay model currently shown in the left chart; bubble indexes sent back by the page are
	 * positions in its rows.
	 */
	MATTableModel leftChartData;
	/**
	 * Details for the selected delay; displayTooltipContent reads this field, so it must be
	 * assigned before that call.
	 */
	MATTableModel rightChartData;
	AnalysisManager analManager;
	/**
	 * Gates updateCharts; completed sets it to true once it has queued the scripts for a load.
	 */
	boolean ready = true;
	/**
	 * dsn, profile and type are set together by updateDashboard and serve as keys for the model
	 * lookups; type also decides which series createJSON writes.
	 */
	String dsn;
	String profile;
	int type;
	Composite parent;
	long timeToCreate;

	/**
	 * Scripts waiting to run, in execution order. A copy-on-write list lets background threads
	 * append while the UI thread reads and removes the head.
	 */
	public List<String> jsQueue = new CopyOnWriteArrayList<String>();
	/**
	 * Started by createDashboard; it ends on interrupt from dispose or once parent is disposed.
	 */
	Thread jsExecutorThread;

	/**
	 * Series colors sent to the page; callers pick the active or wait color to match the type name
	 * of the chart being drawn.
	 */
	public static final String ACTIVE_COLOR = "#FF9B00";

	public static final String WAIT_COLOR = "#0C93E8";

	/**
	 * The two type names serve as series keys in the generated JSON and are the only second
	 * arguments the page callback accepts.
	 */
	public static final String ACTIVE_TYPE_NAME = "Active";

	public static final String WAIT_TYPE_NAME = "Wait";

	/**
	 * Fills parent with a single browser and loads the dashboard page. The progress listener is
	 * added before setText so the completed event of this first load reaches completed, which does
	 * nothing while leftChartData is still null.
	 */
	@Override
	public void createDashboard(final Composite parent) {
		this.parent = parent;
		parent.setLayout(new GridLayout(1, false));
		browser = new Browser(parent, SWT.NONE);

		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		browser.addProgressListener(this);

		long currentTimeMillis = System.nanoTime();
		String readHTMLFile = readHTMLFile();

		browser.setText(readHTMLFile);

		attachJSCallback(browser);

		currentTimeMillis = System.nanoTime();
		analManager = Singletons.getAnalysisManager();

		// Started last; scripts queued before it runs simply wait in jsQueue.
		createJSExecutorThread();
	}

	// this thread will execute any generated js code from Java
	// thread needed, because browsers does not accept exeucte method from
	// separate threads
	private void createJSExecutorThread() {
		// Captured once so the loop can hand work to the UI thread without touching widgets from
		// this thread.
		final Display display = parent.getDisplay();
		jsExecutorThread = new Thread() {
			@Override
			public void run() {
				// Polls every 300 ms instead of waiting on a signal, so a queued script can wait
				// up to that long before it runs.
				while (!isInterrupted()) {
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// sleep cleared the interrupt flag, restore it so the loop ends
						interrupt();
					}
					// Ends the thread once the hosting composite is gone, even if dispose was
					// never called.
					if (parent.isDisposed()) {
						break;
					}
					if (!jsQueue.isEmpty()) {
						// syncExec blocks this thread until the UI thread has drained the queue,
						// so two drains never overlap.
						display.syncExec(new Runnable() {
							public void run() {
								while (!jsQueue.isEmpty() && !browser.isDisposed()) {
									try {
										// The head is removed only after execute returns, which
										// keeps scripts in order; when execute throws
										// IllegalStateException the head stays and draining
										// resumes on the next tick. A disposed browser also stops
										// the drain.
										browser.execute(jsQueue.get(0));
										jsQueue.remove(0);
									} catch (IllegalStateException e) {
										break;
									}
								}
							}
						});
					}
				}
			}
		};
		jsExecutorThread.start();
	}

	/**
	 * Registers the page-callable function on the given browser. The previous function is disposed
	 * first because updateCharts calls this again for each new browser.
	 */
	private void attachJSCallback(Browser browser) {
		if (getRightChartData != null) {
			getRightChartData.dispose(); // clean not more used js callbacks
		}
		getRightChartData = new BrowserFunction(browser, "getRightChartData") {
			@Override
			public Object function(Object[] arguments) {
				// Lets model lookups made inside the callback find the display through Singletons.
				Singletons.setDisplayForCurrentThread(parent.getDisplay());
				// Calls with any other argument count are ignored and return null to the page.
				if (arguments.length == 2) {
					try {
						// browser does not give an integer..
						int index = (int) Math.round(Double.valueOf(arguments[0].toString()));
						String type = arguments[1].toString();
						// Accepts an index inside the left chart's rows and one of the two type
						// names; anything else throws IllegalArgumentException out of the
						// callback, which the NumberFormatException handler does not catch. For
						// example arguments 2.0 and "Wait" round to index 2 and pass.
						if (index < 0 || index >= leftChartData.getRows().length
								|| !(type.equals(ACTIVE_TYPE_NAME) || type.equals(WAIT_TYPE_NAME))) {
							throw new IllegalArgumentException(
									"getRightChartData arguments invalid, needs to a number 1-5 and 'Active' or 'Wait'");
						} else {
							displayDataDetails(index, type);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		};
	}

	/**
	 * Disposes the callback and interrupts the executor; its loop exits at the next check of the
	 * interrupt flag.
	 */
	public void dispose() {
		getRightChartData.dispose();
		jsExecutorThread.interrupt();
	}

	/**
	 * Builds the server base address from the scheme http, the connected host, its port and the
	 * path /mat; with no connected server it returns an empty string, so the page receives an
	 * empty serverUrl.
	 */
	private static String getServerUrl() {
		MATServer server = Singletons.getServerProxy().getConnectedServer();

		if (server != null) {
			return "http://" + server.getHostname() + ":" + server.getPort() + "/mat";
		}
		return "";
	}

	/* called by clicks on d3 bubble chart */
	public void displayDataDetails(int index, String type) {
		// index is a position in leftChartData rows and has already been range-checked by the
		// callback. Each queued pair defines a variable and then calls the page function that
		// reads it, so the pairs must stay in this order; the queue keeps that order when it runs.
		DelayViewRowModel delayRow = (DelayViewRowModel) leftChartData.getRows()[index];
		rightChartData = getRightChartData(type.equals(ACTIVE_TYPE_NAME), type.equals(WAIT_TYPE_NAME), delayRow);

		// bring right chart data in JSON format
		runJS("var rightChartData = " + createJSONForDetails(rightChartData, type, type.equals(ACTIVE_TYPE_NAME) ? ACTIVE_COLOR : WAIT_COLOR));

		runJS("createRightChart(rightChartData, " + index + ")");

		// same data as json to display in the table
		runJS("var tablecontent = " + createJSONForTable(rightChartData, type));
		runJS("createTable(tablecontent)");

		// Tooltips come last because they read rightChartData assigned above.
		displayTooltipContent(delayRow, type);
	}

	/**
	 * For each of the first five detail rows that is a delay location, computes its caller table
	 * and, when the selected type has a positive total there, queues a tooltip for bar position i.
	 * i matches the bar order because createJSONForDetails also walks the rows from the start,
	 * counting every row, and stops after five.
	 */
	private void displayTooltipContent(DelayViewRowModel delayRow, String type) {
		for (int i = 0; i < rightChartData.getRows().length && i < 5; i++) {
			if (rightChartData.getRows()[i] instanceof DelayLocationRowModel) {
				DelayLocationRowModel delayLocationRow = (DelayLocationRowModel) rightChartData.getRows()[i];
				MATTableModel callerIdTable = getCallerId(delayLocationRow, delayRow);

				Double active = callerIdTable.summarizeColumn(6); // active
				Double wait = callerIdTable.summarizeColumn(7); // wait
				// A location with no share in the chosen type gets no tooltip; for example active
				// 0.0 and wait 4.2 under "Active" queue nothing.
				if ((type.equals(ACTIVE_TYPE_NAME) && active > 0) || (type.equals(WAIT_TYPE_NAME) && wait > 0)) {
					if (type.equals(ACTIVE_TYPE_NAME)) {
						callerIdTable.sortByColumn(6, false);
					} else {
						callerIdTable.sortByColumn(7, false);
					}
					// Sorted before conversion so the tooltip table, which keeps at most five
					// rows, shows the callers with the largest share of the chosen type.
					runJS("var tooltipContent = " + createJSONForTable(callerIdTable, type));
					runJS("createTableTooltip(tooltipContent, " + i + ")");
				}
			}
		}
	}

	/*
	 * This method is called when a filter/selection is changed in the main UI.
	 */
	@Override
	public void updateDashboard(MATTableModel data, final String dsn, String profile, int type) {
		// Compares by identity, so passing the same model instance again does nothing even if its
		// contents changed.
		if (leftChartData != data) {
			// Both the time and overview models must already be cached; otherwise the call returns
			// without storing anything, and a later call with the same model tries again.
			if (Singletons.getAnalysisManager(browser.getDisplay()).getModel(dsn, "TimeView", type) == null) {
				return;
			}
			if (Singletons.getAnalysisManager(browser.getDisplay()).getModel(dsn, "OverView", type) == null) {
				return;
			}
			timeToCreate = System.nanoTime();
			long currentTimeMillis = System.nanoTime();
			// Sorted before storing because the charts use only leading rows: createJSON takes the
			// first five and completed selects row 0.
			data.sortByColumn(4, false);
			leftChartData = data;
			this.type = type;
			this.dsn = dsn;
			this.profile = profile;
			// The reload ends in completed, which queues the scripts for the new data.
			updateCharts();
			currentTimeMillis = System.nanoTime();
		}
	}

	@Override
	public Control getControl() {
		return browser;
	}

	/**
	 * Returns an empty model when neither flag is set. Otherwise filters the time model to the
	 * delay's two type codes and picks the detail view from the row's autonav name, forcing
	 * DataView when ttype1 is 8, 14 or 19, or ttype1 is 3 and ttype2 is none of 50 to 53 or 70.
	 * For example ttype1 3 with ttype2 51 keeps the row's own autonav, while ttype2 60 switches to
	 * DataView.
	 */
	private MATTableModel getRightChartData(boolean active, boolean wait, DelayViewRowModel delayRow) {
		if (!(active || wait)) {
			return new MATTableModel();
		}
		Map<String, Object[]> delayLocArgs = new HashMap<String, Object[]>();
		delayLocArgs.put("ttype1", new Object[] { delayRow.getTType1() });
		delayLocArgs.put("ttype2", new Object[] { delayRow.getTType2() });

		MATTableModel model = Singletons.getAnalysisManager(browser.getDisplay()).getModel(dsn, "TimeView", type);
		model = model.filterBy(delayLocArgs, false);
		String autonav = delayRow.getAutonav();
		MATTableModel result = null;

		// do more analysis on the timeview model to present the delay model
		if (delayRow.getTType1() == 8 || delayRow.getTType1() == 14 || delayRow.getTType1() == 19
				|| (delayRow.getTType1() == 3 && !(delayRow.getTType2() == 50 || delayRow.getTType2() == 51 || delayRow.getTType2() == 52
						|| delayRow.getTType2() == 53 || delayRow.getTType2() == 70))) {
			autonav = "DataView";
		}
		// A null autonav means the details are delay locations computed from the filtered time
		// model.
		if (autonav == null) {
			result = AnalysisUtils.calculateDelayLocations(model, dsn, type, browser.getDisplay());
		} else if (autonav.equals("USSView")) {
			// Starts from the unfiltered time model and hands ttype2 to the calculation instead of
			// filtering first.
			result = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
			result = AnalysisUtils.calculateUSSViewExperimental(result, dsn, type, delayRow.getTType2());
		} else if (autonav.equals("JVM Applications")) {
			// This and the following branches rename autonav to the key used by the model cache
			// and the sort column lookup; only this branch computes a result, the others leave it
			// null for the cache lookup below.
			autonav = "JVM Information";
			result = Singletons.getAnalysisManager().getModel(dsn, "JVM Information", type);
			result = AnalysisUtils.aggregateJVM(result, "group_by_process", "data_mode_application", "display_mode_process", dsn);
		} else if (autonav.equals("IMS TranNameView")) {
			autonav = "IMS Statements";
		} else if (autonav.equals("CA-IDMS Delays")) {
			autonav = "IDMS Delays";
		} else if (autonav.equals("Queue Manager Activity")) {
			autonav = "MQ Series Activity";
		}

		if (result == null) {
			// maybe the model was already cached, so just use it
			result = analManager.getModel(dsn, autonav, type);
		}

		if (result == null) {
			return new MATTableModel(); // tried everything.. just return
			// nothing
		}

		// The same sort column goes to removeZeroValueRows and to the sort, so both act on the
		// value the right chart plots for the selected type.
		result = AnalysisUtils.removeZeroValueRows(result, getSortColumnForDelayDetails(autonav, active, wait));
		result.sortByColumn(getSortColumnForDelayDetails(autonav, active, wait), false);

		return result;
	}

	/**
	 * Maps a detail view name and the selected type to the column holding the plotted value; views
	 * with one value column ignore the flags. For example a null autonav gives 8 for active and 9
	 * for wait, and DataView gives 2 either way. Names that match no case give 0.
	 */
	public int getSortColumnForDelayDetails(String autonav, boolean active, boolean wait) {
		if (autonav == null && active) {
			return 8;
		} else if (autonav == null && wait) {
			return 9;
		} else if (autonav.equals("USSView") && active) {
			return 2;
		} else if (autonav.equals("USSView") && wait) {
			return 3;
		} else if (autonav.equals("JVM Information")) {
			return 2;
		} else if (autonav.equals("DataView")) {
			return 2;
		} else if (autonav.equals("DB2 View") && active) {
			return 58;
		} else if (autonav.equals("DB2 View") && wait) {
			return 59;
		} else if (autonav.equals("IMS Statements") && active) {
			return 6;
		} else if (autonav.equals("IMS Statements") && wait) {
			return 7;
		} else if (autonav.equals("IDMS Delays")) {
			return 4;
		} else if (autonav.equals("MQ Series Activity") && active) {
			return 2;
		} else if (autonav.equals("MQ Series Activity") && wait) {
			return 3;
		} else if (autonav.equals("DATACOM Statements") && active) {
			return 3;
		} else if (autonav.equals("DATACOM Statements") && wait) {
			return 4;
		}
		return 0;
	}

	/**
	 * Filters the time model for all analysis types, not only the current type, to the location's
	 * module, csect and every offset that corresponds to it, plus the delay's two type codes, then
	 * computes caller rows from that subset.
	 */
	private MATTableModel getCallerId(DelayLocationRowModel locationRow, DelayViewRowModel delayRow) {
		Map<String, Object[]> callerIdArgs = new HashMap<String, Object[]>();
		callerIdArgs.put("Module", new Object[] { locationRow.getModule() });
		callerIdArgs.put("Csect", new Object[] { locationRow.getCsect() });
		callerIdArgs.put("Offset", locationRow.getAllCorrespondingOffsets().toArray());
		callerIdArgs.put("ttype1", new Object[] { delayRow.getTType1() });
		callerIdArgs.put("ttype2", new Object[] { delayRow.getTType2() });

		MATTableModel model = analManager.getModel(dsn, "TimeView", AnalysisManager.ANALYSIS_TYPE_ALL);
		model = model.filterBy(callerIdArgs);

		model = AnalysisUtils.calculateCallerId(model, dsn, 1, Display.getCurrent());

		return model;
	}

	/**
	 * Loads HTML/dashboard.html from this plugin's bundle and returns its text with each line
	 * ended by the platform line separator. An IOException is printed and null is returned; the
	 * reader is closed on every path that opened it.
	 */
	private String readHTMLFile() {
		BufferedReader reader = null;
		try {
			Bundle bundle = Activator.plugin.getBundle();
			Path path = new Path("HTML/dashboard.html");
			URL url = FileLocator.find(bundle, path, null);

			reader = new BufferedReader(new InputStreamReader(url.openStream()));
			String line = null;
			StringBuilder stringBuilder = new StringBuilder();
			String ls = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append(ls);
			}
			return stringBuilder.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* needed in interface, but not really used.. */
	@Override
	public void changed(ProgressEvent event) {
	}

	/**
	 * Runs after each page load. The JSON and the detail models are built on a new thread so the
	 * UI stays responsive; that thread only queues scripts, which the executor later runs on the
	 * UI thread. Nothing is queued while leftChartData is null.
	 */
	@Override
	public void completed(ProgressEvent event) {
		System.out.println("Completed called, event " + event.time);
		Thread dataPreparation = new Thread() {
			@Override
			public void run() {
				// Model lookups made on this new thread need the display registered first.
				Singletons.setDisplayForCurrentThread(parent.getDisplay());
				if (leftChartData != null) {// the loading might take much
					// time, so it runs outside the ui thread
					long currentTimeMillis = System.nanoTime();

					String headerJSON = createJSONForHeader();
					String dataJSON = createJSON(leftChartData);
					// The first row after the sort in updateDashboard is the initial selection, so
					// this requires the model to have at least one row.
					DelayViewRowModel delayRow = (DelayViewRowModel) leftChartData.getRows()[0];

					// Picks whichever value is larger; for example active 40 and wait 25 select
					// Active, while a tie selects Wait.
					final String type = delayRow.getActive().doubleValue() > delayRow.getWait().doubleValue() ? ACTIVE_TYPE_NAME : WAIT_TYPE_NAME;
					rightChartData = getRightChartData(type.equals(ACTIVE_TYPE_NAME), type.equals(WAIT_TYPE_NAME), delayRow);

					// The scripts below run in this order on the page, variables before the
					// functions that read them, so reordering these calls would make a function
					// read a variable that is not yet defined.
					runJS("var serverUrl = \"" + getServerUrl() + "\"");

					runJS("var headerData = " + headerJSON + ";");

					// Selection starts at bubble 0, matching moveBubble(0, ...) and
					// createRightChart(..., 0) below.
					runJS("var selection = 0;");
					runJS("createHeader(headerData);");

					runJS("var leftChartData = " + dataJSON + ";");
					runJS("createLeftChart();");
					runJS("updateLeftChart();");
					runJS("moveBubble(0, \"" + type + "\");");

					runJS("var rightChartData = "
							+ createJSONForDetails(rightChartData, type, (type.equals(ACTIVE_TYPE_NAME) ? ACTIVE_COLOR : WAIT_COLOR)));
					runJS("createRightChart(rightChartData, 0)");

					runJS("var tablecontent = " + createJSONForTable(rightChartData, type));
					runJS("createTable(tablecontent)");

					displayTooltipContent(delayRow, type);
					// Set once everything is queued; the scripts themselves may still be waiting
					// in jsQueue.
					ready = true;
				}
			}
		};
		dataPreparation.start();
	}

	/**
	 * Replaces the browser with a fresh one and reloads the page instead of updating it in place.
	 * The listener is removed before dispose so the old browser's events stop reaching this
	 * object, and the callback is reattached because the old function was bound to the disposed
	 * browser.
	 */
	public void updateCharts() {
		if (ready) {
			if (browser != null) {
				browser.removeProgressListener(this);
				browser.dispose();
			}
			browser = new Browser(parent, SWT.NONE);
			browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			// Lays out parent so the new browser takes the space the old one had.
			parent.layout();
			browser.addProgressListener(this);
			attachJSCallback(browser);
			long currentTimeMillis = System.nanoTime();
			String readHTMLFile = readHTMLFile();
			// setText starts the load whose completion triggers completed.
			browser.setText(readHTMLFile);
			currentTimeMillis = System.nanoTime();
		}
	}

	/**
	 * Only appends; the executor thread runs the script later on the UI thread, so any thread may
	 * call this.
	 */
	private void runJS(String jscript) {
		jsQueue.add(jscript);
	}

	/*
	 * creates the JSON to display left bubble chart
	 */
	public String createJSON(MATTableModel data) {
		// Builds a JavaScript array of series objects; key and color are unquoted names, which
		// works because the text is run as script. Type 2 writes only the active series, type 3
		// only the wait series, and any other value writes both with a comma between. Each series
		// takes at most five rows, y being the percentage divided by 100 with four places: active
		// 37.5 becomes 0.3750.
		StringBuilder sb = new StringBuilder();

		sb.append("[");

		if (type != 3) {
			sb.append("{key: \"" + ACTIVE_TYPE_NAME + "\", color: \"" + ACTIVE_COLOR + "\", values: [");
			int i = 0;
			if (data != null) {
				for (MATTableRow row : data.getRows()) {
					if (row instanceof DelayViewRowModel) {
						DelayViewRowModel delayRow = (DelayViewRowModel) row;
						if (i != 0) {
							sb.append(",");
						}
						sb.append("{\"x\" : \"" + delayRow.getText(1) + "\",");
						sb.append("\"y\" : " + format(delayRow.getActive() / 100, 4) + ",");
						sb.append("\"x2\" : \"" + delayRow.getText(0) + "\",");
						sb.append("\"desc\" : \" " + AnalysisUtils.getDelayDescription(delayRow.getTType1(), delayRow.getTType2()) + "\""
								+ "}");
					}
					// The counter advances for every row, not only delay rows, so the limit of
					// five counts all rows.
					i++;
					if (i == 5) {
						break;
					}
				}
			}
			sb.append("]}");
		}

		// seperator between active and wait, only wanted if both are displayed
		if (type != 2 && type != 3) {
			sb.append(",");
		}

		if (type != 2) {
			sb.append("{key: \"" + WAIT_TYPE_NAME + "\", color: \"" + WAIT_COLOR + "\", values: [");
			int i = 0;
			if (data != null) {
				for (MATTableRow row : data.getRows()) {
					if (row instanceof DelayViewRowModel) {
						DelayViewRowModel delayRow = (DelayViewRowModel) row;
						if (i != 0) {
							sb.append(",");
						}
						sb.append("{\"x\" : \"" + delayRow.getText(1) + "\",");
						sb.append("\"y\" : " + format(delayRow.getWait() / 100, 4) + "}");
					}
					i++;
					if (i == 5) {
						break;
					}
				}
			}
			sb.append("]}");
		}
		sb.append("]");
		return sb.toString();
	}

	/*
	 * creates the JSON for the header
	 */
	public String createJSONForHeader() {
		// Returns an empty object when the overview model is missing. Otherwise writes profile and
		// dsn, then parses fixed-width text lines below the job information heading, taking
		// characters 13 to 20, 40 to 50 and 68 to the end of a line.
		MATTableModel overviewModel = Singletons.getAnalysisManager(browser.getDisplay()).getModel(dsn, "OverView", type);
		if (overviewModel == null) {
			return "{}";
		}

		StringBuffer sb = new StringBuffer();

		sb.append("{");
		sb.append("profile: \"" + profile + "\"");
		sb.append(", dsn: \"" + dsn + "\"");

		// If no heading row exists, startIndex ends at the row count and the first lookup below
		// throws, leaving only profile and dsn in the result.
		int startIndex = 0;
		for (MATTableRow row : overviewModel.getRows()) {
			if (row.getText(0).startsWith("-- Job Information --")) {
				break;
			}
			startIndex++;
		}

		try {
			// Rows two to five below the heading hold the job, step, procedure step and program
			// lines; for example with the heading at row 7, jobname comes from row 9.
			String lineText = overviewModel.getRows()[startIndex + 2].getText(0);

			sb.append(", jobname: \"" + lineText.substring(13, 21) + "\"");
			sb.append(", tcbtime: \"" + lineText.substring(40, 51) + "\"");
			sb.append(", startdate: \"" + lineText.substring(68) + "\"");

			lineText = overviewModel.getRows()[startIndex + 3].getText(0);
			sb.append(", stepname: \"" + lineText.substring(13, 21) + "\"");
			sb.append(", srbtime: \"" + lineText.substring(40, 51) + "\"");
			sb.append(", starttime: \"" + lineText.substring(68) + "\"");
			lineText = overviewModel.getRows()[startIndex + 4].getText(0);

			sb.append(", procstep: \"" + lineText.substring(13, 21) + "\"");
			sb.append(", duration: \"" + lineText.substring(68) + "\"");
			lineText = overviewModel.getRows()[startIndex + 5].getText(0);

			sb.append(", program: \"" + lineText.substring(13, 21) + "\"");
			sb.append(", subsystems: [");
			// Six lines, eleven to sixteen rows below the heading, are matched against the known
			// level prefixes; each match adds its name and the eight characters at 13 to 20.
			for (int i = 0; i <= 5; i++) {
				lineText = overviewModel.getRows()[startIndex + 11 + i].getText(0);
				if (lineText.startsWith("DB2 Lvl")) {
					sb.append((i != 0 ? "," : "") + "{name: \"DB2 Lvl\", value: \"" + lineText.substring(13, 21) + "\"}");
				}
				if (lineText.startsWith("CICS Lvl")) {
					sb.append((i != 0 ? "," : "") + "{name: \"CICS Lvl\", value: \"" + lineText.substring(13, 21) + "\"}");
				}
				if (lineText.startsWith("USS Lvl")) {
					sb.append((i != 0 ? "," : "") + "{name: \"USS Lvl\", value: \"" + lineText.substring(13, 21) + "\"}");
				}
				if (lineText.startsWith("Ideal Lvl")) {
					sb.append((i != 0 ? "," : "") + "{name: \"Ideal Lvl\", value: \"" + lineText.substring(13, 21) + "\"}");
				}
				if (lineText.startsWith("Adabas Lvl")) {
					sb.append((i != 0 ? "," : "") + "{name: \"Adabas Lvl\", value: \"" + lineText.substring(13, 21) + "\"}");
				}
				if (lineText.startsWith("MQS Lvl")) {
					sb.append((i != 0 ? "," : "") + "{name: \"MQS Lvl\", value: \"" + lineText.substring(13, 21) + "\"}");
				}
				if (lineText.startsWith("Natural Lvl")) {
					sb.append((i != 0 ? "," : "") + "{name: \"Natural Lvl\", value: \"" + lineText.substring(13, 21) + "\"}");
				}
			}
			sb.append("]");
		} catch (Exception exp) {
			// do nothing
		}
		// Any exception from a short line or missing row ends parsing at that point; the object is
		// still closed and the fields gathered so far stay in it.
		sb.append("}");
		return sb.toString();
	}

	/*
	 * creates the JSON for the right chart
	 */
	public String createJSONForDetails(MATTableModel dataDetails, String categoryName, String color) {
		// Builds one series for the right chart in the shape createJSON uses, colored by the
		// caller. Each recognised row type gets a label joined from its identifying fields and a
		// value chosen by categoryName; types carrying a single total use it under both names. At
		// most five rows are written.
		StringBuilder sb = new StringBuilder();

		sb.append("[");

		sb.append("{key: \"" + categoryName + "\", color: \"" + color + "\", values: [");

		int i = 0;
		if (dataDetails != null) {
			for (MATTableRow row : dataDetails.getRows()) {
				if (row instanceof DelayLocationRowModel) {
					DelayLocationRowModel delayRow = (DelayLocationRowModel) row;
					if (i > 0) {
						sb.append(",");
					}
					sb.append("{\"x\" : \"" + delayRow.getModule() + " " + delayRow.getCsect() + " " + delayRow.getOffset() + "\",");
					if (categoryName.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"y\" : " + delayRow.getActive() + "}");
					} else {
						sb.append("\"y\" : " + delayRow.getWait() + "}");
					}
				} else if (row instanceof DB2ViewRowModel) {
					DB2ViewRowModel db2Row = (DB2ViewRowModel) row;
					if (i > 0) {
						sb.append(",");
					}
					sb.append("{\"x\" : \"" + db2Row.getDbrm() + " " + db2Row.getStmtNum() + "\",");
					if (categoryName.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"y\" : " + db2Row.getAct() + "}");
					} else {
						sb.append("\"y\" : " + db2Row.getWait() + "}");
					}
				} else if (row instanceof IMSStatementRowModel) {
					IMSStatementRowModel IMSRow = (IMSStatementRowModel) row;
					if (i > 0) {
						sb.append(",");
					}
					sb.append("{\"x\" : \"" + IMSRow.getPSB() + " " + IMSRow.getSegment() + " " + IMSRow.getCallType() + "\",");
					if (categoryName.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"y\" : " + IMSRow.getAct() + "}");
					} else {
						sb.append("\"y\" : " + IMSRow.getWait() + "}");
					}
				} else if (row instanceof AdabasStatementRowModel) {
					AdabasStatementRowModel adabasRow = (AdabasStatementRowModel) row;
					if (i > 0) {
						sb.append(",");
					}
					sb.append("{\"x\" : \"" + adabasRow.getText(0) + " " + adabasRow.getText(3) + " " + adabasRow.getText(4) + "\",");
					if (categoryName.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"y\" : " + adabasRow.getAct() + "}");
					} else {
						sb.append("\"y\" : " + adabasRow.getWait() + "}");
					}
				} else if (row instanceof IDMSViewRowModel) {
					IDMSViewRowModel IDMSRow = (IDMSViewRowModel) row;
					if (i > 0) {
						sb.append(",");
					}
					sb.append("{\"x\" : \"" + IDMSRow.getText(0) + " " + IDMSRow.getText(1) + " " + IDMSRow.getText(2) + " "
							+ IDMSRow.getText(3) + "\",");
					sb.append("\"y\" : " + IDMSRow.getTot() + "}");
				} else if (row instanceof JVMInfoRowModel) {
					JVMInfoRowModel JVMRow = (JVMInfoRowModel) row;
					if (i > 0) {
						sb.append(",");
					}
					sb.append("{\"x\" : \"" + JVMRow.getText(0) + " " + JVMRow.getText(1) + "\",");
					if (categoryName.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"y\" : " + JVMRow.getPct() + "}");
					} else {
						sb.append("\"y\" : " + JVMRow.getPct() + "}");
					}
				} else if (row instanceof MQViewRowModel) {
					MQViewRowModel MQRow = (MQViewRowModel) row;
					if (i > 0) {
						sb.append(",");
					}
					sb.append("{\"x\" : \"" + MQRow.getText(0) + " " + MQRow.getText(1) + "\",");
					if (categoryName.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"y\" : " + MQRow.getAct() + "}");
					} else {
						sb.append("\"y\" : " + MQRow.getWait() + "}");
					}
				} else if (row instanceof DatacomStatementRowModel) {
					DatacomStatementRowModel DTCMRow = (DatacomStatementRowModel) row;
					if (i > 0) {
						sb.append(",");
					}
					sb.append("{\"x\" : \"" + DTCMRow.getText(0) + " " + DTCMRow.getText(1) + " " + DTCMRow.getText(2) + "\",");
					if (categoryName.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"y\" : " + DTCMRow.getAct() + "}");
					} else {
						sb.append("\"y\" : " + DTCMRow.getWait() + "}");
					}
				} else if (row instanceof USSViewRowModel) {
					USSViewRowModel USSRow = (USSViewRowModel) row;
					if (i > 0) {
						sb.append(",");
					}
					sb.append("{\"x\" : \"" + USSRow.getText(0) + " " + USSRow.getText(1) + "\",");
					if (categoryName.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"y\" : " + USSRow.getAct() + "}");
					} else {
						sb.append("\"y\" : " + USSRow.getWait() + "}");
					}
				} else if (row instanceof DataViewRowModel) {
					DataViewRowModel dataRow = (DataViewRowModel) row;
					if (i > 0) {
						sb.append(",");
					}
					sb.append("{\"x\" : \"" + dataRow.getText(0) + " " + dataRow.getText(1) + " " + dataRow.getText(16) + "\",");
					// The value column is copied as raw text, so it is written unchanged into the
					// script.
					sb.append("\"y\" : " + dataRow.getText(2) + "}");
				} else {
					// Unrecognised rows are labelled by their first column and plotted with y set
					// to their position, 0 to 4, rather than a measured value.
					if (i > 0) {
						sb.append(",");
					}
					sb.append("{\"x\" : \"" + row.getText(0) + "\",");
					sb.append("\"y\" : " + i + "}");
				}
				i++;
				if (i == 5) {
					break;
				}
			}
		}
		sb.append("]}");

		sb.append("]");
		return sb.toString();
	}

	/*
	 * creates the JSON to show the right chart data in a table format
	 */
	public String createJSONForTable(MATTableModel dataDetails, String type) {

		// An empty model yields an empty array. Otherwise the result starts with a header row and
		// a row of column widths, both chosen from the type of the first row only, followed by up
		// to five data rows. For example a first row of delay locations with type Wait gives the
		// headers Module, Csect, Offset, Csect Description, Stmt, Wait % and Total %.
		if (dataDetails.getRows().length == 0) {
			return "[]";
		}

		StringBuilder sb = new StringBuilder();

		sb.append("[");

		if (dataDetails.getRows()[0] instanceof DelayLocationRowModel) {
			sb.append("[\"Module\", \"Csect\", \"Offset\", \"Csect Description\", \"Stmt\", \"" + type + " %\", \"Total %\"]");
			// Widths are strings whose count matches the header entries; each branch keeps the two
			// lists in step.
			sb.append(",[\"8\", \"8\", \"8\", \"20\", \"8\", \"4\", \"4\"]");
		}
		if (dataDetails.getRows()[0] instanceof CallerIdRowModel) {
			sb.append("[\"Module\", \"Csect\", \"Offset\", \"Csect Description\", \"Stmt\", \"" + type + " %\"]");
			sb.append(",[\"8\", \"8\", \"8\", \"20\", \"8\", \"4\"]");
		}
		if (dataDetails.getRows()[0] instanceof DB2ViewRowModel) {
			sb.append("[\"DBRM or Package\", \"D S\", \"Data From\", \"Stmt Num\"," + " \"Type\", \"Call Count\","
					+ " \"Total CPU\", \"CPU-P-Call\", \"Average Response Time\","
					+ " \"Total Samps\"," + " \"" + type + " %\"," + " \"Total %\"]");
			sb.append(",[\"8\", \"2\", \"8\", \"8\", \"8\", \"8\", \"8\", \"8\", \"8\", \"8\", \"4\", \"4\"]");
		}
		if (dataDetails.getRows()[0] instanceof IMSStatementRowModel) {
			sb.append("[\"PSB Name\", \"PCB#\", \"DBD Name\", \"Segment\", \"Call\"," + " \"P-Opts\", \"" + type + " %\", \"Total %\"]");
			sb.append(",[\"8\", \"4\", \"8\", \"8\", \"8\", \"8\", \"4\", \"4\"]");
		}
		if (dataDetails.getRows()[0] instanceof AdabasStatementRowModel) {
			sb.append("[\"DB ID\", \"File #\", \"CMD\", \"CMD-IDX\", \"CMD-ID\", \"" + type + " %\", \"Total %\"]");
			sb.append(",[\"8\", \"4\", \"4\", \"8\", \"8\", \"4\", \"4\"]");
		}
		if (dataDetails.getRows()[0] instanceof IDMSViewRowModel) {
			sb.append("[\"TaskCode\", \"Module\", \"Offset\", \"Status\"," + "\"Wait Reason\", \"Total %\"]");
			sb.append(",[\"8\", \"8\", \"8\", \"8\", \"20\", \"4\"]");
		}
		if (dataDetails.getRows()[0] instanceof JVMInfoRowModel) {
			sb.append("[\"Process ID\", \"JVM Release\", \"JVM Information\", \"Pct %\"]");
			sb.append(",[\"8\", \"8\", \"20\", \"4\"]");
		}
		if (dataDetails.getRows()[0] instanceof MQViewRowModel) {
			sb.append("[\"Queue Manager\", \"Queue Description\", \"" + type + " %\", \"Total %\"]");
			sb.append(",[\"8\", \"20\", \"4\", \"4\"]");
		}
		if (dataDetails.getRows()[0] instanceof DatacomStatementRowModel) {
			sb.append("[\"TABLE ID\", \"TBL Key\", \"Call\", \"" + type + " %\", \"Total %\"]");
			sb.append(",[\"8\", \"8\", \"8\", \"4\", \"4\"]");
		}
		if (dataDetails.getRows()[0] instanceof USSViewRowModel) {
			sb.append("[\"Process ID\", \"Initial Command\", \"" + type + " %\", \"Total %\"]");
			sb.append(",[\"8\", \"8\", \"4\", \"4\"]");
		}
		if (dataDetails.getRows()[0] instanceof DataViewRowModel) {
			sb.append("[\"DD Name\", \"Dataset name\", \"Seq Nr.\", \"Delay %\"]");
			sb.append(",[\"8\", \"44\", \"4\", \"4\"]");
		}

		if (dataDetails != null) {
			int i = 0;
			for (MATTableRow row : dataDetails.getRows()) {
				// Each data row is prefixed with a comma so it follows the header and width rows
				// in the same array.
				sb.append(",[");
				if (row instanceof DelayLocationRowModel) {
					DelayLocationRowModel delayRow = (DelayLocationRowModel) row;

					sb.append("\"" + delayRow.getModule() + "\", " + "\"" + delayRow.getCsect() + "\", " + "\"" + delayRow.getText(2) + "\", "
							+ "\"" + delayRow.getText(3) + "\", " + "\"" + delayRow.getText(4) + "\", ");

					if (type.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"" + format(delayRow.getActive(), 2) + "\",");
					} else {
						sb.append("\"" + format(delayRow.getWait(), 2) + "\",");
					}
					sb.append("\"" + format(delayRow.getTotal(), 2) + "\"");
				}
				if (row instanceof CallerIdRowModel) {
					CallerIdRowModel callerIdRow = (CallerIdRowModel) row;
					// A caller row with no share in the selected type adds an empty array, and it
					// still counts toward the five rows.
					if ((type.equals(ACTIVE_TYPE_NAME) && callerIdRow.getActive() > 0) || (type.equals(WAIT_TYPE_NAME) && callerIdRow
							.getWait() > 0)) {
						sb.append("\"" + callerIdRow.getText(0) + "\", " + "\"" + callerIdRow.getText(1) + "\", " + "\"" + callerIdRow.getText(2)
								+ "\", " + "\"" + callerIdRow.getText(4) + "\", " + "\"" + callerIdRow.getText(3) + "\", ");

						if (type.equals(ACTIVE_TYPE_NAME)) {
							sb.append("\"" + format(callerIdRow.getActive(), 2) + "\",");
						} else {
							sb.append("\"" + format(callerIdRow.getWait(), 2) + "\",");
						}
						sb.append("\"" + format(callerIdRow.getTotal(), 2) + "\"");
					}
				}
				if (row instanceof DB2ViewRowModel) {
					DB2ViewRowModel db2Row = (DB2ViewRowModel) row;
					sb.append("\"" + db2Row.getText(0) + "\", " + "\"" + db2Row.getText(1) + "\", " + "\"" + db2Row.getText(2) + "\", " + "\""
							+ db2Row.getStmtNum() + "\", " + "\"" + db2Row.getText(4) + "\", " + "\"" + db2Row.getText(5) + "\", " + "\""
							+ format(db2Row.getTotalCPU(), 6) + "\", " + "\"" + format(db2Row.getCPUPCall(), 6) + "\", " + "\""
							+ format(db2Row.getAverageRespTime(), 6) + "\", " + "\"" + db2Row.getText(56) + "\",");
					if (type.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"" + format(db2Row.getAct(), 2) + "\",");
					} else {
						sb.append("\"" + format(db2Row.getWait(), 2) + "\",");
					}
					sb.append("\"" + format(db2Row.getTotl(), 2) + "\"");
				}
				if (row instanceof IMSStatementRowModel) {
					IMSStatementRowModel IMSRow = (IMSStatementRowModel) row;
					sb.append("\"" + IMSRow.getText(0) + "\", " + "\"" + IMSRow.getText(1) + "\", " + "\"" + IMSRow.getText(2) + "\", " + "\""
							+ IMSRow.getText(3) + "\", " + "\"" + IMSRow.getText(4) + "\", " + "\"" + IMSRow.getText(5) + "\", ");

					if (type.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"" + format(IMSRow.getAct(), 2) + "\",");
					} else {
						sb.append("\"" + format(IMSRow.getWait(), 2) + "\",");
					}
					sb.append("\"" + format(IMSRow.getTotal(), 2) + "\"");
				}
				if (row instanceof AdabasStatementRowModel) {
					AdabasStatementRowModel adabasRow = (AdabasStatementRowModel) row;
					sb.append("\"" + adabasRow.getText(0) + "\", " + "\"" + adabasRow.getText(1) + "\", " + "\"" + adabasRow.getText(2) + "\", "
							+ "\"" + adabasRow.getText(3) + "\", " + "\"" + adabasRow.getText(4) + "\", ");
					if (type.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"" + format(adabasRow.getAct(), 2) + "\",");
					} else {
						sb.append("\"" + format(adabasRow.getWait(), 2) + "\",");
					}
					sb.append("\"" + format(adabasRow.getTot(), 2) + "\"");
				}
				if (row instanceof IDMSViewRowModel) {
					IDMSViewRowModel IDMSRow = (IDMSViewRowModel) row;
					sb.append("\"" + IDMSRow.getText(0) + "\", " + "\"" + IDMSRow.getText(1) + "\", " + "\"" + IDMSRow.getText(2) + "\", "
							+ "\"" + IDMSRow.getText(3) + "\", ");
					// The wait reason is written as returned, without formatting, and the total
					// with two places.
					sb.append("\"" + IDMSRow.getWait() + "\",\"" + format(IDMSRow.getTot(), 2) + "\"");
				}
				if (row instanceof JVMInfoRowModel) {
					JVMInfoRowModel JVMRow = (JVMInfoRowModel) row;
					sb.append("\"" + JVMRow.getText(0) + "\", " + "\"" + JVMRow.getText(1) + "\", " + "\"" + JVMRow.getText(3) + "\", " + "\""
							+ format(JVMRow.getPct(), 2) + "\"");
				}
				if (row instanceof MQViewRowModel) {
					MQViewRowModel MQRow = (MQViewRowModel) row;
					sb.append("\"" + MQRow.getText(0) + "\", " + "\"" + MQRow.getText(1) + "\", ");
					if (type.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"" + format(MQRow.getAct(), 2) + "\",");
					} else {
						sb.append("\"" + format(MQRow.getWait(), 2) + "\",");
					}
					sb.append("\"" + format(MQRow.getTot(), 2) + "\"");
				}
				if (row instanceof DatacomStatementRowModel) {
					DatacomStatementRowModel DTCMRow = (DatacomStatementRowModel) row;
					sb.append("\"" + DTCMRow.getText(0) + "\", " + "\"" + DTCMRow.getText(1) + "\", " + "\"" + DTCMRow.getText(2) + "\", ");
					if (type.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"" + format(DTCMRow.getAct(), 2) + "\",");
					} else {
						sb.append("\"" + format(DTCMRow.getWait(), 2) + "\",");
					}
					sb.append("\"" + format(DTCMRow.getTot(), 2) + "\"");
				}
				if (row instanceof USSViewRowModel) {
					USSViewRowModel USSRow = (USSViewRowModel) row;
					sb.append("\"" + USSRow.getText(0) + "\", " + "\"" + USSRow.getText(1) + "\", ");
					if (type.equals(ACTIVE_TYPE_NAME)) {
						sb.append("\"" + format(USSRow.getAct(), 2) + "\",");
					} else {
						sb.append("\"" + format(USSRow.getWait(), 2) + "\",");
					}
					sb.append("\"" + format(USSRow.getTot(), 2) + "\"");
				}
				if (row instanceof DataViewRowModel) {
					DataViewRowModel dataRow = (DataViewRowModel) row;
					sb.append("\"" + dataRow.getText(0) + "\", " + "\"" + dataRow.getText(1) + "\", " + "\"" + dataRow.getText(16) + "\", ");
					try {
						// The percentage in this row type is text; a value that does not parse is
						// shown as a single space.
						Double numberValue = Double.parseDouble(dataRow.getText(2));
						sb.append("\"" + format(numberValue, 2) + "\",");
					} catch (NumberFormatException e) {
						sb.append("\" \"" + ",");
					}
				}
				sb.append("]");
				i++;
				// The limit counts every row written, whatever its type.
				if (i == 5) {
					break;
				}
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/* needed in interface, but not used */
	@Override
	public void changed(StatusTextEvent event) {
	}

	/* formats numbers with the given count of fraction digits and '.' as separator */
	private String format(Number number, int digits) {
		// Uses the default locale's number format fixed at the given places, then turns commas
		// into dots; in a locale with a decimal comma, 12.5 with two places becomes "12,50" and
		// then "12.50". If formatting throws, the plain String.valueOf text is returned.
		NumberFormat form = NumberFormat.getInstance();
		form.setMinimumFractionDigits(digits);
		form.setMaximumFractionDigits(digits);
		try {
			return form.format(number).replace(",", ".");
		} catch (Exception e) {
			return String.valueOf(number);
		}
	}
}
