package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.DBDInfo;
import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.common.FileMasterSession;
import com.ca.fmp.ims.model.generated.DBDDatasetType;
import com.ca.fmp.ims.model.generated.OpenDBActionType;
import com.ca.fmp.ims.model.generated.OpenDatabaseType;

import java.util.List;

/**
 * One step of opening a database. NEXT checks the IMS environment, DBD lists what the DBD and PSB
 * offer (PCBs, secondary indexes, data sets), OPEN opens the database for editing: it runs in a
 * new session of its own, which the editor view keeps.
 */
public class OpenDatabaseRequestType extends IMSRequest {

	public OpenDatabaseRequestType(FileMasterServer server, IMSDatabase database, String pcbName,
			List<DBDInfo> dbdDatasets, OpenDBActionType action) {
		// The flag is true for NEXT and DBD, which share the transactional session. Only OPEN
		// passes false and gets a new session, which the editor view keeps.
		super(server, FileMasterSession.getUUID(server, action != OpenDBActionType.OPEN));
		OpenDatabaseType open = new OpenDatabaseType();
		open.setAction(action);
		open.setIMSEnvironmentPDS(database.getIMSEmvironmentPDS());
		open.setIMSEnvironment(database.getIMSEnvironment());
		open.setDBDName(database.getDBDName());
		open.setPSBName(database.getPSBName());
		open.setPCBName(pcbName);
		open.setSIXName(database.getSIXName());
		open.setEditMode(database.getEditMode());
		open.setDisplayMode(database.getDisplayMode());
		// dbdDatasets must not be null, and every entry needs a data set, or this throws. An empty
		// list sends no DBDDataset elements.
		for (DBDInfo info : dbdDatasets) {
			DBDDatasetType dataset = new DBDDatasetType();
			dataset.setDbdname(info.getDBDName());
			dataset.setDdname(info.getDDName());
			dataset.setDsname(info.getFmdataset().getName());
			open.getDBDDataset().add(dataset);
		}
		request.setOpenDatabase(open);
	}
}
