package com.zaldetra.arsys.rx.services.webhook.domain;

import java.util.Map;

/**
 * The callback of a webhook: the processor that handles the event and its configuration.
 */
public class WebhookCallBackDefinition {
    private String processorName;
    private String url;
    private Map<String, String> configParameters;

    public String getProcessorName() {
        return processorName;
    }

    public void setProcessorName(String processorName) {
        this.processorName = processorName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getConfigParameters() {
        return configParameters;
    }

    public void setConfigParameters(Map<String, String> configParameters) {
        this.configParameters = configParameters;
    }
}
