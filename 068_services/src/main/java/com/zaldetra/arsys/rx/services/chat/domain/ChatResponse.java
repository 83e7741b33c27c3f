package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * The response of a chatbot to a message.
 */
public class ChatResponse {
    private String text;
    private boolean isExecutionFailed;
    private List<ResponseText> outputTexts;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getIsExecutionFailed() {
        return isExecutionFailed;
    }

    public void setIsExecutionFailed(boolean isExecutionFailed) {
        this.isExecutionFailed = isExecutionFailed;
    }

    public List<ResponseText> getOutputTexts() {
        return outputTexts;
    }

    public void setOutputTexts(List<ResponseText> outputTexts) {
        this.outputTexts = outputTexts;
    }
}
