package com.zaldetra.arsys.server.rx.services.log;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Set;
import java.util.StringJoiner;

import org.slf4j.Logger;

/**
 * REST client of the support (SAT) tool that collects log files from every node of the
 * installation. It signs in with OAuth client credentials and downloads, as gzipped tar archives,
 * the named log files into a local folder.
 * <p>
 * Nothing is fixed here: the tool's base URL, the OAuth server URL, the client id and secret and
 * the install namespace are read on each call from the server's common configuration
 * (SAT-Tool-Hostname, SAT-Tool-OAuthServer-URL, SAT-Tool-OAuth-ClientId,
 * SAT-Tool-OAuth-ClientSecret, SAT-Tool-Install-Namespace).
 */
public class SatConnectionClient {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(SatConnectionClient.class);

	/**
	 * Path of the log download resource below the tool's base URL.
	 */
	private static final String DEFAULT_LOGS_PATH = "/api/v1/logs";
	private static final String ARCHIVE_SUFFIX = ".tar.gz";
	private static final int ERROR_LOG_DOWNLOAD = 8790;

	private Configurator arConfigurator;
	private String logsPath = DEFAULT_LOGS_PATH;
	private Duration timeout = Duration.ofMinutes(5);
	private final ObjectMapper objectMapper = new ObjectMapper();
	private volatile HttpClient httpClient;

	public SatConnectionClient() {
	}

	public SatConnectionClient(Configurator arConfigurator) {
		this.arConfigurator = arConfigurator;
	}

	public Configurator getArConfigurator() {
		return arConfigurator;
	}

	public void setArConfigurator(Configurator arConfigurator) {
		this.arConfigurator = arConfigurator;
	}

	public String getLogsPath() {
		return logsPath;
	}

	public void setLogsPath(String logsPath) {
		this.logsPath = logsPath;
	}

	public void setTimeoutSeconds(long timeoutSeconds) {
		this.timeout = Duration.ofSeconds(timeoutSeconds);
	}

