/*
 * Sets up and writes to an H2 store behind the Obj base class. initOP deletes the mck/db folder
 * under the user's home and creates the DB_NAME schema. It then creates each table and its
 * indexes, but only when the metadata lookup finds no table of that name, and commits at the end.
 * save turns each Base into a new version: it raises the level number, derives a version uuid, and
 * batches one base row plus one md row per metadata entry. link batches one link row per
 * parent–child pair; every statement names tables through DB_NAME, so save and link need the
 * tables initOP builds.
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

public class ObjH2 extends Obj{
	
	/**
	 * The index name is idx_<table>_<cols> with commas turned into underscores and parentheses
	 * dropped. So createIndex("base","name",s) gives idx_base_name, and cols "a,b" on table t
	 * gives idx_t_a_b. The same table and cols always give the same name, so each pair should be
	 * indexed only once.
	 */
	@Override
	public void createIndex(String tableName, String cols, Session s){
		String indexName = "idx_"+tableName+"_" + cols.replaceAll(",", "_");
		indexName = indexName.replaceAll("\\(", "");
		indexName = indexName.replaceAll("\\)", "");
		// cols goes in unquoted between the parentheses, so it is a comma-separated column list
		// written as plain SQL.
		String sql = "CREATE INDEX " + indexName+ " on  "+DB_NAME+"." + tableName + "("+cols +")";
		System.out.println(sql);
		s.execute(sql);
	}

		/**
		 * True when no table of that name exists in catalog DB_NAME; catalog and name are
		 * upper-cased because H2 stores unquoted identifiers in upper case.
		 */
		private boolean tableNotExists(String tableName) {
		Session s = getSession();
		Connection con = s.getConnection(); 
		try {
			DatabaseMetaData dbmd = con.getMetaData();
			// java.sql.ResultSet is fully qualified because this package declares its own
			// ResultSet type. Under JDBC the table name is a pattern, so the underscore in names
			// such as etl_ingest matches any single character; the null schema and type arguments
			// do not narrow the search.
			try (java.sql.ResultSet rs = dbmd.getTables(DB_NAME.toUpperCase(), null, tableName.toUpperCase(), null)) {
				if (rs.next()){
					System.out.println("Table "+ rs.getString("TABLE_NAME") + " already exists !!");
					return false;
				}
			}
		} catch (Exception e) {
			// Metadata failures are rethrown unchecked, so initOP stops at the first table whose
			// check fails.
			throw new RuntimeException(e);
		}
		return true;
	}
	
	@Override
	public void initOP() {
		// The folder ~/mck/db is removed before any schema work, so anything stored there is lost
		// on every initOP; a failed delete is only printed, and setup continues.
		String home = System.getProperty("user.home");
		try {
			File dir = new File(home+"/mck/db");
			if (dir.exists()){
				FileUtils.deleteDirectory(dir);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		Session s = getSession();
		
		try {
			// A failing CREATE SCHEMA, for example when the schema already exists, is printed and
			// ignored so that table setup still runs.
			s.execute("create schema "+ DB_NAME);
		} catch (Exception ee){
			System.out.println(ee);
			
		}
		// sql is rebuilt in each block below, and every table follows the same steps: check,
		// create, index, print.
		StringBuffer sql = new StringBuffer();
		// base holds one row per object uuid; lv_num and lv_uuid carry the latest version written
		// by save, and created_on stores epoch milliseconds from System.currentTimeMillis().
		if (tableNotExists("base")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE  "+DB_NAME+".base (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("name varchar(200) NOT NULL,");
			sql.append("type varchar(5) NOT NULL,");
			sql.append("lv_num SMALLINT NOT NULL,");
			sql.append("lv_uuid varchar(64) NOT NULL,");
			sql.append("cont_uuid varchar(64),");
			sql.append("created_on bigint NOT NULL,");
			sql.append("PRIMARY KEY (uuid))");
			s.execute(sql.toString());
			
			createIndex("base","name", s);
			createIndex("base","type", s);
			
			System.out.println("Base Table Created");
		}

		// md has no primary key; rows hang off a version through version_uuid, and the same name
		// may repeat under one version.
		if (tableNotExists("md")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".md (");
			sql.append("version_uuid varchar(64) NOT NULL,"); 
			sql.append("name varchar(100) NOT NULL,");
			sql.append("value varchar(2000) NOT NULL)");
			s.execute(sql.toString());
			createIndex("md","version_uuid", s);
			System.out.println("Metadata Table Created");
		}
		
		if (tableNotExists("link")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE  "+DB_NAME+".link (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("p_uuid varchar(64) NOT NULL,");
			sql.append("c_uuid varchar(64) NOT NULL,");
			sql.append("p_obj_type varchar(5) NOT NULL,");
			sql.append("c_obj_type varchar(5) NOT NULL,");
			// insertLink always binds sort, so the default of 50 applies only to rows written by
			// other statements.
			sql.append("sort smallint NOT NULL DEFAULT 50,");
			sql.append("created_on bigint NOT NULL,");
			sql.append("PRIMARY KEY (uuid)) ");
			s.execute(sql.toString());

			createIndex("link","p_uuid", s);
			createIndex("link","c_uuid", s); 
			createIndex("link","p_obj_type", s);
			createIndex("link","c_obj_type", s); 
			createIndex("link","created_on", s);
			System.out.println("Link Table Created");
		}
		
		// The key pairs uuid with base_uuid, so one uuid may appear once per base.
		if (tableNotExists("mlink")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".mlink (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("base_uuid varchar(64) NOT NULL,");
			sql.append("obj_type varchar(5) NOT NULL,");
			sql.append("obj_count smallint NOT NULL ,");
			sql.append("created_on bigint NOT NULL,");
			sql.append("PRIMARY KEY (uuid,base_uuid)) ");
			s.execute(sql.toString());
			createIndex("mlink","base_uuid", s);
			createIndex("mlink","obj_type", s);
			System.out.println("MLink Table Created");
		}
		
		
		// This table keeps created_on as a timestamp, unlike the bigint milliseconds in base, link
		// and content.
		if (tableNotExists("type")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".type (");
			sql.append("class varchar(200) NOT NULL,");
			sql.append("type varchar(5) NOT NULL,");
			sql.append("created_on timestamp NOT NULL,");
			sql.append("PRIMARY KEY (class)) ");
			System.out.println(sql.toString());
			s.execute(sql.toString()); 			
			createIndex("type","type", s);
			System.out.println("type Table Created");
		}
		
		if (tableNotExists("content")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".content (");
			sql.append("version_uuid varchar(64) NOT NULL,");
			sql.append("name varchar(200) NOT NULL,");
			sql.append("content_type varchar(64) NOT NULL,");
			sql.append("content_size bigint NOT NULL,");
			sql.append("data blob ,");
			sql.append("created_on bigint NOT NULL,");
			sql.append("PRIMARY KEY (version_uuid)) ");
			
			System.out.println(sql.toString());
			s.execute(sql.toString()); 
			createIndex("content","name", s);
			System.out.println("Content Table Created");
		}
		
		
		
		
		if (tableNotExists("permission")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".permission (");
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
			createIndex("permission","base_uuid", s);
			createIndex("permission","principal_uuid", s);
			System.out.println("Permission Table Created");
		}
		
		if (tableNotExists("inst")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".inst (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("app_uuid varchar(64) NOT NULL,");
			sql.append("last_touch timestamp,");
			sql.append("ip varchar(20),");
			sql.append("PRIMARY KEY (uuid)) ");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			createIndex("inst","last_touch", s);
		}
		
		
		if (tableNotExists("session")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".session (");
			sql.append("uuid varchar(64) NOT NULL,");
			sql.append("user_uuid varchar(64) NOT NULL,");
			sql.append("created_on timestamp,");
			sql.append("touched_on BIGINT,");
			sql.append("ip varchar(20),");
			sql.append("timeout SMALLINT,");
			sql.append("PRIMARY KEY (uuid)) ");
			System.out.println(sql.toString());
			s.execute(sql.toString()); 
			createIndex("session","created_on", s);
			createIndex("session","touched_on", s);
			createIndex("session","user_uuid", s);
		}
		
		if (tableNotExists("request_monitor")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".request_monitor (");
			sql.append("req_uuid varchar(64) NOT NULL,");
			sql.append("app_uuid varchar(64) NOT NULL,"); //application uuid 
			sql.append("client_uuid varchar(64) NOT NULL,"); //client uuid
			sql.append("type varchar(37) NOT NULL,");
			sql.append("cmd varchar(256) NOT NULL,");
			sql.append("url varchar(64) NOT NULL,");
			sql.append("created_on BIGINT ,");
			sql.append("time_taken BIGINT ,");
			sql.append("data_size INT,");
			sql.append("error varchar(256),");
			sql.append("PRIMARY KEY (req_uuid))");
			System.out.println(sql.toString());
			s.execute(sql.toString());
			createIndex("request_monitor","client_uuid", s);
			createIndex("request_monitor","app_uuid", s);
			System.out.println("Request monitoring Table Created");
		}

		if (tableNotExists("api_monitor")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".api_monitor (");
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

		// The key is bid plus file_name, so a file name can be recorded only once per batch.
		if (tableNotExists("etl_ingest")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".etl_ingest (");
			sql.append("bid varchar(64) NOT NULL,");  //etl_batch uuid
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
			createIndex("etl_ingest","completed_on", s);
			createIndex("etl_ingest","seq", s);
			System.out.println("ETL Ingest Table Created");
		}

		if (tableNotExists("etl_batch")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".etl_batch (");
			sql.append("bid varchar(64) NOT NULL,"); //batch uuid
			sql.append("folder varchar(200),"); //batch folder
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
			createIndex("etl_batch","created_on", s); 
			createIndex("etl_batch","started_on", s);
			createIndex("etl_batch","completed_on", s);
			System.out.println("ETL batch Table Created");
		}
		// etl_customer, and etl_link further down, declare no primary key, so duplicate rows are
		// accepted.
		if (tableNotExists("etl_customer")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".etl_customer (");
			sql.append("tkn varchar(128) NOT NULL,");  //etl token
			sql.append("bid varchar(64) NOT NULL,"); 
			sql.append("created_on BIGINT NOT NULL, ");
			sql.append("uuid varchar(64) NOT NULL) "); 
			System.out.println(sql.toString());
			s.execute(sql.toString());
			System.out.println("etl_customer Table Created");
		}
		// The key is uuid plus name, so each uuid holds at most one value per feature name.
		if (tableNotExists("etl_feature")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".etl_feature (");
			sql.append("uuid varchar(64) NOT NULL,"); 
			sql.append("bid varchar(64) NOT NULL,"); 
			sql.append("name varchar(64) NOT NULL,");
			sql.append("value varchar(64) NOT NULL,");  
			sql.append("created_on BIGINT NOT NULL, ");
			sql.append("PRIMARY KEY (uuid, name)) "); 
			System.out.println(sql.toString());
			s.execute(sql.toString());
			System.out.println("etl_feature Table Created");
		}
		if (tableNotExists("etl_link")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".etl_link (");
			sql.append("cid varchar(64) NOT NULL,"); 
			sql.append("pid varchar(64) NOT NULL) "); 
			System.out.println(sql.toString());
			s.execute(sql.toString());
			System.out.println("etl_link Table Created");
		}
		// Same keying as etl_feature, but value is a BIGINT here.
		if (tableNotExists("etl_app_data")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".etl_app_data (");
			sql.append("uuid varchar(64) NOT NULL,"); 
			sql.append("name varchar(64) NOT NULL,");
			sql.append("data_type varchar(64) NOT NULL,");
			sql.append("value BIGINT NOT NULL, ");  
			sql.append("PRIMARY KEY (uuid, name)) "); 
			System.out.println(sql.toString());
			s.execute(sql.toString());
			System.out.println("app_data Table Created");
		}
		// etl_reprocess and etl_error share a row layout; only etl_reprocess adds process_on and
		// gets indexes.
		if (tableNotExists("etl_reprocess")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".etl_reprocess (");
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
			createIndex("etl_reprocess","file_name", s);
			createIndex("etl_reprocess","line_num", s); 
			createIndex("etl_reprocess","process_on", s);
			System.out.println("reprocessed_data Table Created");
		}
		if (tableNotExists("etl_error")){
			sql = new StringBuffer();
			sql.append("CREATE TABLE "+DB_NAME+".etl_error (");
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
		
		
		
		
		try {
			// Commits all DDL at the end; a failure is thrown.
			s.getConnection().commit();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * For an empty list no statement is prepared, and only the commit runs. Before its rows are
	 * built, each object gets the current time and its level number goes up by one. So a Base at
	 * level 3 is written as level 4, with lv_uuid derived from its base uuid and 4. These changes
	 * stay on the passed objects even if the save later fails.
	 */
	@Override
	public void save(List<Base> objs){
		Session s = getSession();
		try {
			//insert MD foreach obj,
			PreparedStatement stBase = null;
			PreparedStatement stMD = null;
			// t first times the batching plus the base execute, then is reset to time the md
			// batch.
			long t = System.currentTimeMillis();
			try {
				// The two statements are prepared on the first object and reused, so each later
				// object only adds batch entries.
				for (Base obj : objs){
					obj.setCreatedOn(System.currentTimeMillis());
					obj.setLvNum(obj.getLvNum() + 1);
					obj.setLvUuid(io.calsalio.util.UUID.versionUuid(obj.getBaseUuid(), obj.getLvNum()));
					stBase = insertBase(obj, s, stBase);
					// insertMD keeps the batch collected so far when this object has no metadata.
					stMD = insertMD(obj, s, stMD);
				}
			} catch (Exception e){
				// Any failure while building batches is rethrown unchecked before anything runs;
				// the finally block still frees the session.
				throw new RuntimeException(e);
			}
			if  (stBase != null){
				// Base rows are written before metadata; both batches share one session and are
				// committed together, with or without metadata.
				stBase.executeBatch();
			}
			System.out.println("base saved " + (System.currentTimeMillis() - t));
			t = System.currentTimeMillis();
			if  (stMD != null){
				stMD.executeBatch();
			}
			s.commit();
		
			System.out.println("md saved thread[" + Thread.currentThread().getId() + "] " + (System.currentTimeMillis() - t));
		} finally {
			// The session is freed whether the save worked or not, as link does.
			s.freeSession();
		}
	}
	
	/**
	 * PreparedStatement here is this package's own type, since java.sql.PreparedStatement is not
	 * imported; addBatch takes the values directly. The statement is prepared only when st is
	 * null, then returned for reuse. MERGE ... KEY (uuid) updates the row when that uuid exists
	 * and inserts it otherwise, so base keeps one row per object holding its latest version.
	 */
	private PreparedStatement insertBase(Base obj, Session s, PreparedStatement st){
		if (st == null){
			st =  s.prepare("merge into "+DB_NAME+".base(uuid, name, type, lv_num, lv_uuid, cont_uuid, created_on)\n key (uuid)  values(?,?,?,?,?,?,?) ");
		}
		
		// The value order must match the column list above; the cont_uuid column receives
		// getTennantUuid().
		st.addBatch( obj.getBaseUuid(), obj.getName(), obj.getType(), obj.getLvNum(), obj.getLvUuid(),  obj.getTennantUuid(), obj.getCreatedOn());
		return st;
	}
	
	
	/**
	 * The md insert is prepared on the first call even when the object has no metadata, so the
	 * returned statement is non-null after any object.
	 */
	private PreparedStatement insertMD(Base obj, Session s, PreparedStatement st){
		
		if (st == null){
			st =  s.prepare("insert into "+DB_NAME+".md(version_uuid, name, value)\n values (?,?,?)");
		}
		Map<String, String> mdMap = getMDMap(obj);
		
		//Comments may contain single quote - using PreparedStatement to avoid errors
		
		if (mdMap == null || mdMap.isEmpty()){
			return st;
		}
		// Each map entry adds one insert under the object's new lv_uuid. Rows are inserted rather
		// than merged, so md rows written for earlier versions are left as they are.
		for (String name: mdMap.keySet()){
			String value = mdMap.get(name);
			st.addBatch(obj.getLvUuid(), name, value);
		}
		return st;
	}
	
	
	/**
	 * All links go into one batch with a single commit; an empty list skips the batch and only
	 * commits. A commit failure is rethrown unchecked, and the session is freed either way.
	 */
	@Override
	public void link(List<Link> links){
		Session s = getSession();
		PreparedStatement st = null;
		long t = System.currentTimeMillis();
		for (Link l : links){
			st = insertLink(l.pUuid, l.cUuid, l.sort, s, st);
		}
		if (st != null){
			st.executeBatch();
		}
		System.out.println("links saved " + (System.currentTimeMillis() - t));
		try {
			s.getConnection().commit();
		} catch (Exception e){
			throw new RuntimeException(e);
		} finally {
			s.freeSession();
		}
	}
	
	
	/**
	 * Each call mints a fresh link uuid, so linking the same parent and child twice stores two
	 * rows. p_obj_type and c_obj_type are read from the uuids through ObjectUtil.getType, and
	 * created_on is the call time in milliseconds.
	 */
	PreparedStatement insertLink(String pUuid, String cUuid, int sort, Session s, PreparedStatement st) {
		if (st == null){
			st =  s.prepare("insert into "+DB_NAME+".link(uuid,p_uuid,c_uuid,p_obj_type,c_obj_type,sort,created_on) "+
					        " values(?,?,?,?,?,?,?) ");
		}
		String uuid = io.calsalio.util.UUID.baseUuid("LINK"); 
		String pObjType = ObjectUtil.getType(pUuid);
		String cObjType = ObjectUtil.getType(cUuid);
		st.addBatch(uuid, pUuid, cUuid, pObjType, cObjType, sort, System.currentTimeMillis());
		return st;
	}

	
	
		
	
}
