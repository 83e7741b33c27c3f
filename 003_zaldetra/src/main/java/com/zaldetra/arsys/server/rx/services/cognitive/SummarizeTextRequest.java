package com.zaldetra.arsys.server.rx.services.cognitive;

import java.util.List;

/**
 * The body of a summarize call to the Summarization service: the texts to summarize, each Base64
 * encoded, where they come from, and how much of each text the summary keeps, in percent.
 */
public class SummarizeTextRequest {

    private List<String> texts;

    private String source;

    private int summarizationPercentage;

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSummarizationPercentage() {
        return summarizationPercentage;
    }

    public void setSummarizationPercentage(int summarizationPercentage) {
        this.summarizationPercentage = summarizationPercentage;
    }
}