	/**
	 * Downloads the named log files of the installation into the given folder, which is created
	 * when missing. The tool answers with one gzipped tar archive, saved in the folder under a name
	 * ending in ".tar.gz".
	 *
	 * @param directoryToDownload folder the archive is written to
	 * @param nodeName node whose logs are wanted; empty or null for every node
	 * @param fileNames names of the log files wanted
	 * @throws RxFrameworkException when the tool is not configured, the sign-in fails or the
	 *         download fails
	 */
	public void downloadLogs(File directoryToDownload, String nodeName, Set<String> fileNames) {
		if (fileNames == null || fileNames.isEmpty()) {
			return;
		}
		CommonConfiguration configuration = getCommonConfiguration();
		String baseUrl = trimTrailingSlash(required(configuration.getSatToolHostname(), "SAT-Tool-Hostname"));
		// the setting may hold a bare host name
		if (!baseUrl.contains("://")) {
			baseUrl = "https://" + baseUrl;
		}
		String token = getAccessToken(configuration);

		StringJoiner query = new StringJoiner("&");
		String namespace = configuration.getInstallNameSpace();
		if (namespace != null && !namespace.isEmpty()) {
			query.add("namespace=" + encode(namespace));
		}
		if (nodeName != null && !nodeName.isEmpty()) {
			query.add("node=" + encode(nodeName));
		}
		for (String fileName : fileNames) {
			if (fileName != null && !fileName.isEmpty()) {
				query.add("file=" + encode(fileName));
			}
		}
		String path = logsPath.startsWith("/") ? logsPath : "/" + logsPath;
		URI uri = URI.create(baseUrl + path + (query.length() > 0 ? "?" + query : ""));

		HttpRequest request = HttpRequest.newBuilder(uri)
				.timeout(timeout)
				.header("Authorization", "Bearer " + token)
				.header("Accept", "application/gzip, application/octet-stream")
				.GET()
				.build();
		try {
			Files.createDirectories(directoryToDownload.toPath());
			HttpResponse<InputStream> response = getHttpClient().send(request, HttpResponse.BodyHandlers.ofInputStream());
			try (InputStream body = response.body()) {
				if (response.statusCode() != 200) {
					LOGGER.error("Log download from the support tool failed with status {}", response.statusCode());
					throw new RxFrameworkException(ERROR_LOG_DOWNLOAD, "Log download failed with status " + response.statusCode());
				}
				String archiveName = ((nodeName == null || nodeName.isEmpty()) ? "all" : nodeName) + "_logs" + ARCHIVE_SUFFIX;
				Path target = directoryToDownload.toPath().resolve(archiveName);
				Files.copy(body, target, StandardCopyOption.REPLACE_EXISTING);
				LOGGER.debug("Downloaded logs {} into {}", fileNames, target);
			}
		} catch (IOException e) {
			LOGGER.error("Log download from the support tool failed", e);
			throw new RxFrameworkException(ERROR_LOG_DOWNLOAD, e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RxFrameworkException(ERROR_LOG_DOWNLOAD, e.getMessage(), e);
		}
	}

	/**
	 * Signs in at the configured OAuth server with the client-credentials grant and returns the
	 * access token.
	 */
	String getAccessToken(CommonConfiguration configuration) {
		String oAuthUrl = required(configuration.getOAuthURL(), "SAT-Tool-OAuthServer-URL");
		String clientId = required(configuration.getOAuthClientId(), "SAT-Tool-OAuth-ClientId");
		String clientSecret = required(configuration.getOAuthClientSecret(), "SAT-Tool-OAuth-ClientSecret");
		String form = "grant_type=client_credentials"
				+ "&client_id=" + encode(clientId)
				+ "&client_secret=" + encode(clientSecret);
		HttpRequest request = HttpRequest.newBuilder(URI.create(oAuthUrl))
				.timeout(timeout)
				.header("Content-Type", "application/x-www-form-urlencoded")
				.header("Accept", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(form, StandardCharsets.UTF_8))
				.build();
		try {
			HttpResponse<String> response = getHttpClient().send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			if (response.statusCode() != 200) {
				LOGGER.error("OAuth sign-in for the support tool failed with status {}", response.statusCode());
				throw new RxFrameworkException(ERROR_LOG_DOWNLOAD, "OAuth sign-in failed with status " + response.statusCode());
			}
			JsonNode json = objectMapper.readTree(response.body());
			JsonNode token = json == null ? null : json.get("access_token");
			if (token == null || token.asText().isEmpty()) {
				throw new RxFrameworkException(ERROR_LOG_DOWNLOAD, "OAuth response holds no access_token");
			}
			return token.asText();
		} catch (IOException e) {
			LOGGER.error("OAuth sign-in for the support tool failed", e);
			throw new RxFrameworkException(ERROR_LOG_DOWNLOAD, e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RxFrameworkException(ERROR_LOG_DOWNLOAD, e.getMessage(), e);
		}
	}

	private CommonConfiguration getCommonConfiguration() {
		if (arConfigurator == null) {
			throw new RxFrameworkException(ERROR_LOG_DOWNLOAD, "No configuration for the support tool client");
		}
		try {
			return arConfigurator.getConfiguration(CommonConfiguration.class);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	private HttpClient getHttpClient() {
		HttpClient client = httpClient;
		if (client == null) {
			synchronized (this) {
				client = httpClient;
				if (client == null) {
					client = HttpClient.newBuilder()
							.connectTimeout(Duration.ofSeconds(30))
							.followRedirects(HttpClient.Redirect.NORMAL)
							.build();
					httpClient = client;
				}
			}
		}
		return client;
	}

	private static String required(String value, String settingName) {
		if (value == null || value.trim().isEmpty()) {
			throw new RxFrameworkException(ERROR_LOG_DOWNLOAD, "Setting " + settingName + " is not set");
		}
		return value.trim();
	}

	private static String trimTrailingSlash(String url) {
		String result = url;
		while (result.endsWith("/")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
