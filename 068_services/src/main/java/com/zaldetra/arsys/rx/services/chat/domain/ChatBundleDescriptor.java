package com.zaldetra.arsys.rx.services.chat.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionDescriptor;

/**
 * Names a chat as the definition the work done for it runs under: the name is a definition name
 * within the chat's bundle ("bundleId:email"), from which the bundle is read, and the guid is the
 * chat id.
 */
public class ChatBundleDescriptor extends DefinitionDescriptor {

    public ChatBundleDescriptor() {
    }

    public ChatBundleDescriptor(String definitionName, String chatId) {
        super(definitionName, chatId);
    }

    public String getChatId() {
        return getGuid();
    }
}
