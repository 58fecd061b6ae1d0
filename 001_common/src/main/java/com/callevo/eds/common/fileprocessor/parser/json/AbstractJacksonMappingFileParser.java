/*
 * Base for JSON parsers that map files through a Jackson ObjectMapper; the mapper is injected
 * through setMapper and stays null until then.
 */
package com.callevo.eds.common.fileprocessor.parser.json;

import com.callevo.eds.common.fileprocessor.parser.FileParser;
import com.fasterxml.jackson.databind.ObjectMapper;

public abstract class AbstractJacksonMappingFileParser<T> implements FileParser<T> {
	
	protected static final String TYPE = "json";
	
	protected ObjectMapper mapper = null;
	

	@Override
	public String getType() {
		return TYPE;
	}
	
	public void setMapper(ObjectMapper mapper) {
		this.mapper = mapper;
	}
}
