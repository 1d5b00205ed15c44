package mainframe.stub;

import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.ValidateCredentials;

/**
 * Runs inside the test bundle: logs on to the stand-in as the logon dialog does (a TTServer with
 * user and password, then ValidateCredentials.run(true)). Returns the level and the message.
 */
public class LogonCheck {

	public static String[] logOn(int port, String user, String password) {
		TTServer server = new TTServer("stand-in", "127.0.0.1", Integer.toString(port), "");
		server.setUser(user);
		server.setPassword(password);
		ValidateCredentials validate = new ValidateCredentials(server);
		int level = validate.run(true);
		return new String[] { Integer.toString(level), validate.getErrorMessage() };
	}
}
