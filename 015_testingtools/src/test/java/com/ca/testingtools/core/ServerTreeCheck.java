package com.ca.testingtools.core;

import static com.ca.testingtools.test.Widgets.find;
import static com.ca.testingtools.test.Widgets.press;
import static com.ca.testingtools.test.Widgets.shell;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.sql.rowset.CachedRowSet;

import com.ca.testingtools.common.FMDB2ServerException;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.w3c.dom.Element;

/**
 * Runs inside the test copy of the bundle, through ServerTreeModel as the Profile view's jobs do;
 * hands back plain values.
 */
public class ServerTreeCheck {

	/** Adds a server with a dataset, renames its profile, deletes a second dataset, saves. */
	public static String build(String host, int port) throws Exception {
		ServerTreeModel model = ServerTreeModel.getInstance();
		Element serverElement = model.addServer("Stand-in", host, port, UUID.randomUUID().toString());
		TT_TreeItem server = model.insertServer(serverElement);
		TT_TreeItem profile = (TT_TreeItem) server.getChildren()[0];
		TT_TreeItem node = (TT_TreeItem) profile.getChildren()[0];
		model.insertNodeChild(node, model.addNodeChild(node.getElement(), "TESTER.PROTSYM"));
		TT_TreeItem other = model.insertNodeChild(node, model.addNodeChild(node.getElement(), "TESTER.OTHER"));
		((Profile) profile.getValue()).setName("Renamed Profile");
		model.removeItem(other);
		model.save();
		String file = model.getXMLPathName();
		model.dispose();
		return new File(file).getName();
	}

	/** Reads the tree back from its file: server name, host, port, profile, node, datasets. */
	public static String[] reload() {
		ServerTreeModel model = ServerTreeModel.getInstance();
		TT_TreeItem[] servers = model.getServers();
		TT_TreeItem server = servers[0];
		TTServer ttserver = (TTServer) server.getValue();
		TT_TreeItem profile = (TT_TreeItem) server.getChildren()[0];
		TT_TreeItem node = (TT_TreeItem) profile.getChildren()[0];
		Object[] datasets = node.getChildren();
		StringBuilder names = new StringBuilder();
		for (Object dataset : datasets) {
			names.append(((TT_TreeItem) dataset).getName()).append(';');
			names.append(((TT_TreeItem) dataset).getValue().getClass().getSimpleName()).append(';');
		}
		return new String[] { Integer.toString(servers.length), ttserver.getName(), ttserver.getHostname(),
				Integer.toString(ttserver.getPort()), profile.getName(), node.getName(), names.toString() };
	}

	/**
	 * Cuts the tree file short (a save that did not end), builds the model from it as at a start and closes it
	 * as the workbench does: whether a file of the state folder still holds what the tree file held. The tree
	 * file is put back as it was.
	 */
	public static boolean unreadableTreeKept() throws Exception {
		ServerTreeModel model = ServerTreeModel.getInstance();
		Path file = Paths.get(model.getXMLPathName());
		model.dispose();
		String whole = Files.readString(file);
		String cut = whole.substring(0, whole.length() / 2);
		Files.writeString(file, cut);
		ServerTreeModel.getInstance().dispose();
		boolean kept = false;
		try (Stream<Path> files = Files.list(file.getParent())) {
			for (Path other : (Iterable<Path>) files::iterator) {
				kept |= Files.isRegularFile(other) && new String(Files.readAllBytes(other), "UTF-8").equals(cut);
			}
		}
		Files.writeString(file, whole);
		return kept;
	}

	/** Checks the status of the first server at the given port, as the refreshserver command does. */
	public static String status(int port) throws Exception {
		TT_TreeItem server = ServerTreeModel.getInstance().getServers()[0];
		TTServer ttserver = (TTServer) server.getValue();
		ttserver.setPort(port);
		ServerStatusJob job = new ServerStatusJob(server);
		job.schedule();
		job.join();
		return ttserver.getStatusText();
	}

	/** What a check request through the connect taking a map of strings gives where no server listens. */
	public static String checkAt(int port) {
		TTServer server = new TTServer("closed", "127.0.0.1", Integer.toString(port), "");
		try {
			return String.valueOf(new ServerConnect(server, "testingtools/validate").connect("check",
					new HashMap<String, String>(), false));
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/** The reply of the service at the given port as the DB2 editor reads it: the first row of a rowset, or "refused". */
	public static String fmdb2Reply(int port, String service) throws Exception {
		TTServer server = new TTServer("DB2", "127.0.0.1", Integer.toString(port), "");
		try {
			Object reply = new FMDB2ServerConnect(server, service).connect("fetchdata", new HashMap<String, Object>(), null);
			if (!(reply instanceof CachedRowSet)) {
				return String.valueOf(reply);
			}
			CachedRowSet rows = (CachedRowSet) reply;
			rows.next();
			return rows.size() + " " + rows.getString(1) + " " + rows.getBigDecimal(2) + " " + rows.getTimestamp(3);
		} catch (FMDB2ServerException e) {
			return "refused";
		}
	}

	/** What the Error Log gets of a warning of a class of the bundle, logged after a garbage collection. */
	public static String logAfterGc(String message) {
		StringBuilder logged = new StringBuilder();
		ILogListener listener = (status, plugin) -> logged.append(status.getMessage());
		Platform.addLogListener(listener);
		System.gc();
		Logger.getLogger(ServerConnect.class.getName()).warning(message);
		Platform.removeLogListener(listener);
		return logged.toString();
	}

	private static final StringBuilder errors = new StringBuilder();

	/**
	 * Once the workbench runs, imports the file through the Import wizard with Restart Now, as a user does
	 * (from a thread of its own: the workbench holds the calling thread).
	 */
	public static void importOnStart(String file) {
		Platform.addLogListener((status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR) {
				errors.append(status.getMessage()).append(' ').append(status.getException());
			}
		});
		new Thread(() -> {
			try {
				while (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0) {
					Thread.sleep(100);
				}
				IWorkbench workbench = PlatformUI.getWorkbench();
				Display display = workbench.getDisplay();
				display.asyncExec(() -> {
					try {
						workbench.getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.import", null);
					} catch (Exception e) {
						errors.append(e);
					}
				});
				Shell dialog = shell(display, "Import", null);
				display.syncExec(() -> {
					Tree tree = (Tree) find(dialog, Tree.class, null);
					for (TreeItem item : tree.getItems()) {
						if (item.getText().equals("Testing Tools")) {
							Event expand = new Event();
							expand.item = item;
							tree.notifyListeners(SWT.Expand, expand);
							item.setExpanded(true);
							Event select = new Event();
							select.item = item.getItem(0);
							tree.setSelection(item.getItem(0));
							tree.notifyListeners(SWT.Selection, select);
						}
					}
					press(dialog, "Next >");
					((Combo) find(dialog, Combo.class, null)).setText(file);
				});
				display.asyncExec(() -> press(dialog, "Finish"));
				Shell question = shell(display, "Import Profile", null);
				display.asyncExec(() -> press(question, "Restart Now"));
			} catch (Exception e) {
				// a step that did not come: the workbench is closed, so that the test fails instead of waiting
				errors.append(e);
				PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
			}
		}).start();
	}

	/** What was logged as an error. */
	public static String errors() {
		return errors.toString();
	}
}
