package com.zaldetra.arsys.rx.services.smartreporting.domain;

/**
 * The reply of the reporting server to a logout: whether it succeeded, and the error message when not.
 */
public class LogoutResponse {
    private Boolean success;
    private String errorMessage;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
