package io.calsalio.db;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Run by its own surefire execution, with conType=server and the application server stand-in.
 */
class ServerDataSourceIT {

	@AfterEach
	void free() {
		DB.freeSession();
	}

	@Test
	void sessionComesFromTheServerDataSource() {
		assertEquals("server", System.getenv("conType"));
		assertEquals(1, DB.getSession().execute("SELECT 1").one().getInt(0));
		// The DataSource comes from the JNDI lookup, not from DriverManager.
		assertNotNull(MysqlConnection.ds);
		// Server connections are not counted, so the count stays 0.
		assertEquals(0, DB.conCreateCount);
	}
}
