package io.calsalio.domain;

/**
 * Definition of one metadata field: its name and the column slot it maps onto.
 */
public class BOMD {
	/**
	 * The name is the key that BO.getValue and Obj.getMDMap use.
	 */
	private String name;
	private ColTypeEnum colType;

	public BOMD(String name, ColTypeEnum colType) {
		this.name = name;
		this.colType = colType;
	}

	public String getName() {
		return name;
	}
}
