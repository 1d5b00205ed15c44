package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.generated.CKeyRequestType;
import com.ca.fmp.ims.model.generated.CKeyType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.YorNType;

/**
 * The concatenated key of a segment in a display form, optionally with key values typed by the
 * user (ShowCKey checks and formats them, Locate positions the editor on them).
 */
abstract class CKeyRequest extends IMSRequest {

	/**
	 * Filled in by the constructor; this class does not itself set it on the request.
	 */
	protected final CKeyRequestType ckeyRequest = new CKeyRequestType();

	protected CKeyRequest(FileMasterServer server, String secondaryId, CKeyType ckey, String segid,
			DisplayModeType ckeyDisplay, YorNType ckeyHex) {
		super(server, secondaryId);
		ckeyRequest.setCKey(ckey);
		ckeyRequest.setSegid(segid);
		ckeyRequest.setCkeyDisplay(ckeyDisplay);
		ckeyRequest.setCkeyHex(ckeyHex);
	}
}
