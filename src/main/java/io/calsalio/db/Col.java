/*
 * Holds one column's position, name and type as public fields.
 */
package io.calsalio.db;

public class Col {
	public int idx;
	public String name;
	public String type;
}
