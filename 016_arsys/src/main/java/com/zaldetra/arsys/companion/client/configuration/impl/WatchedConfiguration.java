package com.zaldetra.arsys.companion.client.configuration.impl;

import java.util.Date;

/**
 * A configuration the companion client watches: its type and name (the keys of the server's
 * configuration entry) and the time it was last updated on the server, or null while unknown.
 * The controller compares update times to tell its listeners of changes.
 */
public class WatchedConfiguration {

    private final String type;
    private final String name;
    private Date updateTime;

    public WatchedConfiguration(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** The last update on the server, or null while unknown. */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "WatchedConfiguration[" + type + "/" + name + " updated " + updateTime + "]";
    }
}
