package com.callevo.eds.normalizer.service;

import com.callevo.eds.normalizer.caches.AbstractNormalizerCache;

/**
 * Answers normalized values from a normalizer cache. The key must be the cache's generic key of
 * the context, as NormalizerCache's upper-cased context string; the value is lower-cased here.
 */
public class NormalizeServiceImpl<T> implements NormalizeService<T> {

	private AbstractNormalizerCache<T> cache = null;

	public NormalizeServiceImpl(AbstractNormalizerCache<T> cache) {
		this.cache = cache;
	}

	/**
	 * Returns null when the cache holds no mapping for the value.
	 */
	@Override
	public String normalize(T key, String value) {
		// value must not be null. Lower-casing makes lookups ignore case, so "CALIF." and "fla."
		// both match.
		return cache.getNormalizedValue(key, value.toLowerCase());
	}

}
