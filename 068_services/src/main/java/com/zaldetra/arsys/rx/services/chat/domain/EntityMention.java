package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * Where an entity is mentioned in the text of an intent example: the entity, and the start and end offsets of the mention.
 */
public class EntityMention {
    private String entity;
    private List<Long> location;

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public List<Long> getLocation() {
        return location;
    }

    public void setLocation(List<Long> location) {
        this.location = location;
    }
}
