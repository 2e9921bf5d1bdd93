/*
 * Runs against a reachable Cassandra node through DB.getCassandraSession. Table item is dropped
 * and recreated on each run, so the row counts and sums below start from an empty table. It also
 * covers how freed driver sessions are handed out to threads.
 */
package io.calsalio.db;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CassandraTest {

	@Test
	void writesAndReadsRowsThroughPreparedStatements() {
		Session s = DB.getCassandraSession();
		s.execute("CREATE KEYSPACE IF NOT EXISTS calsalio WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1}");
		s.execute("DROP TABLE IF EXISTS calsalio.item");
		s.execute("CREATE TABLE calsalio.item (id int PRIMARY KEY, name text, size bigint)");

		PreparedStatement ps = s.prepare("INSERT INTO calsalio.item (id, name, size) VALUES (?, ?, ?)");
		ps.execute(1, "one", 10L);
		ps.execute(Arrays.<Object>asList(2, "two", 20L));
		Map<String, Object> values = new HashMap<>();
		values.put("id", 3);
		values.put("name", "three");
		values.put("size", 30L);
		// The map binds values by column name; the test expects hasResult to be true even for this
		// insert.
		assertTrue(ps.execute(values).hasResult());
		ps.addBatch(4, "four", 40L);
		ps.addBatch(5, "five", 50L);
		ps.executeBatch();

		Row row = s.execute("SELECT id, name, size FROM calsalio.item WHERE id = 3").one();
		assertEquals(3, row.getInt(0));
		assertEquals("three", row.getString("name"));
		assertEquals(30L, row.getLong("size"));
		// Five rows exist here: ids 1 to 3 from single executes and 4 and 5 from the batch.
		assertEquals(5, s.execute("SELECT * FROM calsalio.item").all().size());
		long sum = 0;
		for (Row r : s.execute("SELECT id, size FROM calsalio.item")) {
			sum += r.getLong("size");
		}
		// 10 + 20 + 30 + 40 + 50 = 150, one size per inserted row.
		assertEquals(150L, sum);

		// Deleting id 4 and then running executeBatch twice checks that each run empties the
		// queue: a queue still holding rows 4 and 5 would write id 4 back.
		s.execute("DELETE FROM calsalio.item WHERE id = 4");
		ps.addBatch(6, "six", 60L);
		ps.executeBatch();
		ps.executeBatch();
		assertNull(s.execute("SELECT id FROM calsalio.item WHERE id = 4").one());
		assertEquals(6, s.execute("SELECT id FROM calsalio.item WHERE id = 6").one().getInt(0));
	}

	/**
	 * Two get/free rounds leave freed sessions behind. Then two threads each take one without
	 * freeing, and the taken sessions must differ. The threads run one after another, so the list
	 * is never written by two threads at once.
	 */
	@Test
	void freedSessionIsHandedToOneThreadOnly() throws Exception {
		Cassandra cassandra = Cassandra.instance();
		for (int i = 0; i < 2; i++) {
			cassandra.getSession();
			cassandra.freeSession();
		}
		List<com.datastax.driver.core.Session> taken = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			Thread thread = new Thread(() -> taken.add(cassandra.getSession()));
			thread.start();
			thread.join();
		}
		assertNotSame(taken.get(0), taken.get(1));
	}
}
