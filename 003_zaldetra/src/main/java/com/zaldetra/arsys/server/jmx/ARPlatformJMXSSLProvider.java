/*
 * Builds the environment map for a JMX remote connector. The map always carries the given
 * authenticator, and when SSL is requested it also holds RMI socket factories that use SSL.
 * Enabling SSL also writes the key store and trust store locations and passwords into JVM system
 * properties.
 */
package com.zaldetra.arsys.server.jmx;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.remote.JMXAuthenticator;
import javax.rmi.ssl.SslRMIClientSocketFactory;
import javax.rmi.ssl.SslRMIServerSocketFactory;

public class ARPlatformJMXSSLProvider {

	public static final String JMX_SSL_KEYSTORTE_PATH = "javax.net.ssl.keyStore";
	public static final String JMX_SSL_KEYSTORTE_PASSWORD = "javax.net.ssl.keyStorePassword";
	public static final String JMX_SSL_TRUSTSTORE_PATH = "javax.net.ssl.trustStore";
	public static final String JMX_SSL_TRUSTSTORE_PASSWORD = "javax.net.ssl.trustStorePassword";

	public static Map<String, Object> getProperties(boolean useJMXSSL,
			JMXAuthenticator jmxAuthenticator, String keystorePath,
			String keystorePassword, String truststorePath,
			String truststorePassword) {

		// Create a map to hold our JMX properties
		Map<String, Object> props = new LinkedHashMap<String, Object>();
		props.put("jmx.remote.authenticator", jmxAuthenticator);
		// With SSL off, the map holds only the authenticator entry.
		if (useJMXSSL) {
			setSSLSystemProperties(keystorePath, keystorePassword,
					truststorePath, truststorePassword);
			props.put("jmx.remote.rmi.client.socket.factory",
					new SslRMIClientSocketFactory());
			props.put("jmx.remote.rmi.server.socket.factory",
					new SslRMIServerSocketFactory());
		}
		return props;
	}

	public static void setSSLSystemProperties(String keystorePath,
			String keystorePassword, String truststorePath,
			String truststorePassword) {

		// These are process-wide settings, visible to every other part of the JVM. A null argument
		// makes System.setProperty throw NullPointerException.
		System.setProperty(JMX_SSL_KEYSTORTE_PATH, keystorePath);
		System.setProperty(JMX_SSL_KEYSTORTE_PASSWORD, keystorePassword);
		System.setProperty(JMX_SSL_TRUSTSTORE_PATH, truststorePath);
		System.setProperty(JMX_SSL_TRUSTSTORE_PASSWORD, truststorePassword);
	}

}
