/*
 * Sets up and writes to a relational object store. initOP deletes a local database folder, creates
 * the DB_NAME schema, creates each table and its indexes only when the metadata lookup finds the
 * table missing, and then commits once. save stamps each Base with the next version number and a
 * version uuid, then batches one base row per object and one md row per metadata entry, all under
 * an exclusive lock on md. link batches one link row per Link, with each end's type taken from its
 * uuid. The insert helpers prepare their statement on first use and hand it back, so one batch
 * covers a whole list.
 */
package io.calsalio.db;

import io.calsalio.util.ObjectUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Tables are named under DB_NAME, and every statement runs on a Session obtained from getSession.
 */
public class ObjDerby extends Obj {


	/**
	 * The index name is built from the table and the column list: commas become underscores and
	 * parentheses are dropped, so table t with cols "a,b" gives idx_t_a_b, and "lower(name)" on
	 * base gives idx_base_lowername. cols goes into the statement unchanged, so it may list
	 * several columns. The statement runs on the caller's session and is not committed here.
	 */
	@Override
	public void createIndex(String tableName, String cols,Session s) {
		String indexName = "idx_" +tableName+"_"+ cols.replaceAll(",","_");
		indexName = indexName.replaceAll("\\(","");
		indexName = indexName.replaceAll("\\)","");
		String sql = "CREATE INDEX "+ indexName +" on  "+DB_NAME+"." +tableName + "(" + cols + ")";
		System.out.println(sql);
		s.execute(sql);		
	}
	/**
	 * Asks JDBC metadata for tables matching the upper-cased name, passing DB_NAME as the catalog
	 * and no schema pattern, and returns true when no row comes back. Upper-casing is needed
	 * because unquoted identifiers are stored in upper case, so a lower-case lookup would miss an
	 * existing table and initOP would try to create it again. Any failure is rethrown unchecked.
	 */
	private boolean tableNotExists(String tableName) {
		Session s = getSession();
		Connection con = s.getConnection();
		
		try {
			DatabaseMetaData dbmd = con.getMetaData();
			try (java.sql.ResultSet rs = dbmd.getTables(DB_NAME, null, tableName.toUpperCase(), null)) {
				if ( !rs.next()) {
					return true;
				}else {
					System.out.println("Table "+ rs.getString("TABLE_NAME") + " already exists !!");
					return false;
					
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Each table block below is guarded by tableNotExists, so running this again only creates
	 * tables that are absent.
	 */
	@Override
	public void initOP() {
		String home = System.getProperty("user.home");
		try {
			// The op folder under the user's home is removed before any schema work. A failed
			// delete is only printed, and setup goes on.
			File dir = new File(home + "/mck/db/op");
			if (dir.exists()) {
				FileUtils.deleteDirectory(dir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Session s = getSession();		
		try {
			// This fails when the schema already exists; the exception is printed, so the table
			// checks still run.
			s.execute("create schema " + DB_NAME);
		} catch (Exception e) {
			System.out.println(e);
		}
		StringBuffer sql = new StringBuffer();
		// insertBase writes base rows keyed by the object's base uuid. lv_num and lv_uuid hold the
		// version that save assigns, and cont_uuid receives getTennantUuid.
		if ( tableNotExists("base")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE  " + DB_NAME + ".base (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("name varchar(200) NOT NULL,");
			sql.append("type varchar(5) NOT NULL,");
			sql.append("lv_num SMALLINT NOT NULL,");
			sql.append("lv_uuid varchar(64) NOT NULL,");
			sql.append("cont_uuid varchar(64),");
			sql.append("created_on bigint NOT NULL,");
			sql.append("PRIMARY KEY (uuid))");
			s.execute(sql.toString());
			createIndex("base", "name", s);
			createIndex("base", "type", s);
			System.out.println("Base Table Created");
		}
		// insertMD adds one md row per metadata name for a version uuid. There is no primary key,
		// so a repeated name for the same version is not rejected.
		if  ( tableNotExists("md")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".md (");
			sql.append("version_uuid varchar(64) NOT NULL,");
			sql.append("name varchar(100) NOT NULL,");
			sql.append("value varchar(2000) NOT NULL)");
			s.execute(sql.toString());
			createIndex("md", "version_uuid", s);
			System.out.println("Metadata Table Created");
		}
		// insertLink fills link rows and always passes sort, so the default of 50 applies only to
		// other inserts.
		if (tableNotExists("link")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE  " + DB_NAME + ".link (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("p_uuid varchar(64) NOT NULL,");
			sql.append("c_uuid varchar(64) NOT NULL,");
			sql.append("p_obj_type varchar(5) NOT NULL,");
			sql.append("c_obj_type varchar(5) NOT NULL,");			
			sql.append("sort smallint NOT NULL DEFAULT 50,");
			sql.append("created_on bigint NOT NULL,");
			sql.append("PRIMARY KEY (uuid)) ");
			s.execute(sql.toString());
			createIndex("link", "p_uuid", s);
			createIndex("link", "c_uuid", s);
			createIndex("link", "p_obj_type", s);
			createIndex("link", "c_obj_type", s);
			createIndex("link", "created_on", s);
			System.out.println("Link Table Created");
		}
		
		// mlink has a composite key, so one uuid may appear once for each base_uuid.
		if (tableNotExists("mlink")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".mlink (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("base_uuid varchar(64) NOT NULL,");
			sql.append("obj_type varchar(5) NOT NULL,");
			sql.append("obj_count smallint NOT NULL ,");
			sql.append("created_on bigint NOT NULL,");
			sql.append("PRIMARY KEY (uuid,base_uuid)) ");
			s.execute(sql.toString());
			createIndex("mlink", "base_uuid",s);
			createIndex("mlink", "obj_type",s);
			System.out.println("MLink Table Created");
		}
		
		// Unlike most tables here, created_on in this table is a timestamp, not bigint
		// milliseconds.
		if (tableNotExists("type")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".type (");
			sql.append("class varchar(200) NOT NULL,");
			sql.append("type varchar(5) NOT NULL,");
			sql.append("created_on timestamp NOT NULL,");
			sql.append("PRIMARY KEY (class)) ");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			createIndex("type", "type", s);
			System.out.println("type Table Created");
		}

		// Content is keyed by version uuid, so each version has at most one row; data may be null.
		if ( tableNotExists("content")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".content (");
			sql.append("version_uuid varchar(64) NOT NULL,");
			sql.append("name varchar(200) NOT NULL,");
			sql.append("content_type varchar(64) NOT NULL,");
			sql.append("content_size bigint NOT NULL,");
			sql.append("data blob ,");
			sql.append("created_on bigint NOT NULL,");
			sql.append("PRIMARY KEY (version_uuid)) ");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			createIndex("content", "name", s);
			System.out.println("Content Table Created");
		}

		// The reader, editer and owner flags are ints that default to 0 when an insert omits them.
		if (tableNotExists("permission")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".permission (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("base_uuid varchar(64) NOT NULL,");
			sql.append("principal_uuid varchar(64) NOT NULL,");
			sql.append("reader int NOT NULL DEFAULT 0,");
			sql.append("editer int NOT NULL DEFAULT 0,");
			sql.append("owner int NOT NULL DEFAULT 0,");
			sql.append("created_on timestamp NOT NULL,");
			sql.append("PRIMARY KEY (uuid))");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			createIndex("permission", "base_uuid", s);
			createIndex("permission", "principal_uuid", s);
			System.out.println("Permission Table Created");
		}
		if (tableNotExists("inst")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".inst (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("app_uuid varchar(64) NOT NULL,");
			sql.append("last_touch timestamp,");
			sql.append("ip varchar(20),");
			sql.append("PRIMARY KEY (uuid)) ");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			createIndex("inst", "last_touch", s);
		}

		if (tableNotExists("session")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".session (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("user_uuid varchar(64) NOT NULL,");
			sql.append("user_name varchar(64) NOT NULL,");
			sql.append("roles varchar(256),");
			sql.append("created_on BIGINT,");
			sql.append("touched_on BIGINT,");
			sql.append("ip varchar(20),");
			sql.append("timeout SMALLINT,");
			sql.append("PRIMARY KEY (uuid)) ");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			createIndex("session", "created_on", s);
			createIndex("session", "touched_on", s);
			createIndex("session", "user_uuid", s);
		}
		if (tableNotExists("session_history")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE IF NOT EXISTS " + DB_NAME + ".session_history (");
			sql.append("session_uuid varchar(64) NOT NULL,");
			sql.append("user_uuid varchar(64) NOT NULL,");
			sql.append("user_name varchar(64) NOT NULL,");
			sql.append("roles varchar(256),");
			sql.append("created_on BIGINT,");
			sql.append("touched_on BIGINT,");
			sql.append("ip varchar(20),");
			sql.append("timeout SMALLINT)");
			
			System.out.println(sql.toString());
		}		
		
		if (tableNotExists("request_monitor")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".request_monitor (");
			sql.append("req_uuid varchar(64) NOT NULL,");
			sql.append("app_uuid varchar(64) NOT NULL,");
			sql.append("client_uuid varchar(64) NOT NULL,");
			sql.append("type varchar(37) NOT NULL,");
			sql.append("cmd varchar(256) NOT NULL,");
			sql.append("url varchar(64) NOT NULL,");
			sql.append("created_on BIGINT ,");
			sql.append("created_on_date TIMESTAMP ,");			
			sql.append("time_taken BIGINT ,");
			sql.append("data_size INT,");
			sql.append("error varchar(256),");
			sql.append("PRIMARY KEY (req_uuid))");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			createIndex("request_monitor", "client_uuid", s);
			createIndex("request_monitor", "app_uuid", s);
		
			System.out.println("Request monitoring Table Created");

		}
		
		if (tableNotExists("api_monitor")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".api_monitor (");
			sql.append("req_uuid varchar(64) NOT NULL,");			
			sql.append("cmd varchar(256) NOT NULL,");
			sql.append("url varchar(256) NOT NULL,");
			sql.append("created_on bigint,");
			sql.append("time_taken bigint,");
			sql.append("data_size INT,");
			sql.append("error varchar(256),");
			sql.append("PRIMARY KEY (req_uuid))");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			System.out.println("API monitoring Table Created");			
		}

		//io-engine tables
		if (tableNotExists("ingest")) {
			// Ingest is keyed by batch id and file name, so each file has one row per batch;
			// completed_on and seq are indexed.
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".ingest (");
			sql.append("bid varchar(64) NOT NULL,");
			sql.append("file_name varchar(256) NOT NULL,");
			sql.append("file_lmo bigint NOT NULL,");
			sql.append("seq int NOT NULL,");
			sql.append("started_on bigint,");
			sql.append("completed_on bigint,");
			sql.append("line_num bigint ,");
			sql.append("percent INT,");
			sql.append("error varchar(250),");
			sql.append("etl_class varchar(64),");
			sql.append("PRIMARY KEY (bid, file_name)) ");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			createIndex("ingest", "completed_on", s);
			createIndex("ingest", "seq", s);
			System.out.println("ETL Ingest Table Created");
		}

		// Each batch row is keyed by bid, with its created, started and completed times indexed.
		if (tableNotExists("batch")) {
			sql = new StringBuffer();  
			sql.append("CREATE TABLE " + DB_NAME + ".batch (");
			sql.append("bid varchar(64) NOT NULL,");
			sql.append("folder varchar(200),");
			sql.append("created_on bigint not null,");
			sql.append("current_seq int,");
			sql.append("max_seq int,");
			sql.append("total_files int,");
			sql.append("processed_files int,");
			sql.append("started_on bigint,");
			sql.append("completed_on bigint,");
			sql.append("PRIMARY KEY (bid)) ");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			createIndex("batch", "created_on", s);
			createIndex("batch", "started_on", s);
			createIndex("batch", "completed_on", s);
			System.out.println("ETL batch Table Created");
		}
		// Customer has no primary key and no index, so duplicate rows are accepted.
		if (tableNotExists("customer")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".customer (");
			sql.append("tkn varchar(128) NOT NULL,");
			sql.append("bid varchar(64) NOT NULL,");
			sql.append("created_on BIGINT NOT NULL, ");
			sql.append("uuid varchar(64) NOT NULL) ");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			System.out.println("customer Table Created");
		}
		// Reprocess is indexed on file_name, line_num and process_on.
		if (tableNotExists("reprocess")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".reprocess (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("bid varchar(64) NOT NULL,");
			sql.append("file_name varchar(128) NOT NULL,");
			sql.append("line_num INT NOT NULL,");
			sql.append("line varchar(1024) NOT NULL,");
			sql.append("created_on BIGINT, ");
			sql.append("process_on BIGINT, ");
			sql.append("PRIMARY KEY (uuid)) ");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			createIndex("reprocess", "file_name", s);
			createIndex("reprocess", "line_num", s);
			createIndex("reprocess", "process_on", s);
			System.out.println("reprocessed_data Table Created");
		}
		
		if (tableNotExists("etl_error")) {
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + DB_NAME + ".etl_error (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("bid varchar(64) NOT NULL,");
			sql.append("file_name varchar(128) NOT NULL,");
			sql.append("line_num int NOT NULL,");
			sql.append("line varchar(1024) NOT NULL,");
			sql.append("created_on BIGINT, ");
			sql.append("PRIMARY KEY (uuid))");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			System.out.println("error_data Table Created");
		}
		
		// One commit at the end covers every table and index made above; a commit failure is
		// thrown.
		try {
			s.getConnection().commit();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The md lock is taken first and held until the commit. For each object in list order, an
	 * object at lv_num 3 becomes lv_num 4 and gets lv_uuid versionUuid(baseUuid, 4) before its
	 * rows are batched. An empty list prepares nothing but still commits. Any failure in the loop
	 * is rethrown unchecked.
	 */
	@Override
	public void save(List<Base> objs) {
		Session s = getSession();
		PreparedStatement stBase = null;
		PreparedStatement stMD = null;
		try {
			// The exclusive table lock is taken on this session's transaction, so other sessions
			// cannot write md while this save runs.
			s.execute("LOCK TABLE op.md IN EXCLUSIVE MODE");
			long t = System.currentTimeMillis();
			try {
				for (Base obj : objs) {
					// Each object is saved as the version after its current lv_num, as in ObjH2.
					obj.setCreatedOn(System.currentTimeMillis());
					obj.setLvNum(obj.getLvNum() + 1);
					obj.setLvUuid(io.calsalio.util.UUID.versionUuid(obj.getBaseUuid(), obj.getLvNum()));
					// Both helpers return the statement they received, or a newly prepared one on
					// first use, so the same two statements collect the rows of all objects.
					stBase = insertBase(obj, s, stBase);
					stMD = insertMD(obj, s, stMD);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			// stBase stays null only when the list is empty; stMD also stays null when no object
			// had metadata.
			if (stBase != null) {
				// Base rows are executed before md rows, and both belong to the single commit
				// below.
				stBase.executeBatch();
			}
			System.out.println("base saved " + (System.currentTimeMillis() - t));
			t = System.currentTimeMillis();
			if (stMD != null) {
				stMD.executeBatch();
			}
			System.out.println("md saved " + (System.currentTimeMillis() - t));
			// A commit failure is thrown, so the caller knows the rows were not committed.
			try {
				s.getConnection().commit();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.out.println(" ======> saved !!! " + Thread.currentThread().getId());
		} finally {
			// The session is freed, and the lock with it, whether the save worked or not.
			s.freeSession();
		}
	}
	/**
	 * The batch argument order matches the column list; cont_uuid is filled from getTennantUuid.
	 */
	private PreparedStatement insertBase(Base obj, Session s,  PreparedStatement st) {
		if (st == null) {
			st = s.prepare("insert into " + DB_NAME + ".base(uuid, name, type, lv_num, lv_uuid, cont_uuid, created_on)\n values(?,?,?,?,?,?,?) ");
		}
		st.addBatch(obj.getBaseUuid(), obj.getName(), obj.getType(), obj.getLvNum(), obj.getLvUuid(), obj.getTennantUuid(), obj.getCreatedOn());
		return st;
	}
	
	/**
	 * save must set lv_uuid before calling this, because every metadata row is keyed by it. A map
	 * {a=1, b=2} adds two rows for that version.
	 */
	private PreparedStatement insertMD(Base obj, Session s,  PreparedStatement st) {
		// getMDMap supplies the object's metadata as name-to-value pairs.
		Map<String,String> mdMap =  getMDMap(obj);
		
		// keep the batch collected so far when this object has no metadata
		if ( mdMap == null || mdMap.isEmpty()) {
			return st;
		}
		
		if (st == null) {
			st = s.prepare("insert into " + DB_NAME + ".md(version_uuid, name, value)\n values (?,?,?)");
		}
		
		// Rows are added in the map's key iteration order.
		for (String name : mdMap.keySet()) {
			String value = mdMap.get(name);
			st.addBatch(obj.getLvUuid(), name, value);
		}
		return st;
	}
	/**
	 * No table lock is taken here. Every link goes into one batch, and an empty list prepares
	 * nothing but still commits.
	 */
	@Override
	public void link(List<Link> links) {
		Session s = getSession();
		PreparedStatement st = null;
		long t = System.currentTimeMillis();
		for (Link l : links) {
			st = insertLink(l.pUuid, l.cUuid,l.sort, s, st);
		}
		if ( st != null ) {
			st.executeBatch();
		}
		System.out.println("links saved " + (System.currentTimeMillis() - t));
		// A commit failure is thrown; the session is freed either way.
		try {
			s.getConnection().commit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			s.freeSession();
		}
	}
	/**
	 * Each call makes a fresh link uuid with baseUuid("LINK") and stamps created_on with the
	 * current milliseconds.
	 */
	PreparedStatement insertLink(String pUuid, String cUuid, int sort,  Session s,  PreparedStatement st) {		
		if (st == null) {
			st = s.prepare("insert into " +DB_NAME+ 		
					".link(uuid,p_uuid,c_uuid,p_obj_type,c_obj_type,sort,created_on) "
					+ " values(?,?,?,?,?,?,?) ");
		}
		String uuid = io.calsalio.util.UUID.baseUuid("LINK");
		// Both ends' object types come from their uuids through ObjectUtil.getType and fill
		// p_obj_type and c_obj_type.
		String pObjType = ObjectUtil.getType(pUuid);
		String cObjType = ObjectUtil.getType(cUuid);
		st.addBatch(uuid, pUuid, cUuid,pObjType, cObjType, sort, System.currentTimeMillis());

		return st;
	}
	
}
