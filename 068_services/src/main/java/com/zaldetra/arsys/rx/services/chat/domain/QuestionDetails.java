package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * The question a chatbot asks: its id, its type, and the threshold of its answers.
 */
public class QuestionDetails {
    private String questionId;
    private String questionType;
    private int threshold;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
