package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;
import java.util.Map;

/**
 * A text of a chatbot response, with what the chat needs to show it.
 */
public class ResponseText {
    private String text;
    private String status;
    private String link;
    private String phrase;
    /** The text parsed into parts: a list of ResponseText for texts with embedded parts. */
    private Object parsedText;
    private String questionType;
    /** A TransferChatResult, or its JSON form once the text has been read back. */
    private Object transferChatResult;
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

    public Object getParsedText() {
        return parsedText;
    }

    public void setParsedText(Object parsedText) {
        this.parsedText = parsedText;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public Object getTransferChatResult() {
        return transferChatResult;
    }

    public void setTransferChatResult(Object transferChatResult) {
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

    private OptionsText optionsText;
    private ChatbotCards chatbotCards;
    private Map<String, Object> searchResults;
    private QuestionDetails questionDetails;
    private String requestId;

    /**
     * The options offered with the text, as buttons or a list.
     */
    public OptionsText getOptionsText() {
        return optionsText;
    }

    public void setOptionsText(OptionsText optionsText) {
        this.optionsText = optionsText;
    }

    /**
     * The cards shown with the text.
     */
    public ChatbotCards getChatbotCards() {
        return chatbotCards;
    }

    public void setChatbotCards(ChatbotCards chatbotCards) {
        this.chatbotCards = chatbotCards;
    }

    /**
     * The results of a knowledge search the text answers with.
     */
    public Map<String, Object> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(Map<String, Object> searchResults) {
        this.searchResults = searchResults;
    }

    /**
     * The question the text asks, when it asks one.
     */
    public QuestionDetails getQuestionDetails() {
        return questionDetails;
    }

    public void setQuestionDetails(QuestionDetails questionDetails) {
        this.questionDetails = questionDetails;
    }

    /**
     * The id of the request the text reports on.
     */
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * True when the text shows nothing: no text, options, cards, search results or output texts.
     */
    public boolean isEmpty() {
        return (text == null || text.isEmpty()) && optionsText == null && chatbotCards == null
                && searchResults == null && (outputTexts == null || outputTexts.isEmpty());
    }
}
