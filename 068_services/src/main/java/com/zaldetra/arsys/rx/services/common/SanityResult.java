package com.zaldetra.arsys.rx.services.common;

import java.util.List;

/**
 * The result of a sanity check of a configuration, with the results of its parts.
 */
public class SanityResult {
    private String name;
    private SanityResultStatus status;
    private String endPoint;
    private String errorMessage;
    private String appendedMessage;
    private List<SanityResult> sanityResults;

    public SanityResult() {
    }

    public SanityResult(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SanityResultStatus getStatus() {
        return status;
    }

    public void setStatus(SanityResultStatus status) {
        this.status = status;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getAppendedMessage() {
        return appendedMessage;
    }

    public void setAppendedMessage(String appendedMessage) {
        this.appendedMessage = appendedMessage;
    }

    public List<SanityResult> getSanityResults() {
        return sanityResults;
    }

    public void setSanityResults(List<SanityResult> sanityResults) {
        this.sanityResults = sanityResults;
    }
}
