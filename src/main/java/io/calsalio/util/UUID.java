package io.calsalio.util;

/**
 * A base uuid is the type code, a dash and a random UUID, like the base ids in BODefaults; a
 * version uuid is its base uuid, a dash and the version number.
 */
public class UUID {

	public static String baseUuid(String type) {
		return type + "-" + java.util.UUID.randomUUID();
	}

	public static String versionUuid(String baseUuid, int version) {
		return baseUuid + "-" + version;
	}

	public static boolean isBaseUuid(String uuid) {
		// A type code, then the five groups of a random UUID, gives 6 parts; a version uuid has 7.
		// A type code with a dash breaks this.
		return uuid.split("-").length == 6;
	}

	public static String getBaseUuid(String versionUuid) {
		return versionUuid.substring(0, versionUuid.lastIndexOf('-'));
	}
}
