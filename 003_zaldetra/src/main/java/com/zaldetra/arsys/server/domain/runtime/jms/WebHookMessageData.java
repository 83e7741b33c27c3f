/*
 * Persistence-aware message data for a webhook, carrying the request instance, the webhook
 * definition name and a call context that is kept out of JSON. Instances can be built empty and
 * filled through setters, or built with both payload values at once.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.webapi.RequestInstance;
import com.zaldetra.arsys.server.messaging.persistence.PersistentAwareMessageData;
import com.fasterxml.jackson.annotation.JsonIgnore;

@SuppressWarnings("unused")
public class WebHookMessageData extends PersistentAwareMessageData {
    private static final long serialVersionUID = 1L;

    private RequestInstance requestInstance;
    private String webhookDefinitionName;

    @JsonIgnore CallContext callContext;

    public WebHookMessageData() {}

    public WebHookMessageData(RequestInstance requestInstance, String webhookDefinitionName) {
        this.requestInstance = requestInstance;
        this.webhookDefinitionName = webhookDefinitionName;
    }

    public RequestInstance getRequestInstance() {
        return requestInstance;
    }

    public void setRequestInstance(RequestInstance requestInstance) {
        this.requestInstance = requestInstance;
    }

    public String getWebhookDefinitionName() {
        return webhookDefinitionName;
    }

    public void setWebhookDefinitionName(String webhookDefinitionName) {
        this.webhookDefinitionName = webhookDefinitionName;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public void setCallContext (CallContext pCallContext) {
        callContext = pCallContext;
    }
    @Override
    public CallContext getCallContext () {
        return callContext;
    }

}
