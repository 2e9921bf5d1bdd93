/*
 * Runs on the session DB.getSession opens when no type has been chosen, which must be MySQL. The
 * AfterEach frees the session, so each test starts without a held session.
 */
package io.calsalio.db;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MySQLTest {

	@AfterEach
	void free() {
		DB.freeSession();
	}

	@Test
	void runsStatementsAndReadsRows() {
		Session s = DB.getSession();
		assertEquals(DBType.MYSQL, s.getDBType());
		s.executeDDL("DROP TABLE IF EXISTS item");
		s.execute("CREATE TABLE item (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(20), note VARCHAR(20))");

		PreparedStatement insert = s.prepare("INSERT INTO item (name, note) VALUES (?, ?)");
		// null is bound as SQL NULL, and the update count is 1 for the one inserted row.
		assertEquals(1, insert.execute("one", null).getUpdateCount());
		insert.addBatch("two", "b");
		insert.addBatch("three", "c");
		// 2 is expected for the two queued rows.
		assertEquals(2, insert.executeBatch());
		// The result set here holds the generated keys. The table is recreated with
		// AUTO_INCREMENT, so this fourth insert gets id 4.
		ResultSet keys = s.prepareForAutoGen("INSERT INTO item (name, note) VALUES (?, ?)").execute("four", "d");
		assertEquals(4, keys.one().getInt(0));

		Row first = s.execute("SELECT name, note FROM item WHERE id = 1").one();
		assertEquals("one", first.getString(0));
		assertNull(first.getString("note"));
		List<Col> cols = first.getCols();
		assertEquals(2, cols.size());
		// idx counts from 0, while the name comes from the column label.
		assertEquals(1, cols.get(1).idx);
		assertEquals("note", cols.get(1).name);
		assertEquals("VARCHAR", cols.get(1).type);
		// For id > 2 ordered by id, next moves to the first row, three, and row() reads it.
		ResultSet rs = s.prepare("SELECT name FROM item WHERE id > ? ORDER BY id").execute(2);
		assertTrue(rs.next());
		assertEquals("three", rs.row().getString("name"));
		List<String> names = new ArrayList<>();
		for (Row row : s.execute("SELECT name FROM item ORDER BY id")) {
			names.add(row.getString("name"));
		}
		assertEquals(Arrays.asList("one", "two", "three", "four"), names);
		// Statements that begin with newlines or tabs must still run and return their rows.
		assertEquals("one", s.execute("\n       SELECT name FROM item WHERE id = 1").one().getString(0));
		assertEquals("two", s.prepare("\n\t\t\t\t\t\t\tSELECT name FROM item WHERE id = ?").execute(2).one().getString(0));
	}

	@Test
	void failedFetchEndsIterationWithAnError() {
		// Closing the statement before iterating makes hasNext throw, so a failed fetch ends
		// iteration with an error rather than a silent stop.
		PreparedStatement select = DB.getSession().prepare("SELECT ?");
		Iterator<Row> rows = select.execute(1).iterator();
		select.close();
		assertThrows(RuntimeException.class, rows::hasNext);
	}

	@Test
	void freedConnectionsGoBackToThePool() {
		// The first get and free makes sure a pooled connection exists before the count is taken.
		DB.getSession();
		DB.freeSession();
		int created = DB.conCreateCount;
		for (int i = 0; i < 15; i++) {
			assertNotNull(DB.getSession().execute("SELECT 1").one());
			DB.freeSession();
		}
		// Fifteen get/free rounds leave conCreateCount unchanged, so freed connections are reused
		// rather than reopened.
		assertEquals(created, DB.conCreateCount);
	}
}
