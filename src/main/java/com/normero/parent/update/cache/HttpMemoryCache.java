/*
 * Keeps strings in memory keyed by id through soft references, so the garbage collector may drop
 * entries under memory pressure.
 */
package com.normero.parent.update.cache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class HttpMemoryCache {
    private HashMap<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();

    public String get(String id) {
        if (!cache.containsKey(id))
            return null;
        SoftReference<String> ref = cache.get(id);
        // Returns null when the string has been collected even though the key remains, so callers
        // must treat null as a miss either way.
        return ref.get();
    }

    public void put(String id, String content) {
        cache.put(id, new SoftReference<String>(content));
    }

    public void clear() {
    	if (cache != null && !cache.isEmpty()) {
			cache.clear();
		}
    }
}
