/*
 * Session backed by a driver session: plain queries and prepared statements run on it, with
 * results wrapped in CassandraRS and CassandraPS. There is no JDBC connection, so getConnection
 * gives null, commit and freeSession do nothing, and close only prints.
 */
package io.calsalio.db;

import com.datastax.driver.core.Cluster;

import java.io.IOException;
import java.sql.Connection;

public class CassandraSession implements Session {

	private com.datastax.driver.core.Session session;
	
	CassandraSession(com.datastax.driver.core.Session session) {
		this.session = session;
	}
	
	@Override
	public Connection getConnection() {
		return null;
	}

	@Override
	public DBType getDBType() {
		return DBType.CASSANDRA;
	}
	
	@Override
	public ResultSet execute(String query) {
		com.datastax.driver.core.ResultSet rs = session.execute(query);
		return new CassandraRS(rs);
	}
	
	
	@Override
	public void freeSession() {
	}
	
	@Override
	public Session test() throws Exception {
		// Replaces this object's own driver session with a newly connected one and also returns a
		// second wrapper around it.
		session = Cassandra.instance().test();
		return new CassandraSession(session);
	}
	
	public Cluster getCluster() {
		return session.getCluster();
	}

	@Override
	public void commit() {
	}

	@Override
	public PreparedStatement prepare(String q) {
		com.datastax.driver.core.PreparedStatement st = session.prepare(q);
		return new CassandraPS(st, session);
	}
	
	
	@Override
	public PreparedStatement prepareForAutoGen(String q) {
		// Same as prepare.
		return prepare(q);
	}

	@Override
	public boolean executeDDL(String query) {
		throw new RuntimeException("not impl yet ");
	}

	@Override
	public void close() throws IOException {
		System.out.println("do nothing ... ");
	}

}
