/*
 * Pairs an operation name string with a web request guid; both are plain mutable properties that
 * start null.
 */
package com.zaldetra.arsys.rx.services.record.domain;

public class DataSourceOperation {
    private String operation;
    private String webRequestGuid;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getWebRequestGuid() {
        return webRequestGuid;
    }

    public void setWebRequestGuid(String webRequestGuid) {
        this.webRequestGuid = webRequestGuid;
    }
}
