package io.calsalio.db;

import io.calsalio.util.Log;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps one connection; commits and frees go straight to it.
 */
public class MySQLSession implements Session {
    
    private Connection con;
    
    MySQLSession(Connection con) {
        this.con = con;
    }

    @Override
    public Connection getConnection() {
        return con;
    }
    
    @Override
    public void commit() {
        try {
            con.commit();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        
    }

    @Override
    public DBType getDBType() {
        return DBType.MYSQL;
    }
    
    @Override
    public ResultSet execute(String query) {
        try {
            Statement st = con.createStatement();
            java.sql.ResultSet rs = null;

            // A query starting with select or show, leading spaces and newlines aside, is read
            // through executeQuery; anything else runs through execute.
            String _query = query.trim().toLowerCase();

            if (_query.startsWith("select") || _query.startsWith("show")) {
                rs = st.executeQuery(query);
                
            } else {
                st.execute(query);
                st.close();
            }

            return new MySQLRS(rs);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public boolean executeDDL(String query) {
        try (Statement st = con.createStatement()) {
            return st.execute(query);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void freeSession() {
        // For the "calsalio" database the connection is really closed; elsewhere it is returned to
        // the local pool.
        if (Obj.instance().getDBName().equals("calsalio")) {
            try {
                con.close();
                DB.lSession.remove();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // active connections are tracked in MysqlConnection.inuseCon.
            // if the connection being returned is in that set, it goes back to the pool
            // and is removed from the in-use set; otherwise some code missed
            // freeSession(), so we log it and continue
            
            try {
                // Pool membership is keyed by the connection's toString, which must stay stable
                // and distinct per connection.
                if (MysqlConnection.inuseCon.contains(con.toString())) {
                    MysqlConnection.conns.add(con);
                    MysqlConnection.inuseCon.remove(con.toString());
                } else {
                    Log.log.info("connection leak  >>>> .. ...... ... " + con);
                }
                // Clears the thread-bound session so the next call on this thread gets a fresh
                // one.
                if (DB.lSession != null)
                    DB.lSession.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }  
    
    @Override
    public Session test() throws Exception {
        return null;
    }

    @Override
    public PreparedStatement prepare(String q) {
        try {
            java.sql.PreparedStatement st = con.prepareStatement(q);
            return new MySQLPS(st, q);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public PreparedStatement prepareForAutoGen(String q) {
        try {
            java.sql.PreparedStatement st = con.prepareStatement(q, Statement.RETURN_GENERATED_KEYS);
            MySQLPS ps = new MySQLPS(st, q);
            // Marks the wrapper so execute fetches generated keys after an update.
            ps.hasAutoIncrement = true;
            return ps;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

	@Override
	public void close() throws IOException {
		
		try {
			
			String env = System.getProperty("spaceship.env");
			
			// In the "outpost" environment close returns the connection to the pool instead of
			// closing it.
			if ("outpost".equals(env))
				freeSession();
			else con.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	
    
}
