package com.zaldetra.arsys.rx.services.telemetry.domain;

/**
 * A count of uses of an action by an application.
 */
public class AppStats {
    private String applicationName;
    private long count;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
