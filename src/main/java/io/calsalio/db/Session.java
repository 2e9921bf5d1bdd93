/*
 * Database session around a JDBC Connection: runs SQL, prepares statements, commits, and is
 * released through freeSession; it is also AutoCloseable.
 */
package io.calsalio.db;

import java.sql.Connection;

public interface Session extends AutoCloseable {
	
	public DBType getDBType();
	
	public Connection getConnection();
	
	public ResultSet execute(String sql);
	
	public boolean executeDDL(String sql);

	public void commit();
	
	public void freeSession();
	
	public Session test() throws Exception;
	
	public PreparedStatement prepare(String sql);
	
	public PreparedStatement prepareForAutoGen(String sql);
	
	

}
