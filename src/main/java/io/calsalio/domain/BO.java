package io.calsalio.domain;

import io.calsalio.db.Base;

import java.util.HashMap;
import java.util.Map;

/**
 * A stored object whose metadata values are kept by the names its getMDDef defines.
 */
public abstract class BO extends Base {

	/**
	 * getValue gives null for a name never set, and Obj.getMDMap leaves those out.
	 */
	private Map<String, String> values = new HashMap<>();

	public abstract BOMD[] getMDDef();

	public String getValue(String name) {
		return values.get(name);
	}

	public void addValue(String name, String value) {
		values.put(name, value);
	}
}
