/*
 * Subclass of CalsalioException that forwards a cause or a message unchanged to its constructors.
 */
package io.calsalio.exception;

public class ServiceException extends CalsalioException {
	private static final long serialVersionUID = 1L;

	public ServiceException(Throwable  t) {
		super(t);
	}	
	
	public ServiceException(String error) {
		super(error);		
	}
}
