package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * An entity of a chatbot: a kind of value that the chatbot recognizes in what a user says.
 */
public class EntityDefinition {
    private String guid;
    private String name;
    private String description;
    private String overlayGroupId;
    private String type;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOverlayGroupId() {
        return overlayGroupId;
    }

    public void setOverlayGroupId(String overlayGroupId) {
        this.overlayGroupId = overlayGroupId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
