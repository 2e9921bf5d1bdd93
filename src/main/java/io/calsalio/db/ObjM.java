package io.calsalio.db;

/**
 * Gives access to the Obj implementation behind a handle.
 */
@SuppressWarnings("rawtypes")
public interface ObjM {
	
	public Obj getImpl();
	
	

}
