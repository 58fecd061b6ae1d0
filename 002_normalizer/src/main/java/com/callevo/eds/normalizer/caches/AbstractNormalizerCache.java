/*
 * Holds normalized values in a concurrent map keyed by a pair: what the subclass derives from the
 * upper-cased context, plus the lower-cased key. load builds a new map and then swaps it in.
 * update changes the live map in place, removing deleted entries and adding the rest.
 * getNormalizedValue reads it without changing case, so callers must pass keys in the stored form.
 */
package com.callevo.eds.normalizer.caches;

import com.callevo.eds.common.cache.AbstractCHMCache;
import com.callevo.eds.normalizer.domain.Normalizers;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.keyvalue.MultiKey;

public abstract class AbstractNormalizerCache<T> extends AbstractCHMCache<MultiKey, String> {
	
	protected abstract T getGenericKey(String context);

	public void load(List<Normalizers> normalizers) {

		ConcurrentHashMap<MultiKey, String> cacheTemp = new ConcurrentHashMap<MultiKey, String>(mapConfig.getInitialCapacity(), mapConfig.getLoadFactor(),
				mapConfig.getConcurrencyLevel());

		for (Normalizers normalizer : normalizers) {
			if (!normalizer.isDeleted()) {
				// For context "us" and key "Color", the key becomes MultiKey(getGenericKey("US"),
				// "color"); deleted entries are left out.
				cacheTemp.put(new MultiKey(getGenericKey(normalizer.getContext().toUpperCase()), normalizer.getKey().toLowerCase()), normalizer.getVal());
			}
		}
		// The map is replaced only once it is fully built, so readers never see a half-filled map.
		map = cacheTemp;
	}
		
	public void update(List<Normalizers> normalizers) {

		if (normalizers != null) {
			for (Normalizers normalizer : normalizers) {
				
				MultiKey key = new MultiKey(getGenericKey(normalizer.getContext().toUpperCase()), normalizer.getKey().toLowerCase());
				if (normalizer.isDeleted()) {
					if (null != map)
						map.remove(key);
				} else {
					// An update can run before any load, so the map is created here if it does not
					// exist yet.
					if (null == map) {
						map = new ConcurrentHashMap<MultiKey, String>(mapConfig.getInitialCapacity(), mapConfig.getLoadFactor(),
								mapConfig.getConcurrencyLevel());
					}
					map.put(key, normalizer.getVal());
				}
			}
		}
	}
	
	public String getNormalizedValue(T context, String key) {
		if (map == null) {
			return null;
		}
		
		// Returns null when nothing was ever loaded or the pair is absent.
		return map.get(new MultiKey(context, key));
	}

}
