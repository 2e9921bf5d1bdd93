/*
 * Iterable rows of a statement result, plus its update count and a check for whether any result
 * exists.
 */
package io.calsalio.db;

import java.util.List;

public interface ResultSet extends Iterable<Row>{
	public Row one();
	
	public Row row();
	
	public List<Row> all();

	public boolean next();

	public int getUpdateCount();

	public boolean hasResult();
	
	

}
