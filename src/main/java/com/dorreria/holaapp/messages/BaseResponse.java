package com.dorreria.holaapp.messages;

import com.dorreria.holaapp.tasks.ResponseServer;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of the experience service, read as the ResponseServer it is.
 */
public class BaseResponse extends ResponseServer {

	private static final long serialVersionUID = 1L;

	@JsonCreator
	public BaseResponse(@JsonProperty("entity") Object entity,
			@JsonProperty("message") String message,
			@JsonProperty("message_type") String message_type) {
		super(entity, message, message_type);
	}
}
