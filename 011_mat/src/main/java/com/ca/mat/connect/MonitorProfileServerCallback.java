/*
 * Handles replies to the monitor tree request. A reply for the connected server marks it
 * CONNECTED, and the attachment is then parsed into that server's data. On cancel or abort, a
 * server left CONNECTING or REFRESHING gets the CONNECTED code back, with the text "Connected"
 * when it is the proxy's connected server and "Unknown" otherwise. Any attached file is then
 * deleted and unregistered.
 */
package com.ca.mat.connect;

import com.ca.mat.MATException;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.Singletons;
import com.ca.mat.xml.XMLParserUtil;
import com.ca.testingtools.common.XMLRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MonitorProfileServerCallback implements ServerCallback {

	@Override
	public void processReply(XMLRequest reply, MATServer server) {
		// Status is set before parsing, so a parse failure is only logged at INFO and the server
		// still shows as connected.
		if (server.equals(Singletons.getServerProxy(server.getDisplay()).getConnectedServer())){
			server.setStatusText(MATServer.SERVER_STATUS_CONNECTED, 
					MATServer.SERVER_CONNECTED);
			try {
				XMLParserUtil.parseXMLAttachment(reply, server);
			} catch (Exception e) {
				Logger log = Logging.getLogger(server.getDisplay());
				log.log(Level.INFO, "Failed to read monitor tree data", e); //$NON-NLS-1$ 
			} 
		}
	}

	@Override
	public void cancel(XMLRequest reply, MATServer server) {
		// Status is reset only for a request that was still in progress; the attached file is
		// deleted in every case.
		if (server.getStatus() == MATServer.SERVER_STATUS_CONNECTING
				|| server.getStatus() == MATServer.SERVER_STATUS_REFRESHING) {
			if (server.equals(Singletons.getServerProxy(server.getDisplay()).getConnectedServer())) {
				server.setStatusText(MATServer.SERVER_STATUS_CONNECTED,
						MATServer.SERVER_CONNECTED);
			} else {
				server.setStatusText(MATServer.SERVER_STATUS_CONNECTED,
						MATServer.SERVER_UNKNOWN);
			}
		}
		deleteTempFile(reply);
	}

	@Override
	public boolean abort(XMLRequest reply, MATException e, MATServer server) {

		// abort returns true only for a refresh; an abort while connecting resets status the same
		// way but returns false.
		if (server.getStatus() == MATServer.SERVER_STATUS_REFRESHING) {
			if (server.equals(Singletons.getServerProxy(server.getDisplay()).getConnectedServer())) {
				server.setStatusText(MATServer.SERVER_STATUS_CONNECTED,
						MATServer.SERVER_CONNECTED);
			} else {
				server.setStatusText(MATServer.SERVER_STATUS_CONNECTED,
						MATServer.SERVER_UNKNOWN);
			}
			deleteTempFile(reply);
			return true;
		} else if (server.getStatus() == MATServer.SERVER_STATUS_CONNECTING) {
			if (server.equals(Singletons.getServerProxy(server.getDisplay()).getConnectedServer())) {
				server.setStatusText(MATServer.SERVER_STATUS_CONNECTED,
						MATServer.SERVER_CONNECTED);
			} else {
				server.setStatusText(MATServer.SERVER_STATUS_CONNECTED,
						MATServer.SERVER_UNKNOWN);
			}
			deleteTempFile(reply);
		}
		// Any other status leaves the server and the attached file alone and returns false.
		return false;
	}

	private void deleteTempFile(XMLRequest reply) {
		if( reply != null && reply.hasAttachedFile()) {
			reply.getAttachedFile().delete();
			Singletons.getTempFilesManager().unregisterTempFile(reply.getAttachedFile());
		}
	}
}
