/*
 * Keeps one lazily created shared map that stores, finds and drops objects by request id and
 * class.
 */
package io.calsalio.client;

import java.util.HashMap;
import java.util.Map;

public class WSAPIClassInstance {

	private static WSAPIClassInstance instance;
	private Map<String, Object> map;
	
	private WSAPIClassInstance() {
		map = new HashMap<String, Object>(100);
	}
	
	static WSAPIClassInstance get() {
		if (null == instance) {
			instance = new WSAPIClassInstance();
		}
		return instance;
	}
	
	void add(String reqUuid, Class<?> _class, Object obj) {
		// The key is the request id followed directly by the class's full name, so get and remove
		// find an entry only with the same pair.
		map.put(reqUuid + _class.getName(), obj); 
	}
	
	Object get(String reqUuid, Class<?> _class) {
		return map.get(reqUuid + _class.getName()); 
	}
	
	void remove(String reqUuid, Class<?> _class) {
		map.remove(reqUuid + _class.getName()); 
	}
}
