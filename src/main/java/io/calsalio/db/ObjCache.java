package io.calsalio.db;

import io.calsalio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of Base objects under several keys: base uuid, version uuid, name+tenant+type
 * and id+tenant+type.
 */
public class ObjCache {

	private static Map<String, Base> uuidCache = new HashMap<String, Base>(100_000);
	private static Map<String, List<String>> vuuidCache = new HashMap<String, List<String>>(100_000);
	private static Map<String, Long> touch = new HashMap<String, Long>(100_000);

	static void addBase(Base b) {
		add(b, true);
	}
	static void addVersion(Base b) {
		add(b, false);
	}


	private static synchronized void add(Base b, boolean isBase) {

		String vuuid = b.getLvUuid();
		long ts = System.currentTimeMillis();

		if (isBase) {
			uuidCache.put(b.getBaseUuid(), b);
			// The name is lower-cased here, so get(name, ...) must be given a lower-case name to
			// hit this entry.
			String key = b.getName().toLowerCase()+b.getTennantUuid()+b.getType();
			uuidCache.put(key, b);

			touch.put(key, ts);
			touch.put(b.getBaseUuid(), ts);

			if (StringUtil.isNotNullAndNotEmpty(b.getId()))
				uuidCache.put(b.getId()+b.getTennantUuid()+b.getType(), b);
		}

		uuidCache.put(b.getLvUuid(), b);
		touch.put(b.getLvUuid(), ts);

		// The version list is created once per base uuid, and every version is appended to it.
		List<String> list = vuuidCache.get(b.getBaseUuid());
		if (list == null) {
			String key = vuuid+"-sync";
			// Locks on an interned string made from the version uuid; the class lock that every
			// method takes already keeps two versions of one base from racing.
			synchronized (key.intern()) {
				list = vuuidCache.get(b.getBaseUuid());
				if (list == null) {
					list = new ArrayList<String>(100);
					vuuidCache.put(b.getBaseUuid(), list);
				}
			}
		}
		list.add(b.getLvUuid());
	}

	static synchronized Base get(String uuid) {
		return uuidCache.get(uuid);
	}
	
	static synchronized Base get(String name, String contUuid, String type) {
		return uuidCache.get(name+contUuid+type);
	}

	static synchronized void remove(String uuid) {

		String buuid = null;
		// A version uuid is mapped to its base uuid so the base entries are dropped as well.
		if (!io.calsalio.util.UUID.isBaseUuid(uuid))
			buuid = io.calsalio.util.UUID.getBaseUuid(uuid);

		Base b = uuidCache.get(uuid);
		if (b != null) {
			List<String> list = vuuidCache.get(buuid != null ? buuid : uuid);
			if (StringUtil.isNotNullAndNotEmpty(list))
				for (String vuuid : list)
					uuidCache.remove(vuuid);	

			// The same name and id keys that add made.
			uuidCache.remove(b.getName().toLowerCase()+b.getTennantUuid()+b.getType());
			uuidCache.remove(b.getId()+b.getTennantUuid()+b.getType());
		}

		uuidCache.remove(buuid);
		uuidCache.remove(uuid);
		touch.remove(buuid);
	}

	public static synchronized void clear() {
		uuidCache.clear();
		vuuidCache.clear();
		touch.clear();
	}




}
