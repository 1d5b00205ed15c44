package com.ca.mat.managers;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.connect.MATServer;

/**
 * Notified when monitor data arrives from servers; each call carries the updated table model.
 */
public interface IMonitorListener {

	/**
	 * profiles from at least one server have been updated.
	 * @param profilesModel
	 */
	public void monitorProfilesUpdated(MATTableModel profilesModel);
	
	/**
	 * history report from one server/profile has been updated.
	 * @param server
	 * @param profileName
	 * @param historyModel
	 */
	public void monitorHistoryUpdated(MATServer server, String profileName, MATTableModel historyModel);
	
	/**
	 * scheduled jobs from at least one server have been updated.
	 * @param schedulesModel
	 */
	public void monitorSchedulesUpdated(MATTableModel schedulesModel);
	
}
