package com.callevo.eds.normalizer.dataloader.service;

import com.callevo.eds.common.fileprocessor.service.FileProcessingService;
import com.callevo.eds.normalizer.caches.AbstractNormalizerCache;
import com.callevo.eds.normalizer.dataloader.parser.NormalizationJsonParserHelper;
import com.callevo.eds.normalizer.domain.Normalizers;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads normalization feed files into a cache: the full file replaces the cache, and each update
 * file is applied in the order the file manager stages them, a restart file replacing the cache.
 */
public class MappingServiceImpl implements MappingService {

	protected static Logger logger = LoggerFactory.getLogger(MappingServiceImpl.class);

	private FileProcessingService<List<Normalizers>> fileProcessingService = null;
	private AbstractNormalizerCache<?> cache = null;

	public MappingServiceImpl(FileProcessingService<List<Normalizers>> fileProcessingService, AbstractNormalizerCache<?> cache) {
		this.fileProcessingService = fileProcessingService;
		this.cache = cache;
	}

	/**
	 * Returns false when no new full or restart file was found.
	 */
	@Override
	public boolean loadFull() {
		boolean loaded = false;

		// Several maps are loaded in turn, so the last one left in the cache replaces the earlier
		// ones.
		for (Map<String, List<Normalizers>> fullMap : fileProcessingService.getFull()) {
			List<Normalizers> normalizers = fullMap.get(NormalizationJsonParserHelper.FULL_NORMALIZERS);
			// A map without FULL_NORMALIZERS is skipped and does not count as loaded.
			if (normalizers != null) {
				cache.load(normalizers);
				loaded = true;
				// The guard avoids building the message when info logging is off.
				if (logger.isInfoEnabled()) {
					logger.info("Loaded full normalizers: " + normalizers.size());
				}
			}
		}
		return loaded;
	}

	/**
	 * Returns false when no new update or restart file was found.
	 */
	@Override
	public boolean loadUpdates() {
		boolean applied = false;

		for (Map<String, List<Normalizers>> updateMap : fileProcessingService.getUpdates()) {
			// A restart file carries FULL_NORMALIZERS and replaces the cache; any other map is
			// applied as changes.
			List<Normalizers> restart = updateMap.get(NormalizationJsonParserHelper.FULL_NORMALIZERS);
			if (restart != null) {
				cache.load(restart);
			} else {
				cache.update(updateMap.get(NormalizationJsonParserHelper.UPDATE_NORMALIZERS));
			}
			// Every staged update counts as applied, whichever branch ran.
			applied = true;
		}
		return applied;
	}

}
