/*
 * Part of the mainframe stand-in (stubs/): an open cursor of the DB2 table editor (001): the rows
 * of a fetchdata query, handed out one page at a time (fetchdata, then fetchnext) until closecrs;
 * after that, empty pages.
 */
package mainframe.stub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class Db2Cursor {
	private final Statement statement;
	private final ResultSet rows;
	/** The first row of the next page (1-based). */
	private int nextRow = 1;
	/** The columns of the pages, kept for the empty pages after close. */
	private RowSetMetaData columns;
	private boolean closed;

	public Db2Cursor(Connection connection, String sql) throws SQLException {
		statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		try {
			rows = statement.executeQuery(sql);
		} catch (SQLException e) {
			statement.close();
			throw e;
		}
	}

	/** The next page of at most pageSize rows; empty (with the columns) once the rows are used up or closed. */
	public CachedRowSet next(int pageSize) throws SQLException {
		CachedRowSet page = RowSetProvider.newFactory().createCachedRowSet();
		if (closed) {
			page.setMetaData(columns);
			return page;
		}
		page.setPageSize(pageSize);
		page.populate(rows, nextRow);
		columns = (RowSetMetaData) page.getMetaData();
		nextRow += page.size();
		return page;
	}

	public void close() {
		closed = true;
		try {
			statement.close();
		} catch (SQLException e) {
			// already closed
		}
	}
}
