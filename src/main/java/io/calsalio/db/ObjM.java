/*
 * Declares one accessor that returns the backing Obj implementation.
 */
package io.calsalio.db;

public interface ObjM {
	
	public Obj getImpl();
	
	

}
