package com.zaldetra.arsys.server.rx.services.cognitive;

import java.util.List;

/**
 * The answer of the Summarization service to a summarize call: one summary per text sent, in the
 * order of the texts.
 */
public class SummarizeTextResponse {

    private List<String> summaries;

    public List<String> getSummaries() {
        return summaries;
    }

    public void setSummaries(List<String> summaries) {
        this.summaries = summaries;
    }
}
