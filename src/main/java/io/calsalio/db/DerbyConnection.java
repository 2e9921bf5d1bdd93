/*
 * Opens embedded Derby connections to the database named op, creating it on first use, and counts
 * each new connection in DB.conCreateCount. getConnection first checks that Obj's Derby database
 * name is exactly "op", case-sensitive, and throws otherwise.
 */
package io.calsalio.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.apache.derby.drda.NetworkServerControl;

public class DerbyConnection {
	
	static ThreadLocal<Connection> tlCon = new ThreadLocal<>();
	static Connection conn;
	static NetworkServerControl server;
	
	public static Connection getConnection() {
		String dbName = Obj.instance(DBType.DERBY).getDBName();
		if(dbName.equals("op")) {
			return getLocalConnection();
		}
		
		throw new RuntimeException("Database name should be OP ");
	}
	
	public static Connection getLocalConnection() {		
		try {
			// Loading the embedded driver class registers it with DriverManager before the
			// jdbc:derby URL is used.
			Class.forName ("org.apache.derby.jdbc.EmbeddedDriver").newInstance();		
			Connection conn = tlCon.get();
			if(conn == null) {
				Properties props = new Properties();
				// create=true makes Derby create the op database if it does not exist yet.
				props.put ("create", "true");
				conn = DriverManager.getConnection ("jdbc:derby:op", props);
				conn.setAutoCommit(true);
				conn.setCatalog("op");
				DB.conCreateCount++;
			}	
			return conn;
		} catch(Exception e) {
			// Any failure, including a missing driver class, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
