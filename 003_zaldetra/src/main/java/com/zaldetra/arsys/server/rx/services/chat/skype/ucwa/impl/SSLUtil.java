package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * SSL context for the connections to the UCWA server when the configuration trusts insecure
 * connections: its trust manager accepts every certificate chain. Used only under that setting.
 */
public class SSLUtil {

	private static final String PROTOCOL = "TLS";

	/**
	 * @return a TLS context that trusts every server certificate
	 * @throws NoSuchAlgorithmException if TLS is not available
	 * @throws KeyManagementException if the context cannot be set up
	 */
	public SSLContext getSSLContext() throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext sslContext = SSLContext.getInstance(PROTOCOL);
		sslContext.init(null, new TrustManager[] { new TrustAllManager() }, new SecureRandom());
		return sslContext;
	}

	/**
	 * Accepts every certificate chain.
	 */
	private static final class TrustAllManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
}
