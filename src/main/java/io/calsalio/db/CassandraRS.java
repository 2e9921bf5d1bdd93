/*
 * Adapts a driver result set to the ResultSet interface, wrapping each driver row in a
 * CassandraRow. one, all and the iterator all consume the same driver set, so rows taken by one of
 * them are not returned by the others.
 */
package io.calsalio.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CassandraRS implements ResultSet {

	private com.datastax.driver.core.ResultSet rs;
	private boolean hasMore;
	
	public  CassandraRS(com.datastax.driver.core.ResultSet rs) {
		this.rs = rs;
	}

	@Override
	public Row one() {
		// Returns null when no row is left, as MySQLRS does.
		com.datastax.driver.core.Row row = rs.one();
		return row == null ? null : new CassandraRow(row);
	}

	@Override
	public List<Row> all() {
		// Starts with room for 500 rows; the list grows past that as needed.
		List<Row> list = new ArrayList<>(500);
		for(com.datastax.driver.core.Row r : rs.all()) {
			list.add(new CassandraRow(r));
		}
		return list;
	}

	
	@Override
	public Iterator<Row> iterator() {
		return new Iterator<Row>() {
			@Override
			public boolean hasNext() {
				// Reports whether rows remain, fetching the next page when the current one is used up.
				hasMore = !rs.isExhausted();
				return hasMore;
			}

			@Override
			public Row next() {
				// The driver row is taken before hasMore is checked, and hasMore is the value left
				// by the last hasNext call.
				com.datastax.driver.core.Row row = rs.iterator().next();
				if(!hasMore) {
					return null;
				}				
				return new CassandraRow(row);
			}	
		};
	}

	@Override
	public int getUpdateCount() {
		// Always 0.
		return 0;
	}

	
	@Override
	public boolean next() {
		throw new RuntimeException("not impl yet");
	}

	@Override
	public Row row() {
		throw new RuntimeException("not impl yet");
	}

	@Override
	public boolean hasResult() {		
		// True whenever a driver set was given, even if it holds no rows.
		if(rs == null) {
			return false;
		} 
		return true;
	}

}
