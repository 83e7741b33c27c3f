/*
 * Carries one telemetry usage event as a plain mutable bean: which action in which namespace, who
 * performed it, free-form attributes by name and when it was created.
 */
package com.zaldetra.arsys.rx.services.event.domain;

import java.util.Date;
import java.util.Map;

/**
 * One usage event tracked for telemetry: its action and action namespace, its actor, its attributes and when it was created.
 */
public class UsageEvent {
    private String action;
    private String actionNs;
    private String actor;
    /**
     * Maps attribute names to string values; it is null until set, and the setter stores the
     * caller's map itself, so both share it.
     */
    private Map<String, String> attributesMap;
    /**
     * A java.util.Date is mutable and is returned as stored, so a caller that changes it also
     * changes this event.
     */
    private Date createdTimestamp;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionNs() {
        return actionNs;
    }

    public void setActionNs(String actionNs) {
        this.actionNs = actionNs;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public Map<String, String> getAttributesMap() {
        return attributesMap;
    }

    public void setAttributesMap(Map<String, String> attributesMap) {
        this.attributesMap = attributesMap;
    }

    public Date getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(Date createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }
}
