/*
 * Exposes one driver row through the Row interface, passing column-name lookups to the matching
 * driver getter; getInt also works by position. getCols, getBytes, getString by index and getByte
 * throw.
 */
package io.calsalio.db;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class CassandraRow implements Row {

	private com.datastax.driver.core.Row row;
	
	CassandraRow(com.datastax.driver.core.Row row) {
		this.row = row;
	}
	
	@Override
	public String getString(String name) {
		return row.getString(name);
	}
	
	@Override
	public Object getObject(String name) {
		return row.getObject(name);
	}
	
	@Override
	public Timestamp getTimestamp(String name) {
		// Converts the driver Date to java.sql.Timestamp; a null column gives null.
		Date date = row.getTimestamp(name);
		return date == null ? null : new Timestamp(date.getTime());
	}

	@Override
	public int getInt(String name) {
		// Primitive driver getters give 0 for a null column, so 0 and null cannot be told apart
		// here.
		return row.getInt(name);
	}
	
	@Override
	public int getInt(int idx) {
		return row.getInt(idx);
	}
	
	
	@Override
	public long getLong(String name) {
		return row.getLong(name);
	}
	
	@Override
	public List<Col> getCols() {
		throw new RuntimeException("not impl yet, please do");
	}
	
	@Override
	public byte[] getBytes(String name) {
		throw new RuntimeException("not impl yet");
	}
	
	@Override
	public String getString(int idx) {
		throw new RuntimeException("not impl yet");		
	}
	
	
	@Override
	public byte getByte(String name) {
		throw new RuntimeException("not impl yet");
	}
	
	@Override
	public Double getDouble(String name) {
		// The driver's primitive double is boxed, so a null column comes back as 0.0, not null.
		return row.getDouble(name);
	}

	

}
