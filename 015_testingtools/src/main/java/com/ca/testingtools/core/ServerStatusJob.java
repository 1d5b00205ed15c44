/*
 * Runs as an Eclipse background job that checks whether a server's host and port accept a TCP
 * connection and reports the result through the server's status text. The server comes either from
 * the nearest TTServer ancestor of a tree item or straight from the caller.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.common.HexUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Background Job to check the server port can be connected to
 */
public class ServerStatusJob extends Job {
	static String cacopyright = "Copyright (c) 2016 Acme";

	protected final TTServer server;
	protected TT_TreeItem serverItem;

	private static final String REFRESHING = "Refreshing Status %1$s:";

	public ServerStatusJob(TT_TreeItem item) {
		super(String.format(REFRESHING, item.getText()));
		serverItem = item.getParent(TTServer.class);
		server = (TTServer) serverItem.getValue();
	}

	public ServerStatusJob(TTServer server) {
		super(String.format(REFRESHING, server.getText()));
		this.server = server;
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		// Ports below 1 are reported without any connection attempt.
		if(server.getPort() < 1) {
			server.setStatusText(12, "Invalid port");

		} else {
			try {
				InetSocketAddress socketaddress = new InetSocketAddress(server.getHostname(), server.getPort());
				Socket socket = new Socket();
				socket.connect(socketaddress);
				socket.close();
				// Only a change into the active state sets new status text; a server that is
				// already active just notifies its observers.
				if(!server.isActive()) {
					server.setStatusText(3, "Active");
				} else {
					server.notifyStatusObservers();
				}
			} catch(UnknownHostException e) {
				server.setStatusText(12, "Unknown host");
			} catch(IOException e) {
				String text = HexUtil.getErrorText(e);

				// Text after the last colon is dropped, so "Connection refused: connect" becomes
				// "Connection refused"; when there is no colon after the first character, the text
				// is kept whole.
				int ix = text.lastIndexOf(':');
				server.setStatusText(12, text.substring(0, ix > 0 ? ix : text.length()));
			}
		}

		// Failures are reported through the server status, so the job itself always finishes with
		// OK.
		return Status.OK_STATUS;
	}

	@Override
	public boolean belongsTo(Object family) {
		// Lets callers find, join or cancel these jobs as members of the "com.ca.testingtools"
		// family.
		if(family != null && family.toString().equals("com.ca.testingtools"))
			return true;

		return super.belongsTo(family);
	}
}
