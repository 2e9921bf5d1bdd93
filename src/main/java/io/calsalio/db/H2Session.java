package io.calsalio.db;

import java.sql.Connection;

/**
 * JDBC session over one embedded H2 connection; freeing it closes the connection.
 */
public class H2Session extends DerbySession {

	H2Session(Connection con) {
		super(con);
	}

	/**
	 * Only the type differs; freeing comes from DerbySession and closes the connection.
	 */
	@Override
	public DBType getDBType() {
		return DBType.H2;
	}
}
