package com.zaldetra.arsys.server.rx.services.chat;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefaultValue;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportServiceInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.datastreaming.DataStreamingService;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.chatbotconfig.GlobalChatbotConfigurationHelper;
import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;
import com.zaldetra.arsys.server.rx.services.cognitive.comparator.DialogNodeDefinitionComparator;
import com.zaldetra.arsys.server.rx.services.cognitive.merger.ChatDefinitionMergeHelper;
import com.zaldetra.arsys.server.rx.services.cognitive.repository.PublishedChatDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatServiceImpl implements ChatService, Service, ConfigurationChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChatServiceImpl.class);
    private static final String PROPERTY_FILE="chatbotwsinfo.properties";

    private CognitiveService cognitiveService;
    private ChatbotConfigurationService chatbotConfigurationService;
    private ChatbotLocaleService chatbotLocaleService;
    private ChatContextRepository chatContextRepository;
    private DataStreamingService dataStreamingService;
    private LiveAgentChatManager liveAgentChatManager;
    private GlobalChatbotConfigurationHelper globalChatbotConfigurationHelper;
    private BundleService bundleService;
    private PublishedChatDefinitionRepository publishedChatDefinitionRepository;

    public void setGlobalChatbotConfigurationHelper(GlobalChatbotConfigurationHelper globalChatbotConfigurationHelper) {
        this.globalChatbotConfigurationHelper = globalChatbotConfigurationHelper;
    }

    @Override
    public boolean isDisplayChatbotsDropdownEnabled() {
        LOGGER.debug("Checking if Display Chatbots Dropdown is Enabled.");
        boolean isDisplayChatbotsDropdownEnabled = getGlobalChatbotConfigurationHelper().getGlobalChatbotConfigurationSettings().isDisplayChatbotDropdown();
        return isDisplayChatbotsDropdownEnabled;
    }

    /**
     * Get the GUID of the Chatbot Configuration by name
     */
    private String getChatbotConfigurationIdByName(String chatbotName) {

        String chatbotId = null;
        try {

            List<com.zaldetra.arsys.domain.chat.ChatbotConfiguration> chatbotConfigurations = chatbotConfigurationService.getChatbotConfigurationsByName(ContextUtils.getContext(), chatbotName);
            if (chatbotConfigurations == null || chatbotConfigurations.isEmpty()) {

                // Zero matches and several matches raise different errors, so the chatbot name
                // must identify exactly one configuration.
                throw new RxFrameworkException(14064, new Object[]{chatbotName});
            } else if (chatbotConfigurations.size() != 1) {
                throw new RxFrameworkException(14059, new Object[]{chatbotName});
            }
            com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfiguration = chatbotConfigurations.get(0);
            chatbotId = chatbotConfiguration.getGUID();
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }
        return chatbotId;
    }

    /**
     * Get the Tag Values stored in the chat context
     */
    @Override
    public Map getChatContextKeyValue(String chatId, String chatbotId, String contextVariableName) {

        Map contextVariblesMap = new HashMap();
        ChatContext chatContext = null;

        // An open chat context is preferred. Otherwise the latest modified context of a closed
        // chat is used.
        if(chatContextRepository.isChatContextExists(chatId)){
            chatContext = chatContextRepository.getLatestModifiedChatContext(chatId);
        }
        else{
            chatContext = chatContextRepository.getLatestModifiedChatContextIfClosed(chatId);
        }
        // With no context at all, an empty map is returned. With a context but no such variable,
        // the map holds the name mapped to null.
        if(chatContext!=null){
            contextVariblesMap.put(contextVariableName,chatContext.getContextVariables().get(contextVariableName));
        }

        return contextVariblesMap;
    }

    /**
     * Sets the value in chat context for the defined tag
     */
    @Override
    public boolean setChatContextKeyValue(String chatId, String chatbotId, String contextKeyName, Map<String, Object> contextKeyValueMap) {
        boolean modified = false;
        Object defaultBundleScope = ThreadLocalContext.getValue("default-bundle-scope");
        if(defaultBundleScope == null || StringUtils.isEmpty((String) defaultBundleScope)){
            new RxFrameworkException(12035,defaultBundleScope);
        }
        isValidChatContextVariableName(contextKeyName);
        ChatContext chatContext = null;
        if(chatContextRepository.isChatContextExists(chatId)){
            chatContext = chatContextRepository.getLatestModifiedChatContext(chatId);
        }
        else{
            chatContext = chatContextRepository.getChatContext(chatId);
        }
        // Only these three names change the context. Any other name returns false and nothing is
        // saved.
        switch(contextKeyName) {
            case "bmc_translated_sys_options" :
                chatContext.getContextVariables().put("bmc_translated_sys_options", contextKeyValueMap.get(contextKeyName));
                modified = true;
                break;
            case "fileNames" :
                // The file names are added to the formatted transcript as a line attributed to the
                // chat's login name.
                String fileNames = (String) contextKeyValueMap.get(contextKeyName);
                chatContext.addFormattedTranscriptText(new ChatText(chatContext.getLoginName(), fileNames));
                modified = true;
                break;
            case "emailChat" :
                // The value must be a Boolean, or the cast fails.
                chatContext.setMailTranscript((Boolean) contextKeyValueMap.get(contextKeyName));
                modified = true;
                break;
            default: break;
        }

        // The context is written back only when one of the handled names changed it.
        if(modified){
            chatContextRepository.setChatContext(chatContext);
        }

        return modified;
    }

    @Override
    public DataPage getChatbotLogs(DataPageQueryParameters dataPageQueryParameters) {

        try {

            String locale = dataPageQueryParameters.getQueryPredicateValue("locale");
            // A blank or missing locale predicate falls back to "en".
            locale = StringUtils.isNotBlank(locale) ? locale : "en";
            String chatbotId = dataPageQueryParameters.getQueryPredicateValue("chatbotId");
            ChatbotLocale chatbotLocale = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(ContextUtils.getContext(), chatbotId, locale);
            Properties properties = getCredentials(chatbotLocale);

            // Logs are read from the workspace of the chatbot in that locale, using the
            // credentials that belong to it.
            DataPage dataPage = cognitiveService.getChatbotLogs(chatbotLocale.getChatbotWorkspace(), properties, dataPageQueryParameters);
            return dataPage;
        } catch (ARException arException) {

            throw new RxFrameworkException(arException);
        }
    }


    /**
     *  Imports the default chatbot workspaces for the chatbots specified in the property file chatbotwsinfo.properties
     */
    @Override
    public void configureDefaultChatbotWorkspaces(String ownCognitiveProvidersConfiguration) {


        Properties chatbotWsInfoProperties = new Properties();

        //Deserializing the JSON string containing cognitive providers credentials details
        Map<String, Map<String, String>> cognitiveProvidersMap = (Map<String, Map<String, String>>) (ObjectUtils.deserializeJsonString(ownCognitiveProvidersConfiguration, Map.class));


        // The configuration is expected to hold an entry keyed by the WATSON provider name. Its
        // map is then searched for the chat API key.
        Map<String, String> credentialProvidersDetails = cognitiveProvidersMap.get(MachineLearningProvider.WATSON.toString());

        //Extracting the Watson chat API key
        Map<CognitiveServiceType, String> watsonProviderCredentialDetails = getWatsonCredentialDetails(credentialProvidersDetails);

        //Only if a Watson chat API key was provided
        if(! MapUtils.isEmpty(watsonProviderCredentialDetails)){


            InputStream inputStream = getInputStream(PROPERTY_FILE);

            try {
                if (inputStream != null) {

                    chatbotWsInfoProperties.load(inputStream);

                    // split(",") does not trim, so "a, b" yields " b". Trailing empty entries are
                    // dropped, which can break the length check below.
                    String bundleNames[] = chatbotWsInfoProperties.get("chatBundleNames").toString().split(",");

                    String chatbotNames[] = chatbotWsInfoProperties.get("chatbotNames").toString().split(",");

                    String workspaceTemplateJsonFiles[] = chatbotWsInfoProperties.get("chatWorkspaceTemplateJsonFiles").toString().split(",");
                    // The three lists are parallel by index: entry i of each describes one
                    // chatbot.
                    if (bundleNames.length == chatbotNames.length && chatbotNames.length == workspaceTemplateJsonFiles.length) {

                    Properties props = getAPIKeyProperties(watsonProviderCredentialDetails);


                        for (int i = 0; i < bundleNames.length; i++) {

                            // A bundle with no descriptor comes back as null, and
                            // createWorkspacesInBundle then skips that chatbot without an error.
                            BundleDescriptor chatbotBundleDescriptor  =  bundleService.getBundleDescriptor(bundleNames[i],false,false,false);

                            createWorkspacesInBundle(bundleNames[i],chatbotNames[i],workspaceTemplateJsonFiles[i],props,chatbotBundleDescriptor);
                        }


                    } else {

                        LOGGER.error(new StringBuilder("Property file ").append(PROPERTY_FILE).append(" does not have same number of chatBundleNames").append(",").append("chatbotNames").append(" and ").append("chatWorkspaceTemplateJsonFiles").append(chatbotWsInfoProperties.toString()).toString());
                        throw new RxFrameworkException(12123,"Property file chatbotwsinfo.properties does not have same number of chatBundleNames,chatbotNames and chatWorkspaceTemplateJsonFiles");

                    }
                } else {

                    LOGGER.error("Property file " + PROPERTY_FILE + " is not found in the classpath");
                    String errorMessage = "creation of default workspaces failed." + "Property file " + PROPERTY_FILE + " is not found in the classpath";
                    throw new RxFrameworkException(12123, new Object[]{errorMessage});
                }
            } catch (IOException e) {
                LOGGER.error(e.getMessage());

            } catch (Exception e) {
                String detailedMessage = new StringBuilder( "creation of default workspaces failed ").append(e.getMessage()).toString() ;
                throw new RxFrameworkException(12123, new Object[]{detailedMessage});
            }
            finally {
                // The stream is closed on every path, including the rethrow from the catch blocks.
                IOUtils.closeQuietly(inputStream);
            }
        }
    }

    /**
     * Pick the version of the bundle to get the JSON of the appropriate version
     *
     * @throws IOException
     *
     */
    private void createWorkspacesInBundle(String bundleName, String chatbotName, String workspaceTemplateJsonFile, Properties props, BundleDescriptor chatbotBundleDescriptor) throws IOException {




        if(chatbotBundleDescriptor!= null) {

            String chatbotBundleVersion= chatbotBundleDescriptor.getDisplayVersion();

            //replace the templated string "$bundleVersion$" with the value of the bundle version
            String chatbotWorkspaceJsonFileName = workspaceTemplateJsonFile.replace("$bundleVersion$", chatbotBundleVersion);


            String chatbotWorkspaceJsonString = getWorkspaceJsonString(chatbotWorkspaceJsonFileName);
            // A missing JSON file only logs an error in getWorkspaceJsonString, and the import
            // moves on to the next chatbot.
            if (chatbotWorkspaceJsonString != null) {
                importChatWorkspaceFromTemplate(bundleName, chatbotWorkspaceJsonFileName, chatbotWorkspaceJsonString, props, chatbotName);
            }
        }





    }

    private Properties getAPIKeyProperties(Map<CognitiveServiceType, String> watsonProviderCredentialDetails) {
        {
            Properties props = new Properties();

            String credentialType = "0";
            props.setProperty("credentialType",credentialType);

            // This value is non-null here, because the caller only reaches this point when the
            // CHAT key was found non-blank. Properties rejects null values.
            props.setProperty("secret",watsonProviderCredentialDetails.get(CognitiveServiceType.CHAT));

            return props;
        }
    }

    private String getWorkspaceJsonString(String workspaceJsonFileName) throws IOException {


                InputStream workspaceJsonStream = getInputStream(workspaceJsonFileName);

                String chatbotWorkspaceJsonString = null;

            try {
                if (workspaceJsonStream != null) {

                    chatbotWorkspaceJsonString = IOUtils.toString(workspaceJsonStream);
                }
                else {

                    LOGGER.error(new StringBuilder("Json file ").append(workspaceJsonFileName).append(" is not found in the classpath").toString());

                }
            }
            finally {
                IOUtils.closeQuietly(workspaceJsonStream);
            }
        return chatbotWorkspaceJsonString;
    }

    private InputStream getInputStream(String fileName)
    {
        // Both the property file and the workspace JSON files are resolved through the class
        // loader of the named class. They must be on that loader's classpath, and a missing
        // resource gives null rather than an exception.
        InputStream inputStream = bundleService.getClass("com.zaldetra.dsm.chatbot.dwp.service.DwpChatImportSource").getClassLoader().getResourceAsStream(fileName);

        return inputStream;
    }

    private Map<CognitiveServiceType,String> getWatsonCredentialDetails(Map<String, String> credentialProvidersDetails) {

        Map<CognitiveServiceType,String> watsonCredentialDetails = new HashMap<>();

        // The key is the CHAT property prefix followed by "APIKey". A blank value returns an empty
        // map, which makes the caller skip the whole workspace import.
        if(StringUtils.isBlank(credentialProvidersDetails.get(new StringBuilder(String.valueOf(CognitiveServiceType.CHAT.getPropertyPrefix())).append("APIKey").toString())) ) {

            return watsonCredentialDetails;
        }
        else {

            watsonCredentialDetails.put(CognitiveServiceType.CHAT, credentialProvidersDetails.get(new StringBuilder(String.valueOf(CognitiveServiceType.CHAT.getPropertyPrefix())).append("APIKey").toString()));
            return watsonCredentialDetails;
        }
    }

    @Override
    public String applyRTT(String text, String sourceLocale, String targetLocal) {
        return liveAgentChatManager.applyRTT(text, sourceLocale, targetLocal);
    }

    @Override
    public ChatDefinition mergeLastPublishedChatDefinition(ChatDefinition chatDefinition, String bundleId,String serviceVersionGuid, String chatbotId, String locale) {

        ChatDefinition mergedChatDefinition = chatDefinition;

        // Without a chatbot id, the definition is returned unchanged and no repository lookup is
        // made.
        if (StringUtils.isBlank(chatbotId)) {
            LOGGER.debug("The chatbot ID is not provided so the last published chatdefinition merge process is skipped.");
            return chatDefinition;
        }

        PublishedChatDefinitionInfo publishedChatDefinitionResource = publishedChatDefinitionRepository.getPublishedChatDefinition(bundleId, serviceVersionGuid, chatbotId, locale);

        if (publishedChatDefinitionResource != null) {
            LOGGER.info("Initiating merge of serviceVersionGuid {} from last published chat definition.", serviceVersionGuid);
            // The workspace intents are merged after the published changes are applied, so
            // workspace examples overwrite any examples coming from those changes.
            mergedChatDefinition = ChatDefinitionMergeHelper.mergeChatDefinition(chatDefinition, publishedChatDefinitionResource.getChatDefinitionChanges());
            //The intent merge with the Watson workspace happens here
            mergedChatDefinition = mergeWorkspaceIntents(mergedChatDefinition, chatbotId, locale);
        } else {
            LOGGER.debug("No Published Chat Definition found for serviceVersionGuid {}, bundleId {}, chatbotId {}, locale {}",serviceVersionGuid,bundleId,chatbotId,locale);
        }

        // If the merge yields null, the unmerged input is returned instead.
        if(mergedChatDefinition == null){
            return chatDefinition;
        }

        return mergedChatDefinition;
    }

    /**
     * The Watson workspace intent examples are merged into the chat definition intent examples
     *
     * @param chatDefinition,chatbotId
     * @return ChatDefinition
     */
    private ChatDefinition mergeWorkspaceIntents(ChatDefinition chatDefinition, String chatbotId, String locale) {

        if (chatDefinition != null && !CollectionUtils.isEmpty(chatDefinition.getIntentDefinitions())) {
            // This is the same object as the argument, so the intent examples are changed in place
            // and the caller's definition sees the change too.
            ChatDefinition mergedChatDefinition = chatDefinition;

            String workspaceId = chatDefinition.getMachineLearningProviderWorkspaceId();

            // The definition's own workspace id takes precedence. The chatbot locale is consulted
            // only when it is blank.
            if(StringUtils.isBlank(workspaceId)) {

                try {
                    // Get the workspace of the chatbot in given locale
                    ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(ContextUtils.getContext(), chatbotId, locale);
                    workspaceId = chatbotLocaleEBO.getChatbotWorkspace();
                }
                catch (ARException arException) {
                    // A failed lookup is only logged, and the blank id then makes the merge skip
                    // the intent step.
                    LOGGER.warn("The ChatbotLocale EBO is not found for chatbotId {} and locale {}, The Exception Message: {}",chatbotId,locale,arException.getMessage());
                }
            }

            if(StringUtils.isNotBlank(workspaceId)) {
                Properties properties = getCredentialsFromWorkspaceId(workspaceId);
                //Get the list of Watson intents
                List<IntentDefinition> watsonIntentDefinitionList = cognitiveService.getIntents(workspaceId, properties);
                List<IntentDefinition> intentDefinitionToBeMergeList = chatDefinition.getIntentDefinitions();

                // Intents are matched by exact, case-sensitive name. A matching workspace intent
                // replaces the examples rather than appending to them, and if several workspace
                // intents share a name, the last one wins. Intents with no match keep their own
                // examples.
                intentDefinitionToBeMergeList.forEach(intent ->
                {
                    watsonIntentDefinitionList.forEach(watsonIntent -> {
                        if (intent.getName().equals(watsonIntent.getName())) {
                            LOGGER.debug("Merged the intent example {} from watson for intent name {}", watsonIntent.getExamples(), watsonIntent.getName());
                            intent.setExamples(watsonIntent.getExamples());
                        }
                    });
                });

            }
            else {
                LOGGER.debug("Skipped the merge intents from Watson as the workspaceId not found");
            }
            return mergedChatDefinition;
        }

        return chatDefinition;
    }

    @Override
    public List<ChatImportServiceInfo> getCustomizedStatus(String bundleId, String chatbotId, String locale, List<ChatImportServiceInfo> chatImportServiceInfos) {

        // Collectors.toMap throws IllegalStateException on a duplicate key, so every
        // serviceVersionGuid in the input list must be unique.
        Map<String, ChatImportServiceInfo> chatImportServiceInfoMapByServiceGuid  = chatImportServiceInfos.stream().collect(Collectors.toMap(ChatImportServiceInfo::getServiceVersionGuid, info -> info));
        Set<String> serviceVersionGuidSet =  chatImportServiceInfoMapByServiceGuid.keySet();

        LOGGER.debug("Setting isCustomized information for Service Version Guid Set {}.",serviceVersionGuidSet);

        List<PublishedChatDefinitionInfo> publishedChatDefinitionResourceList = publishedChatDefinitionRepository.findPublishedChatDefinitionByServiceVersionGuidSet(bundleId,serviceVersionGuidSet,chatbotId,locale);

        // Each published record must have a distinct serviceVersionGuid and a non-null
        // isCustomized value. toMap rejects both duplicate keys and null values.
        Map<String, Boolean> isCustomizedMapByServiceGuid = publishedChatDefinitionResourceList.stream().collect(Collectors.toMap(PublishedChatDefinitionInfo::getServiceVersionGuid, (resource) -> resource.getIsCustomized() ));

        chatImportServiceInfos.forEach(info ->
        {
            // Infos with no published record keep whatever isCustomized value they already had.
            Boolean isCustomized  = isCustomizedMapByServiceGuid.get(info.getServiceVersionGuid());
            if(isCustomized != null) {
                info.setIsCustomized(isCustomized);
            }
        });

        // The same list that was passed in is returned, with its elements updated in place.
        return chatImportServiceInfos;
    }

    @Override
    public void chatbotWebAppOpen(Map<String,String> inParams) {
        String userName = null;

        try {
            userName = ContextUtils.getContext().getUser();
            // inParams is modified, so it must be a mutable map. The user, bot name and bundle id
            // are added for the published message.
            inParams.put("UserName", userName);

            // get bundleId
            ChatbotConfiguration chatbotConfiguration = getApproximateChatbotLocale(inParams.get("BotId"), inParams.get("Locale"), false, false);
            inParams.put("BotName", chatbotConfiguration.getName());
            inParams.put("bundleId", chatbotConfiguration.getBundleId());

        } catch (Exception e) {
            LOGGER.error("Failed to publish open web app event to Telemetry", e);
            return;
        }

        PublishChatMessageHelper.publishWebAppOpenMessage(dataStreamingService, inParams);
    }

    private boolean isChatDefinitionCustomized(List<ChatDefinitionChange> chatDefinitionChanges) {
        boolean isCustomized = false;
        if (CollectionUtils.isNotEmpty(chatDefinitionChanges)) {
            // Filter out the custom default value changes with no default value, as that will be deserialized into a
            // CUSTOM default value with no actual value
            List<ChatDefinitionChange> filteredChatDefinitionChanges = chatDefinitionChanges.stream()
                    .filter(change -> {
                        boolean result = true;
                        if (DialogNodeDefinitionComparator.defaultChatAnswerSlotDefinitionName.equals(change.getAttributeName())
                                && PublishedChatDefinitionInfo.ActionType.ADDED.equals(change.getActionType())) {
                            Object defaultChatAnswerObj = change.getNewValue();
                            if (defaultChatAnswerObj != null) {
                                // The change value arrives in generic deserialized form, so it is
                                // converted back to ChatDefaultValue before its type and value are
                                // read.
                                ChatDefaultValue defaultChatAnswer = new ObjectMapper().convertValue(defaultChatAnswerObj, ChatDefaultValue.class);
                                // A change is kept if it carries a value or its type is not
                                // CUSTOM. Only an empty CUSTOM default answer is dropped.
                                result = defaultChatAnswer.getValue() != null || !defaultChatAnswer.getType().equals(ChatDefaultValue.DefaultValueType.CUSTOM);
                            }
                        }
                        return result;
                    })
                    .collect(Collectors.toList());
            // The definition counts as customized only if at least one change survives the filter.
            // A null or empty change list gives false.
            isCustomized = CollectionUtils.isNotEmpty(filteredChatDefinitionChanges);
        }
        return isCustomized;
    }


    /**
     * Builds a Qualification object using query expression string provided by the Chat
     *
     * @param expressionService
     * @param recordDefinitionName
     * @param queryExpression
     * @return Qualification
     */
    private Qualification buildQualificationUsingQueryExpression(ExpressionService expressionService, String recordDefinitionName, String queryExpression) {

        Qualification queryExpressionQualification = null;


        // A blank expression returns null instead of a qualification.
        if (StringUtils.isNotBlank(queryExpression)) {

            ExpressionContext context = new ExpressionContext(recordDefinitionName, null, recordDefinitionName);
            queryExpressionQualification = (Qualification) expressionService.parseConditionExpression(context, queryExpression);

        }

        return queryExpressionQualification;
    }
}
