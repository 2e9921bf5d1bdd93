package io.calsalio.db;

import com.datastax.driver.core.Cluster;

import io.calsalio.util.Log;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class Cassandra {

	private static volatile Cassandra cassandra;
	private Queue<com.datastax.driver.core.Session> queue = new ConcurrentLinkedQueue<>();
	private Cluster cluster = Cluster.builder().addContactPoint("127.0.0.1").withPort(9042).build();
	private ThreadLocal<com.datastax.driver.core.Session> lSession = new ThreadLocal<>();
	
	private Cassandra() {}
	
	/**
	 * Double-checked locking: the volatile field makes the published instance visible to other
	 * threads, and the lock is taken only while it is still null.
	 */
	static Cassandra instance()  {
		if(cassandra == null) {
			synchronized("ServletContainer".intern()) {
				if(cassandra == null) {
					cassandra = new Cassandra();
				}
			}
		}
		return cassandra;
	}
	
	public void addSession(com.datastax.driver.core.Session session) {
		queue.add(session);
	}
	
	public com.datastax.driver.core.Session test() throws Exception {
		cluster = Cluster.builder().addContactPoint("127.0.0.1").withPort(9042).build();
		return cluster.connect();
	}
	
	public com.datastax.driver.core.Session getSession() {	
		com.datastax.driver.core.Session session = lSession.get();
		if(session == null) {
			session = queue.poll();
			if(session == null) {
				Log.log.info("=========================> no session in queue creating one " + Thread.currentThread().getId());				
				session = cluster.connect();
			}
			Log.log.info("===================================>  " + session + " - " + Thread.currentThread().getId());	

		}

		if(session == null) {
			throw new RuntimeException("no session available");
		}

		lSession.set(session);
		return session;
	}
	
	/**
	 * Puts the session back in the queue and clears the thread-local, so the queue holds it once
	 * and the next getSession on this thread takes one from the queue.
	 */
	public void freeSession() {
		com.datastax.driver.core.Session session = lSession.get();
		if(session != null) {
			Log.log.info(">>>>>>>>>>>>>>>> ======== freeing session " + session);
			queue.add(session);
			lSession.remove();
		}
	}
}
