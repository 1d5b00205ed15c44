package com.ca.filemaster.common;

import com.ca.testingtools.common.XMLRequest;

/**
 * This class models the outbound XML for the "fm" request.
 */
public class XMLFM extends XMLRequest {


	static final String cacopyright =
            "Copyright © 2016 CA";

	public static final String FM = "fm";

	private static final long serialVersionUID = -6283772188512607654L;

	public XMLFM() {
        // The request name passed up becomes the request's identifying tag.
        super(FM);
    }
}
