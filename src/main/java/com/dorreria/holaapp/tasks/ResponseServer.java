/*
 * Holds a server reply as an entity plus a message and its type. Jackson builds it through the
 * annotated constructor, matching JSON keys by name and skipping any keys it does not know.
 */
package com.dorreria.holaapp.tasks;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseServer implements Serializable {

	private static final long serialVersionUID = 1L;
	String message;
    /**
     * Typed as Object so any payload fits; experienciaTask stores the raw response text here.
     */
    Object entity;
	String message_type;
	
	@JsonCreator
	public ResponseServer(@JsonProperty("entity") Object entity,
            @JsonProperty("message") String message,
                          @JsonProperty("message_type") String message_type ) {
		this.entity = entity;
		this.message = message;
		this.message_type = message_type;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public Object getEntity() {
		return entity;
	}

	public void setEntity(Object entity) {
		this.entity = entity;
	}
}
