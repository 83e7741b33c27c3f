package com.zaldetra.arsys.rx.deployment.secure;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Verifier that checks the hostname with the platform's default verifier.
 */
public class InsecureHostnameVerifier implements HostnameVerifier {

	/**
	 * Captured once at class load, so later changes to the default verifier are not seen.
	 */
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Verifies the hostname
	 *
	 * @return whether the platform's default verifier accepts the hostname
	 */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Rejects the hostname instead of delegating to a missing verifier or to itself.
		if (PLATFORM_VERIFIER == null || PLATFORM_VERIFIER instanceof InsecureHostnameVerifier) {
			return false;
		}
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
