package io.calsalio.db;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashMap;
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
		assertTrue(ps.execute(values).hasResult());
		ps.addBatch(4, "four", 40L);
		ps.addBatch(5, "five", 50L);
		ps.executeBatch();

		Row row = s.execute("SELECT id, name, size FROM calsalio.item WHERE id = 3").one();
		assertEquals(3, row.getInt(0));
		assertEquals("three", row.getString("name"));
		assertEquals(30L, row.getLong("size"));
		assertEquals(5, s.execute("SELECT * FROM calsalio.item").all().size());
		long sum = 0;
		for (Row r : s.execute("SELECT id, size FROM calsalio.item")) {
			sum += r.getLong("size");
		}
		assertEquals(150L, sum);
	}
}
