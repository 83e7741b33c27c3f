/*
 * Watson-specific extension of the factory contract. It hands out Assistant, Discovery and
 * ToneAnalyzer clients, either by default, for a tenant, for a call context or from chatbot
 * credentials. It also exposes bookkeeping around service instances: choosing a consumable
 * instance descriptor, building an Assistant from it, and raising or lowering a consumed workspace
 * count by service name.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository.factory;

import com.zaldetra.arsys.domain.cognitive.CognitiveServiceInstanceDescriptor;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceRegionName;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.ibm.cloud.sdk.core.service.BaseService;
import com.ibm.watson.assistant.v1.Assistant;
import com.ibm.watson.discovery.v1.Discovery;
import com.ibm.watson.tone_analyzer.v3.ToneAnalyzer;

import java.util.Properties;

public interface WatsonServiceFactory extends MachineLearningServiceFactory {
    public void init();

    public Assistant getConversationServiceForNaturalLanguageClassification(CallContext context, String conversationName) throws ARException;

    public Assistant getConversationService();

    public Assistant getConversationService(String tenantId, Properties properties);

    public Discovery getDiscovery();

    public ToneAnalyzer getToneAnalyzer();

    public Assistant getDefaultConversationServiceForNaturalLanguageClassification(CallContext context) throws ARException;

    /**
     * Returns the same descriptor type that buildConversationServiceForNLC accepts, so the two
     * calls can be chained.
     */
    CognitiveServiceInstanceDescriptor getConsumableCognitiveServiceInstanceDescriptor(CallContext context) throws ARException;

    Assistant buildConversationServiceForNLC(CallContext context, CognitiveServiceInstanceDescriptor cognitiveServiceInstanceDescriptor) throws ARException;

    /**
     * Takes the same service name as decrementConsumedWorkspaceCount, so paired calls keep the
     * count balanced.
     */
    void incrementConsumedWorkspaceCount(CallContext context, String serviceName) throws ARException;

    void decrementConsumedWorkspaceCount(CallContext context, String serviceName) throws ARException;
    void updateServiceEndpointURLs(ServerInfoMap serverInfoMap);

    <T extends BaseService> T createWatsonServiceForPing(Class<T> watsonPingService, CognitiveServiceType cognitiveServiceType, String endpointURL);

    Assistant getConversationServiceByCredentails(CallContext context, ChatbotConfiguration cognitiveServiceRegionName);

    CognitiveServiceRegionName getRegion(CognitiveServiceType cognitiveServiceType);
}
