package io.calsalio.db;

import io.calsalio.domain.BO;
import io.calsalio.domain.BOMD;
import io.calsalio.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes objects, their versions, metadata, content and links into the op schema; ObjDerby and
 * ObjH2 are its flavours, chosen by DB.dbType.
 */
public abstract class Obj {

	public static final String DB_NAME = "op";

	private static final Obj derby = new ObjDerby();
	private static final Obj h2 = new ObjH2();

	/**
	 * The flavour of DB.dbType; types with no flavour of their own get ObjDerby.
	 */
	public static Obj instance() {
		return instance(DB.dbType);
	}

	public static Obj instance(DBType type) {
		// Every type other than H2, MYSQL included, gets the Derby flavour.
		return type == DBType.H2 ? h2 : derby;
	}

	public String getDBName() {
		return DB_NAME;
	}

	public Session getSession() {
		return DB.getSession();
	}

	public abstract void createIndex(String tableName, String cols, Session s);

	public abstract void initOP();

	/**
	 * The base uuids must already be set, as ObjTest does; only save(Base) assigns one.
	 */
	public abstract void save(List<Base> objs);

	public abstract void link(List<Link> links);

	/**
	 * The metadata values of a BO that are set, by name; other objects have none.
	 */
	public Map<String, String> getMDMap(Base obj) {
		Map<String, String> map = new HashMap<>();
		if (obj instanceof BO) {
			BO bo = (BO)obj;
			for (BOMD md : bo.getMDDef()) {
				String value = bo.getValue(md.getName());
				// Unset values are left out, so md gets no row for them; ObjTest compares md row
				// counts with this map's size.
				if (value != null) {
					map.put(md.getName(), value);
				}
			}
		}
		return map;
	}

	/**
	 * Saves a new object as version 1, giving it a base uuid of its type when it has none.
	 */
	public void save(Base obj) {
		// An empty base uuid is replaced too, not only a null one.
		if (StringUtil.isNullOrEmpty(obj.getBaseUuid())) {
			obj.setBaseUuid(io.calsalio.util.UUID.baseUuid(obj.getType()));
		}
		store(obj);
		ObjCache.addBase(obj);
	}

	/**
	 * Writes the next version of a saved object: its base row is written again with the new
	 * version, beside the md rows of the new version.
	 */
	public void saveVersion(Base obj) {
		// Without this delete the earlier version's base row would remain; ObjTest expects one
		// base row per uuid after saveVersion.
		getSession().prepare("delete from " + DB_NAME + ".base where uuid = ?").execute(obj.getBaseUuid());
		store(obj);
		ObjCache.addVersion(obj);
	}

	private void store(Base obj) {
		save(Arrays.asList(obj));
		if (obj instanceof Content) {
			Content c = (Content)obj;
			// Keyed by the version uuid, the key getContent reads it back by.
			getSession().prepare("insert into " + DB_NAME + ".content(version_uuid, name, content_type, content_size, data, created_on) values(?,?,?,?,?,?)")
				.execute(c.getLvUuid(), c.getName(), c.getContentType(), c.getSize(), c.getData(), c.getCreatedOn());
		}
	}

	/**
	 * Links parent to child and returns the child's base uuid.
	 */
	public String link(Base parent, Base child) {
		link(Arrays.asList(new Link(parent.getBaseUuid(), child.getBaseUuid(), 50)));
		return child.getBaseUuid();
	}

	/**
	 * The stored bytes of the content's current version, or null when none are stored.
	 */
	public byte[] getContent(Content content) {
		Row row = getSession().prepare("select data from " + DB_NAME + ".content where version_uuid = ?").execute(content.getLvUuid()).one();
		// Null both when there is no row and when the row holds no data.
		return row == null ? null : row.getBytes("data");
	}
}
