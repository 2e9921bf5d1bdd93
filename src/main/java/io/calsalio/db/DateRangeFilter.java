/*
 * Filter whose getFilterPart always returns just the word where.
 */
package io.calsalio.db;

public class DateRangeFilter  implements QFilter {
	
	@Override
	public String getFilterPart() {		
		 return "where";
	}


}
