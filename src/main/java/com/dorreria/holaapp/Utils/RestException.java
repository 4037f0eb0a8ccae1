/*
 * Checked exception that only passes a detail message, a cause, or both straight to Exception.
 */
package com.dorreria.holaapp.Utils;

public class RestException extends Exception {

	public RestException(String detailMessage) {
		super(detailMessage);
	}

	public RestException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public RestException(Throwable throwable) {
		super(throwable);
	}
}
