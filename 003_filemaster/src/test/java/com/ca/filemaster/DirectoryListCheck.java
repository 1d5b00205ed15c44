package com.ca.filemaster;

import static com.ca.testingtools.test.Widgets.findShown;
import static com.ca.testingtools.test.Widgets.press;
import static com.ca.testingtools.test.Widgets.shell;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.filemaster.views.properties.PropertiesView;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.Collections;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Runs inside a test copy of the bundle, in the running workbench: Add Members, Allocate and Copy from the
 * Directory List's commands as a user runs them, against the stand-in; hands back plain values.
 */
public class DirectoryListCheck {

	private static String members = "";
	private static String memberOrder = "";
	private static String recordLength = "";
	private static String unit = "";
	private static String deleteAsked = "";
	private static String openedWithNothingSelected = "";
	private static String copyOpened = "";
	private static int copyPdsToPages;

	/**
	 * Called once the workbench runs, from a thread of the test: signs on to the stand-in as DataSetJobs does,
	 * adds TESTER.SOURCE.PDS to the Directory List, runs the jobs and closes the workbench.
	 */
	public static void run(int port) throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		try {
			IWorkbenchWindow window = null;
			for (int wait = 0; window == null && wait < 60000; wait += 100) {
				Thread.sleep(100);
				window = display.syncCall(workbench::getActiveWorkbenchWindow);
			}
			IWorkbenchWindow shown = window;
			DirectoryListView view = display.syncCall(() -> {
				DataSetJobs.addServer(port);
				return (DirectoryListView) shown.getActivePage().showView(DirectoryListView.ID);
			});
			TT_TreeItem server = FMServerTreeModel.getInstance().getServers()[0];
			members = addMembers(display, shown, view, server);
			memberOrder = memberOrder(display, shown, view, server);
			recordLength = allocate(display, shown, view, server);
			unit = properties(display, shown, view, server);
			copy(display, shown, view, server, "OLD");
			copy(display, shown, view, server, "MOD");
			copyPdsToPages = copyPdsNextBackNext(display, shown, view, server);
			configureSettings(display, shown, view, server);
			deleteAsked = deleteMembersOfTwoDataSets(display, shown, view, server);
			openedWithNothingSelected = openWithNothingSelected(display, shown, view);
			copyOpened = copyWithNothingOrTheServerSelected(display, shown, view, server);
		} finally {
			display.asyncExec(workbench::close);
		}
	}

	/**
	 * Add Members on TESTER.SOURCE.PDS, *, Select, Select All, OK, while the window has the title com.ca.mat's
	 * part listeners give it; the members then under the data set in the Directory List.
	 */
	private static String addMembers(Display display, IWorkbenchWindow window, DirectoryListView view,
			TT_TreeItem server) throws Exception {
		TT_TreeItem dataset = display.syncCall(() -> {
			TT_TreeItem item = listed(server, "TESTER.SOURCE.PDS");
			view.getViewer().setSelection(new StructuredSelection(item), true);
			window.getShell().setText("CA Mainframe Application Tuner-Directory List");
			return item;
		});
		display.asyncExec(() -> execute(window, "com.ca.filemaster.commands.addmember", null));
		Shell dialog = shell(display, "Select Member", null);
		display.syncExec(() -> {
			((Combo) findShown(dialog, Combo.class, null)).setText("*");
			press(dialog, "Select");
			press(dialog, "Select All");
			press(dialog, "OK");
		});
		StringBuilder names = new StringBuilder();
		for (Object member : dataset.getChildren()) {
			names.append(((TT_TreeItem) member).getName()).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * Add Members on TESTER.LOAD, *, Select, a click on the Member column (descending), Cancel; the member names in
	 * the table's order after the click.
	 */
	private static String memberOrder(Display display, IWorkbenchWindow window, DirectoryListView view,
			TT_TreeItem server) throws Exception {
		display.syncExec(() -> {
			TT_TreeItem item = listed(server, "TESTER.LOAD");
			window.getActivePage().activate(view); // the closed dialog left no active part
			view.getViewer().refresh();
			view.getViewer().setSelection(new StructuredSelection(item), true);
		});
		display.asyncExec(() -> execute(window, "com.ca.filemaster.commands.addmember", null));
		Shell dialog = shell(display, "Select Member", null);
		return display.syncCall(() -> {
			((Combo) findShown(dialog, Combo.class, null)).setText("*");
			press(dialog, "Select");
			Table table = (Table) findShown(dialog, Table.class, null);
			for (TableColumn column : table.getColumns()) {
				if (column.getText().equals("Member")) {
					column.notifyListeners(SWT.Selection, new Event());
				}
			}
			StringBuilder names = new StringBuilder();
			for (TableItem row : table.getItems()) {
				names.append(row.getText(0)).append(' ');
			}
			press(dialog, "Cancel");
			return names.toString().trim();
		});
	}

	/**
	 * Allocate on the server, TESTER.NEW.VB, SEQ, Next, Add to Directory List view, Next; on page 2 Cylinders,
	 * a click into Record length and 120 typed as a user does (posted events), VB, Finish, OK; what Record
	 * length showed after the typing.
	 */
	private static String allocate(Display display, IWorkbenchWindow window, DirectoryListView view,
			TT_TreeItem server) throws Exception {
		display.syncExec(() -> view.getViewer().setSelection(new StructuredSelection(server), true));
		display.asyncExec(() -> execute(window, "com.ca.filemaster.commands.openwizard",
				"com.ca.filemaster.ui.wizards.AllocateDatasetWizard"));
		Shell dialog = shell(display, "Allocate Data Set", null);
		Control field = display.syncCall(() -> {
			((Combo) findShown(page(dialog), Combo.class, null)).setText("TESTER.NEW.VB");
			((Button) findShown(dialog, Button.class, "PDS")).setSelection(false);
			Button seq = (Button) findShown(dialog, Button.class, "SEQ");
			seq.setSelection(true);
			seq.notifyListeners(SWT.Selection, new Event());
			press(dialog, "Next >");
			((Button) findShown(dialog, Button.class, "Add to Directory List view")).setSelection(true);
			press(dialog, "Next >");
			((Button) findShown(dialog, Button.class, "Tracks")).setSelection(false);
			((Button) findShown(dialog, Button.class, "Cylinders")).setSelection(true);
			Combo format = (Combo) after(page(dialog), "&Record format:");
			format.select(format.indexOf("VB"));
			Control length = after(page(dialog), "Record lengt&h:");
			Rectangle bounds = display.map(length.getParent(), null, length.getBounds());
			post(display, SWT.MouseMove, bounds.x + bounds.width / 4, bounds.y + bounds.height / 2);
			return length;
		});
		post(display, SWT.MouseDown, 1, 0);
		post(display, SWT.MouseUp, 1, 0);
		for (int key : new int[] { SWT.END, SWT.BS, SWT.BS, '1', '2', '0' }) {
			post(display, SWT.KeyDown, key, key);
			post(display, SWT.KeyUp, key, key);
		}
		String typed = "";
		for (int wait = 0; !typed.equals("120") && wait < 5000; wait += 100) {
			Thread.sleep(100);
			typed = display.syncCall(((Spinner) field)::getText);
		}
		display.asyncExec(() -> press(dialog, "Finish"));
		Shell done = shell(display, "Allocate Data Set", dialog);
		display.syncExec(() -> press(done, "OK"));
		return typed;
	}

	/** Properties on TESTER.NEW.VB in the Directory List: the Allocation unit the Properties view shows. */
	private static String properties(Display display, IWorkbenchWindow window, DirectoryListView view,
			TT_TreeItem server) {
		return display.syncCall(() -> {
			for (Object dataset : server.getChildren()) {
				if (((TT_TreeItem) dataset).getName().equals("TESTER.NEW.VB")) {
					view.getViewer().setSelection(new StructuredSelection(dataset), true);
				}
			}
			execute(window, "com.ca.filemaster.commands.properties", null);
			for (TreeItem category : PropertiesView.propertiesTreeViewer.getTree().getItems()) {
				for (TreeItem parameter : category.getItems()) {
					if (parameter.getText(0).equals("Allocation unit")) {
						return parameter.getText(1);
					}
				}
			}
			return "";
		});
	}

	/**
	 * Copy on the server, TESTER.EDITOR.CUSTOMER, Next, Next, to TESTER.DATA.SEQ with the disposition given (OLD or
	 * MOD), Preview, Finish.
	 */
	private static void copy(Display display, IWorkbenchWindow window, DirectoryListView view, TT_TreeItem server,
			String disposition) throws Exception {
		display.syncExec(() -> {
			window.getActivePage().activate(view); // the Report view a copy opens has no selection
			view.getViewer().setSelection(new StructuredSelection(server), true);
		});
		display.asyncExec(() -> execute(window, "com.ca.filemaster.commands.openwizard",
				"com.ca.filemaster.utilities.CopyGenericWizard"));
		Shell dialog = shell(display, "Copy Utility", null);
		display.syncExec(() -> {
			((Combo) findShown(page(dialog), Combo.class, null)).setText("TESTER.EDITOR.CUSTOMER");
			press(dialog, "Next >");
			press(dialog, "Next >");
			((Combo) findShown(page(dialog), Combo.class, null)).setText("TESTER.DATA.SEQ");
			((Button) findShown(dialog, Button.class, "SHR")).setSelection(false);
			((Button) findShown(dialog, Button.class, disposition)).setSelection(true);
			press(dialog, "Preview");
			press(dialog, "Finish");
		});
	}

	/**
	 * Copy on the server, TESTER.SOURCE.PDS, Next, member PAYROLL, Next, Back, member HELLO, Next, Cancel: how many
	 * Copy PDS To pages the wizard had then.
	 */
	private static int copyPdsNextBackNext(Display display, IWorkbenchWindow window, DirectoryListView view,
			TT_TreeItem server) throws Exception {
		display.syncExec(() -> {
			window.getActivePage().activate(view);
			view.getViewer().setSelection(new StructuredSelection(server), true);
		});
		display.asyncExec(() -> execute(window, "com.ca.filemaster.commands.openwizard",
				"com.ca.filemaster.utilities.CopyGenericWizard"));
		Shell dialog = shell(display, "Copy Utility", null);
		return display.syncCall(() -> {
			((Combo) findShown(page(dialog), Combo.class, null)).setText("TESTER.SOURCE.PDS");
			press(dialog, "Next >");
			((Combo) after(page(dialog), "&Member name:")).setText("PAYROLL");
			press(dialog, "Next >");
			press(dialog, "< Back");
			((Combo) after(page(dialog), "&Member name:")).setText("HELLO");
			press(dialog, "Next >");
			int pages = 0;
			for (IWizardPage each : ((WizardDialog) dialog.getData()).getCurrentPage().getWizard().getPages()) {
				if (each.getName().equals("Copy PDS To")) {
					pages++;
				}
			}
			press(dialog, "Cancel");
			return pages;
		});
	}

	/**
	 * Configure Mainframe Settings on the server: a job card whose line ends with a quoted name, OK.
	 */
	private static void configureSettings(Display display, IWorkbenchWindow window, DirectoryListView view,
			TT_TreeItem server) throws Exception {
		display.syncExec(() -> {
			window.getActivePage().activate(view);
			view.getViewer().setSelection(new StructuredSelection(server), true);
		});
		display.asyncExec(() -> execute(window, "com.ca.filemaster.commands.configuresettings", null));
		Shell dialog = shell(display, "Configure Mainframe Settings", null);
		display.syncExec(() -> {
			DefaultPrefsTab.jobInformationText.setText("//TESTERA JOB (ACCT),'Tester'");
			press(dialog, "OK");
		});
	}

	/**
	 * Delete Member on PAYROLL of TESTER.SOURCE.PDS and PROGA of TESTER.LOAD selected together; the title of the
	 * window it shows (OK to an error, Cancel to a question).
	 */
	private static String deleteMembersOfTwoDataSets(Display display, IWorkbenchWindow window, DirectoryListView view,
			TT_TreeItem server) throws Exception {
		FMServerTreeModel model = FMServerTreeModel.getInstance();
		display.syncExec(() -> {
			TT_TreeItem load = listed(server, "TESTER.LOAD");
			TT_TreeItem proga = model.insertMember(load, model.addMember(load.getElement(), "PROGA", "MEMBER"));
			TT_TreeItem payroll = null;
			for (Object dataset : server.getChildren()) {
				for (Object member : ((TT_TreeItem) dataset).getChildren()) {
					if (((TT_TreeItem) member).getName().equals("PAYROLL")) {
						payroll = (TT_TreeItem) member;
					}
				}
			}
			window.getActivePage().activate(view);
			view.getViewer().refresh();
			view.getViewer().setSelection(new StructuredSelection(new Object[] { payroll, proga }), true);
		});
		display.asyncExec(() -> execute(window, "com.ca.filemaster.commands.deletemember", null));
		// the refusal, or else the question whether to delete them, which is answered Cancel
		Shell[] asked = new Shell[1];
		for (int wait = 0; asked[0] == null && wait < 60000; wait += 100) {
			Thread.sleep(100);
			display.syncExec(() -> {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && (shell.getText().equals("Delete Member") || shell.getText().equals("Confirm Delete"))) {
						asked[0] = shell;
					}
				}
			});
		}
		String title = display.syncCall(asked[0]::getText);
		display.syncExec(() -> press(asked[0], title.equals("Confirm Delete") ? "Cancel" : "OK"));
		return title;
	}

	/**
	 * Allocate, Copy, Print Data Set, Print, Compare and Compare Data Sets with nothing selected in the Directory List,
	 * as File > New opens them: the titles of the wizards that opened (each is cancelled).
	 */
	private static String openWithNothingSelected(Display display, IWorkbenchWindow window, DirectoryListView view)
			throws Exception {
		StringBuilder titles = new StringBuilder();
		for (String[] wizard : new String[][] { { "com.ca.filemaster.ui.wizards.AllocateDatasetWizard", "Allocate Data Set" },
				{ "com.ca.filemaster.utilities.CopyGenericWizard", "Copy Utility" },
				{ "com.ca.filemaster.utility.print.PrintUtilityWizard", "Print Utility" },
				{ "com.ca.filemaster.utility.print.PrintGenericWizard", "Print Utility" },
				{ "com.ca.filemaster.utilities.CompareGenericWizard", "Compare Utility" },
				{ "com.ca.filemaster.utility.compare.CompareWizard", "Compare Data Set Utility" } }) {
			Shell opened = openWizard(display, window, view, StructuredSelection.EMPTY, wizard[0], wizard[1]);
			if (opened != null) {
				titles.append(wizard[1]).append(';');
				display.syncExec(() -> press(opened, "Cancel"));
			}
		}
		return titles.toString();
	}

	/**
	 * Copy PDS, Copy Sequential and Copy VSAM as File > New opens them, with nothing selected and then with the
	 * server selected: for each that opened, its title, its source data set field in brackets and the page shown
	 * after Next (pressed while enabled); each is cancelled.
	 */
	private static String copyWithNothingOrTheServerSelected(Display display, IWorkbenchWindow window,
			DirectoryListView view, TT_TreeItem server) throws Exception {
		StringBuilder opened = new StringBuilder();
		for (StructuredSelection selection : new StructuredSelection[] { StructuredSelection.EMPTY, new StructuredSelection(server) }) {
			for (String[] wizard : new String[][] { { "com.ca.filemaster.utility.copy.CopyPDSWizard", "Copy PDS Utility" },
					{ "com.ca.filemaster.utility.copy.CopySequentialWizard", "Copy Sequential Utility" },
					{ "com.ca.filemaster.utility.copy.CopyVSAMUtilityWizard", "Copy VSAM Utility" } }) {
				Shell dialog = openWizard(display, window, view, selection, wizard[0], wizard[1]);
				if (dialog != null) {
					opened.append(display.syncCall(() -> {
						String field = ((Text) after(page(dialog), "&Data set name:")).getText();
						if (findShown(dialog, Button.class, "Next >").isEnabled()) {
							press(dialog, "Next >");
						}
						String shown = ((WizardDialog) dialog.getData()).getCurrentPage().getName();
						press(dialog, "Cancel");
						return wizard[1] + "[" + field + "]" + shown + ";";
					}));
				}
			}
		}
		return opened.toString();
	}

	/**
	 * Opens the wizard as File > New does, with that selection in the Directory List: its window, or null when none
	 * shows within 10 seconds.
	 */
	private static Shell openWizard(Display display, IWorkbenchWindow window, DirectoryListView view,
			StructuredSelection selection, String wizard, String title) throws InterruptedException {
		display.syncExec(() -> {
			window.getActivePage().activate(view);
			view.getViewer().setSelection(selection);
		});
		display.asyncExec(() -> execute(window, "com.ca.filemaster.commands.openwizard", wizard));
		Shell[] opened = new Shell[1];
		for (int wait = 0; opened[0] == null && wait < 10000; wait += 100) {
			Thread.sleep(100);
			display.syncExec(() -> {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getText().equals(title)) {
						opened[0] = shell;
					}
				}
			});
		}
		return opened[0];
	}

	/** Copy PDS, Copy Sequential and Copy VSAM with nothing and with the server selected, as they opened. */
	public static String copyOpened() {
		return copyOpened;
	}

	/** The wizards that opened with nothing selected, by their titles. */
	public static String openedWithNothingSelected() {
		return openedWithNothingSelected;
	}

	/** The Copy PDS To pages the copy wizard had after Next, Back and Next. */
	public static int copyPdsToPages() {
		return copyPdsToPages;
	}

	/** The Delete Member result: the title of the window it showed for members of two data sets. */
	public static String deleteAsked() {
		return deleteAsked;
	}

	/** The Add Members result: the member names under the data set. */
	public static String members() {
		return members;
	}

	/** The member order in Add Members after sorting by Member descending. */
	public static String memberOrder() {
		return memberOrder;
	}

	/** The Allocate result: what the Record length field of page 2 showed after typing. */
	public static String recordLength() {
		return recordLength;
	}

	/** The Properties result: the Allocation unit shown for the data set allocated in cylinders. */
	public static String unit() {
		return unit;
	}

	/** The data set added under the server in the Directory List's model, as Add Data Sets adds it. */
	private static TT_TreeItem listed(TT_TreeItem server, String dsn) {
		FMServerTreeModel model = FMServerTreeModel.getInstance();
		FileMasterDataset found = CommonMFCalls.getFQDSN(dsn, "", (FileMasterServer) server.getValue(), true);
		return model.insertDataset(server, model.addDataset(server.getElement(), found));
	}

	private static void execute(IWorkbenchWindow window, String command, String wizard) {
		try {
			ICommandService commands = window.getService(ICommandService.class);
			ParameterizedCommand call = ParameterizedCommand.generateCommand(commands.getCommand(command),
					wizard == null ? null : Collections.singletonMap("com.ca.filemaster.commands.wizard", wizard));
			window.getService(IHandlerService.class).executeCommand(call, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts a mouse or key event as the user's (x: the button or key code, y: the character). */
	private static void post(Display display, int type, int x, int y) throws InterruptedException {
		Event event = new Event();
		event.type = type;
		if (type == SWT.MouseMove) {
			event.x = x;
			event.y = y;
		} else if (type == SWT.MouseDown || type == SWT.MouseUp) {
			event.button = x;
		} else {
			event.keyCode = x;
			event.character = (char) y;
		}
		display.post(event);
		Thread.sleep(20);
	}

	private static Composite page(Shell dialog) {
		return (Composite) ((WizardDialog) dialog.getData()).getCurrentPage().getControl();
	}

	/** The control after the label with that text. */
	private static Control after(Composite parent, String label) {
		Label found = null;
		for (Control child : parent.getChildren()) {
			if (found != null) {
				return child;
			}
			if (child instanceof Label && label.equals(((Label) child).getText())) {
				found = (Label) child;
			} else if (child instanceof Composite) {
				Control inner = after((Composite) child, label);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}
}
