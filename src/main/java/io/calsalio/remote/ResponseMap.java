package io.calsalio.remote;

import io.calsalio.to.WSTO;

import java.util.HashMap;
import java.util.Map;

public class ResponseMap {
	private static ResponseMap _instance;
	private Map<String, WSTO> map = new HashMap<>(1000);
	
	private ResponseMap() {
		
	}
	
	/**
	 * Lazy creation is synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized ResponseMap getInstance() {
		if(_instance == null)
			_instance = new ResponseMap();
		return _instance;
	}
	
	public void add(String uuid, WSTO obj) {
		map.put(uuid, obj);
	}
	
	// returns the response and removes it from the map
	public WSTO get(String uuid) {
		WSTO obj = map.get(uuid);
		// A second get for the same uuid returns null, as does an unknown uuid.
		map.remove(uuid);
		return obj;
	}
}
