/*
 * Wraps a driver prepared statement and the session that prepared it behind the PreparedStatement
 * interface. The execute overloads bind values by position from varargs or a list, or by name from
 * a map, run the bound statement on that session and wrap the rows in CassandraRS. addBatch
 * gathers bound statements into one BatchStatement that executeBatch sends in a single call and
 * then drops. The index-based setters, the no-argument execute and executeQuery, list batching and
 * close throw.
 */
package io.calsalio.db;

import com.datastax.driver.core.BatchStatement;
import com.datastax.driver.core.BoundStatement;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CassandraPS implements PreparedStatement {

	private com.datastax.driver.core.PreparedStatement st;
	private com.datastax.driver.core.Session s;
	private BatchStatement bt;
	
	CassandraPS(com.datastax.driver.core.PreparedStatement st, com.datastax.driver.core.Session  s) {
		this.st = st;
		this.s = s;
	}
	
	@Override
	public ResultSet execute(Object ... objs) {
		// Values bind to the placeholders in the order given.
		BoundStatement bound = st.bind(objs);
		com.datastax.driver.core.ResultSet rs = s.execute(bound);
		return new CassandraRS(rs);
	}
	
	@Override
	public ResultSet execute(List<Object> list) {
		BoundStatement bound = st.bind(list.toArray());
		com.datastax.driver.core.ResultSet rs = s.execute(bound);
		return new CassandraRS(rs);			
	}
	
	@Override
	public ResultSet execute(Map<String, Object> map) {
		BoundStatement bound = st.bind();
		for(String key : map.keySet()) {
			Object val = map.get(key);
			// The setter is picked from the value's runtime class: Integer to setInt, Long to
			// setLong, Timestamp to setTimestamp (it is a Date), anything else is cast to String.
			// For example {"id": 5L} calls setLong("id", 5); a null value fails at getClass, and
			// another type fails the String cast.
			Class cl = val.getClass();
			if(cl == Integer.class) {
				bound.setInt(key, (Integer)val);
			} else if(cl == Long.class) {
				bound.setLong(key, (Long)val);
			} else if(cl == Timestamp.class) {
				bound.setTimestamp(key, (Date)val);
			} else {
				bound.setString(key, (String)val);
			}
			
		}
		return new CassandraRS(s.execute(bound));
	}
	
	
	@Override
	public void addBatch(Object ... objs) {
		// The batch is created lazily and cleared by executeBatch.
		if(bt == null) {
			bt = new BatchStatement();
		}
		BoundStatement bst = st.bind(objs);
		bt.add(bst);
	}
	
	@Override
	public void addBatch(List<Object> objs) {
		throw new RuntimeException("not supported");
	}

	
	/**
	 * Always returns 1 whatever the batch held; with no batch added since the last call nothing runs.
	 */
	@Override
	public int executeBatch() {
		if(bt != null) {
			s.execute(bt);
			bt = null;
		}
		return 1;
	}
	
	
	@Override
	public void setTimestamp(int idx, Timestamp val) {
		throw new RuntimeException("not impl yet");
		
	}

	@Override
	public boolean execute() {
		throw new RuntimeException("not impl yet");
	}

	@Override
	public ResultSet executeQuery() {
		throw new RuntimeException("not impl yet");
	}


	@Override
	public void setBytes(int idx, byte[] val) {
		throw new RuntimeException("not impl yet");	
	}

	@Override
	public void setInt(int idx, int val) {
		throw new RuntimeException("not impl yet");
		
	}

	@Override
	public void setLong(int idx, long val) {
		throw new RuntimeException("not impl yet");
	}

	@Override
	public void setString(int idx, String val) {
		throw new RuntimeException("not impl yet");

	}

	@Override
	public void close() {
		throw new RuntimeException("not impl yet");

	}
	

}
