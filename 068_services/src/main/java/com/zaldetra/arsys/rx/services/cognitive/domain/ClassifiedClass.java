/*
 * Holds one classification outcome as a class name and its confidence; both fields are boxed, so
 * either may be null when not given.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

/**
 * A class that a text was classified in and the confidence of it.
 */
public class ClassifiedClass {
    private String className;
    private Double confidence;

    public ClassifiedClass() {
    }

    /**
     * Stores both values as given; neither null nor the confidence range is checked.
     */
    public ClassifiedClass(String className, Double confidence) {
        this.className = className;
        this.confidence = confidence;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Double getConfidence() {
        return confidence;
    }

    public void setConfidence(Double confidence) {
        this.confidence = confidence;
    }
}
