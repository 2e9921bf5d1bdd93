/*
 * Hands out JDBC connections in one of two ways, chosen by the conType environment variable.
 * "server" looks up a container DataSource through JNDI and caches it. Any other value, or none,
 * draws from a static queue that is refilled with connections opened directly through
 * DriverManager. Each local connection is recorded by its toString in inuseCon, and
 * MySQLSession.freeSession puts it back on conns and removes that entry.
 */
package io.calsalio.db;

import io.calsalio.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class MysqlConnection {
    
    /**
     * Looked up once and then reused by getServerConnection.
     */
    static DataSource ds;
    static ConcurrentLinkedQueue<Connection> conns = new ConcurrentLinkedQueue<Connection>();
    /**
     * Keyed by Connection.toString(), so the set works only while each connection's string is
     * distinct.
     */
    static Set<String> inuseCon = Collections.synchronizedSet(new HashSet<String>(100));
    
    
    public static Connection getConnection() {
        
        String env = System.getenv().get("conType") == null ? "local" : System.getenv().get("conType");
        
        if (env.equals("server"))
            return getServerConnection();
        else return getLocalConnection();
       
    }
    
    public static Connection getLocalConnection() {
        
        try {
            // poll gives null on an empty queue, and that is what triggers opening new
            // connections.
            Connection conn = conns.poll();
            if (conn == null) {
                DB.conCreateCount ++;
                Log.log.info(" no connection in queue " + conns);
                conn = DriverManager.getConnection("jdbc:mysql://dbhost/op?useSSL=false&createDatabaseIfNotExist=true&requireSSL=false&serverTimezone=UTC", "calsalio", "DB_PASSWORD");
                // refill the pool with extra connections
                for (int i=0; i<10; i++) {
                    // With an empty queue, one call opens 11 connections, returns one and leaves
                    // 10 queued, and conCreateCount rises by 11.
                    Connection conn1 = DriverManager.getConnection("jdbc:mysql://dbhost/op?useSSL=false&createDatabaseIfNotExist=true&requireSSL=false&serverTimezone=UTC", "calsalio", "DB_PASSWORD");
                    DB.conCreateCount ++;
                    conns.add(conn1);
                }
            } 
            
            // Recorded before returning so freeSession can tell a pooled connection from one this
            // class did not hand out.
            inuseCon.add(conn.toString());
            return conn;
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
    } 

    public static Connection getServerConnection() {

        try {

            // Only the first call pays for the JNDI lookup; server connections are not added to
            // inuseCon.
            if (ds != null) {
                return ds.getConnection();
            }
            
            Context initContext = new InitialContext();
            Context envContext  = (Context)initContext.lookup("java:/comp/env");
            ds = (DataSource)envContext.lookup("jdbc/calsalio"); 
            return ds.getConnection();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

}
