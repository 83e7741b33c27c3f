package com.zaldetra.arsys.rx.services.remoting.domain;

/**
 * The answer of a remote server to a health check: the HTTP status and its message.
 */
public class RemoteServerStatusDescriptor {
    private int status;
    private String statusMessage;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
