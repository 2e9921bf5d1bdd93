/*
 * The order of steps matters. DB.dbType comes first because Obj.instance reads it to pick
 * ObjDerby. initOP then prepares the op schema, and the saves give each object its base uuid
 * before it is linked or versioned. The rows are read back through DB.getSession, and freeSession
 * at the end releases that session.
 */
package io.calsalio.example;

import io.calsalio.db.DB;
import io.calsalio.db.DBType;
import io.calsalio.db.Obj;
import io.calsalio.db.Row;
import io.calsalio.db.Session;
import io.calsalio.domain.ObjectTypeEnum;
import io.calsalio.domain.Role;
import io.calsalio.domain.User;

/**
 * Saves a user and a role on Derby, links them, saves a new version of the user, and prints
 * what base, md and link then hold for them.
 */
public class Example {

	public static void main(String[] args) {
		DB.dbType = DBType.DERBY;
		Obj.instance().initOP();

		User user = new User();
		user.setType(ObjectTypeEnum.USER.toString());
		user.setTennantUuid("tenant-1");
		user.setEmail("ann@example.org");
		user.setFullName("Ann Example");
		user.save();

		Role role = new Role();
		role.setType(ObjectTypeEnum.ROLE.toString());
		role.setTennantUuid("tenant-1");
		role.setName("admin");
		role.setDescription("all rights");
		role.save();

		user.linkToChild(role);
		user.setPasswordHash("hash");
		// After this the user's base row reads v2 and the role's reads v1, while the user's
		// version 1 md rows stay in place under their own version uuid.
		user.saveVersion();

		Session s = DB.getSession();
		for (String uuid : new String[] {user.getBaseUuid(), role.getBaseUuid()}) {
			Row base = s.prepare("select uuid, name, type, lv_num, lv_uuid from op.base where uuid = ?").execute(uuid).one();
			System.out.println("base: " + base.getString("uuid") + " " + base.getString("name") + " " + base.getString("type")
					+ " v" + base.getInt("lv_num") + " " + base.getString("lv_uuid"));
			// A version uuid is the base uuid, a dash and the version number, so uuid-% matches
			// the md rows of every version of this object, e.g. both -1 and -2 for the user.
			for (Row md : s.prepare("select version_uuid, name, value from op.md where version_uuid like ?").execute(uuid + "-%")) {
				System.out.println("md: " + md.getString("version_uuid") + " " + md.getString("name") + " = " + md.getString("value"));
			}
		}
		// This selects only links where the user is the parent, which here is the one to the role.
		for (Row link : s.prepare("select p_uuid, c_uuid, p_obj_type, c_obj_type from op.link where p_uuid = ?").execute(user.getBaseUuid())) {
			System.out.println("link: " + link.getString("p_obj_type") + " " + link.getString("p_uuid") + " -> "
					+ link.getString("c_obj_type") + " " + link.getString("c_uuid"));
		}
		DB.freeSession();
	}
}
