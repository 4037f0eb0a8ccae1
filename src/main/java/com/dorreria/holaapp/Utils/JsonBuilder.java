/*
 * Converts objects to and from JSON text with one shared Jackson ObjectMapper; toJson indents only
 * when pretty is true, and fromJson reads into the class given.
 */
package com.dorreria.holaapp.Utils;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

public class JsonBuilder {

	private static final ObjectMapper mapper = new ObjectMapper();

	public static String toJson(Object object, boolean pretty) throws IOException {
		return pretty ? mapper.writerWithDefaultPrettyPrinter().writeValueAsString(object)
				: mapper.writeValueAsString(object);
	}

	public static Object fromJson(String json, Class<?> type) throws IOException {
		return mapper.readValue(json, type);
	}
}
