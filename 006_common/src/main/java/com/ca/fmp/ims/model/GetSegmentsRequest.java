package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.generated.CKeyInfoType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.EditGetDirectionType;
import com.ca.fmp.ims.model.generated.GetSegmentsType;
import com.ca.fmp.ims.model.generated.YorNType;

/**
 * Asks for a page of segments of the opened database: loadBufferSize segments, starting
 * scrollCount segments up or down from the reference segment (a segment id, TOP or BOT).
 */
public class GetSegmentsRequest extends IMSRequest {

	/**
	 * Every setting goes into one GetSegments element. The request runs in the session
	 * secondaryId, which need not be the active editor's session.
	 */
	public GetSegmentsRequest(FileMasterServer server, String secondaryId, int loadBufferSize, String reference,
			int scrollCount, EditGetDirectionType direction, CKeyInfoType ckeyInfo, DisplayModeType ckeyDisplay,
			YorNType hexMode, YorNType ckeyHex, DisplayModeType displayMode) {
		super(server, secondaryId);
		GetSegmentsType get = new GetSegmentsType();
		get.setLoadBufferSize(loadBufferSize);
		get.setReference(reference);
		get.setScrollCount(scrollCount);
		get.setDirection(direction);
		get.setCkeyInfo(ckeyInfo);
		get.setCkeyDisplay(ckeyDisplay);
		get.setHex(hexMode);
		get.setCkeyHex(ckeyHex);
		get.setDisplayMode(displayMode);
		// The document carries only this element. createXml() adds the session and request id when
		// it is written.
		request.setGetSegments(get);
	}
}
