/*
 * Declares a list of servers with add, remove and query, change listeners, bulk load and save, and
 * a property-change handler.
 */
package com.ca.mat.connect;

import java.util.List;

import org.eclipse.jface.util.PropertyChangeEvent;

public interface IServerList {
	public void addServer(MATServer server);

	public void removeServer(MATServer server);

	public List<MATServer> getServers();

	public void addChangeListener(IServerListListener listener);

	public void removeChangeListener(IServerListListener listener);

	public void loadAll();

	public void saveAll();

	public void propertyChange(PropertyChangeEvent event);
}
