/* Part of the mainframe stand-in (stubs/): the users it signs on, from data/users.properties. */
package mainframe.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Users {
	private final Properties users = new Properties();

	public Users(File dataDir) {
		try (InputStream in = new FileInputStream(new File(dataDir, "users.properties"))) {
			users.load(in);
		} catch (IOException e) {
			System.err.println("No users: " + e);
		}
	}

	/** True when the user is known and the password matches (user ids are not case sensitive). */
	public boolean check(String user, String password) {
		if (user == null || password == null) {
			return false;
		}
		String expected = users.getProperty(user.toUpperCase());
		return expected != null && expected.equals(password);
	}
}
