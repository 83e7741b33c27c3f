/*
 * Stand-in for the integration-engine REST client class of the same name (com.zaldetra.panama),
 * which no Maven repository serves: only the members that 003_zaldetra calls.
 */
package com.zaldetra.panama;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the engine's base path, basic-auth credentials and timeout, and makes the JSON calls. */
public class ApiClient {
    private String basePath;
    private String username;
    private String password;
    private int connectTimeout = 10000;
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public String getBasePath() {
        return basePath;
    }

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** The connect timeout in milliseconds. */
    public ApiClient setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public ObjectMapper getObjectMapper() {
        return mapper;
    }

    /** Builds "path?name=value&..." from the parameters that are not null. */
    public static String withQuery(String path, Map<String, Object> query) {
        StringBuilder sb = new StringBuilder(path);
        char sep = '?';
        for (Map.Entry<String, Object> e : query.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            sb.append(sep).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
              .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
            sep = '&';
        }
        return sb.toString();
    }

    public static Map<String, Object> params() {
        return new LinkedHashMap<String, Object>();
    }

    /**
     * Sends one request: method, path below the base path, an optional JSON body and extra headers;
     * reads the JSON answer into the given type (null for none).
     */
    public <T> T invoke(String method, String path, Object body, Map<String, String> headers, JavaType returnType)
            throws ApiException {
        if (basePath == null) {
            throw new ApiException("No base path is set for the integration engine", null);
        }
        try {
            HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(basePath + path))
                    .header("Accept", "application/json");
            if (username != null) {
                String token = (username + ":" + (password == null ? "" : password));
                rb.header("Authorization", "Basic "
                        + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
            }
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getValue() != null) {
                        rb.header(h.getKey(), h.getValue());
                    }
                }
            }
            if (body != null) {
                rb.header("Content-Type", "application/json");
                rb.method(method, HttpRequest.BodyPublishers.ofByteArray(mapper.writeValueAsBytes(body)));
            } else {
                rb.method(method, HttpRequest.BodyPublishers.noBody());
            }
            HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofMillis(connectTimeout > 0 ? connectTimeout : 10000)).build();
            HttpResponse<String> response = client.send(rb.build(), HttpResponse.BodyHandlers.ofString());
            int status = response.statusCode();
            if (status < 200 || status >= 300) {
                throw new ApiException(status, "HTTP " + status + " from " + path, response.body());
            }
            if (returnType == null || response.body() == null || response.body().isEmpty()) {
                return null;
            }
            return mapper.readValue(response.body(), returnType);
        } catch (IOException e) {
            throw new ApiException(e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ApiException(e.getMessage(), e);
        }
    }
}
