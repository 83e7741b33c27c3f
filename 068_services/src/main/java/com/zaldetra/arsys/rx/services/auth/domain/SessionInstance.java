package com.zaldetra.arsys.rx.services.auth.domain;

/**
 * The session instance of the current user: its id, and when it was created and last used, in
 * milliseconds since the epoch.
 */
public class SessionInstance {
    private int sessionId;
    private long instanceCreatedTime;
    private long instanceLastAccessed;

    public SessionInstance() {
    }

    public SessionInstance(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public long getInstanceCreatedTime() {
        return instanceCreatedTime;
    }

    public void setInstanceCreatedTime(long instanceCreatedTime) {
        this.instanceCreatedTime = instanceCreatedTime;
    }

    public long getInstanceLastAccessed() {
        return instanceLastAccessed;
    }

    public void setInstanceLastAccessed(long instanceLastAccessed) {
        this.instanceLastAccessed = instanceLastAccessed;
    }
}
