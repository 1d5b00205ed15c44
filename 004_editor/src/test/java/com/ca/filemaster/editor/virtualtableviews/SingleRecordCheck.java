package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.editor.FMEditorProfile;
import com.ca.filemaster.runners.RunGetSession;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

/**
 * Runs inside a test copy of the bundle, in the running workbench: TESTER.EDITOR.CUSTOMER opened in
 * single-record format with its layout as the open wizard opens it, the view restored and maximized,
 * Character, Single and Multi Record Format chosen as a user clicks them, the window made narrower;
 * hands back plain values.
 */
public class SingleRecordCheck {

	/**
	 * Static, so the values outlive run and can be read through result after the workbench closes.
	 * The keys are single, multi and narrow.
	 */
	private static final Map<String, String> results = new HashMap<String, String>();
	/**
	 * Set by open. Every later step works on the view opened last.
	 */
	private static EditorView view;

	/**
	 * Called once the workbench runs: a view opened maximized is restored, then Character and Single Record
	 * Format, then Multi Record Format, Character Format, a maximize, Multi Record Format and a restore (GTK
	 * gives a table's last column the rest of its width and reports that as a resize); then switchAndNarrow.
	 */
	public static void run(int port) throws Exception {
		// Thread.sleep in step would stall the UI if this ran on the UI thread. All widget work
		// goes through syncExec.
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		try {
			IWorkbenchWindow window = window(workbench);
			IWorkbenchPage page = window.getActivePage();
			step(display, () -> open(window, port, "2"));
			step(display, () -> page.setPartState(page.findViewReference(EditorView.ID, "2"), IWorkbenchPage.STATE_RESTORED));
			step(display, () -> view.setToCharFMode("2", "N", null));
			step(display, () -> view.setToSRFMode("2", "N"));
			step(display, () -> {
				// Caught inside the step, so a failed single result still lets the multi-record
				// steps run.
				try {
					results.put("single", shownName());
				} catch (RuntimeException e) {
					results.put("single", e.toString());
				}
			});
			step(display, () -> view.setToMRFMode(null, "2", "N"));
			step(display, () -> view.setToCharFMode("2", "N", null));
			step(display, () -> page.setPartState(page.findViewReference(EditorView.ID, "2"), IWorkbenchPage.STATE_MAXIMIZED));
			step(display, () -> view.setToMRFMode(null, "2", "N"));
			step(display, () -> page.setPartState(page.findViewReference(EditorView.ID, "2"), IWorkbenchPage.STATE_RESTORED));
			// the fields shown, then the horizontal slider half a view further, up to past its end
			Table table = view.getMultiRecordFormatMode().getTableViewer().getTable();
			Slider slider = view.getMultiRecordFormatMode().getHSlider();
			// Arrays, since the lambdas run on the UI thread and cannot assign locals.
			int[] span = new int[2];
			display.syncExec(() -> span[0] = slider.getMaximum());
			display.syncExec(() -> span[1] = table.getBounds().width / 2);
			// Sorted and deduplicated, so the result is alphabetical whatever order the slider
			// brings fields in.
			TreeSet<String> fields = new TreeSet<String>();
			// For example, maximum 1000 and width 800 give steps of 400 at positions 0, 400, 800,
			// 1200 and 1600. Columns are read before each move, so the range runs past the end to
			// read the last ones shown.
			for (int position = 0; position < span[0] + 2 * span[1]; position += span[1]) {
				int at = position;
				step(display, () -> {
					for (TableColumn column : table.getColumns()) {
						fields.add(column.getText());
					}
					slider.setSelection(at);
					slider.notifyListeners(SWT.Selection, new Event());
				});
			}
			// The single-space header, as the line-number column has.
			fields.remove(" ");
			results.put("multi", String.join(" ", fields));
		} catch (Exception e) {
			results.put("multi", e.toString());
		}
		// Runs even when the steps above failed.
		switchAndNarrow(port);
	}

	/** The outcome of a job of run (narrow: the part of CUST-NAME of record 1 the narrow view shows), or what failed. */
	public static String result(String job) {
		return results.get(job);
	}

