package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.generated.CatalogedDataSetType;

/** Checks that a data set is cataloged; the reply tells its volume (ARCIVE when it is archived). */
public class ValidateDSNRequestType extends IMSRequest {

	public ValidateDSNRequestType(FileMasterServer server, String dsname) {
		// Runs in the transactional session, which is created if there is none. Only dsname is
		// filled in.
		super(server, transactionalSession(server));
		CatalogedDataSetType dataset = new CatalogedDataSetType();
		dataset.setDsname(dsname);
		request.setValidateDSN(dataset);
	}
}
