/*
 * Null-or-empty checks for strings and lists; each Not variant is the exact negation of that test.
 */
package io.calsalio.util;

import java.util.List;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotNullAndNotEmpty(String str) {
		return !isNullOrEmpty(str);
	}

	public static boolean isNotNullAndNotEmpty(List<?> list) {
		return list != null && !list.isEmpty();
	}
}
