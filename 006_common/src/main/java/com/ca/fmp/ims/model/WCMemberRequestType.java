package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.generated.WildCardMemberType;

/** Lists the members of a library that match a name pattern (* and %). */
public class WCMemberRequestType extends IMSRequest {

	public WCMemberRequestType(FileMasterServer server, WildCardMemberType wildCardMember) {
		// Uses the transactional session, not the editor's. The pattern is sent unchanged.
		super(server, transactionalSession(server));
		request.setWildCardMember(wildCardMember);
	}
}
