/*
 * Each getter passes the call straight to the matching getter of the wrapped JDBC result set and
 * rethrows any SQLException unchecked, so callers need no try blocks. The row keeps no copy of its
 * values. It reads whatever row the result set is on now, so the result set must already be
 * advanced, and once it moves on, the same MySQLRow reads the new row. getCols builds Col entries
 * from the result set's metadata.
 */
package io.calsalio.db;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the current row of a JDBC result set; a column position counts from 0, as in
 * CassandraRow.
 */
public class MySQLRow implements Row {

	private java.sql.ResultSet rs;

	MySQLRow(java.sql.ResultSet rs) {
		this.rs = rs;
	}

	@Override
	public String getString(String colName) {
		try {
			return rs.getString(colName);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getString(int colPos) {
		try {
			// JDBC counts columns from 1, so position 0 reads JDBC column 1, the first selected
			// column.
			return rs.getString(colPos + 1);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Timestamp getTimestamp(String colName) {
		try {
			return rs.getTimestamp(colName);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public long getLong(String colName) {
		try {
			return rs.getLong(colName);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getInt(String colName) {
		try {
			return rs.getInt(colName);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getInt(int colPos) {
		try {
			return rs.getInt(colPos + 1);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Double getDouble(String colName) {
		try {
			// JDBC's getDouble gives 0 for SQL NULL, so the boxed result there is 0.0, never null.
			return rs.getDouble(colName);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public byte getByte(String colName) {
		try {
			return rs.getByte(colName);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public byte[] getBytes(String colName) {
		try {
			return rs.getBytes(colName);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object getObject(String colName) {
		try {
			return rs.getObject(colName);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<Col> getCols() {
		try {
			ResultSetMetaData md = rs.getMetaData();
			List<Col> cols = new ArrayList<>();
			for (int i = 0; i < md.getColumnCount(); i++) {
				Col col = new Col();
				col.idx = i;
				// The label is used rather than the column name, so an aliased column is listed
				// under its alias; for select name, note the list holds idx 0 name and idx 1 note.
				col.name = md.getColumnLabel(i + 1);
				col.type = md.getColumnTypeName(i + 1);
				cols.add(col);
			}
			return cols;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
