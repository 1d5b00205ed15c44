package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.generated.SegmentType;

/** Replaces the data of a segment (character format: the whole segment is one field). */
public class UpdateSegmentRequestType extends IMSRequest {

	public UpdateSegmentRequestType(FileMasterServer server, SegmentType segment) {
		super(server);
		// Sends the whole segment object as it is, in the active editor's session.
		request.setUpdateSegment(segment);
	}
}
