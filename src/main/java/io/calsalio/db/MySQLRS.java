/*
 * Adapts a JDBC result set, which may be null for statements that return no rows, to the package's
 * ResultSet. Rows are read one at a time with one(), by calling next() and then row(), or through
 * the iterator. next() and the iterator's hasNext share the hasMore flag, and row() and the
 * iterator's next read it.
 */
package io.calsalio.db;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class MySQLRS implements ResultSet {
	private java.sql.ResultSet rs;
	private int updateCount;
	/**
	 * True only after the latest advance landed on a row; false before any advance.
	 */
	private boolean hasMore;
	
	public MySQLRS(java.sql.ResultSet rs) {
		this.rs = rs;
	}

	/**
	 * Advances the cursor itself; a null rs or an exhausted cursor gives null.
	 */
	@Override
	public Row one() {
		try {
			
			if (rs == null)
				return null;
			
			if (!rs.next())
				return null;
			
			return new MySQLRow(rs);
			
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	@Override
	public Row row() {
		
		if (!hasMore)
			return null;
		
		return new MySQLRow(rs);
	}

	@Override
	public List<Row> all() {
		throw new RuntimeException("not impl yet, impl this in a right way !");
	}

	@Override
	public boolean next() {
		try {
			hasMore = rs.next();
			return hasMore;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public Iterator<Row> iterator() {
		return new Iterator<Row>() {

			@Override
			public boolean hasNext() {
				// Each hasNext call advances the cursor, so calling it twice skips a row; a failed
				// fetch is thrown, not taken for the end of the rows.
				try {
					hasMore = rs.next();
					return hasMore;
				} catch (SQLException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}

			@Override
			public Row next() {
				
				if (!hasMore)
					return null;
				
				return new MySQLRow(rs);
			}
		}; 
	}

	@Override
	public int getUpdateCount() {
		
		return updateCount;
	}

	/**
	 * MySQLPS sets this after an update; for queries it stays 0.
	 */
	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	/**
	 * False for updates without generated keys and for MySQLSession.execute on statements that are
	 * not select or show.
	 */
	@Override
	public boolean hasResult() {
		if (rs == null)
			return false;
		else return true;
	}
}
