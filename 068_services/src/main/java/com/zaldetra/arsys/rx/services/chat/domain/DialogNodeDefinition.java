/*
 * Describes one dialog node and, through its list of child nodes of the same class, a whole tree
 * of nodes. Fields start null, and setters store the given lists and maps without copying, so the
 * caller keeps sharing them.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import com.zaldetra.arsys.rx.services.common.domain.Definition;

import java.util.List;
import java.util.Map;

/**
 * A node of the dialog of a chatbot: when it applies, what it asks and where it goes next.
 */
public class DialogNodeDefinition extends Definition {
    private String guid;
    private String condition;
    private String requestClarificationPhrase;
    /**
     * Maps variable names to values of no fixed type, so readers must check each value's class.
     */
    private Map<String, Object> context;
    /**
     * Holds nested nodes of this same class, which makes the definition recursive. Any walk over
     * it must allow a null child list at each level.
     */
    private List<DialogNodeDefinition> childDialogNodeDefinitions;
    private DialogNodeNextStep nextStep;
    private List<DialogNodeSlot> slots;
    private DialogNodeDigressionSettings digressionSettings;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getRequestClarificationPhrase() {
        return requestClarificationPhrase;
    }

    public void setRequestClarificationPhrase(String requestClarificationPhrase) {
        this.requestClarificationPhrase = requestClarificationPhrase;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    /**
     * Returns the live list, so adding to it changes this node's tree directly.
     */
    public List<DialogNodeDefinition> getChildDialogNodeDefinitions() {
        return childDialogNodeDefinitions;
    }

    public void setChildDialogNodeDefinitions(List<DialogNodeDefinition> childDialogNodeDefinitions) {
        this.childDialogNodeDefinitions = childDialogNodeDefinitions;
    }

    public DialogNodeNextStep getNextStep() {
        return nextStep;
    }

    public void setNextStep(DialogNodeNextStep nextStep) {
        this.nextStep = nextStep;
    }

    public List<DialogNodeSlot> getSlots() {
        return slots;
    }

    public void setSlots(List<DialogNodeSlot> slots) {
        this.slots = slots;
    }

    public DialogNodeDigressionSettings getDigressionSettings() {
        return digressionSettings;
    }

    public void setDigressionSettings(DialogNodeDigressionSettings digressionSettings) {
        this.digressionSettings = digressionSettings;
    }

    /**
     * Stays null until set rather than starting as an empty list, so callers must check for null
     * before iterating.
     */
    private List<DialogNodeResponse> responses;

    /**
     * The responses the node gives, in order.
     */
    public List<DialogNodeResponse> getResponses() {
        return responses;
    }

    public void setResponses(List<DialogNodeResponse> responses) {
        this.responses = responses;
    }
}
