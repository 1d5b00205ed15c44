/* Part of the mainframe stand-in (stubs/): one service path of the server. */
package mainframe.stub;

import java.io.IOException;

public interface Service {
	/** Answers one request; the reply is written through the response. */
	void handle(StubRequest request, StubResponse response) throws IOException;
}
