/*
 * Builds the default record for a chatbot application definition and registers itself with the
 * record service, so that service can ask for it by definition name. The setters must run before
 * use: setRecordService performs the registration, and build needs chatService, because it asks
 * the chat service's event handler for the descriptor JSON. Each call to build returns a new
 * record. Its provider is fixed to "Slack", and its identifiers and application name start out
 * empty.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.repository.RecordInstanceBuilder;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class ChatbotApplicationRecordInstanceBuilder implements RecordInstanceBuilder {

    private ChatService chatService;

    private SystemConfigurationService systemConfigurationService;

    public void setChatService(ChatService chatService) {
        this.chatService = chatService;
    }

    public void setSystemConfigurationService(SystemConfigurationService systemConfigurationService) {
        this.systemConfigurationService = systemConfigurationService;
    }

    /**
     * The service is not stored. Passing it in only registers this builder.
     */
    public void setRecordService(RecordService recordService) {
        recordService.registerRecordInstanceBuilder(this);
    }

    /**
     * Returns the same name that build puts on its record, so lookups by definition name match the
     * records this builder produces.
     */
    @Override
    public String getRecordDefinitionName() {
        return SystemFormType.COGNITIVE_SERVICE_CHATBOT_APPLICATION.getDefaultName();
    }

    @Override
    public RecordInstance build() {
        RecordInstance recordInstance = new RecordInstance();
        recordInstance.setRecordDefinitionName(SystemFormType.COGNITIVE_SERVICE_CHATBOT_APPLICATION.getDefaultName());

        FieldInstance fieldInstance;

        // chatbot workspace id
        fieldInstance = new FieldInstance(ReservedFieldId.COGNITIVE_SERVICE_CHAT_WORKSPACE_ID.id(), "");
        recordInstance.putFieldInstance(fieldInstance);

        // default chatbot provider name to slack
        String chatbotProvider = "Slack";
        fieldInstance = new FieldInstance(ReservedFieldId.COGNITIVE_SERVICE_CHATBOT_PROVIDER.id(), chatbotProvider);
        recordInstance.putFieldInstance(fieldInstance);

        // chatbot description
        fieldInstance = new FieldInstance(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), "configuration for " + chatbotProvider + " integration.");
        recordInstance.putFieldInstance(fieldInstance);

        // chatbot application id
        fieldInstance = new FieldInstance(ReservedFieldId.COGNITIVE_SERVICE_CHATBOT_APPLICATION_ID.id(), "");
        recordInstance.putFieldInstance(fieldInstance);

        // descriptor
        fieldInstance = new FieldInstance(ReservedFieldId.COGNITIVE_SERVICE_CHATBOT_APPLICATION_DESCRIPTOR.id(),
                chatService.getChatEventHandler(chatbotProvider).getChatbotApplicationDescriptorJson());
        recordInstance.putFieldInstance(fieldInstance);

        // application name
        fieldInstance = new FieldInstance(ReservedFieldId.APPLICATION_NAME.id(), "");
        recordInstance.putFieldInstance(fieldInstance);

        return recordInstance;
    }
}
