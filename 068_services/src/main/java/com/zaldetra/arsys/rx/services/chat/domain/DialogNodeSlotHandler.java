package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * What a dialog node does when the value of a slot is found or not found.
 */
public class DialogNodeSlotHandler {
    private String condition;
    private String nextStep;
    private boolean isFoundHandler;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getNextStep() {
        return nextStep;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public boolean getIsFoundHandler() {
        return isFoundHandler;
    }

    public void setIsFoundHandler(boolean isFoundHandler) {
        this.isFoundHandler = isFoundHandler;
    }
}
