/*
 * The parameterized tests run Obj on the Derby and H2 flavours. init gives each of them a freshly
 * prepared op schema, and free resets DB.dbType to null afterwards. Checks cover base row
 * versions, md row counts matched against getMDMap, ObjCache entries, link rows carrying both
 * object types, content rows and copies, and the session being released after a list save even
 * when it fails.
 */
package io.calsalio.db;

import static org.junit.jupiter.api.Assertions.*;

import io.calsalio.domain.Alias;
import io.calsalio.domain.BO;
import io.calsalio.domain.Container;
import io.calsalio.domain.Domain;
import io.calsalio.domain.ObjectTypeEnum;
import io.calsalio.domain.PrivateData;
import io.calsalio.domain.Role;
import io.calsalio.domain.User;
import io.calsalio.util.UUID;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class ObjTest {

	/**
	 * The session is freed before switching types, so the next getSession opens a connection of
	 * the new type instead of reusing the old one.
	 */
	private static Obj init(DBType type) {
		DB.freeSession();
		DB.dbType = type;
		Obj.instance().initOP();
		return Obj.instance();
	}

	@AfterEach
	void free() {
		DB.freeSession();
		// With dbType null, Obj.instance falls back to ObjDerby.
		DB.dbType = null;
	}

	private static <T extends Base> T named(T obj, ObjectTypeEnum type, String name) {
		obj.setType(type.toString());
		obj.setName(name);
		obj.setTennantUuid("tenant-1");
		return obj;
	}

	private static Row base(String uuid) {
		return DB.getSession().prepare("select lv_num, lv_uuid from op.base where uuid = ?").execute(uuid).one();
	}

	/**
	 * Reads the first column of the one result row by its 0-based position.
	 */
	private static int count(String sql, Object... values) {
		return DB.getSession().prepare(sql).execute(values).one().getInt(0);
	}

	private static int mdCount(String versionUuid) {
		return count("select count(*) from op.md where version_uuid = ?", versionUuid);
	}

	@ParameterizedTest
	@EnumSource(names = {"DERBY", "H2"})
	void initOPRunsTwiceOnOneDatabase(DBType type) {
		// init has already run initOP once. A second run on the same schema must not fail, and the
		// link table must still answer.
		init(type).initOP();
		assertEquals(0, count("select count(*) from op.link where uuid = ?", "none"));
	}

	@ParameterizedTest
	@EnumSource(names = {"DERBY", "H2"})
	void saveWritesBaseRowAndMetadataOfEachDomainObject(DBType type) {
		init(type);
		User user = named(new User(), ObjectTypeEnum.USER, "ann@example.org");
		user.setFullName("Ann");
		user.setPasswordHash("hash");
		Role role = named(new Role(), ObjectTypeEnum.ROLE, "admin");
		role.setDescription("all rights");
		Domain domain = named(new Domain(), ObjectTypeEnum.DOMN, "example.org");
		domain.setDescription("mail");
		Container container = named(new Container(), ObjectTypeEnum.CONT, "keys");
		container.setPublicKey("pub");
		container.setCa("ca");
		container.setPrivateKey("priv");
		Alias alias = named(new Alias(), ObjectTypeEnum.ALIS, "alias");
		alias.setSourceType("USER");
		alias.setSourceUuid("USER-1");
		PrivateData data = named(new PrivateData(), ObjectTypeEnum.PRVD, "secret");
		data.setPassword("pw");

		for (BO obj : new BO[] {user, role, domain, container, alias, data}) {
			obj.save();
			assertTrue(UUID.isBaseUuid(obj.getBaseUuid()));
			// A base uuid starts with the four-letter type code, e.g. USER-..., which gives
			// substring(0, 4) = USER; each type used here has four letters.
			assertEquals(obj.getType(), obj.getBaseUuid().substring(0, 4));
			Row row = base(obj.getBaseUuid());
			assertEquals(1, row.getInt("lv_num"));
			assertEquals(UUID.versionUuid(obj.getBaseUuid(), 1), row.getString("lv_uuid"));
			// Each metadata value that is set writes exactly one md row; unset values write none.
			assertEquals(Obj.instance().getMDMap(obj).size(), mdCount(obj.getLvUuid()));
			assertSame(obj, ObjCache.get(obj.getLvUuid()));
		}
		// The user has full name and password hash set, giving 2, and its name is not md. The
		// container has public key, ca and private key set, giving 3.
		assertEquals(2, mdCount(user.getLvUuid()));
		assertEquals(3, mdCount(container.getLvUuid()));
	}

	@Test
	void saveNeedsTenant() {
		Role role = named(new Role(), ObjectTypeEnum.ROLE, "guest");
		role.setTennantUuid("");
		assertThrows(RuntimeException.class, role::save);
		// An empty tenant makes save throw before any base uuid is assigned.
		assertNull(role.getBaseUuid());
	}

	@ParameterizedTest
	@EnumSource(names = {"DERBY", "H2"})
	void saveVersionMovesBaseRowOn(DBType type) {
		init(type);
		User user = named(new User(), ObjectTypeEnum.USER, "bob@example.org");
		user.setFullName("Bob");
		user.save();
		String first = user.getLvUuid();
		user.setPasswordSalt("salt");
		user.saveVersion();

		Row row = base(user.getBaseUuid());
		// saveVersion keeps a single base row, now at lv_num 2. Version 1 keeps its one md row
		// (full name), and version 2 has two (full name and salt).
		assertEquals(2, row.getInt("lv_num"));
		assertEquals(UUID.versionUuid(user.getBaseUuid(), 2), row.getString("lv_uuid"));
		assertEquals(1, count("select count(*) from op.base where uuid = ?", user.getBaseUuid()));
		assertEquals(1, mdCount(first));
		assertEquals(2, mdCount(user.getLvUuid()));

		// Removing by the latest version uuid must also clear the entries found by base uuid, by
		// the earlier version uuid, and by name, tenant and type.
		ObjCache.remove(user.getLvUuid());
		assertNull(ObjCache.get(user.getBaseUuid()));
		assertNull(ObjCache.get(first));
		assertNull(ObjCache.get("bob@example.org", "tenant-1", "USER"));
	}

	@ParameterizedTest
	@EnumSource(names = {"DERBY", "H2"})
	void linksWriteBothObjectTypes(DBType type) {
		init(type);
		User user = named(new User(), ObjectTypeEnum.USER, "cy@example.org");
		Role role = named(new Role(), ObjectTypeEnum.ROLE, "editor");
		Domain domain = named(new Domain(), ObjectTypeEnum.DOMN, "cy.org");
		user.save();
		role.save();
		domain.save();
		user.linkToChild(role);
		// linkToParent writes the domain as parent and the user as child; each link row carries
		// the type code of both ends.
		user.linkToParent(domain);

		String sql = "select count(*) from op.link where p_uuid = ? and c_uuid = ? and p_obj_type = ? and c_obj_type = ?";
		assertEquals(1, count(sql, user.getBaseUuid(), role.getBaseUuid(), "USER", "ROLE"));
		assertEquals(1, count(sql, domain.getBaseUuid(), user.getBaseUuid(), "DOMN", "USER"));
	}

	@ParameterizedTest
	@EnumSource(names = {"DERBY", "H2"})
	void contentCopyReadsBytesFromStore(DBType type) throws Exception {
		init(type);
		Content content = named(new Content(), ObjectTypeEnum.CONT, "notes.txt");
		content.setData("hello".getBytes());
		content.save();
		// The expected row has content_type txt, the extension of the name, and size 5, the byte
		// count of hello.
		assertEquals(1, count("select count(*) from op.content where version_uuid = ? and content_type = ? and content_size = ?",
				content.getLvUuid(), "txt", 5));

		Content copy = (Content)content.copy();
		// A copy has no uuids and version 0, yet its hash must stay stable enough for a HashSet to
		// find it. Its bytes equal the stored ones but sit in a separate array.
		assertNull(copy.getBaseUuid());
		assertNull(copy.getLvUuid());
		assertTrue(new HashSet<>(Arrays.asList(copy)).contains(copy));
		assertEquals(0, copy.getLvNum());
		assertArrayEquals("hello".getBytes(), copy.getData());
		assertNotSame(content.getData(), copy.getData());
	}

	@ParameterizedTest
	@EnumSource(names = {"DERBY", "H2"})
	void contentWithoutDataIsSavedWhole(DBType type) throws Exception {
		init(type);
		Content content = named(new Content(), ObjectTypeEnum.CONT, "empty.txt");
		content.setData(null);
		content.save();
		// Null data is stored as size -1 with a null data column, so getContent finds the row but
		// returns null.
		assertEquals(1, count("select count(*) from op.content where version_uuid = ? and content_size = ? and data is null",
				content.getLvUuid(), -1));
		assertNull(Obj.instance().getContent(content));
		assertNull(((Content)content.copy()).getData());
	}

	@ParameterizedTest
	@EnumSource(names = {"DERBY", "H2"})
	void saveListKeepsMetadataOfEveryObject(DBType type) {
		Obj obj = init(type);
		User user = named(new User(), ObjectTypeEnum.USER, "di@example.org");
		user.setFullName("Di");
		Role role = named(new Role(), ObjectTypeEnum.ROLE, "plain");
		// save(List) assigns no base uuid itself, so both objects get one first. Afterwards the
		// thread's session must be released.
		user.setBaseUuid(UUID.baseUuid(user.getType()));
		role.setBaseUuid(UUID.baseUuid(role.getType()));
		obj.save(Arrays.asList(user, role));
		assertNull(DB.lSession.get());

		// The user has 1 md row (full name) and the role 0, since no description is set; both
		// still get version 1.
		assertEquals(1, mdCount(user.getLvUuid()));
		assertEquals(0, mdCount(role.getLvUuid()));
		assertEquals(1, base(role.getBaseUuid()).getInt("lv_num"));

		Role nameless = named(new Role(), ObjectTypeEnum.ROLE, null);
		nameless.setBaseUuid(UUID.baseUuid(nameless.getType()));
		// A role without a name makes the list save throw, and the session is still released
		// afterwards.
		assertThrows(RuntimeException.class, () -> obj.save(Arrays.asList(nameless)));
		assertNull(DB.lSession.get());
	}
}
