package com.zaldetra.arsys.rx.services.chat.domain;

import com.zaldetra.arsys.rx.services.common.domain.Definition;

import java.util.List;

/**
 * An intent of a chatbot: what a user means, with example sentences.
 */
public class IntentDefinition extends Definition {
    private String guid;
    private List<IntentExample> examples;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public List<IntentExample> getExamples() {
        return examples;
    }

    public void setExamples(List<IntentExample> examples) {
        this.examples = examples;
    }
}
