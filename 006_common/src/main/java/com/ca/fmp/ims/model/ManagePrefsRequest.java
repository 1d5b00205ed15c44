package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.generated.ManagePrefsType;

/** Gets the parameter data sets the server keeps for the user. */
public class ManagePrefsRequest extends IMSRequest {

	public ManagePrefsRequest(FileMasterServer server, ManagePrefsType prefs) {
		// Runs in the transactional session rather than the editor's, and starts one if there is
		// none.
		super(server, transactionalSession(server));
		request.setManagePrefs(prefs);
	}
}
