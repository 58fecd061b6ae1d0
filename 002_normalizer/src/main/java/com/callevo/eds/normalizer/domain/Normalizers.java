package com.callevo.eds.normalizer.domain;

/**
 * One normalization entry of a feed file: within a context, a key and the value it normalizes to,
 * or, when the delete flag is set, the removal of that key.
 */
public class Normalizers {

	private String context;
	private String key;
	/**
	 * Null on delete entries, which carry no val in the feed.
	 */
	private String val;
	/** Set from the JSON field "delete" and read as isDeleted. */
	private boolean delete;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	/**
	 * True only when the entry removes its key instead of setting a value.
	 */
	public boolean isDeleted() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
