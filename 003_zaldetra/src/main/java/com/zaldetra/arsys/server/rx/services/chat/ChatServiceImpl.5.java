package com.zaldetra.arsys.server.rx.services.chat;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.CharacterChatVariableDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotApplicationConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.chat.repository.ChatDefinitionRepository;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.annotation.Feature;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotApplicationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import java.util.List;
import java.util.Properties;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Imports chat workspaces into the cognitive provider, either from resource entries or from
 * templates. Also stores chat definitions and keeps the workspace id and enable flag maps in step
 * with them.
 */
public class ChatServiceImpl
        implements ChatService, Service, ConfigurationChangeListener {

    private static final Logger LOGGER;
    private CognitiveService cognitiveService;
    private ChatbotApplicationService chatbotApplicationService;
    private ChatbotConfigurationService chatbotConfigurationService;
    private ChatbotLocaleService chatbotLocaleService;
    private ChatWorkspaceResourceManager chatWorkspaceResourceManager;
    private ChatDefinitionRepository chatDefinitionRepository;

    public void importChatWorkspaceFromResource(String bundleId, boolean overwriteCustomizations) {
        CallContext context = ContextUtils.getContext();
        validateBundle(bundleId);
        // If a chat definition already exists for the bundle, the definition path is taken.
        // Otherwise the workspace is built straight from the resource JSON.
        if (chatDefinitionRepository.doesChatDefinitionExist(bundleId)) {
            importFromNewChatDefinition(bundleId, overwriteCustomizations);
        } else {
            ChatbotLocale chatbotLocale = null;
            // During bundle deployment, lookup errors yield null, so the import is skipped instead
            // of failing the deployment.
            ChatbotApplicationConfiguration applicationConfiguration = getConfigurationByBundleIdForChatWorkspace(bundleId, context.isBundleDeploymentCall());
            if(applicationConfiguration != null) {
                try {
                    ChatWorkspaceResource chatWorkspaceResource = chatWorkspaceResourceManager.getChatWorkspaceResource(context, bundleId);
                    if (chatWorkspaceResource == null) {
                        LOGGER.info("No chat workspace resource found in AR System Resource Definitions for bundle id:" + bundleId);
                    } else if (chatWorkspaceResource.getInactiveEntry() == null) { //check if the activation is done or not
                        LOGGER.info("No new chat workspace found in AR System Resource Definitions for bundle id:" + bundleId);
                    } else {
                        chatbotLocale = getChatbotLocaleEntry(context);
                        String workspaceId = chatbotLocale.getChatbotWorkspace();
                        //Create the workspace only when none is configured yet
                        if ("<Please enter valid configuration>".equals(workspaceId) || StringUtils.isEmpty(workspaceId)) {
                            // A workspace is created only when the locale holds no id or the
                            // placeholder text. The locale is updated before the resource is
                            // activated. If creation or the locale update fails, the resource
                            // stays inactive and a later import reaches this branch again.
                            workspaceId = cognitiveService.createChatWorkspace(chatWorkspaceResource.getChatWorkspaceJson(false));
                            ChatDefinition chatDefintion = getChatDefintionDetails(workspaceId);
                            chatbotLocaleService.updateChatbotWorkspaceId(context, chatbotLocale.getChatbotConfigurationId(), chatDefintion.getLocale(), workspaceId);
                            chatWorkspaceResourceManager.activateChatWorkspaceResource(context, chatWorkspaceResource);
                        } else {
                            LOGGER.warn("Chat workspace is customized, not importing chat workspace");
                            context.addMessage(1, 12124, "chatWorkspaceId=" + chatbotLocale.getChatbotWorkspace());
                        }
                    }
                } catch (ARException e) {
                    throw new RxFrameworkException(e);
                }

            }
        }
    }

    public void importChatWorkspaceFromTemplate(String bundleId, String filename, String workspaceJson,
                                                Properties configUrls, String chatbotName) {
        // Blank JSON returns before any lookup, creation or context access.
        if (StringUtils.isBlank(workspaceJson)) {
            LOGGER.info("Chat Workspace Json for Template File name: {} is empty", filename);
            return;
        }
        if (!StringUtils.isBlank(filename)) {
            LOGGER.info("Importing Chat Workspace from Template File name: {} started", filename);
        }

        CallContext context = ContextUtils.getContext();
        try {
            // The configuration is looked up first by "bundleId:chatbotName", e.g. "b1:Helpdesk"
            // for bundle "b1" and chatbot "Helpdesk", then by the plain name. One is created only
            // when both lookups miss.
            String chatbotConfigName = bundleId + ":" + chatbotName;
            com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfigEBO =
                    chatbotConfigurationService.getChatbotConfigurationByName(context, chatbotConfigName, bundleId);
            if (chatbotConfigEBO == null) { //fall back to the plain chatbot name
                chatbotConfigEBO = chatbotConfigurationService.getChatbotConfigurationByName(context, chatbotName, bundleId);
            }
            if (chatbotConfigEBO == null) {
                chatbotConfigEBO = createChatbotConfiguration(context, chatbotName, bundleId);
            }
            // The locale is read back from the created workspace, so the locale entry follows the
            // JSON rather than any argument. Nothing here deletes the workspace if a later step
            // fails.
            String workspaceId = cognitiveService.createChatWorkspace(workspaceJson, configUrls);
            String locale = cognitiveService.getLocaleFromWorkspace(workspaceId, configUrls);
            ChatbotLocale chatbotLocale = getChatbotLocaleEntry(context, chatbotConfigEBO.getGUID(), chatbotName, locale, configUrls);
            chatbotLocaleService.updateChatbotWorkspaceId(context, chatbotLocale.getChatbotConfigurationId(), locale, workspaceId);
            if (!StringUtils.isBlank(filename)) {
                LOGGER.info("Importing Chat Workspace from Template File name: {} completed", filename);
            }
        } catch (ARException e) {
            LOGGER.error("Error Chat Workspace from Template File name: "+filename, e);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * A bundle deployment imports from the resource's inactive entry and compares it with the
     * active one. Any other call works on the stored definition of the bundle.
     */
    private void importFromNewChatDefinition(String bundleId, boolean overwriteCustomizations) {
        CallContext context = ContextUtils.getContext();
        try {
            String workspaceId = null;
            ChatbotApplicationConfiguration applicationConfiguration = getConfigurationByBundleIdForChatWorkspace(bundleId, context.isBundleDeploymentCall());
            ChatbotLocale chatbotLocale = getChatbotLocaleEntry(context);
            if (chatbotLocale != null) {
                workspaceId = chatbotLocale.getChatbotWorkspace();
            }

            if (context.isBundleDeploymentCall()) {
                ChatWorkspaceResource chatWorkspaceResource = chatWorkspaceResourceManager.getChatWorkspaceResource(context, bundleId);
                if (chatWorkspaceResource == null) {
                    LOGGER.info("No chat workspace resource found in AR System Resource Definitions for bundle id:" + bundleId);
                    return;
                } else if (chatWorkspaceResource.getInactiveEntry() == null) { //check if the activation is done or not
                    LOGGER.info("No new chat workspace found in AR System Resource Definitions for bundle id:" + bundleId);
                    return;
                } else {
                    ChatDefinition existingChatDefinition = null;
                    String jsonString = null;
                    // Only an active entry yields an existing definition. JSON that fails to parse
                    // is logged and treated as no existing definition. That counts as not
                    // customized, so the import goes through.
                    if (chatWorkspaceResource.getActiveEntry() != null) {
                        jsonString = chatWorkspaceResource.getChatWorkspaceJson(true);
                        try {
                            existingChatDefinition = ObjectUtils.deserializeJsonString(jsonString, ChatDefinition.class);
                        }
                        catch (RxFrameworkException exception)
                        {
                            LOGGER.debug("Could not deserailize the string to chat definition:" + jsonString);
                        }
                    }

                    ChatDefinition newChatDefinition = null;
                    jsonString = chatWorkspaceResource.getChatWorkspaceJson(false);
                    newChatDefinition = ObjectUtils.deserializeJsonString(jsonString, ChatDefinition.class);
                    // Overlay group "1" in the incoming definition is rewritten to base group "0"
                    // before the customization check compares groups.
                    if (newChatDefinition.getOverlayGroupId().equals(Integer.toString(1))) {
                        setChatDefinitionToBaseOverlay(newChatDefinition);
                    }

                    boolean isAllowedToImport = true;
                    // A customized existing definition whose overlay group differs from the new
                    // one blocks the import. Its inactive entry is deleted, so a later deployment
                    // does not pick it up again.
                    if (!isCustomizationAllowed(context, existingChatDefinition, newChatDefinition)) {
                        chatWorkspaceResourceManager.deleteInActiveEntry(context, chatWorkspaceResource);
                        isAllowedToImport = false;
                    } else if (!"<Please enter valid configuration>".equals(workspaceId) && !StringUtils.isEmpty(workspaceId)) {
                        isAllowedToImport = false;
                        LOGGER.warn("Chat workspace is customized, not importing chat workspace");
                        context.addMessage(1, 12124, "chatWorkspaceId=" + workspaceId);
                    }
                    if (isAllowedToImport) {
                        workspaceId = "";
                        // Activation happens before any provider call. A provider failure below
                        // therefore leaves the new resource active and the definition unsaved.
                        chatWorkspaceResourceManager.activateChatWorkspaceResource(context, chatWorkspaceResource);
                        if (existingChatDefinition != null) {
                            // The provider id of the active definition takes precedence over the
                            // locale's id. An empty one leads to a fresh workspace.
                            workspaceId = existingChatDefinition.getMachineLearningProviderWorkspaceId(); //get the workspaceID from the existing definition
                        }
                        // if workspaceId is not present create a new one
                        if (StringUtils.isEmpty(workspaceId)) {
                            workspaceId = cognitiveService.createChatWorkspace(newChatDefinition);
                            newChatDefinition.setMachineLearningProviderWorkspaceId(workspaceId);
                            addToWorkspaceIdByTenantIdMap(bundleId, workspaceId);
                            if (applicationConfiguration != null) {
                                chatbotApplicationService.updateChatWorkspaceId(context, applicationConfiguration.getBundleId(), workspaceId);
                            }
                        } else {
                            // else overwrite chat WorkspaceID in the file with the existing one
                            newChatDefinition.setMachineLearningProviderWorkspaceId(workspaceId);
                            workspaceId = updateChatWorkspaceOrCreateIfDoesNotExist(context, bundleId, workspaceId, newChatDefinition, chatbotLocale);
                        }
                        // Status is set to TRAINING on every import path that reaches the save.
                        newChatDefinition.setStatus(TrainingStatus.TRAINING);
                        updateChatDefinitionInTransaction(context, newChatDefinition);
                    }
                }

            } else {
                ChatDefinition chatDefinition = chatDefinitionRepository.getChatDefinitionWithInternalReference(bundleId + ":Chat");
                // Outside deployment, the stored "<bundleId>:Chat" definition is used. A missing
                // provider id means a new workspace, which is recorded on the locale under "en".
                if (chatDefinition.getMachineLearningProviderWorkspaceId() == null) {
                    workspaceId = cognitiveService.createChatWorkspace(chatDefinition);
                    addToWorkspaceIdByTenantIdMap(bundleId, workspaceId);
                    chatDefinition.setMachineLearningProviderWorkspaceId(workspaceId);
                    if (chatbotLocale != null)
                        chatbotLocaleService.updateChatbotWorkspaceId(context, chatbotLocale.getChatbotConfigurationId(), "en", workspaceId);
                } else {
                    // The id passed here comes from the locale entry, not the definition, and the
                    // return value is dropped. A replacement workspace reaches the definition only
                    // through the setter inside the called method, before the definition is saved
                    // below.
                    updateChatWorkspaceOrCreateIfDoesNotExist(context, bundleId, chatbotLocale.getChatbotWorkspace(), chatDefinition, chatbotLocale);

                }
                chatDefinition.setStatus(TrainingStatus.TRAINING);
                chatDefinitionRepository.update(chatDefinition, true, false);
            }

        } catch (ARException e) {
            LOGGER.error("Error while importing workspace attached in AR System Resource Definitions", e);
            throw new RxFrameworkException(e);
        } catch (RxFrameworkException e) {
            LOGGER.error("Error while importing workspace attached in AR System Resource Definitions", e);
            throw e;
        }
    }

    /**
     * Returns false only when the existing definition has a non-base overlay group that does not
     * match the new one. In that case it also adds a context message naming the new definition.
     */
    private boolean isCustomizationAllowed(CallContext context, ChatDefinition existingChatDefinition, ChatDefinition newChatDefinition) {
        boolean isCustomized = isChatDefinitionCustomized(existingChatDefinition);
        if (isCustomized && !isAllowedToOverwriteCustomization(existingChatDefinition, newChatDefinition)) {
            LOGGER.warn("Chat definition is customized, not importing chat definition.");
            context.addMessage(1, 12124, newChatDefinition.getName());
            return false;
        }
        return true;
    }

    @EntryApiTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    private void updateChatDefinitionInTransaction(CallContext context, ChatDefinition chatDefinition) {
        chatDefinitionRepository.update(chatDefinition, true, false);
    }

    /**
     * Sets group "0" on the definition, its variables, intents and entities, and every dialog
     * node. Null lists are skipped. The same instance is changed and returned.
     */
    private ChatDefinition setChatDefinitionToBaseOverlay(ChatDefinition chatDefinition) {
        chatDefinition.setOverlayGroupId(Integer.toString(0));
        if (chatDefinition.getChatVariableDefinitions() != null) {
            for (CharacterChatVariableDefinition chatVariable : chatDefinition.getChatVariableDefinitions()) {
                chatVariable.setOverlayGroupId(Integer.toString(0));
            }
        }

        if (chatDefinition.getIntentDefinitions() != null) {
            for (IntentDefinition intent : chatDefinition.getIntentDefinitions()) {
                intent.setOverlayGroupId(Integer.toString(0));
            }
        }

        if (chatDefinition.getEntityDefinitions() != null) {
            for (EntityDefinition entity : chatDefinition.getEntityDefinitions()) {
                entity.setOverlayGroupId(Integer.toString(0));
            }
        }

        if (chatDefinition.getDialogNodeDefinitions() != null) {
            for (DialogNodeDefinition dialogNode : chatDefinition.getDialogNodeDefinitions()) {
                setDialogDefinitionToBaseOverlay(dialogNode);
            }
        }
        return chatDefinition;
    }

    /**
     * Recurses through child nodes, so recursion depth equals the dialog tree depth.
     */
    private void setDialogDefinitionToBaseOverlay(DialogNodeDefinition dialogNode) {
        dialogNode.setOverlayGroupId(Integer.toString(0));
        if (dialogNode.getChildDialogNodeDefinitions() != null) {
            for (DialogNodeDefinition childDialogNode : dialogNode.getChildDialogNodeDefinitions()) {
                setDialogDefinitionToBaseOverlay(childDialogNode);
            }
        }
    }

    /**
     * Updates the provider workspace. Only when the failure message contains "status 404" does it
     * treat the workspace as gone and create a replacement. The new id goes into the workspace id
     * map, the definition, and the chatbot locale under "en". Any other failure is rethrown. When
     * the update succeeds, the passed id is returned unchanged.
     */
    private String updateChatWorkspaceOrCreateIfDoesNotExist(CallContext context, String bundleId, String workspaceId, ChatDefinition chatDefinition, ChatbotLocale chatbotLocale) throws ARException {
        String workspaceIdToBeReturned = workspaceId;
        boolean bUpdate = true;
        try {
            cognitiveService.updateChatWorkspace(chatDefinition);
        } catch (RxFrameworkException ex) {
            if (ex.getMessage().contains("status 404")) {
                bUpdate = false;
            }
            else
            {
                throw ex;
            }
        }
        if (!bUpdate) {
            workspaceIdToBeReturned = cognitiveService.createChatWorkspace(chatDefinition);
            addToWorkspaceIdByTenantIdMap(bundleId, workspaceIdToBeReturned);
            chatDefinition.setMachineLearningProviderWorkspaceId(workspaceIdToBeReturned);
            if (chatbotLocale != null)
                chatbotLocaleService.updateChatbotWorkspaceId(context, chatbotLocale.getChatbotConfigurationId(), "en", workspaceIdToBeReturned);
        }
        return workspaceIdToBeReturned;
    }

    private boolean isAllowedToOverwriteCustomization(ChatDefinition existingChatDefinition, ChatDefinition newChatDefinition) {
        return ArDefinitionRepository.isEqualOverlayGroup(existingChatDefinition.getOverlayGroupId(), newChatDefinition.getOverlayGroupId());
    }

    /**
     * A null definition or null overlay group counts as not customized. Any group other than "0",
     * such as "1", counts as customized.
     */
    private boolean isChatDefinitionCustomized(ChatDefinition existingChatDefinition) {
        boolean isCustomized = false;
        if (existingChatDefinition != null && existingChatDefinition.getOverlayGroupId() != null) {
            // customized when the overlay group is not the base one
            if (!existingChatDefinition.getOverlayGroupId().equals(Integer.toString(0))) {
                isCustomized = true;
            }
        }
        return isCustomized;
    }

    /**
     * With ignoreError set, an ARException returns null instead of being thrown.
     */
    public ChatbotApplicationConfiguration getConfigurationByBundleIdAndChatbotProvider(String bundleId, String chatbotProvider, boolean ignoreError) {
        try {
            ChatbotApplicationConfiguration applicationConfiguration =
                    chatbotApplicationService.getChatbotApplicationConfigurationByBundleIdAndChatbotProvider(ContextUtils.getContext(), bundleId, chatbotProvider);
            return applicationConfiguration;
        } catch (ARException e) {
            if (ignoreError) {
                return null;
            }
            throw new RxFrameworkException(e);
        }
    }


    /**
     * Only the first configuration id of the bundle is used, with "en" as the fallback locale. A
     * null or empty id list returns null.
     */
    ChatbotConfiguration getUserLocaleChatbotConfiguration(String bundleId, String locale) {
        ChatbotConfiguration chatbotConfiguration = null;
        List<String> configurationIds = getChatbotConfigurationIds(bundleId);
        try {
            if (configurationIds != null && configurationIds.size() > 0) {
                //Uses the first chatbot configuration of the bundle
                chatbotConfiguration = getChatbotLocale(configurationIds.get(0), locale, "en");
            }
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
        return chatbotConfiguration;
    }

    /**
     * Both boolean flags are passed as false.
     */
    ChatbotConfiguration getUserLocaleByChatbotId(String chatbotId, String locale, ChatContext chatContext) {
        ChatbotConfiguration chatbotConfiguration = null;

        try {
            chatbotConfiguration = getApproximateChatbotLocale(chatContext, chatbotId, locale, false, false);
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
        return chatbotConfiguration;
    }


    /**
     * Only the first configuration is returned, and a null or empty result gives null. With
     * ignoreError set, an ARException also gives null.
     */
    private ChatbotApplicationConfiguration getConfigurationByBundleIdForChatWorkspace(String bundleId, boolean ignoreError) {
        try {
            List<ChatbotApplicationConfiguration> applicationConfigurations =
                    chatbotApplicationService.getChatbotApplicationConfigurationByBundleId(ContextUtils.getContext(), bundleId);
            ChatbotApplicationConfiguration applicationConfiguration = null;
            if (applicationConfigurations != null && !applicationConfigurations.isEmpty()) {
                applicationConfiguration = applicationConfigurations.get(0);
            }
            return applicationConfiguration;
        } catch (ARException e) {
            if (ignoreError) {
                return null;
            }
            throw new RxFrameworkException(e);
        }
    }

    @Feature(featureId = "CHAT_DESIGNER")
    public ChatDefinition getChatDefinition(String chatDefinitionName) {
        return chatDefinitionRepository.get(chatDefinitionName);
    }

    @Feature(featureId = "CHAT_DESIGNER")
    public void createChatDefinition(ChatDefinition chatDefinition) {
        chatDefinitionRepository.create(chatDefinition);
        // The bundle id is derived from the definition name. The enable flag is recorded only
        // after the create call returns.
        String bundleId = Definition.getBundleIdFromDefinitionName(chatDefinition.getName());
        addToChatDefinitionEnableFlagByTenantIdMap(bundleId, chatDefinition.getIsEnabled());
    }

    @Feature(featureId = "CHAT_DESIGNER")
    public void updateChatDefinition(ChatDefinition chatDefinition, boolean shouldOverrideOptimisticLock) {
        chatDefinitionRepository.update(chatDefinition, shouldOverrideOptimisticLock, true);
        String bundleId = Definition.getBundleIdFromDefinitionName(chatDefinition.getName());
        addToChatDefinitionEnableFlagByTenantIdMap(bundleId, chatDefinition.getIsEnabled());
        // The map entry takes the definition's id as given, which may be null.
        addToWorkspaceIdByTenantIdMap(bundleId, chatDefinition.getMachineLearningProviderWorkspaceId());
    }

    @Override
    @Feature(featureId = "CHAT_DESIGNER")
    public void deleteChatDefinition(String chatDefinitionName) {
        ChatDefinition chatDefinition = getChatDefinition(chatDefinitionName);
        String bundleId = Definition.getBundleIdFromDefinitionName(chatDefinition.getName());
        String workspaceId = chatDefinition.getMachineLearningProviderWorkspaceId();
        // A definition without a provider id skips the provider call.
        if (workspaceId != null) {
            try {
                cognitiveService.deleteChatWorkspace(workspaceId);
            } catch (RxFrameworkException ex) {
                // A workspace already missing at the provider (message containing "status 404")
                // does not block deleting the definition. Other failures abort before anything is
                // deleted.
                if (ex.getMessage().contains("status 404")) {
                    LOGGER.debug("Ignoring this error message of workspace does not exist", ex);
                }
                else
                {
                    throw ex;
                }
            }
        }
        // The definition is deleted after the provider workspace, and the maps are cleared last.
        chatDefinitionRepository.delete(chatDefinitionName);
        removeFromChatDefinitionEnableFlagByTenantIdMap(bundleId);
        removeFromWorkspaceIdByTenantIdMap(bundleId);
    }

    @Override
    @Feature(featureId = "CHAT_DESIGNER")
    public boolean doesChatDefinitionExist(String bundleId) {
        return chatDefinitionRepository.doesChatDefinitionExist(bundleId);
    }
}
