/*
 * Declares what a Session's statements offer: run once with values given in order, as a list or by
 * name; queue rows with addBatch and run them with executeBatch; or set parameters singly before
 * execute or executeQuery.
 */
package io.calsalio.db;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * A prepared statement of a Session; parameter indexes are 1-based.
 */
public interface PreparedStatement {

	public ResultSet execute(Object ... objs);

	public ResultSet execute(List<Object> objs);

	public ResultSet execute(Map<String, Object> map);

	public boolean execute();

	public ResultSet executeQuery();

	public void addBatch(Object ... objs);

	public void addBatch(List<Object> objs);

	public int executeBatch();

	public void setString(int idx, String val);

	public void setInt(int idx, int val);

	public void setLong(int idx, long val);

	public void setTimestamp(int idx, Timestamp val);

	public void setBytes(int idx, byte[] val);

	public void close();
}
