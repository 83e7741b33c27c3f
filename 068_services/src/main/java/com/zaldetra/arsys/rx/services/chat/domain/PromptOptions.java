package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * The options a chatbot offers when it prompts for the value of a slot.
 */
public class PromptOptions {
    private String slotId;
    private List<String> entities;
    private List<LabelValuePair> labelValuePairs;

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public List<String> getEntities() {
        return entities;
    }

    public void setEntities(List<String> entities) {
        this.entities = entities;
    }

    public List<LabelValuePair> getLabelValuePairs() {
        return labelValuePairs;
    }

    public void setLabelValuePairs(List<LabelValuePair> labelValuePairs) {
        this.labelValuePairs = labelValuePairs;
    }

    /**
     * Where the offered options come from: the values of the named entities, or the label-value
     * pairs given with the prompt.
     */
    public enum OptionSource {
        ENTITY, CUSTOM
    }

    private OptionSource optionSource;

    public OptionSource getOptionSource() {
        return optionSource;
    }

    public void setOptionSource(OptionSource optionSource) {
        this.optionSource = optionSource;
    }
}
