/*
 * Checks that each chatbot configuration's locales can reach their workspaces. It reads every
 * configuration's id, name and bundle id into an ordered map. For each locale whose workspace id
 * is not the placeholder, it looks up the chat region and calls getLocaleFromWorkspace. Each such
 * locale yields a result that is SUCCESS when neither step threw, and FAILED with the exception
 * text otherwise. Placeholder locales yield no result.
 */
package com.zaldetra.arsys.server.rx.services.monitor.healthcheck;

import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceRegionName;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.common.ChatbotConfigSanityCheckResult;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.SanityResult;
import com.zaldetra.arsys.rx.services.common.SanityResultStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatbotConfigurationSanityCheckTask extends BaseSanityCheckTask {
    private static final String CHATBOT_CONFIGURATION_ID = "id";
    private static final String CHATBOT_CONFIGURATION_NAME = "chatbotName";
    private static final String CHATBOT_BUNDLE_ID = "rxBundleId";
    /**
     * Workspace id that marks a locale as not set up; locales carrying it are skipped and produce
     * no result.
     */
    private static final String CHATBOT_APPLICATION_EXPORT_VALUE = "<Please enter valid configuration>";

    private final ChatService chatService;
    private final CognitiveService cognitiveService;

    public ChatbotConfigurationSanityCheckTask(ChatService chatService, CognitiveService cognitiveService) {
        this.chatService = chatService;
        this.cognitiveService = cognitiveService;
    }

    @Override
    public String getRootConfigurationName() {
        return "Chatbot Configuration";
    }

    @Override
    public List<SanityResult> getCallableCheckResult() throws Exception {
        return checkConfigurationSanity();
    }

    private List<SanityResult> checkConfigurationSanity() {
        // Only these three properties are read back from each row below, using the same keys.
        List<String> propertySelections = new ArrayList<>();
        propertySelections.add(CHATBOT_CONFIGURATION_ID);
        propertySelections.add(CHATBOT_CONFIGURATION_NAME);
        propertySelections.add(CHATBOT_BUNDLE_ID);
        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(-1, 0, propertySelections,
                Collections.emptyList(), Collections.emptyMap());
        DataPage dataPage = chatService.getChatbotConfigurationDataPage(dataPageQueryParameters);
        List<SanityResult> chatbotConfigCheckResults = new ArrayList<>();
        //key is DB id, value is the list of {name,bundleId}
        Map<String, List<String>> configGuidMap = new LinkedHashMap<>();

        // A null page or null data leaves the map empty, and the method then returns an empty
        // list.
        if ((dataPage != null) && (dataPage.getData() != null)) {
            List<? extends Object> data = dataPage.getData();

            for (Object object : data) {
                List<String> configList = new ArrayList<>();
                // Each row is cast to a map keyed by property name; a row of another type throws
                // ClassCastException out of the method.
                Map<String, Object> configMap = (Map<String, Object>) object;
                String guid = (String) configMap.get(CHATBOT_CONFIGURATION_ID);
                String configName = (String) configMap.get(CHATBOT_CONFIGURATION_NAME);
                String rxBundleId = (String) configMap.get(CHATBOT_BUNDLE_ID);
                // The name goes at index 0 and the bundle id at index 1; both are read back by
                // position when the result is built.
                configList.add(configName);
                configList.add(rxBundleId);
                configGuidMap.put(guid, configList);
            }
        }

        configGuidMap.forEach((configurationId, configList) -> {
            // A null locale list yields no results for that configuration.
            List<ChatbotLocale> chatbotLocales = chatService.getChatbotLocaleByChatbotConfigurationId(configurationId);
            if (chatbotLocales != null) {
                chatbotLocales.forEach(chatbotLocale -> {
                    if (!CHATBOT_APPLICATION_EXPORT_VALUE.equals(chatbotLocale.getWorkspaceId())) {
                        String errorMessage = null;
                        String regionName = null;
                        // The region lookup is inside the try, so its failure also marks the
                        // locale FAILED and leaves regionName null; if only getLocaleFromWorkspace
                        // fails, the region name is kept.
                        try {
                            CognitiveServiceRegionName cognitiveServiceRegionName = cognitiveService.getChatbotWorkspaceRegion(CognitiveServiceType.CHAT);
                            regionName = cognitiveServiceRegionName.getName();
                            // Only whether this call throws matters here.
                            chatService.getLocaleFromWorkspace(chatbotLocale);
                        } catch (Exception e) {
                            // toString gives the class name and message, e.g.
                            // "java.lang.IllegalStateException: timeout".
                            errorMessage = e.toString();
                        }
                        ChatbotConfigSanityCheckResult chatbotConfigSanityCheckResult = new ChatbotConfigSanityCheckResult(configurationId, configList.get(0),
                                configList.get(1), chatbotLocale.getChatLocale(), errorMessage, chatbotLocale.getWorkspaceId(), regionName);
                        // The status depends only on whether an exception was caught above.
                        if (errorMessage == null) {
                            chatbotConfigSanityCheckResult.setStatus(SanityResultStatus.SUCCESS);
                        } else {
                            chatbotConfigSanityCheckResult.setStatus(SanityResultStatus.FAILED);
                        }
                        chatbotConfigCheckResults.add(chatbotConfigSanityCheckResult);

                    }
                });
            }
        });

        return chatbotConfigCheckResults;
    }
}
