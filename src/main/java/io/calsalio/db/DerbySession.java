package io.calsalio.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * JDBC session over one embedded Derby connection; freeing it closes the connection.
 */
public class DerbySession extends MySQLSession {

	/**
	 * Only the type and freeing differ from MySQLSession.
	 */
	DerbySession(Connection con) {
		super(con);
	}

	@Override
	public DBType getDBType() {
		return DBType.DERBY;
	}

	@Override
	public void freeSession() {
		try {
			getConnection().close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// DB.lSession is cleared even when closing fails, so the next getSession opens a new
		// connection.
		DB.lSession.remove();
	}
}
