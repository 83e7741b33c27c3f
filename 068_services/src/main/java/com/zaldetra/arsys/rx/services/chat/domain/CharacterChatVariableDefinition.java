package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * A character variable of a chat: a named text value kept in the chat context.
 */
public class CharacterChatVariableDefinition {
    private String guid;
    private String name;
    private String overlayGroupId;
    private String description;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOverlayGroupId() {
        return overlayGroupId;
    }

    public void setOverlayGroupId(String overlayGroupId) {
        this.overlayGroupId = overlayGroupId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
