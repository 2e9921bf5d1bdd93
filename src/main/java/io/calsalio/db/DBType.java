/*
 * Backends that DB.getSession chooses between.
 */
package io.calsalio.db;

public enum DBType {
	MYSQL, CASSANDRA, DERBY, H2;
}
