package com.dorreria.holaapp.messages;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Request of the experience service: {"filename": name}.
 */
public class BaseRequest {

	@JsonProperty
	private String filename;

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
