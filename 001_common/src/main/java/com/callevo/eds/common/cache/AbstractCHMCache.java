package com.callevo.eds.common.cache;

import com.callevo.eds.common.fileprocessor.util.ChmConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * AbstractCHMCache provides base ConcurrentHashMap-based cache object to be derived in by
 * objects requiring Cache implementation
 * 
 * 
 * @param <K> key type of the cache
 * @param <V> value type of the cache
 */

public abstract class AbstractCHMCache<K, V> 
{
	
	/** DEFAULT_CONFIG represents the shared default ChmConfig object */
	protected static final ChmConfig DEFAULT_CONFIG = new ChmConfig();
	
	protected ChmConfig mapConfig = DEFAULT_CONFIG;		///uses default config

	/** map represents ConcurrentHashMap-based object */
	protected ConcurrentHashMap<K, V> map = null;				/// object must be instantiated a later time
	
	
	/**
	 * Passes the config string to the existing ChmConfig, which by default is DEFAULT_CONFIG, so
	 * every instance still using the default sees the change.
	 */
	public void setMapConfig(String config)
	{
		if(mapConfig != null)
		{
			mapConfig.setConfig(config);
			
		}
		else
		{
			// Only reached when mapConfig was set to null; a private ChmConfig is then built from
			// the string.
			mapConfig = new ChmConfig(config);
		}
	}

}
