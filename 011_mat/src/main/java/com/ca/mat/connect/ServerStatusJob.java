/*
 * Checks whether a server's host and port accept a TCP connection and writes the outcome into the
 * server's status text. Failures show up only in that status, since run always returns OK.
 * belongsTo lets job-manager family queries match this job by the string "com.ca.mat", or by a
 * TYPE_ALL MATFamily on the same display.
 */
package com.ca.mat.connect;

import com.ca.testingtools.common.HexUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * 
 * Job to verify connection status to a Monitor for z/OS server.
 * 
 * 
 * 
 */
public class ServerStatusJob extends Job {
	/** Copyright notice. */
	static String cacopyright = "Copyright (c) 2011 Example Corp";
	/** The server to verify the status for. */
	protected final MATServer server;
	/**
	 * Compared in belongsTo so that a MATFamily only matches jobs created for its own display.
	 */
	private Display display;
	private static final String REFRESHING = "Refreshing Status %1$s:";

	/**
	 * Constructor.
	 * 
	 * @param server To check
	 * @param display The display the job belongs to
	 */
	public ServerStatusJob(MATServer server, Display display) {
		super(String.format(REFRESHING, server.getText()));
		this.server = server;
		this.display = display;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// A port of 0 or below is rejected before any socket is opened.
		if (server.getPort() < 1) {
			server.setStatusText(MATServer.SERVER_STATUS_ERROR,
					"Invalid port");
		} else {
			// Verify port
			try {
				InetSocketAddress socketaddress = new InetSocketAddress(server
						.getHostname(), server.getPort());
				Socket socket = new Socket();
				socket.connect(socketaddress);
				socket.close();
				// An already active server keeps its current status text.
				if (!server.isActive()) {
					server.setStatusText(MATServer.SERVER_STATUS_AVAILABLE, "Active");
				}
			} catch (UnknownHostException e) {
				server.setStatusText(MATServer.SERVER_STATUS_ERROR,
						"Unknown host");
			} catch (IOException e) {
				String text = HexUtil.getErrorText(e);
				// For an error text such as "Connection refused: connect", ':' is at index 18, so
				// the status becomes "Connection refused"; with no colon the whole text is kept.
				int ix = text.lastIndexOf(':');
				server.setStatusText(MATServer.SERVER_STATUS_ERROR,
						text.substring(0, ix > 0 ? ix : text.length()));
			}
		}
		return Status.OK_STATUS;
	}

	@Override
	public boolean belongsTo(Object family) {
		if (family != null && family.toString().equals("com.ca.mat")) {
			return true;
		} else if (family instanceof MATFamily) {
			if (!((MATFamily) family).getDisplay().equals(display))
				return false;

			if (((MATFamily) family).getType() == MATFamily.TYPE_ALL) {
				return true;
			}
			return false;
		}
		return super.belongsTo(family);
	}

}