	/** Called once the workbench runs, from a thread of the test; each step a while after the one before. */
	public static void switchAndNarrow(int port) throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		try {
			IWorkbenchWindow window = window(workbench);
			step(display, () -> open(window, port, "1"));
			step(display, () -> view.setToCharFMode("1", "N", null));
			step(display, () -> view.setToSRFMode("1", "N"));
			step(display, () -> window.getShell().setSize(520, 700));
			step(display, () -> results.put("narrow", shownName()));
		} catch (Exception e) {
			results.put("narrow", e.toString());
		}
		// Closed asynchronously, so this thread returns without waiting for the shutdown.
		display.asyncExec(() -> workbench.close());
	}

	private static IWorkbenchWindow window(IWorkbench workbench) throws InterruptedException {
		IWorkbenchWindow[] window = new IWorkbenchWindow[1];
		// Polls for up to 60 s in 100 ms steps. Returns null if no window becomes active.
		for (int wait = 0; window[0] == null && wait < 60000; wait += 100) {
			Thread.sleep(100);
			workbench.getDisplay().syncExec(() -> window[0] = workbench.getActiveWorkbenchWindow());
		}
		return window[0];
	}

	/** The part of CUST-NAME of the record shown that the Value column shows. */
	private static String shownName() {
		SRFValueEditingSupport shown = view.getSingleRecordFormatMode().getSrfValueEditingSupport();
		// Item 2 is read as the CUST-NAME row.
		String name = ((SRFField) view.getSingleRecordFormatMode().getTableViewer().getTable().getItem(2).getData()).getValue();
		// Math.min keeps the end inside a shorter value: begin 0 and end 20 on "ANDERSON, JOHN"
		// (14 characters) give the whole name. A begin past the end throws, and run records that
		// as the result.
		return name.substring(shown.subStringBeginIndex, Math.min(shown.subStringEndIndex, name.length())).trim();
	}

	private interface Step {
		void run() throws Exception;
	}

	private static void step(Display display, Step step) throws Exception {
		Exception[] failed = new Exception[1];
		display.syncExec(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		// A failure on the UI thread is rethrown here, so the caller's catch records it.
		if (failed[0] != null) {
			throw failed[0];
		}
		// Waits 2 s so layout and work posted by the step settle before the next step.
		Thread.sleep(2000);
	}

	/** What EditorWizardPageTwo does on Finish with Edit, Single Record and the layout CUSTREC, maximized. */
	private static void open(IWorkbenchWindow window, int port, String id) throws Exception {
		// Every open starts from 1400 x 900, undoing an earlier narrowing.
		window.getShell().setSize(1400, 900);
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("server");
		element.setAttribute("Name", "stand-in");
		element.setAttribute("Host", "127.0.0.1");
		element.setAttribute("Port", Integer.toString(port));
		element.setAttribute("UUID", java.util.UUID.randomUUID().toString());
		FileMasterServer server = new FileMasterServer(element);
		server.setUser("TESTER");
		server.setPassword("SECRET");
		server.setUserDialog(true);
		RunGetSession session = new RunGetSession(server);
		session.run();
		String uuid = session.getXml().getCommand().getAttribute("uuid");
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
				+ "<Edit displayMode=\"S\" hex=\"N\"><StartEdit changeLog=\"N\" editMode=\"E\"><DataSet dsname=\"TESTER.EDITOR.CUSTOMER\"/>"
				+ "<Layout><DataSetName>TESTER.EDITOR.COPYLIB</DataSetName><MemberName>CUSTREC</MemberName></Layout>"
				+ " </StartEdit></Edit></GUIRequest>";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", uuid);
		XMLRequest reply = new ServerConnect(server, "filemaster/fmp").connect("strte", params, false, CommonMFCalls.createXMLDoc(body));
		// A reply may come as an attached file. Its XML is then read from that file.
		if (reply.getAttachedFile() != null) {
			try (InputStream in = new FileInputStream(reply.getAttachedFile())) {
				reply = new XMLRequest(in);
			}
		}
		// From here on, uuid is the editing session from strte's reply, not the sign-on session.
		uuid = reply.getRoot().getAttribute("GUIsession");

		IWorkbenchPage page = window.getActivePage();
		view = (EditorView) page.showView(EditorView.ID, id, IWorkbenchPage.VIEW_ACTIVATE);
		page.setPartState(page.findViewReference(EditorView.ID, id), IWorkbenchPage.STATE_MAXIMIZED);
		// Index 0 is the data set edited and index 1 the layout library. The members follow the
		// same order, and the PS data set has an empty member name.
		FileMasterDataset[] datasets = { new FileMasterDataset(null), new FileMasterDataset(null) };
		datasets[0].setName("TESTER.EDITOR.CUSTOMER");
		datasets[0].setDsOrg("PS");
		datasets[1].setName("TESTER.EDITOR.COPYLIB");
		FileMasterMember[] members = { new FileMasterMember(null), new FileMasterMember(null) };
		members[0].setName("");
		members[1].setName("CUSTREC");
		EditorView.server = server;
		EditorView.uuid = uuid;
		view.addSession(server, uuid, datasets, members, 12, id, "S", "N", "E");
		view.setPartName("TESTER.EDITOR.CUSTOMER");
		view.setProfile(new FMEditorProfile("", "", "-1", "N", "", "", "", "", "", 80, 80));
		view.setEditMode(true);
		view.seteEditMode("E");
		view.setDisplayMode(view.SRF);
		view.setToSRFMode(id, "N");
		view.updateToolBar();
	}
}
