/*
 * Notified when a server is added, changed or removed.
 */
package com.ca.mat.connect;

public interface IServerListListener {

	public void serverAdded(MATServer server);

	public void serverChanged(MATServer server);

	public void serverRemoved(MATServer server);
}
