/*
 * Part of the mainframe stand-in (stubs/): filemaster/fmp requests of the DB2 table editor (001).
 * session and cancel answer in XML; every other command carries a Java-serialized HashMap of
 * inputs (or none) and is answered with one serialized object: a List, a Map, a CachedRowSet, an
 * Integer, a String, or an FMDB2ServerException that the client throws.
 * The subsystems and their DDF and DECP values come from data/db2/subsystems.properties; each
 * subsystem is an embedded H2 database (DB2 mode) loaded from data/db2/catalog.sql and
 * data/db2/<SSID>.sql, and the SQL the client sends runs on it.
 */
package mainframe.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.h2.tools.RunScript;

import com.ca.testingtools.common.FMDB2ServerException;

public class Db2Service implements Service {
	private static final int DECP_KEY_WIDTH = 30;

	private final File dir;
	private Properties subsystemProperties;
	/** Subsystem id to its database. */
	private final Map<String, Connection> databases = new LinkedHashMap<String, Connection>();
	/** Session id to the open cursors of that session, by the client's cursor key (UUID input). */
	private final Map<String, Map<String, Db2Cursor>> sessions = new HashMap<String, Map<String, Db2Cursor>>();

	public Db2Service(File dataDir) {
		this.dir = new File(dataDir, "db2");
	}

	@Override
	public synchronized void handle(StubRequest request, StubResponse response) throws IOException {
		String cmnd = request.cmnd();
		if ("session".equals(cmnd)) {
			Reply reply = new Reply("filemaster", cmnd);
			if (request.signedOn()) {
				String id = UUID.randomUUID().toString();
				sessions.put(id, new HashMap<String, Db2Cursor>());
				reply.command().setAttribute("uuid", id);
			} else {
				reply.status(8, "Signon failed: user ID or password not valid");
			}
			response.xml(reply);
			return;
		}
		if ("cancel".equals(cmnd)) {
			Map<String, Db2Cursor> cursors = sessions.remove(request.param("uuid", ""));
			if (cursors != null) {
				for (Db2Cursor cursor : cursors.values()) {
					cursor.close();
				}
			}
			response.xml(new Reply("filemaster", cmnd));
			return;
		}
		Object result;
		try {
			result = execute(request, cmnd);
		} catch (SQLException e) {
			result = new FMDB2ServerException("SQL error " + e.getSQLState() + ": " + e.getMessage());
		} catch (FMDB2ServerException e) {
			result = e;
		}
		response.object(result);
	}

	@SuppressWarnings("unchecked")
	private Object execute(StubRequest request, String cmnd) throws SQLException, IOException, FMDB2ServerException {
		if (!request.signedOn()) {
			throw new FMDB2ServerException("Signon failed: user ID or password not valid");
		}
		Map<String, Db2Cursor> cursors = sessions.get(request.param("uuid", ""));
		if (cursors == null) {
			throw new FMDB2ServerException("Invalid Session: " + request.param("uuid", ""));
		}
		Map<String, Object> inputs = request.body().length == 0 ? new HashMap<String, Object>()
				: (Map<String, Object>) request.bodyObject();
		switch (cmnd) {
		case "fetchsubsystems":
			return subsystems();
		case "executeddf":
			return ddf(subsystemOf(inputs));
		case "getdecp":
			return decp(subsystemOf(inputs));
		case "getdbobjects":
		case "getproperties":
		case "getcolumnproperties":
		case "fetchuniqueconst":
		case "dependencyonsingletable":
			return query(subsystemOf(inputs), sql(inputs));
		case "getcolumns": {
			CachedRowSet columns = query(subsystemOf(inputs), sql(inputs));
			// no columns: the object does not exist
			return columns.size() == 0 ? null : columns;
		}
		case "fetchdata": {
			String key = String.valueOf(inputs.get("UUID"));
			Db2Cursor old = cursors.remove(key);
			if (old != null) {
				old.close();
			}
			Db2Cursor cursor = new Db2Cursor(database(subsystemOf(inputs)), Db2Sql.translate(sql(inputs)));
			cursors.put(key, cursor);
			return cursor.next(pageSize(inputs));
		}
		case "fetchnext": {
			Db2Cursor cursor = cursors.get(String.valueOf(inputs.get("UUID")));
			if (cursor == null) {
				throw new FMDB2ServerException("No open cursor for " + inputs.get("UUID"));
			}
			return cursor.next(pageSize(inputs));
		}
		case "closecrs": {
			// a closed cursor stays known until the next fetchdata of its key: the client asks for
			// the next page again at every scroll to the bottom and takes an empty page as the end
			Db2Cursor cursor = cursors.get(String.valueOf(inputs.get("UUID")));
			if (cursor == null) {
				return "No open cursor for " + inputs.get("UUID");
			}
			cursor.close();
			return "Cursor " + inputs.get("UUID") + " closed";
		}
		case "insertrows":
			return insert(subsystemOf(inputs), throughView(database(subsystemOf(inputs)), sql(inputs)));
		case "updaterows":
		case "deleterows":
			try (Statement statement = database(subsystemOf(inputs)).createStatement()) {
				return Integer.valueOf(statement.executeUpdate(
						Db2Sql.translate(throughView(database(subsystemOf(inputs)), sql(inputs)))));
			}
		default:
			throw new FMDB2ServerException("Command not supported: " + cmnd);
		}
	}

