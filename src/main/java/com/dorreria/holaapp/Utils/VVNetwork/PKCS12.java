/*
 * Mutable pair of a PKCS#12 key store stream and its passphrase; the stream is kept as given, not
 * copied, and VVRESTClient reads it when loading the store.
 */
package com.dorreria.holaapp.Utils.VVNetwork;

import java.io.InputStream;

public class PKCS12 {

	private InputStream bytes;
	private String passphrase;
	
	public PKCS12(InputStream bytes, String passphrase) {
		this.bytes = bytes;
		this.passphrase = passphrase;
	}

	public InputStream getBytes() {
		return bytes;
	}

	public void setBytes(InputStream bytes) {
		this.bytes = bytes;
	}

	public String getPassphrase() {
		return passphrase;
	}

	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}
}
