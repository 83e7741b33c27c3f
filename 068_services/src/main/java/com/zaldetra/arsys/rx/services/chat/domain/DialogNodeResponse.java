package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.Map;

/**
 * The response of a dialog node when its condition holds: the text to give, the action to run and the context variables to set.
 */
public class DialogNodeResponse {
    private String condition;
    private DialogNodeOutputText text;
    private DialogNodeChatAction action;
    private Map<String, Object> context;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public DialogNodeOutputText getText() {
        return text;
    }

    public void setText(DialogNodeOutputText text) {
        this.text = text;
    }

    public DialogNodeChatAction getAction() {
        return action;
    }

    public void setAction(DialogNodeChatAction action) {
        this.action = action;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }
}
