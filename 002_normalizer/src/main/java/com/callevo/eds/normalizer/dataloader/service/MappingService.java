/*
 * Starts a full or incremental mapping load, and each reports a boolean.
 */
package com.callevo.eds.normalizer.dataloader.service;

public interface MappingService {

	boolean loadFull() ;

	boolean loadUpdates() ;

}
