package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.common.FileMasterSession;
import com.ca.fmp.ims.model.generated.CatalogedDataSetType;

/** Recalls an archived data set; it runs in a session of its own, which the caller ends. */
public class RestoreDataSetRequestType extends IMSRequest {

	public RestoreDataSetRequestType(FileMasterServer server, CatalogedDataSetType dataset) {
		// false asks for a session of its own rather than the shared transactional one, and the
		// caller ends it.
		super(server, FileMasterSession.getUUID(server, false));
		request.setRestoreDataSet(dataset);
	}
}
