package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * What a dialog node does when the value of a slot is found or not found.
 */
public class DialogNodeSlotHandler {
    private String condition;
    private DialogNodeNextStep nextStep;
    private java.util.Map<String, Object> context;
    private boolean isFoundHandler;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public DialogNodeNextStep getNextStep() {
        return nextStep;
    }

    public void setNextStep(DialogNodeNextStep nextStep) {
        this.nextStep = nextStep;
    }

    public boolean getIsFoundHandler() {
        return isFoundHandler;
    }

    public void setIsFoundHandler(boolean isFoundHandler) {
        this.isFoundHandler = isFoundHandler;
    }

    /**
     * Context variables the handler sets when it runs.
     */
    public java.util.Map<String, Object> getContext() {
        return context;
    }

    public void setContext(java.util.Map<String, Object> context) {
        this.context = context;
    }
}
