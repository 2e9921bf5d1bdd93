/*
 * Checked exception base that wraps either a cause or a message string.
 */
package io.calsalio.exception;

public class CalsalioException  extends Exception {
	static final long serialVersionUID = 1L;
	
	public CalsalioException(Throwable  t) {
		super(t);
	}	
	
	public CalsalioException(String error) {
		super(error);		
	}
}
