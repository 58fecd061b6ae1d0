package com.callevo.eds.normalizer.caches;

/**
 * Normalizer cache keyed by the context string itself; load and update pass it already
 * upper-cased.
 */
public class NormalizerCache extends AbstractNormalizerCache<String> {

	@Override
	protected String getGenericKey(String context) {
		// No case change here: "state" must already arrive as "STATE".
		return context;
	}

}
