package com.zaldetra.arsys.rx.services.dataexport.domain;

/**
 * Whether a data export request was accepted, and the message that says why.
 */
public class DataExportResponse {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