	private static String sql(Map<String, Object> inputs) throws FMDB2ServerException {
		Object sql = inputs.get("SQL");
		if (sql == null) {
			throw new FMDB2ServerException("No SQL statement given");
		}
		return sql.toString();
	}

	private static int pageSize(Map<String, Object> inputs) {
		Object size = inputs.get("PAGE_SIZE");
		return size instanceof Integer && (Integer) size > 0 ? (Integer) size : 50;
	}

	private Properties properties() throws IOException {
		if (subsystemProperties == null) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(new File(dir, "subsystems.properties"))) {
				p.load(in);
			}
			subsystemProperties = p;
		}
		return subsystemProperties;
	}

	private ArrayList<String> subsystems() throws IOException {
		ArrayList<String> list = new ArrayList<String>();
		for (String ssid : properties().getProperty("subsystems", "").split(",")) {
			if (!ssid.trim().isEmpty()) {
				list.add(ssid.trim());
			}
		}
		return list;
	}

	/** The subsystem a request is for: its SSID input, else the one whose DDF location it names. */
	private String subsystemOf(Map<String, Object> inputs) throws IOException, FMDB2ServerException {
		Object ssid = inputs.get("SSID");
		if (ssid == null) {
			Object location = inputs.get("SSID_LOCATION");
			for (String candidate : subsystems()) {
				if (properties().getProperty(candidate + ".location", "").equals(location)) {
					ssid = candidate;
				}
			}
		}
		if (ssid == null || !subsystems().contains(ssid.toString().trim())) {
			throw new FMDB2ServerException("DB2 subsystem not found: " + (ssid != null ? ssid : inputs.get("SSID_LOCATION")));
		}
		return ssid.toString().trim();
	}

	private HashMap<String, String> ddf(String ssid) throws IOException {
		HashMap<String, String> report = new HashMap<String, String>();
		report.put("SSID_LOCATION", properties().getProperty(ssid + ".location"));
		report.put("SSID_PORT", properties().getProperty(ssid + ".port"));
		report.put("HOST_NAME", properties().getProperty(ssid + ".host"));
		return report;
	}

	/** The subsystem's DECP values, keyed by their names right-padded with blanks to 30. */
	private HashMap<String, Object> decp(String ssid) throws IOException {
		HashMap<String, Object> values = new HashMap<String, Object>();
		String prefix = ssid + ".DECP_";
		for (String name : properties().stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				StringBuilder key = new StringBuilder(name.substring(ssid.length() + 1));
				while (key.length() < DECP_KEY_WIDTH) {
					key.append(' ');
				}
				values.put(key.toString(), properties().getProperty(name));
			}
		}
		return values;
	}

	private CachedRowSet query(String ssid, String sql) throws SQLException, IOException {
		try (Statement statement = database(ssid).createStatement();
				ResultSet rs = statement.executeQuery(Db2Sql.translate(sql))) {
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(rs);
			return rows;
		}
	}

	/**
	 * Runs an INSERT; the reply holds the values DB2 generated for the identity columns of the
	 * table (as the catalog names them, through an alias to its table), or null when it has none.
	 */
	private CachedRowSet insert(String ssid, String sql) throws SQLException, IOException {
		Connection connection = database(ssid);
		String translated = Db2Sql.translate(sql);
		List<String> identity = identityColumns(connection, sql);
		if (identity.isEmpty()) {
			try (Statement statement = connection.createStatement()) {
				statement.executeUpdate(translated);
				return null;
			}
		}
		try (PreparedStatement statement = connection.prepareStatement(translated, identity.toArray(new String[0]))) {
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
				rows.populate(keys);
				return rows;
			}
		}
	}

	private static final Pattern INSERT_TABLE = Pattern.compile(
			"\\s*INSERT\\s+INTO\\s+(\"(?:[^\"]|\"\")+\"|\\w+)\\s*\\.\\s*(\"(?:[^\"]|\"\")+\"|\\w+).*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The identity columns (DEFAULT I or J in SYSCOLUMNS) of the table an INSERT names. */
	private static List<String> identityColumns(Connection connection, String sql) throws SQLException {
		List<String> names = new ArrayList<String>();
		Matcher m = INSERT_TABLE.matcher(sql);
		if (!m.matches()) {
			return names;
		}
		String creator = identifier(m.group(1));
		String table = identifier(m.group(2));
		try (PreparedStatement alias = connection.prepareStatement(
				"SELECT TBCREATOR, TBNAME FROM SYSIBM.SYSTABLES WHERE CREATOR = ? AND NAME = ? AND \"TYPE\" = 'A'")) {
			alias.setString(1, creator);
			alias.setString(2, table);
			try (ResultSet rs = alias.executeQuery()) {
				if (rs.next()) {
					creator = rs.getString(1);
					table = rs.getString(2);
				}
			}
		}
		try (PreparedStatement columns = connection.prepareStatement("SELECT NAME FROM SYSIBM.SYSCOLUMNS"
				+ " WHERE TBCREATOR = ? AND TBNAME = ? AND \"DEFAULT\" IN ('I', 'J') ORDER BY COLNO")) {
			columns.setString(1, creator);
			columns.setString(2, table);
			try (ResultSet rs = columns.executeQuery()) {
				while (rs.next()) {
					names.add(rs.getString(1));
				}
			}
		}
		return names;
	}

	private static final Pattern CHANGE_TARGET = Pattern.compile(
			"(\\s*(?:INSERT\\s+INTO|UPDATE|DELETE\\s+FROM)\\s+)(\"(?:[^\"]|\"\")+\"|\\w+)\\s*\\.\\s*(\"(?:[^\"]|\"\")+\"|\\w+)(.*)",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * An INSERT, UPDATE or DELETE on a view that DB2 lets change (one base table, per
	 * SYSVIEWDEP), turned onto that table, since the embedded database changes no views; any
	 * other statement as it is.
	 */
	private static String throughView(Connection connection, String sql) throws SQLException {
		Matcher m = CHANGE_TARGET.matcher(sql);
		if (!m.matches()) {
			return sql;
		}
		List<String> base = new ArrayList<String>();
		try (PreparedStatement dependencies = connection.prepareStatement("SELECT D.BCREATOR, D.BNAME FROM SYSIBM.SYSVIEWDEP D"
				+ " JOIN SYSIBM.SYSTABLES T ON T.CREATOR = D.DCREATOR AND T.NAME = D.DNAME AND T.\"TYPE\" = 'V'"
				+ " WHERE D.DCREATOR = ? AND D.DNAME = ? AND D.BTYPE = 'T'")) {
			dependencies.setString(1, identifier(m.group(2)));
			dependencies.setString(2, identifier(m.group(3)));
			try (ResultSet rs = dependencies.executeQuery()) {
				while (rs.next()) {
					base.add(quoted(rs.getString(1)) + "." + quoted(rs.getString(2)));
				}
			}
		}
		return base.size() == 1 ? m.group(1) + base.get(0) + m.group(4) : sql;
	}

	private static String quoted(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/** A name as written in SQL: quoted as is (doubled quotes undone), else upper case. */
	private static String identifier(String token) {
		if (token.startsWith("\"")) {
			return token.substring(1, token.length() - 1).replace("\"\"", "\"");
		}
		return token.toUpperCase();
	}

	/** The database of a subsystem, made and loaded from its scripts on first use. */
	private Connection database(String ssid) throws SQLException, IOException {
		Connection connection = databases.get(ssid);
		if (connection == null) {
			connection = new org.h2.Driver().connect("jdbc:h2:mem:" + ssid + "_" + UUID.randomUUID()
					+ ";MODE=DB2;NON_KEYWORDS=DEFAULT,CHECK,TYPE,LOCATION,VALUE", new Properties());
			try (Statement statement = connection.createStatement()) {
				statement.execute("CREATE ALIAS " + Db2Sql.CHAR_FUNCTION + " FOR \"" + Db2Sql.class.getName() + ".db2Char\"");
			}
			runScript(connection, new File(dir, "catalog.sql"));
			File tables = new File(dir, ssid + ".sql");
			if (tables.isFile()) {
				runScript(connection, tables);
			}
			databases.put(ssid, connection);
		}
		return connection;
	}

	private static void runScript(Connection connection, File script) throws SQLException, IOException {
		try (Reader reader = Files.newBufferedReader(script.toPath(), StandardCharsets.UTF_8)) {
			RunScript.execute(connection, reader);
		}
	}
}
