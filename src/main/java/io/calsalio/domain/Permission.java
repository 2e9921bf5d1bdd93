/*
 * Holds one permission record: a pair of uuids, seven boolean rights (read, create, update,
 * delete, relation, share, grant), and creator and creation-time fields. Records come from the
 * public all-arguments constructor or from the static init factories, which start from the
 * protected no-argument constructor so every right they do not set stays false. Each factory sets
 * read to true and at most one more right, except the owner factory, which grants all seven.
 * toString flattens the uuids and rights into one comma-separated line.
 */
package io.calsalio.domain;

import java.sql.Timestamp;

public class Permission {
	private String    baseUuid;
	private String    sysBaseUuid;
	private boolean   read;
	private boolean   create;
	private boolean   update;
	private boolean   delete;
	private boolean   relation;
	private boolean   share;
	private boolean   grant;
	private String    createdBy;
	private Timestamp createOn;
	
	/**
	 * Leaves every boolean at Java's default of false and every reference null; the factories rely
	 * on this and switch on only the rights they name.
	 */
	protected Permission() {}
	/**
	 * Sets the uuids and all seven rights in one call; createdBy and createOn are not set here and
	 * stay null.
	 */
	public Permission(String baseUuid, String sysBaseUuid, 
			          boolean read, boolean create, boolean update, boolean delete, boolean relation,
			          boolean share, boolean grant) {
		this.baseUuid    = baseUuid;
		this.sysBaseUuid = sysBaseUuid;
		this.read        = read;
		this.create      = create;
		this.update      = update;
		this.delete      = delete;
		this.relation    = relation;
		this.share  	 = share;
		this.grant		 = grant;
	}
	/**
	 * Sets all seven rights to true, so toString ends with seven true values.
	 */
	public static Permission initOwnerPermission(String baseUuid, String sysBaseUuid) {
		Permission p     = new Permission();
		p.setBaseUuid(baseUuid);
		p.setSysBaseUuid(sysBaseUuid);
		p.read     = true;
		p.create   = true;
		p.delete   = true;
		p.update   = true;
		p.relation = true;
		p.share    = true;
		p.grant    = true;
		return p;
	}
	/**
	 * Only read is true; create, update, delete, relation, share and grant remain false from the
	 * no-argument constructor.
	 */
	public static Permission initReadPermission(String baseUuid, String sysBaseUuid) {
		Permission p     = new Permission();
		p.setBaseUuid(baseUuid);
		p.setSysBaseUuid(sysBaseUuid);
		p.read     = true;
		return p;
	}
	public static Permission initCreatePermission(String baseUuid, String sysBaseUuid) {
		Permission p     = new Permission();
		p.setBaseUuid(baseUuid);
		p.setSysBaseUuid(sysBaseUuid);
		p.read     = true;
		p.create   = true;
		return p;
	}
	public static Permission initUpdatePermission(String baseUuid, String sysBaseUuid) {
		Permission p     = new Permission();
		p.setBaseUuid(baseUuid);
		p.setSysBaseUuid(sysBaseUuid);
		p.read     = true;
		p.update   = true;
		return p;
	}
	public static Permission initSharePermission(String baseUuid, String sysBaseUuid) {
		Permission p     = new Permission();
		p.setBaseUuid(baseUuid);
		p.setSysBaseUuid(sysBaseUuid);
		p.read     = true;
		p.share    = true;
		return p;
	}
	
	public String getBaseUuid() {
		return baseUuid;
	}
	
	public void setBaseUuid(String baseUuid) {
		this.baseUuid = baseUuid;
	}
	
	
	public String getSysBaseUuid() {
		return sysBaseUuid;
	}

	public void setSysBaseUuid(String sysBaseUuid) {
		this.sysBaseUuid = sysBaseUuid;
	}

	public boolean isRead() {
		return read;
	}
	
	public void setRead(boolean read) {
		this.read = read;
	}
	
	public boolean isDelete() {
		return delete;
	}
	
	public void setDelete(boolean delete) {
		this.delete = delete;
	}
	
	public boolean isCreate() {
		return create;
	}
	
	public void setCreate(boolean create) {
		this.create = create;
	}
	
	public boolean isUpdate() {
		return update;
	}
	
	public void setUpdate(boolean update) {
		this.update = update;
	}
	
	public boolean isRelation() {
		return relation;
	}
	
	public void setRelation(boolean relation) {
		this.relation = relation;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	
	public Timestamp getCreateOn() {
		return createOn;
	}
	
	public void setCreateOn(Timestamp createOn) {
		this.createOn = createOn;
	}
	
	public boolean isShare() {
		return share;
	}
	
	public void setShare(boolean share) {
		this.share = share;
	}
	
	public boolean isGrant() {
		return grant;
	}
	
	public void setGrant(boolean grant) {
		this.grant = grant;
	}
	
	/**
	 * Example: initReadPermission("a","b") renders as
	 * a,b,true,false,false,false,false,false,false; createdBy and createOn are left out, and a
	 * null uuid prints as null.
	 */
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append(baseUuid + ",");
		str.append(sysBaseUuid + ",");
		str.append(read + "," + create + "," + update + "," + delete + ","+ relation + "," + share + "," + grant);
		return str.toString();
	}
}
