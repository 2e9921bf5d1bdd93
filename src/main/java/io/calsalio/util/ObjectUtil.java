package io.calsalio.util;

public class ObjectUtil {

	/**
	 * The type code at the head of a uuid, before its first dash.
	 */
	public static String getType(String uuid) {
		// A uuid without a dash throws, since indexOf then gives -1.
		return uuid.substring(0, uuid.indexOf('-'));
	}
}
