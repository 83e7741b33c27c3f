package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * An intent of a chatbot: what a user means, with example sentences.
 */
public class IntentDefinition {
    private String guid;
    private String name;
    private String description;
    private String overlayGroupId;
    private List<String> examples;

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

    public List<String> getExamples() {
        return examples;
    }

    public void setExamples(List<String> examples) {
        this.examples = examples;
    }
}
