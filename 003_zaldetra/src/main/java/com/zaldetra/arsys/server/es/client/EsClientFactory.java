/*
 * Holds Elasticsearch connection settings in one shared instance and lazily builds a single
 * RestClient from them. getEsClientFactory creates the instance on its first call. getEsClient
 * builds the client on first use through buildRestClient, which sets up basic credentials, the
 * connection pool, keep-alive, timeouts and, when requested, TLS. buildRestClient then probes the
 * server with GET "/" before handing the client back. A failed probe closes the client, leaves the
 * cache empty so a later call retries, and surfaces as an ElasticsearchException. Both accessors
 * are synchronized, so one instance and one client are made even under concurrent first calls.
 */
package com.zaldetra.arsys.server.es.client;

import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.nio.client.HttpAsyncClientBuilder;
import org.apache.http.impl.nio.reactor.IOReactorConfig;
import org.apache.http.ssl.SSLContexts;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.RestClient;

public class EsClientFactory {

	private static final String FWD_SLASH = "/";

	private static final String HTTPS = "https";

	private static final String HTTP = "http";

	private static final FtsLogger LOGGER = new FtsLogger(EsClientFactory.class);

	private static final String TLS_V1_2 = "TLSv1.2";

	/**
	 * Elastic search integration variables
	 */
	private String esHostName;

	private int esPort;

	private boolean overSsl;

	private String esUsername;

	private String esPassword;

	/**
	 * The single shared instance.
	 */
	private static EsClientFactory esClient = null;

    /**
     * Null until a build and its probe succeed; later calls return this same client.
     */
    private RestClient restClient = null;
	
	/**
	 * Caps the total number of pooled connections across all routes.
	 */
	private static int DEFAULT_MAX_CONN = 50;

    public static synchronized EsClientFactory getEsClientFactory(String esHostName, int esPort, String esUsername, String esPassword, boolean secureFlag) {
        // Later calls get the existing instance, and their arguments are ignored.
        if(esClient == null) {
            esClient = new EsClientFactory( esHostName,  esPort,  esUsername,  esPassword, secureFlag);
        }
        return esClient;
    }

	private EsClientFactory(String esHostName, int esPort, String esUsername, String esPassword, boolean overSsl) {
		super();
		this.esHostName = esHostName;
		this.esPort = esPort;
		this.esUsername = esUsername;
		this.esPassword = esPassword;
		this.overSsl = overSsl;
	}

	/**
	 * Lazily creates the Elasticsearch RestClient
	 * @return the RestClient
	 * @throws ElasticsearchException if the connection fails
	 */
	public synchronized RestClient getEsClient() throws ElasticsearchException {
		//Create client only if none exists yet.
		if(restClient == null ) {
			try {

				restClient = buildRestClient();
			} catch (IOException e) {
			    // Keeps the cache empty so the next call attempts a fresh build.
			    restClient = null;
				LOGGER.error(ContextUtils.getContext(), "Error occured while creating Elastic Search client", e);
				throw new ElasticsearchException("The ElasticSearch connection failed.", e);
			}
		}
		return restClient;
	}

    private RestClient buildRestClient() throws IOException {

        final CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
        // AuthScope.ANY offers these credentials to any host or realm that challenges.
        credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(esUsername, esPassword));

        final String scheme = overSsl == true ? HTTPS : HTTP;

        // The callbacks run when build() is called, configuring the underlying async HTTP client
        // and its per-request timeouts.
        final RestClient restClient1 = RestClient.builder(new HttpHost(esHostName, esPort, scheme)).setHttpClientConfigCallback(httpClientBuilder -> {
            HttpAsyncClientBuilder httpAsyncClientBuilder = httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider).setMaxConnTotal(DEFAULT_MAX_CONN)
                    .setDefaultIOReactorConfig(IOReactorConfig.custom().setSoKeepAlive(true).build());
            // Only https connections get the custom TLS context; plain http uses the builder's
            // defaults.
            if (overSsl) {
                httpAsyncClientBuilder.setSSLContext(getSslContext());
            }
            return httpAsyncClientBuilder;
        }).setRequestConfigCallback(reqConfigBuilder -> reqConfigBuilder.setConnectTimeout(30000).setSocketTimeout(50000))// 30 seconds connection timeout, 50 seconds socket timeout
                .setPathPrefix(FWD_SLASH).build();

        // Verify the connection
        try {
            // The low-level client throws a ResponseException, which is an IOException, for error
            // statuses too, so bad credentials fail the build just as an unreachable host does.
            restClient1.performRequest(new Request("GET", FWD_SLASH));
        } catch (IOException e) {
            try {
                restClient1.close();
            } catch (IOException closeEx) {
                // A failure to close is attached to the original error so the probe failure is
                // what propagates.
                e.addSuppressed(closeEx);
            }
            throw e;
        }

        return restClient1;
    }

	/* 
	 * To string methods for debug purpose
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder("EsClientFactory [");
		builder.append("esHostName=").append(esHostName).append(", ");
		builder.append("esPort=").append(esPort).append(", ");
		builder.append("overSsl=").append(overSsl).append(", ");
		// The password is left out of the string.
		builder.append("esUsername=").append(esUsername).append("]");
		return builder.toString();
	}

    private static SSLContext getSslContext() {
        try {
            // No key or trust material is added, so the JVM's default trust managers are used with
            // the protocol fixed to TLSv1.2.
            return SSLContexts.custom().setProtocol(TLS_V1_2).build();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // The HTTP client config callback cannot throw checked exceptions, so they are wrapped
            // as unchecked.
            throw new IllegalStateException(e);
        }
    }
}
