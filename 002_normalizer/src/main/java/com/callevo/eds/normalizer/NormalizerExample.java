package com.callevo.eds.normalizer;

import com.callevo.eds.common.fileprocessor.filemanager.FileConfiguration;
import com.callevo.eds.common.fileprocessor.service.FileProcessingServiceImpl;
import com.callevo.eds.normalizer.caches.NormalizerCache;
import com.callevo.eds.normalizer.dataloader.parser.NormalizationJsonParser;
import com.callevo.eds.normalizer.dataloader.service.MappingService;
import com.callevo.eds.normalizer.dataloader.service.MappingServiceImpl;
import com.callevo.eds.normalizer.domain.Normalizers;
import com.callevo.eds.normalizer.service.NormalizeService;
import com.callevo.eds.normalizer.service.NormalizeServiceImpl;

import java.io.File;
import java.util.List;

/**
 * Example caller of this library: loads the normalization feed files of a source directory and
 * prints the normalized form of each value given.
 * 
 * Arguments: sourceDirectory tempDirectory context value [value ...]
 */
public class NormalizerExample {

	public static void main(String[] args) {
		// Needs both directories, a context and at least one value.
		if (args.length < 4) {
			System.err.println("usage: NormalizerExample sourceDirectory tempDirectory context value [value ...]");
			System.exit(1);
		}
		File tempDirectory = new File(args[1]);
		// Staged copies are written to the temp directory, so it has to exist.
		tempDirectory.mkdirs();

		// Default prefixes ncs_full, ncs_full_restart and ncs_delta with extension .json; the file
		// manager joins directory and file name by concatenation, so both end with a separator.
		FileConfiguration config = new FileConfiguration();
		// Absolute paths, so files resolve the same way whatever the working directory.
		config.setSourceDirectory(new File(args[0]).getAbsolutePath() + File.separator);
		config.setTempDirectory(tempDirectory.getAbsolutePath() + File.separator);

		NormalizerCache cache = new NormalizerCache();
		MappingService mappingService = new MappingServiceImpl(
				new FileProcessingServiceImpl<List<Normalizers>>(config, new NormalizationJsonParser()), cache);
		// Shares the cache that mappingService fills, so lookups see the loaded entries.
		NormalizeService<String> normalizeService = new NormalizeServiceImpl<String>(cache);

		// Full first, so the updates apply on top of it.
		System.out.println("loadFull: " + mappingService.loadFull());
		System.out.println("loadUpdates: " + mappingService.loadUpdates());

		// Upper-cased to match the cache keys; the value is lower-cased inside normalize.
		String context = args[2].toUpperCase();
		for (int i = 3; i < args.length; i++) {
			System.out.println(args[i] + " -> " + normalizeService.normalize(context, args[i]));
		}
	}

}
