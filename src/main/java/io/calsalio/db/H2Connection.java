package io.calsalio.db;

import java.sql.Connection;
import java.sql.DriverManager;

public class H2Connection {

	/**
	 * Opens the embedded database op under user home/mck/db, the folder ObjH2.initOP clears; md's
	 * column named value needs H2's NON_KEYWORDS setting.
	 */
	public static Connection getConnection() {
		try {
			Connection conn = DriverManager.getConnection("jdbc:h2:~/mck/db/" + Obj.instance(DBType.H2).getDBName() + ";NON_KEYWORDS=VALUE");
			// Tests compare DB.conCreateCount before and after to tell whether connections were
			// reused.
			DB.conCreateCount++;
			return conn;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
