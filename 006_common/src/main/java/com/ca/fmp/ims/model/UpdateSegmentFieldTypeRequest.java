/*
 * Builds an UpdateSegmentField request that pairs one changed field with the id of its segment.
 */
package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.generated.SegmentFieldType;
import com.ca.fmp.ims.model.generated.SegmentType;
import com.ca.fmp.ims.model.generated.UpdateSegmentFieldType;

/** Replaces the value of one field of a segment (single-record format). */
public class UpdateSegmentFieldTypeRequest extends IMSRequest {

	public UpdateSegmentFieldTypeRequest(FileMasterServer server, SegmentFieldType field, SegmentType segment) {
		// Takes the session of the server's active editor, or an empty id when there is none.
		super(server);
		UpdateSegmentFieldType update = new UpdateSegmentFieldType();
		// Only the segment's id is sent, not its data.
		update.setSegid(segment.getSegid());
		update.setSegmentField(field);
		request.setUpdateSegmentField(update);
	}
}
