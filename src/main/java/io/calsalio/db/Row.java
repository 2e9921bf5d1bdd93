/*
 * Reads one result row's columns as typed values by column name; strings and ints can also be read
 * by position, and getCols lists the columns.
 */
package io.calsalio.db;

import java.sql.Timestamp;
import java.util.List;

public interface Row {
	
	
	public String getString(String colName);
	
	public String getString(int colPos);
	
	public Timestamp getTimestamp(String colName); 
	
	public long getLong(String colName);
	
	public int getInt(String colName);
	
	public int getInt(int colPos);
	
	public Double getDouble(String colName);
	
	public byte getByte(String colName);
			
	public byte[] getBytes(String colName);
	
	public Object getObject(String colName);
	
	public List<Col> getCols();
	


}
