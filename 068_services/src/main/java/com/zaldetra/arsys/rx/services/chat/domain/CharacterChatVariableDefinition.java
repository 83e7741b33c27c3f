package com.zaldetra.arsys.rx.services.chat.domain;

import com.zaldetra.arsys.rx.services.common.domain.Definition;

/**
 * A character variable of a chat: a named text value kept in the chat context.
 */
public class CharacterChatVariableDefinition extends Definition {
    private String guid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
