/*
 * Returns the normalized String for a value under a key of type T.
 */
package com.callevo.eds.normalizer.service;

public interface NormalizeService<T> {

	String normalize(T key, String value);
}
