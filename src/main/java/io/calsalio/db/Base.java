/*
 * Base type for stored objects, holding a uuid, name, id, type, version number and version uuid,
 * creation time and tenant uuid, and handing persistence to Obj.instance(). save demands a tenant
 * uuid and then passes the object to Obj; saveVersion and the link methods pass it through as
 * well, with the parent always first and the child second. clone keeps name, id, type and tenant
 * but stamps a new creation time and clears the uuid, the version uuid and the version number, so
 * the copy carries no identity or version of its own.
 */
package io.calsalio.db;

import io.calsalio.util.StringUtil;

public abstract class Base implements Cloneable {

	private String baseUuid;
	private String name;    // name of the object
	private String id;
	
	private String type;
	private int lvNum;
	private String lvUuid;
	private long createdOn;
	private String tennantUuid;
	
	/**
	 * getUuid and getBaseUuid read and write the same field.
	 */
	public String getUuid() {
		return baseUuid;
	}
	
	public void setUuid(String uuid) {
		this.baseUuid = uuid;
	}
	
	public String getBaseUuid() {
		return baseUuid;
	}
	
	public void setBaseUuid(String baseUuid) {
		this.baseUuid = baseUuid;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public long getCreatedOn() {
		return createdOn;
	}
	
	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}

	public String getType() {
		return type;
	}
	
	final public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 0 while baseUuid is null, which is the state every new object and clone starts in.
	 */
	public int hashCode() {
		return baseUuid == null ? 0 : baseUuid.hashCode();
	}
	
	public String toString() {
		return baseUuid + ", " + name;
	}

	public int getLvNum() {
		return lvNum;
	}

	public void setLvNum(int lvNum) {
		this.lvNum = lvNum;
	}

	public String getLvUuid() {
		return lvUuid;
	}

	public void setLvUuid(String lvUuid) {
		this.lvUuid = lvUuid;
	}

	public String getTennantUuid() {
		return tennantUuid;
	}

	public void setTennantUuid(String tennantUuid) {
		this.tennantUuid = tennantUuid;
	}

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * The uuid copied here is cleared again below, so the copy always ends with a null uuid.
	 */
	public Object clone() throws CloneNotSupportedException {
		Base c = (Base)super.clone();
		c.setBaseUuid(getBaseUuid());
		c.setId(getId());
		c.setName(getName());
		c.setType(getType());

		c.setCreatedOn(System.currentTimeMillis());
		c.setTennantUuid(getTennantUuid());
		

		c.setBaseUuid(null); // when copied its uuid will be null 
		c.setLvUuid(null);
		c.setLvNum(0);
		return c;
	}

	/**
	 * Gives null instead of throwing when clone fails.
	 */
	public Object copy() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void save() {
		// A null or empty tenant uuid stops the save before Obj is called.
		if(StringUtil.isNullOrEmpty(tennantUuid)) {
			throw new RuntimeException("contUuid can't be null for " + toString());
		}
		Obj.instance().save(this);
	}
	
	public void saveVersion() {
		Obj.instance().saveVersion(this);
	}

	public String linkToChild(Base child) {
		return Obj.instance().link(this, child);
	}
	
	public String linkToParent(Base parent) {
		return Obj.instance().link(parent, this);
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public void init() throws Exception {
		
	}
}
