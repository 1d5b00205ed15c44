package com.ca.filemaster.editor.virtualtableviews;

import static com.ca.testingtools.test.Widgets.find;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.editor.ui.wizards.EditorWizard;
import com.ca.filemaster.editor.ui.wizards.EditorWizardPageOne;
import com.ca.filemaster.editor.ui.wizards.EditorWizardPageTwo;
import com.ca.testingtools.core.ServerStatusJob;
import com.ca.testingtools.test.Widgets;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Runs inside a test copy of the editor bundle, in the running workbench: opens data sets of the stand-in
 * through the Open Data Set wizard and uses the editor view as a user does (tool buttons, commands, keys);
 * hands back plain values.
 */
public class EditorCheck {

	private static final String MULTI = "com.ca.filemaster.editor.commands.multiformat";
	private static final String DELETE = "com.ca.filemaster.editor.commands.line.delete";
	private static final Map<String, String> results = new HashMap<String, String>();
	private static final StringBuilder errors = new StringBuilder();
	private static IWorkbench workbench;
	private static Display display;
	private static FileMasterServer server;

	/** Called from a thread of the test once the workbench runs: runs each job, then closes the workbench. */
	public static void run(int port) throws Exception {
		workbench = PlatformUI.getWorkbench();
		display = workbench.getDisplay();
		Platform.addLogListener((status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR) {
				errors.append(status.getMessage()).append(' ').append(status.getException());
			}
		});
		try {
			until(() -> workbench.getActiveWorkbenchWindow());
			// a server of the Profile view at the stand-in, logged on
			server = ui(() -> {
				FMServerTreeModel model = FMServerTreeModel.getInstance();
				FileMasterServer added = (FileMasterServer) model
						.insertServer(model.addServer("stand-in", "127.0.0.1", port, null, "N")).getValue();
				added.setUser("TESTER");
				added.setPassword("SECRET");
				added.setUserDialog(true);
				return added;
			});
			job("delete", () -> {
				EditorView view = open("TESTER.EDITOR.CUSTOMER", true, 0);
				Table table = ui(() -> view.getCharMode().getTableViewer().getTable());
				until(() -> shown(table, 12).equals("1 2 3 4 5 6 7 8 9 10 11 12") ? table : null);
				ui(() -> {
					table.setSelection(10);
					table.notifyListeners(SWT.Selection, new Event());
					return null;
				});
				settle();
				command(DELETE);
				return await("1 2 3 4 5 6 7 8 9 10 11", () -> shown(table, 11));
			});
			job("find", () -> {
				EditorView view = open("TESTER.EDITOR.CUSTOMER", true, 2);
				Table table = until(() -> view.getMultiRecordFormatMode() == null ? null : view.getMultiRecordFormatMode().getTableViewer().getTable());
				until(() -> shown(table, 12).equals("1 2 3 4 5 6 7 8 9 10 11 12") ? table : null);
				display.asyncExec(view::find);
				Shell dialog = Widgets.shell(display, "Find/Change", null);
				ui(() -> {
					((Combo) find(dialog, Combo.class, null)).setText("MIAMI");
					Widgets.press(dialog, "Find");
					dialog.close();
					return null;
				});
				return await("12", () -> number(table.getSelection().length == 0 ? null : table.getSelection()[0]));
			});
			job("multiAfterChar", () -> {
				EditorView view = open("TESTER.EDITOR.CUSTOMER", true, 0);
				command(MULTI);
				until(() -> mode(view).equals("M") ? view : null);
				ui(() -> {
					view.getToolBarAction("editor.charFormatAction").run();
					return null;
				});
				return await("enabled", () -> {
					for (ToolItem item : ((ToolBarManager) view.getViewSite().getActionBars().getToolBarManager()).getControl().getItems()) {
						if ("Multi Record Format".equals(item.getToolTipText())) {
							return item.getEnabled() ? "enabled" : "disabled";
						}
					}
					return "no button";
				});
			});
			job("hex", () -> {
				EditorView view = open("TESTER.EDITOR.CUSTOMER", true, 0);
				Table table = ui(() -> view.getCharMode().getTableViewer().getTable());
				int line = until(() -> top(table).equals("1") ? table.getItem(0).getBounds().height : null);
				ui(() -> {
					view.getToolBarAction("editor.hexFormatAction").run();
					return null;
				});
				return await("three lines", () -> table.getItem(0).getBounds().height > 2 * line ? "three lines"
						: table.getItem(0).getBounds().height + " px, one line " + line + " px");
			});
			job("single", () -> {
				EditorView view = open("TESTER.EDITOR.CUSTOMER", true, 1);
				Table table = until(() -> view.getSingleRecordFormatMode().getTableViewer().getTable());
				return await("readable", () -> {
					GC gc = new GC(table);
					int value = gc.textExtent("100001").x;
					gc.dispose();
					for (TableColumn column : table.getColumns()) {
						if (column.getText().equals("Value")) {
							return column.getWidth() >= value ? "readable" : "Value " + column.getWidth() + " px in " + table.getClientArea().width;
						}
					}
					return "no Value column";
				});
			});
			job("noLayout", () -> {
				EditorView first = open("TESTER.EDITOR.BIG", false, 0);
				errors.setLength(0);
				// the Options page of the open wizard comes up (asynchronously: the dialog holds the display thread)
				display.asyncExec(() -> {
					try {
						workbench.getService(IHandlerService.class).executeCommand(MULTI, null);
					} catch (Exception e) {
						errors.append(e);
					}
				});
				Shell wizard = until(() -> {
					for (Shell shell : display.getShells()) {
						if ("Open Data Set".equals(shell.getText()) && shell.isVisible()) {
							return shell;
						}
					}
					return null;
				});
				ui(() -> {
					setLayout(wizard);
					find(wizard, Button.class, "Finish").notifyListeners(SWT.Selection, new Event());
					return null;
				});
				EditorView view = until(() -> {
					IWorkbenchPart part = workbench.getActiveWorkbenchWindow().getActivePage().getActivePart();
					return part instanceof EditorView && part != first ? (EditorView) part : null;
				});
				return await("M 1 2 3, first view C", () -> mode(view) + " " + (view.getMultiRecordFormatMode() == null ? ""
						: shown(view.getMultiRecordFormatMode().getTableViewer().getTable(), 3)) + ", first view " + mode(first) + errors);
			});
			job("home", () -> {
				EditorView view = open("TESTER.EDITOR.BIG", false, 0);
				Table table = ui(() -> view.getCharMode().getTableViewer().getTable());
				until(() -> top(table).equals("1") ? table : null);
				ui(() -> {
					table.getShell().forceActive();
					return table.setFocus();
				});
				settle();
				keys(SWT.CTRL, SWT.END);
				settle();
				keys(SWT.CTRL, SWT.HOME);
				String home = await("1", () -> top(table));
				settle();
				keys(SWT.CTRL, SWT.END);
				settle();
				keys(0, SWT.ARROW_UP);
				return home + " " + await("249", () -> number(table.getSelection().length == 0 ? null : table.getSelection()[0]));
			});
			job("nothingSelected", () -> {
				// the server shown Active, as Refresh does
				ServerStatusJob status = new ServerStatusJob(server);
				status.schedule();
				status.join();
				return ui(() -> {
					EditorWizard wizard = new EditorWizard();
					wizard.init(workbench, StructuredSelection.EMPTY);
					TestingToolsWizardDialog opened = new TestingToolsWizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
					opened.setBlockOnOpen(false);
					opened.open();
					String shown = opened.getShell().getText() + " on " + ((EditorWizardPageOne) wizard.getPage("Open File")).getServer().getName();
					opened.close();
					return shown;
				});
			});
		} finally {
			// a dialog left open by a job that failed is closed first, and the changes are not saved
			display.asyncExec(() -> {
				for (Shell shell : display.getShells()) {
					if (shell.getParent() != null) {
						shell.close();
					}
				}
				for (IViewReference reference : workbench.getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
					if (reference.getPart(false) instanceof EditorView) {
						((EditorView) reference.getPart(false)).setDirty(false);
					}
				}
				workbench.close();
			});
		}
	}

	/** The outcome of a job. */
	public static String result(String job) {
		return results.get(job);
	}

	private static void job(String name, Callable<String> job) {
		try {
			results.put(name, job.call());
		} catch (Throwable e) {
			results.put(name, e.toString());
		}
	}

	/** Opens the data set for edit, with the layout or without, in a display mode (the combo's index), through the wizard. */
	private static EditorView open(String dsn, boolean layout, int mode) throws Exception {
		Shell dialog = ui(() -> {
			FileMasterDataset dataSet = new FileMasterDataset(null);
			dataSet.setName(dsn);
			EditorWizard wizard = new EditorWizard(dataSet, server, null);
			TestingToolsWizardDialog opened = new TestingToolsWizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
			opened.setBlockOnOpen(false);
			opened.open();
			Button edit = (Button) find(opened.getShell(), Button.class, "Edit");
			((Button) find(opened.getShell(), Button.class, "View")).setSelection(false);
			edit.setSelection(true);
			edit.notifyListeners(SWT.Selection, new Event());
			EditorWizardPageTwo options = (EditorWizardPageTwo) wizard.getPage("Options");
			opened.showPage(options);
			options.getDisplayModeCombo().select(mode);
			options.validateLayout();
			if (layout) {
				setLayout(opened.getShell());
			}
			return opened.getShell();
		});
		ui(() -> {
			find(dialog, Button.class, "Finish").notifyListeners(SWT.Selection, new Event());
			return null;
		});
		return until(() -> {
			IWorkbenchPart part = workbench.getActiveWorkbenchWindow().getActivePage().getActivePart();
			return part instanceof EditorView && dialog.isDisposed() ? (EditorView) part : null;
		});
	}

	/** Gives TESTER.EDITOR.COPYLIB(CUSTREC) as the layout on the Options page of the open wizard. */
	private static void setLayout(Shell wizard) {
		Control dataSet = find(wizard, Button.class, "Data set name:");
		((Combo) next(dataSet)).setText("TESTER.EDITOR.COPYLIB");
		((Combo) next(find(dataSet.getParent(), Label.class, "Member name:"))).setText("CUSTREC");
	}

	private static String mode(EditorView view) {
		return view.getDisplayMode(view.getViewSite().getSecondaryId());
	}

	/** Runs a command of the editor as its tool button or key does. */
	private static void command(String id) throws Exception {
		ui(() -> workbench.getService(IHandlerService.class).executeCommand(id, null));
	}

	/** Presses the key with a modifier (or none), as a user does. */
	private static void keys(int modifier, int key) throws Exception {
		int[][] steps = { { SWT.KeyDown, modifier }, { SWT.KeyDown, key }, { SWT.KeyUp, key }, { SWT.KeyUp, modifier } };
		for (int[] step : steps) {
			if (step[1] != 0) {
				Event event = new Event();
				event.type = step[0];
				event.keyCode = step[1];
				ui(() -> display.post(event));
			}
		}
	}

	/** The number of the record the first row shown holds (GTK counts rows from the top of the rows). */
	private static String top(Table table) {
		return number(table.getItem(new Point(5, 1)));
	}

	/** The numbers of the records the first rows of the table show ("-" for a blank row). */
	private static String shown(Table table, int rows) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows && i < table.getItemCount(); i++) {
			shown.append(i == 0 ? "" : " ").append(number(table.getItem(i)));
		}
		return shown.toString();
	}

	/** The number of the record a row shows, as painting asked for it ("-" for a blank row). */
	private static String number(TableItem item) {
		Object data = item == null ? null : item.getData();
		return data instanceof FileMasterRecord && !((FileMasterRecord) data).getRecordFields().isEmpty()
				? String.valueOf(((FileMasterRecord) data).getNumber()) : "-";
	}

	/** Gives the editor the time it takes to fetch the rows drawn (its scroll thread waits 1.4 s), as a user looks at them. */
	private static void settle() throws InterruptedException {
		Thread.sleep(2000);
	}

	/** Runs on the display thread and hands back what it returns. */
	private static <T> T ui(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		Exception[] failed = new Exception[1];
		display.syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		if (failed[0] != null) {
			throw failed[0];
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Waits up to 20 s for a value (not null) from the display thread. */
	private static <T> T until(Callable<T> call) throws Exception {
		for (int wait = 0; wait < 20000; wait += 100) {
			T value = ui(call);
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("did not come in 20 s");
	}

	/** Waits up to 20 s for the display thread to give the expected value; gives the last value it gave. */
	private static String await(String expected, Callable<String> call) throws Exception {
		String value = ui(call);
		for (int wait = 0; !expected.equals(value) && wait < 20000; wait += 100) {
			Thread.sleep(100);
			value = ui(call);
		}
		return value;
	}

	/** The control after that one in its parent. */
	private static Control next(Control control) {
		Control[] children = control.getParent().getChildren();
		for (int i = 0; i < children.length - 1; i++) {
			if (children[i] == control) {
				return children[i + 1];
			}
		}
		return null;
	}
}
