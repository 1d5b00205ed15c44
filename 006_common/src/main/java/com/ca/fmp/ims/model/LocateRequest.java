package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.generated.CKeyType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.YorNType;

/** Positions the editor on the first segment at or after the given concatenated key. */
public class LocateRequest extends CKeyRequest {

	public LocateRequest(FileMasterServer server, String secondaryId, CKeyType ckey, String segid,
			DisplayModeType ckeyDisplay, YorNType ckeyHex) {
		super(server, secondaryId, ckey, segid, ckeyDisplay, ckeyHex);
		// The key element built by the base constructor is sent as Locate. ShowCKeyRequest sends
		// the same element as ShowCKey.
		request.setLocate(ckeyRequest);
	}
}
