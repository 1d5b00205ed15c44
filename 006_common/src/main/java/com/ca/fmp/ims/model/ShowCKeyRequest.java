package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.generated.CKeyType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.YorNType;

/** Asks for the concatenated key of a segment (with the key values typed so far, if any). */
public class ShowCKeyRequest extends CKeyRequest {

	public ShowCKeyRequest(FileMasterServer server, String secondaryId, CKeyType ckey, String segid,
			DisplayModeType ckeyDisplay, YorNType ckeyHex) {
		super(server, secondaryId, ckey, segid, ckeyDisplay, ckeyHex);
		// Sends the same element as LocateRequest, placed as ShowCKey instead of Locate.
		request.setShowCKey(ckeyRequest);
	}
}
