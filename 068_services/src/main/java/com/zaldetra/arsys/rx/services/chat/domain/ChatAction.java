package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * An action a chatbot runs.
 */
public abstract class ChatAction {
    private String actionName;
    private boolean waitForActionExecution;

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
}
