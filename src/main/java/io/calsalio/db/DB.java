/*
 * Static entry point that gives each thread one Session, chosen by dbType, with MySQL when it is
 * unset. For MySQL, Derby and H2 a session is built over a fresh JDBC connection and cached in a
 * thread-local until freeSession; Cassandra sessions come from Cassandra's per-thread pool and are
 * wrapped anew on every call, never stored here.
 */
package io.calsalio.db;

import io.calsalio.util.Log;

import java.sql.Connection;

public class DB {
	
	static ThreadLocal<Session> lSession = new ThreadLocal<>();
	public static DBType dbType;
	public static int conCreateCount;
	

	public static Session getSession() {
		if(dbType == null) {
			return getSession(DBType.MYSQL);
		}
		return getSession(dbType);
	}
	
	public static Session getCassandraSession() {
		return getSession(DBType.CASSANDRA);
	}
	
	public static Session getSession(DBType type) {
		if(type == DBType.MYSQL) {
			// The cached session is returned whatever type is asked for, since the thread-local is
			// not keyed by type.
			Session s = lSession.get();
			if(s != null) {
				return s;
			}
			Connection con = MysqlConnection.getConnection();
			s = new MySQLSession(con);
			lSession.set(s);
			return s;
		} else if (type == DBType.DERBY){
			Session s = lSession.get();
			if(s != null) {
				return s;
			}
			Connection con = DerbyConnection.getConnection();
			s = new DerbySession(con);
			lSession.set(s);
			return s;
		}  else if (type == DBType.H2){
			Session s = lSession.get();
			if(s != null) {
				return s;
			}
			Connection con = H2Connection.getConnection();
			s = new H2Session(con);
			lSession.set(s);
			return s;
		}
		
		
		com.datastax.driver.core.Session s = Cassandra.instance().getSession();
		return new CassandraSession(s);
	}
	
	public static void freeSession() {
			try {
				Session session = lSession.get();			
				if(session != null) {
					Log.log.info(">>>>>>>>>>>>>>>> ======== freeing session " + session);
					session.freeSession();
					
				} else {
					Log.log.info(">>>>>>>>>>>>>>>> ======== null session ");
				}
			} finally {
				// Clears the thread-local even when the session's own freeSession throws.
				lSession.remove();
			}
			
	}
}
