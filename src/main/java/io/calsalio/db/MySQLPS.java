/*
 * Wraps a JDBC prepared statement behind the package's own PreparedStatement interface and turns
 * each checked failure into a RuntimeException. The constructor decides once, from the query text,
 * whether the argument-taking execute methods run a query or an update. Arguments are bound by
 * position, and the result is a MySQLRS holding the query's rows, the generated keys, or no rows
 * at all; on the update path it also carries the update count. MySQLSession.prepareForAutoGen sets
 * hasAutoIncrement after construction, so it must be set before any execute call for generated
 * keys to be read.
 */
package io.calsalio.db;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class MySQLPS implements PreparedStatement {

	private java.sql.PreparedStatement st;
	private String q;
	/**
	 * Only text beginning with select or show counts, so "  SELECT id" becomes "select id" and
	 * sets it, while "insert ..." leaves it false.
	 */
	private boolean isSelect = false;
	
	/**
	 * Package-private and not final; only the update branches of the execute methods read it.
	 */
	boolean hasAutoIncrement = false;

	MySQLPS(java.sql.PreparedStatement st, String q) {

		this.st = st;
		this.q = q;
		
		// The query text is trimmed first, so leading spaces and newlines don't hide "select" or "show".
		String _q = q.trim().toLowerCase();

		if (_q.startsWith("select") || _q.startsWith("show"))
			isSelect = true;
	}

	/**
	 * Value i binds to placeholder i+1. On the select path the update count stays 0. On the update
	 * path the result wraps the generated keys when hasAutoIncrement is set, and otherwise wraps
	 * null, so hasResult reports false.
	 */
	@Override
	public ResultSet execute(Object... objs) {
		try {
			for (int i = 0; i < objs.length; i++) {
				// Null arguments go through setObject too, which Derby, H2 and MySQL all accept;
				// parameter indexes are 1-based.
				st.setObject(i + 1, objs[i]);
			}

			java.sql.ResultSet rs = null;
			if (isSelect) {
				rs = st.executeQuery();
				return new MySQLRS(rs);
			}
			// Result with no rows, replaced below when generated keys are read.
			MySQLRS _rs = new MySQLRS(null);
			int count = st.executeUpdate();
			
			// Generated keys come from this same statement, so they can only be fetched after
			// executeUpdate has run.
			if (hasAutoIncrement) {
				rs = st.getGeneratedKeys();
				_rs = new MySQLRS(rs);
				
			}
			
			_rs.setUpdateCount(count);
			return _rs;
		} catch (Exception e) {
			// Only the SQL text is printed to stdout, not the bound values, before the cause is
			// rethrown.
			System.out.println(q);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Same flow as the varargs version, with list element 0 binding to parameter 1.
	 */
	@Override
	public ResultSet execute(List<Object> objs) {
		try {

			for (int i = 0; i < objs.size(); i++) {
				st.setObject(i + 1, objs.get(i));
			}

			java.sql.ResultSet rs = null;
			if (isSelect) {
				rs = st.executeQuery();
				return new MySQLRS(rs);
			}
			int count = st.executeUpdate();
			MySQLRS _rs = null;
			
			if (hasAutoIncrement) {
				rs = st.getGeneratedKeys();
				_rs = new MySQLRS(rs);
			}
			else _rs = new MySQLRS(null);

			_rs.setUpdateCount(count);
			return _rs;

		} catch (Exception e) {
			System.out.println(q);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Named parameters are not handled here; every call throws.
	 */
	@Override
	public ResultSet execute(Map<String, Object> map) {
		throw new RuntimeException("not supported in mysql");
	}
	
	/**
	 * Returns how many statements were batched, the length of the driver's count array, not the
	 * rows affected; three addBatch calls that each update 2 rows give 3.
	 */
	@Override
	public int executeBatch() {
		
		try {
			int[] i = st.executeBatch();
			return i.length;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}	
	
	/**
	 * Binds one set of parameters and queues it; nothing reaches the database until executeBatch.
	 */
	@Override
	public void addBatch(Object... objs) {
		try {
			// As in execute, nulls go straight to setObject with no explicit SQL type.
			for (int i = 0; i < objs.length; i++) {
				st.setObject(i + 1, objs[i]);
			}
			st.addBatch();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}
	
	@Override
	public void addBatch(List<Object> objs) {
		try {
			for (int i = 0; i < objs.size(); i++) {
				st.setObject(i + 1, objs.get(i));
			}
			st.addBatch();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Passes straight through with a 1-based idx, for use before the no-argument execute() or
	 * executeQuery().
	 */
	@Override
	public void setString(int idx, String val) {
		try {
			st.setString(idx, val);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setInt(int idx, int val) {
		try {
			st.setInt(idx, val);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setLong(int idx, long val) {
		try {
			st.setLong(idx, val);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setTimestamp(int idx, Timestamp val) {
		try {
			st.setTimestamp(idx, val);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Runs with whatever the setters bound; the boolean says whether a result set was produced,
	 * and that result set is not returned.
	 */
	@Override
	public boolean execute() {
		try {
			return st.execute();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setBytes(int idx, byte[] val) {
		try {
			st.setBytes(idx, val);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Always runs as a query, whatever isSelect says.
	 */
	@Override
	public ResultSet executeQuery() {
		try {
			return new MySQLRS(st.executeQuery());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Close failures are wrapped without being printed.
	 */
	@Override
	public void close() {
		try {
			st.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	

}
