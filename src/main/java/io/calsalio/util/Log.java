package io.calsalio.util;

import java.util.logging.Logger;

/**
 * The library's one logger.
 */
public class Log {

	/**
	 * Named for the package root, so java.util.logging settings for io.calsalio apply to it.
	 */
	public static final Logger log = Logger.getLogger("io.calsalio");
}
