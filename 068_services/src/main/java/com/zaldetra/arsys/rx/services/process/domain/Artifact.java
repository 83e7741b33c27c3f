package com.zaldetra.arsys.rx.services.process.domain;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Something drawn on a process diagram that is no part of its flow, such as a text annotation.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType")
public abstract class Artifact
{
    private String guid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
