/*
 * Part of the mainframe stand-in (stubs/): filemaster/fmp, which three client families share.
 * A Java-serialized POST body or product=fmdb2 is a DB2 editor request, product=IMS an IMS request (both the IMS
 * and the data set clients post text/xml GUIRequest bodies), anything else a filemaster (data set editor) request.
 */
package mainframe.stub;

import java.io.File;
import java.io.IOException;

public class FmpService implements Service {
	private final Service db2;
	private final Service ims;
	private final Service filemaster;

	public FmpService(File dataDir) {
		db2 = new Db2Service(dataDir);
		ims = new ImsService(dataDir);
		filemaster = new FileMasterService(dataDir);
	}

	@Override
	public void handle(StubRequest request, StubResponse response) throws IOException {
		byte[] body = request.body();
		if (body.length > 1 && (body[0] & 0xff) == 0xac && (body[1] & 0xff) == 0xed
				|| "fmdb2".equals(request.param("product"))) {
			db2.handle(request, response);
		} else if ("IMS".equals(request.param("product"))) {
			ims.handle(request, response);
		} else {
			filemaster.handle(request, response);
		}
	}
}
