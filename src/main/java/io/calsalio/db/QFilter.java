/*
 * Supplies part of a query filter as a string through getFilterPart.
 */
package io.calsalio.db;

public interface QFilter {
	
	public String getFilterPart();
}
