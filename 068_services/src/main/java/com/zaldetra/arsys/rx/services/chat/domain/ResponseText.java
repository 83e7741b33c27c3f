package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * A text of a chatbot response, with what the chat needs to show it.
 */
public class ResponseText {
    private String text;
    private String status;
    private String link;
    private String phrase;
    private String parsedText;
    private String questionType;
    private String transferChatResult;
    private boolean isExecutionFailed;
    private List<ResponseText> outputTexts;

    public ResponseText() {
    }

    public ResponseText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getParsedText() {
        return parsedText;
    }

    public void setParsedText(String parsedText) {
        this.parsedText = parsedText;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getTransferChatResult() {
        return transferChatResult;
    }

    public void setTransferChatResult(String transferChatResult) {
        this.transferChatResult = transferChatResult;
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
