package com.ca.filemaster.selection;

import static com.ca.testingtools.test.Widgets.press;
import static com.ca.testingtools.test.Widgets.shell;

import com.ca.filemaster.common.FMSelectionTreeModel;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunGetSession;
import com.ca.filemaster.selection.wizards.CreateUpdateSelcritWizard;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.UUID;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

/**
 * Runs inside a test copy of the bundle, in the running workbench: the Selection Condition Update wizard on
 * members of the Selection view, against the stand-in; hands back plain values.
 */
public class SelectionWizardsCheck {

	private static final String SELLIB = "TESTER.FM.SELCRIT";
	/**
	 * Both stay -1 until run reaches that step, so a step that never ran is not mistaken for a
	 * count of 0.
	 */
	private static int keptOnError = -1;
	private static int afterBackAndNext = -1;

	/** Called once the workbench runs: signs on, runs the wizard on two members and closes the workbench. */
	public static void run(int port) throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		try {
			IWorkbenchWindow window = null;
			// Waits up to a minute, in 100 ms steps, for the workbench window; it is asked for on
			// the UI thread, hence syncCall.
			for (int wait = 0; window == null && wait < 60000; wait += 100) {
				Thread.sleep(100);
				window = display.syncCall(workbench::getActiveWorkbenchWindow);
			}
			connect(port);
			FMSelectionTreeModel model = FMSelectionTreeModel.getInstance();
			// NOSUCH is not in the selection library, so Next brings up an Error dialog, and shell
			// waits for it.
			TT_TreeItem missing = display.syncCall(() -> member(model, "NOSUCH", "CUST-STATUS EQ 'A'"));
			Shell dialog = open(display, workbench, missing);
			display.syncExec(() -> press(dialog, "Next >"));
			Shell error = shell(display, "Error", null);
			display.syncExec(() -> {
				error.close();
				press(dialog, "Cancel");
			});
			// Counted after Cancel, once the wizard has let go of the member.
			keptOnError = missing.getChildren().length;

			TT_TreeItem active = display.syncCall(() -> member(model, "ACTIVE", "CUST-STATUS EQ 'A'"));
			Shell update = open(display, workbench, active);
			display.syncExec(() -> {
				press(update, "Next >");
				press(update, "< Back");
				press(update, "Next >");
				press(update, "Cancel");
			});
			afterBackAndNext = active.getChildren().length;
		} finally {
			// Queued with asyncExec so that the workbench closes after run returns; the finally
			// block also closes it when a step throws.
			display.asyncExec(workbench::close);
		}
	}

	/** Update on a member with one condition: the number of conditions it keeps when the host reports an error. */
	public static int keptOnError() {
		return keptOnError;
	}

	/** Update on ACTIVE (two condition lines), Next, Back, Next: the number of conditions of the member. */
	public static int afterBackAndNext() {
		return afterBackAndNext;
	}

	private static void connect(int port) throws Exception {
		// the server as the Add Server wizard puts it into the Directory List, signed on as SelectionCheck does
		FMServerTreeModel model = FMServerTreeModel.getInstance();
		FileMasterServer server = model
				.insertServer(model.addServer("stand-in", "127.0.0.1", port, UUID.randomUUID().toString(), "N"))
				.getAdapter(FileMasterServer.class);
		server.setUser("TESTER");
		server.setPassword("SECRET");
		server.setUserDialog(true);
		RunGetSession session = new RunGetSession(server);
		session.run();
		Element command = session.getXml().getCommand();
		// Recorded as transactional, with the uuid and user that the host returned for the
		// session.
		model.addSession(server.getElement(), command.getAttribute("uuid"), "transactional", command.getAttribute("user"));
	}

	/** A member of the selection library in the Selection view's model, with one condition. */
	private static TT_TreeItem member(FMSelectionTreeModel model, String name, String condition) {
		FileMasterDataset dataset = new FileMasterDataset(null);
		dataset.setName(SELLIB);
		TT_TreeItem dsItem = model.findObject(dataset);
		// The data set node is added only once, so the second member goes under the same node as
		// the first.
		if (dsItem == null) {
			dsItem = model.insertDataset(model.addDataset(null, dataset));
		}
		Element member = model.addMember(dsItem.getElement(), name, "SELECT", "", "", "");
		TT_TreeItem memItem = model.insertMember(dsItem, member);
		model.insertSelection(memItem, model.addSelection(member, condition));
		return memItem;
	}

	/** Opens the update wizard on the member as the Selection view's command does. */
	private static Shell open(Display display, IWorkbench workbench, TT_TreeItem member) throws Exception {
		// asyncExec because WizardDialog.open blocks until the dialog closes; shell then waits for
		// the dialog by its title.
		display.asyncExec(() -> {
			CreateUpdateSelcritWizard wizard = new CreateUpdateSelcritWizard(false);
			wizard.init(workbench, new StructuredSelection(member.getValue()));
			new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard).open();
		});
		return shell(display, "Selection Condition Update", null);
	}
}
