/*
 * Carries one knowledge article's telemetry values: title, id, search provider, view and feedback
 * counters and a relevancy percentage. Everything arrives through the constructor, and setters can
 * replace any field later. toString renders the values as one brace-wrapped line for logs.
 */
package com.zaldetra.arsys.server.domain;

public class TelemetryKnowledgeArticleData {
    private String articleTitle;
    private String articleId;
    private String searchProvider;
    private int viewCounter;
    private int usefulCounter;
    private int notUsefulCounter;
    private int relevancyPercent;

    /**
     * The four int arguments come in a row (views, useful, not useful, relevancy), so swapping two
     * of them still compiles; check the order at each call.
     */
    public TelemetryKnowledgeArticleData(String articleTitle, String articleId, String searchProvider, int viewCounter,
                                         int usefulCounter, int notUsefulCounter, int relevancyPercent){
        this.articleTitle = articleTitle;
        this.articleId = articleId;
        this.searchProvider = searchProvider;
        this.viewCounter = viewCounter;
        this.usefulCounter = usefulCounter;
        this.notUsefulCounter = notUsefulCounter;
        this.relevancyPercent = relevancyPercent;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getSearchProvider() {
        return searchProvider;
    }

    public void setSearchProvider(String searchProvider) {
        this.searchProvider = searchProvider;
    }

    public int getViewCounter() {
        return viewCounter;
    }

    public void setViewCounter(int viewCounter) {
        this.viewCounter = viewCounter;
    }

    public int getUsefulCounter() {
        return usefulCounter;
    }

    public void setUsefulCounter(int usefulCounter) {
        this.usefulCounter = usefulCounter;
    }

    public int getNotUsefulCounter() {
        return notUsefulCounter;
    }

    public void setNotUsefulCounter(int notUsefulCounter) {
        this.notUsefulCounter = notUsefulCounter;
    }

    /**
     * Returns the value as given; nothing here checks that it lies between 0 and 100 or computes
     * it from the counters.
     */
    public int getRelevancyPercent() {
        return relevancyPercent;
    }

    public void setRelevancyPercent(int relevancyPrecent) {
        this.relevancyPercent = relevancyPrecent;
    }

    @Override
    public String toString() {
        // For title A, id 1, provider P and counts 3, 2, 1, 50 this yields {articleTitle=A,
        // articleId=1,SearchProvider=P, viewCounter=3, usefulCounter=2, notUsefulCounter=1,
        // relevancyPrecent=50}; null strings print as null.
        return "{" +
                "articleTitle=" + articleTitle +
                ", articleId=" + articleId +
                ",SearchProvider=" + searchProvider +
                ", viewCounter=" + viewCounter +
                ", usefulCounter=" + usefulCounter +
                ", notUsefulCounter=" + notUsefulCounter +
                ", relevancyPrecent=" + relevancyPercent +
                '}';
    }
}
