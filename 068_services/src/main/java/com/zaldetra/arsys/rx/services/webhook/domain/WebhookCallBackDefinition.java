package com.zaldetra.arsys.rx.services.webhook.domain;

import com.zaldetra.arsys.rx.services.webapi.domain.AuthenticationType;

import java.util.List;
import java.util.Map;

/**
 * The callback of a webhook: the URL it posts to, how it authenticates, the headers it sends and
 * the ids of the record fields put in its payload.
 */
public class WebhookCallBackDefinition {
    private String url;
    private AuthenticationType authentication;
    private Map<String, String> headers;
    private List<Integer> payloadFieldIds;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AuthenticationType getAuthentication() {
        return authentication;
    }

    public void setAuthentication(AuthenticationType authentication) {
        this.authentication = authentication;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public List<Integer> getPayloadFieldIds() {
        return payloadFieldIds;
    }

    public void setPayloadFieldIds(List<Integer> payloadFieldIds) {
        this.payloadFieldIds = payloadFieldIds;
    }
}
