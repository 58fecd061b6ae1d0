/*
 * Base for JSON parsers that read files token by token with a Jackson streaming parser built from
 * a JsonFactory, which defaults to a new instance and can be replaced.
 */
package com.callevo.eds.common.fileprocessor.parser.json;

import com.callevo.eds.common.fileprocessor.parser.FileParser;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import java.io.File;
import java.io.IOException;

public abstract class AbstractJacksonStreamingFileParser<T> implements FileParser<T>{
	
	protected static final String TYPE = "json";
	
	protected JsonFactory factory = null;	

	@Override
	public String getType() {
		return TYPE;
	}
	
	public AbstractJacksonStreamingFileParser() {
		this.factory = new JsonFactory();
		
	}
	
	public void setJsonFactory(JsonFactory factory) {
		this.factory = factory;
	}
	
	protected JsonParser getJsonparser(String filename) throws IOException{
		JsonParser jp = factory.createParser(new File(filename));
		// Lets raw control characters inside JSON strings through instead of failing the parse.
		jp.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
		
		return jp;
	}
	
}
