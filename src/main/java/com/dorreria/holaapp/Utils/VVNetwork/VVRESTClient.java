/*
 * Base for Retrofit REST clients: one RestAdapter.Builder collects the error handler, HTTP client,
 * endpoint and converter, and a single service proxy is cached. The setters update the builder and
 * rebuild that proxy when one is already in use, so later calls see the new settings. The
 * constructor wires an OkHttpClient whose SSL socket factory carries no client key;
 * setClientCertificate swaps in a factory holding a PKCS#12 key. setHostName must run before the
 * first getService, since Retrofit's builder requires an endpoint.
 */
package com.dorreria.holaapp.Utils.VVNetwork;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

public abstract class VVRESTClient {

	private Class<?> serviceClass;
	private Object service;
	private Converter converter;
	private OkHttpClient client;
	private String hostName;
    private PKCS12 pk12;

	private RestAdapter.Builder builder = new RestAdapter.Builder();

	protected VVRESTClient() {
		builder.setErrorHandler(new VVErrorHandler());
		client = new OkHttpClient();
        client.setSslSocketFactory(getSocketFactory());
		setClient(client);
	}

	public <T> T getService(Class<T> myServiceClass) {
		// Only one proxy is cached: asking for a different interface replaces it, so alternating
		// between two interfaces rebuilds each time.
		if(service == null || !myServiceClass.equals(serviceClass)) {
			serviceClass = myServiceClass;
			this.service = builder.build().create(serviceClass);
		}
		return (T)this.service;
	}

	public OkHttpClient getClient() {
		return client;
	}

	public void setClient(OkHttpClient client) {
		this.client = client;
		this.builder.setClient(new OkClient(this.client));

		if(this.service != null) {
			this.service = this.builder.build().create(this.serviceClass);
		}
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String myHostName) {
		this.hostName = myHostName;
		this.builder.setEndpoint(this.hostName);

		if(this.service != null) {
			this.service = this.builder.build().create(this.serviceClass);
		}
	}

	public Class<?> getServiceClass() {
		return serviceClass;
	}

	/**
	 * Does not rebuild; a later setConverter will build for this class, and getService compares
	 * against it.
	 */
	public void setServiceClass(Class<?> myServiceClass) {
		this.serviceClass = myServiceClass;
	}

	public Converter getConverter() {
		return converter;
	}

	public void setConverter(Converter converter) {
		this.converter = converter;
		this.builder.setConverter(this.converter);

		// Unlike the other setters this checks serviceClass, so it builds a proxy even if none was
		// requested yet.
		if(this.serviceClass != null) {
			this.service = this.builder.build().create(this.serviceClass);
		}
	}

    public void setClientCertificate(PKCS12 pk12) {
        this.pk12 = pk12;
        // The factory is rebuilt with the new key, then setClient rewraps the client and refreshes
        // the proxy.
        client.setSslSocketFactory(getSocketFactory());
        setClient(client);
    }

    public class NaiveTrustManager implements X509TrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {}

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {}

        public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    };

    private final SSLSocketFactory getSocketFactory() {
        SSLSocketFactory socketFactory = null;
        // An empty array means no client certificate is offered.
        KeyManager[] clientKeyManager = new KeyManager[0];

        try {
            if (pk12 != null) {
                KeyStore clientKeys = KeyStore.getInstance("PKCS12");
                // The same passphrase opens the store and recovers its keys.
                clientKeys.load(pk12.getBytes(), pk12.getPassphrase().toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
                kmf.init(clientKeys, pk12.getPassphrase().toCharArray());
                clientKeyManager = kmf.getKeyManagers();
            }

            // Server certificates are checked against the system's default trust store
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(clientKeyManager, null, new SecureRandom());

            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when any step above throws.
        return socketFactory;
    }

	private class VVErrorHandler implements ErrorHandler {

		@Override
		public Throwable handleError(RetrofitError cause) {
			// Replaces the error only when the response has a VVS-Error header: the result is an
			// unexpected error whose cause message is the first line of the body. Without the
			// header, or if reading the body fails, the original error is returned.
			if(cause.getResponse() != null) {
				for (Header h : cause.getResponse().getHeaders()) {
					if (h.getName() == null) {
						continue;
					}
					if (h.getName().equals("VVS-Error")) {
						try {
							InputStreamReader ir = new InputStreamReader(cause.getResponse().getBody().in());
							BufferedReader rd = new BufferedReader(ir);
							return RetrofitError.unexpectedError(cause.getUrl(), new Throwable(rd.readLine()));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}

			return cause;
		}

	}
}
