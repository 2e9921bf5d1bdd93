/*
 * Declares an alias with a source type and a source uuid, each read and written through the
 * inherited getValue and addValue under its descriptor's name.
 */
package io.calsalio.domain;

public class Alias extends BO {
	private static final BOMD SOURCE_TYPE = new BOMD("source.type", ColTypeEnum.str_1);
	private static final BOMD SOURCE_UUID     = new BOMD("source.uuid",     ColTypeEnum.str_2);
	
	@Override
	public BOMD[] getMDDef() {
		// Returns a new array on each call, listing both descriptors in slot order str_1 then
		// str_2.
		return new BOMD[] {SOURCE_TYPE, SOURCE_UUID};
	}
	
	public String getSourceType() {
		return getValue(SOURCE_TYPE.getName());
	}
	
	public void setSourceType(String sourceType) {
		addValue(SOURCE_TYPE.getName(), sourceType);
	}
	
	public String getSourceUuid() {
		return getValue(SOURCE_UUID.getName());
	}
	
	public void setSourceUuid(String sourceUuid) {
		addValue(SOURCE_UUID.getName(), sourceUuid);
	}
}
