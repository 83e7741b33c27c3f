/*
 * Collects one outgoing HTTP call for a web API: method and path, query, path and header values, a
 * JSON body or multipart parts, a fail-on-unsuccessful flag, and the connection settings it goes
 * through. Callers fill it through constructors, add methods and setters, then readers take copies
 * of the maps and list. getBody and getMediaType both switch on the multipart flag fixed at
 * construction, returning assembled form-data with the multipart type or the JSON body with the
 * JSON type.
 */
package com.zaldetra.arsys.rx.services.webapi;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class RequestInstance {

    private String method;
    private String path;
    /**
     * Keyed maps: adding the same name again replaces the earlier value.
     */
    private final Map<String, String> queryParams = new HashMap<>();
    private final Map<String, Object> pathParams = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private JsonNode body;

    /**
     * Set only by the three-argument constructor; no setter changes it later.
     */
    private boolean multiPartRequest;
    private boolean failOnUnsuccessfulResponse;
    /**
     * Holds BodyPart objects or lists that may contain them, kept in the order added.
     */
    private final List<Object> multiParts = new ArrayList<>();

    /** The connection the request goes through: its address, authentication and token key. */
    private URI baseUri;
    private int authTypeCode;
    private JsonNode authTypeDetails;
    private String webApiConnectionName;
    private String tokenKey;
    private boolean encodeParams;

    public RequestInstance() {
    }

    /**
     * Leaves multiPartRequest false, so getBody returns the JSON body.
     */
    public RequestInstance(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public RequestInstance(String method, String path, boolean multiPartRequest) {
        this.method = method;
        this.path = path;
        this.multiPartRequest = multiPartRequest;
    }

    public void setBody(JsonNode body) {
        this.body = body;
    }

    public void addQueryParam(String name, String value) {
        queryParams.put(name, value);
    }

    public void addPathParam(String name, String value) {
        pathParams.put(name, value);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addPart(Object value) {
        multiParts.add(value);
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    /**
     * With multipart set, any body given through setBody is ignored and a fresh FormDataMultiPart
     * is built on every call.
     */
    public Object getBody() {
        if(multiPartRequest) {
            return buildMultiPartBody();
        }
        return body;
    }

    @SuppressWarnings("unchecked")
    private FormDataMultiPart buildMultiPartBody() {
        FormDataMultiPart multipart = new FormDataMultiPart();
        for(Object part: multiParts) {
            if(part instanceof BodyPart) {
                multipart.bodyPart((BodyPart) part);
                continue;
            }
            if (part instanceof List) {
                List<Object> bodyParts = (List<Object>) part;
                for (Object bodyPartObject : bodyParts) {
                    if (bodyPartObject instanceof BodyPart) {
                        multipart.bodyPart((BodyPart) bodyPartObject);
                    }
                }
            }
        }
        return multipart;
    }

    public MediaType getMediaType() {
        return multiPartRequest ? MediaType.MULTIPART_FORM_DATA_TYPE : MediaType.APPLICATION_JSON_TYPE;
    }

    /**
     * Returns a copy, so changes by the caller do not reach this request; use addQueryParam to
     * change it.
     */
    public Map<String, String> getQueryParams() {
        return new HashMap<>(queryParams);
    }

    public Map<String, Object> getPathParams() {
        return new HashMap<>(pathParams);
    }

    public Map<String, String> getHeaders() {
        return new HashMap<>(headers);
    }

    public List<Object> getMultiParts() {
        return new ArrayList<>(multiParts);
    }

    public boolean isMultiPartRequest() {
        return multiPartRequest;
    }

    public boolean isFailOnUnsuccessfulResponse() {
        return failOnUnsuccessfulResponse;
    }

    public void setFailOnUnsuccessfulResponse(boolean failOnUnsuccessfulResponse) {
        this.failOnUnsuccessfulResponse = failOnUnsuccessfulResponse;
    }

    public URI getBaseUri() {
        return baseUri;
    }

    public void setBaseUri(URI baseUri) {
        this.baseUri = baseUri;
    }

    public int getAuthTypeCode() {
        return authTypeCode;
    }

    public void setAuthTypeCode(int authTypeCode) {
        this.authTypeCode = authTypeCode;
    }

    public JsonNode getAuthTypeDetails() {
        return authTypeDetails;
    }

    public void setAuthTypeDetails(JsonNode authTypeDetails) {
        this.authTypeDetails = authTypeDetails;
    }

    public String getWebApiConnectionName() {
        return webApiConnectionName;
    }

    public void setWebApiConnectionName(String webApiConnectionName) {
        this.webApiConnectionName = webApiConnectionName;
    }

    /** The key under which the connection's access tokens are cached. */
    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    /** Whether path and query parameters are encoded as the target is built. */
    public boolean isEncodeParams() {
        return encodeParams;
    }

    public void setEncodeParams(boolean encodeParams) {
        this.encodeParams = encodeParams;
    }

    @Override
    public String toString() {
        // Omits the connection fields and the multipart parts, so the base URI, authentication
        // details and token key do not appear in this text.
        return "RequestInstance [method=" + method + ", path=" + path + ", queryParams=" + queryParams + ", pathParams=" + pathParams
                + ", headers=" + headers + ", body=" + body + ", multiPartRequest=" + multiPartRequest + ", failOnUnsuccessfulResponse="
                + failOnUnsuccessfulResponse + "]";
    }
}
