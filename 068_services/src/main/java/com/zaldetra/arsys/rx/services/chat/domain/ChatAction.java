package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * An action a chatbot runs.
 */
public abstract class ChatAction {
    private String actionName;
    private boolean waitForActionExecution;
    /**
     * The chat variables the action's result fills, each with the expression of the result that
     * fills it (for example "${actionResult.output.status}").
     */
    private java.util.Map<String, String> outputMap;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public boolean isWaitForActionExecution() {
        return waitForActionExecution;
    }

    public void setWaitForActionExecution(boolean waitForActionExecution) {
        this.waitForActionExecution = waitForActionExecution;
    }

    public java.util.Map<String, String> getOutputMap() {
        return outputMap;
    }

    public void setOutputMap(java.util.Map<String, String> outputMap) {
        this.outputMap = outputMap;
    }
}
