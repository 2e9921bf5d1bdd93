/*
 * Checks each Permission factory through toString, which gives two ids and then seven flags. Every
 * factory sets the first flag; owner sets all seven, and create, update and share each add the
 * second, third and sixth flag.
 */
package io.calsalio.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PermissionTest {

	@Test
	void factoriesGrantReadAndTheirOwnRights() {
		assertEquals("a,b,true,true,true,true,true,true,true", Permission.initOwnerPermission("a", "b").toString());
		assertEquals("a,b,true,false,false,false,false,false,false", Permission.initReadPermission("a", "b").toString());
		assertEquals("a,b,true,true,false,false,false,false,false", Permission.initCreatePermission("a", "b").toString());
		assertEquals("a,b,true,false,true,false,false,false,false", Permission.initUpdatePermission("a", "b").toString());
		assertEquals("a,b,true,false,false,false,false,true,false", Permission.initSharePermission("a", "b").toString());
	}
}
