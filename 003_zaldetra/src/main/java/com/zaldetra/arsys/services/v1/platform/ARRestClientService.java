package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.webservice.restapi.ARRESTMultiPartData;
import com.zaldetra.arsys.domain.webservice.restapi.ARRestResponseWrapper;

import java.util.Map;

/**
 * Makes outgoing REST calls for the server (webhook callbacks and the like).
 */
public interface ARRestClientService {

    /**
     * Calls a REST endpoint.
     *
     * @param url the endpoint
     * @param httpMethod GET, POST, PUT, DELETE...
     * @param headers request headers
     * @param authType the authentication type (for example basic or a token type), or null
     * @param authParams the parameters of that authentication (user and password, or token data)
     * @param queryParams query parameters added to the URL, or null
     * @param contentType the content type of the body
     * @param requestBody the body's values, sent in the content type given
     * @param multiPartData attachments to send as a multi-part body, or null
     * @return the status, headers and body of the answer
     */
    ARRestResponseWrapper makeRestCall(String url, String httpMethod, Map<String, String> headers, String authType,
            Map<String, String> authParams, Map<String, String> queryParams, String contentType,
            Map<String, Object> requestBody, ARRESTMultiPartData multiPartData) throws ARException;
}
