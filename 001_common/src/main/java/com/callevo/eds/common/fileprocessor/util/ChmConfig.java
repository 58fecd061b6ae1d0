/*
 * Holds capacity, load factor and concurrency level values, with defaults of 16, 0.75 and 16,
 * which can be set from one comma-separated string.
 */
package com.callevo.eds.common.fileprocessor.util;

import org.springframework.util.StringUtils;

public class ChmConfig {

	private int initialCapacity = 16;
	private float loadFactor = 0.75F;
	private int concurrencyLevel = 16;

	public ChmConfig() {

	}

	public ChmConfig(String config) {
		setConfig(config);
	}

	public int getInitialCapacity() {
		return initialCapacity;
	}

	public void setInitialCapacity(int initialCapacity) {
		this.initialCapacity = initialCapacity;
	}

	public float getLoadFactor() {
		return loadFactor;
	}

	public void setLoadFactor(float loadFactor) {
		this.loadFactor = loadFactor;
	}

	public int getConcurrencyLevel() {
		return concurrencyLevel;
	}

	public void setConcurrencyLevel(int concurrencyLevel) {
		this.concurrencyLevel = concurrencyLevel;
	}

	/**
	 * Values are positional: "64,0.9" sets capacity 64 and load factor 0.9 and keeps concurrency
	 * at 16. Values past the third are ignored. A non-numeric value throws NumberFormatException
	 * after any earlier fields have already been set.
	 */
	public void setConfig(String config) {
		String[] values = StringUtils.commaDelimitedListToStringArray(config);

		if (values.length == 1) {
			setInitialCapacity(Integer.parseInt(values[0]));
		} else if (values.length == 2) {
			setInitialCapacity(Integer.parseInt(values[0]));
			setLoadFactor(Float.parseFloat(values[1]));
		} else if (values.length > 2) {
			setInitialCapacity(Integer.parseInt(values[0]));
			setLoadFactor(Float.parseFloat(values[1]));
			setConcurrencyLevel(Integer.parseInt(values[2]));
		}

	}

}
