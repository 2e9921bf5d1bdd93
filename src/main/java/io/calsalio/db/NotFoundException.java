/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package io.calsalio.db;

public class NotFoundException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public NotFoundException(String msg) {
		
		super(msg);
	}
}
