package com.zaldetra.gdpr.services.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.gdpr.services.ReportingService;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pushes the findings of the GDPR scanner (login ids and the strings they were anonymised to)
 * to the reporting service, so that the reporting data forgets the same users.
 *
 * <p>Where the data goes is a setting, never a fixed address:
 * <ul>
 * <li>system property {@value #URL_PROPERTY}, else environment variable {@value #URL_ENV}:
 * the URL the data is POSTed to (e.g. {@code http://localhost:8080/api/gdpr/anonymize});</li>
 * <li>optional {@value #TOKEN_PROPERTY} / {@value #TOKEN_ENV}: a bearer token sent with it;</li>
 * <li>optional {@value #TIMEOUT_PROPERTY}: the connect and request timeout in seconds (default 60).</li>
 * </ul>
 * Without a URL the service can't be created: the scanner then logs that the reporting step
 * failed and goes on with its own work.
 *
 * <p>The body is JSON: {@code {"server":"...","user":"...","users":[{"loginId":"...","replaceWith":"..."}]}}.
 * Any answer other than 2xx is an error.
 */
public class ReportingServiceImpl implements ReportingService {

	public static final String URL_PROPERTY = "gdpr.reporting.url";
	public static final String URL_ENV = "GDPR_REPORTING_URL";
	public static final String TOKEN_PROPERTY = "gdpr.reporting.token";
	public static final String TOKEN_ENV = "GDPR_REPORTING_TOKEN";
	public static final String TIMEOUT_PROPERTY = "gdpr.reporting.timeout";

	private final ARServerUser serverUser;
	private final ARLogger logger;
	private final URI endpoint;
	private final String token;
	private final Duration timeout;
	private final HttpClient client;

	public ReportingServiceImpl(ARServerUser serverUser, ARLogger logger) {
		if (serverUser == null) {
			throw new IllegalArgumentException("No server user for the reporting service");
		}
		this.serverUser = serverUser;
		this.logger = logger;
		String url = setting(URL_PROPERTY, URL_ENV);
		if (url == null) {
			throw new IllegalStateException("The reporting service URL is not set: set system property "
					+ URL_PROPERTY + " or environment variable " + URL_ENV);
		}
		this.endpoint = URI.create(url);
		String scheme = endpoint.getScheme();
		if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
			throw new IllegalArgumentException("The reporting service URL must be http or https: " + url);
		}
		this.token = setting(TOKEN_PROPERTY, TOKEN_ENV);
		long seconds = 60;
		String t = System.getProperty(TIMEOUT_PROPERTY);
		if (t != null && !t.trim().isEmpty()) {
			seconds = Long.parseLong(t.trim());
		}
		this.timeout = Duration.ofSeconds(seconds);
		this.client = HttpClient.newBuilder().connectTimeout(timeout).build();
		if (logger != null) {
			logger.info("PDP: reporting service at " + endpoint);
		}
	}

	private static String setting(String property, String env) {
		String v = System.getProperty(property);
		if (v == null || v.trim().isEmpty()) {
			v = System.getenv(env);
		}
		return v == null || v.trim().isEmpty() ? null : v.trim();
	}

	public URI getEndpoint() {
		return endpoint;
	}

	@Override
	public void pushGdprData(Map<String, String> loginIdToReplacement) throws IOException {
		if (loginIdToReplacement == null || loginIdToReplacement.isEmpty()) {
			if (logger != null) {
				logger.info("PDP: no anonymised login ids to push to the reporting service");
			}
			return;
		}
		String body = toJson(loginIdToReplacement);
		HttpRequest.Builder request = HttpRequest.newBuilder(endpoint)
				.timeout(timeout)
				.header("Content-Type", "application/json; charset=UTF-8")
				.POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
		if (token != null) {
			request.header("Authorization", "Bearer " + token);
		}
		HttpResponse<String> response;
		try {
			response = client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while pushing GDPR data to " + endpoint, e);
		}
		int status = response.statusCode();
		if (status < 200 || status >= 300) {
			throw new IOException("The reporting service at " + endpoint + " answered " + status + ": "
					+ response.body());
		}
		if (logger != null) {
			logger.info("PDP: pushed " + loginIdToReplacement.size() + " anonymised login id(s) to " + endpoint);
		}
	}

	/** The request body; the ids in a fixed (sorted) order. */
	String toJson(Map<String, String> loginIdToReplacement) {
		StringBuilder sb = new StringBuilder(64 + 48 * loginIdToReplacement.size());
		sb.append("{\"server\":");
		quote(sb, serverUser.getServer());
		sb.append(",\"user\":");
		quote(sb, serverUser.getUser());
		sb.append(",\"users\":[");
		boolean first = true;
		for (Map.Entry<String, String> e : new TreeMap<String, String>(loginIdToReplacement).entrySet()) {
			if (!first) {
				sb.append(',');
			}
			first = false;
			sb.append("{\"loginId\":");
			quote(sb, e.getKey());
			sb.append(",\"replaceWith\":");
			quote(sb, e.getValue());
			sb.append('}');
		}
		return sb.append("]}").toString();
	}

	private static void quote(StringBuilder sb, String s) {
		if (s == null) {
			sb.append("null");
			return;
		}
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
