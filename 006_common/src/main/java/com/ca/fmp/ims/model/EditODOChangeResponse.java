package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.generated.EditODOChangeResponseType;
import com.ca.fmp.ims.model.generated.ODOResponseType;

/**
 * The answer to the mainframe's question whether an update that changes the length of a segment
 * may go ahead: G goes ahead, C cancels the update.
 */
public class EditODOChangeResponse extends IMSRequest {

	public EditODOChangeResponse(FileMasterServer server, ODOResponseType answer) {
		// Built with the server alone, without the secondaryId that the other requests name.
		super(server);
		EditODOChangeResponseType response = new EditODOChangeResponseType();
		response.setResponse(answer);
		request.setEditODOChangeResponse(response);
	}
}
