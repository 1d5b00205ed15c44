package com.ca.testingtools.core;

import java.io.File;
import java.util.UUID;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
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
}
