package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.EditGetDirectionType;
import com.ca.fmp.ims.model.generated.FindType;
import com.ca.fmp.ims.model.generated.YorNType;

/**
 * Looks for a value in the segments after (DOWN) or before (UP) the cursor position in the
 * reference segment; the reply's segment list starts with the segment found.
 */
public class FindRequest extends IMSRequest {

	public FindRequest(FileMasterServer server, String secondaryId, String value, String reference, int cursor,
			EditGetDirectionType direction, int loadBufferSize, YorNType hexMode, DisplayModeType displayMode) {
		super(server, secondaryId);
		FindType find = new FindType();
		find.setValue(value);
		find.setReference(reference);
		// The cursor is a position within the reference segment; direction decides whether the
		// search runs after it or before it.
		find.setCursor(cursor);
		find.setDirection(direction);
		find.setLoadBufferSize(loadBufferSize);
		// The hex mode and the display mode are passed on unchanged.
		find.setHex(hexMode);
		find.setDisplayMode(displayMode);
		request.setFind(find);
	}
}
