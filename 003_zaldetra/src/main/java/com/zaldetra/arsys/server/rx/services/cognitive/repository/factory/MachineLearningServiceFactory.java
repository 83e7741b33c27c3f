/*
 * Declares the operations every machine learning provider factory offers: removing cognitive,
 * discovery, tone analyzer and conversation services per tenant, setting a provider's credentials,
 * and initializing cognitive services.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository.factory;

import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;

import java.util.Properties;

public interface MachineLearningServiceFactory {

    public void removeCognitiveServiceForTenant();

    public void removeDiscoveryServiceForTenant(String tenantId);

    public void removeToneAnalyzerServiceForTenant(String tenantId);

    public void removeConversationServiceForTenant(String tenantId);
    /**
     * Overload that identifies the conversation service by Properties instead of a tenant id.
     */
    public void removeConverstationServiceForTenant(Properties  properties);

    public void setCognitiveServiceCredential(MachineLearningProvider machineLearningProvider);

    public void initCognitiveServices();

    public void removeDiscoveryServiceForTenant();
}
