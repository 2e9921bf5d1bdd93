/*
 * Domain carries one string field, a description in slot str_1, read and written through the
 * inherited getValue and addValue by its descriptor's name.
 */
package io.calsalio.domain;

public class Domain extends BO{
	private static final BOMD DESCRIPTION     = new BOMD("description",     ColTypeEnum.str_1);
			
	@Override
	public BOMD[] getMDDef() {
		return new BOMD[] {DESCRIPTION};
	}
	
	public String getDescription() {
		return getValue(DESCRIPTION.getName());
	}
	
	public void setDescription(String description) {
		addValue(DESCRIPTION.getName(), description);
	}
}
