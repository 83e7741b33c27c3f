package com.zaldetra.arsys.rx.foundation.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * An entry of a named list (a country, state, city or postal code): the id of its record and the
 * name that record gives it. Clients see this pair in place of the bare id.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class NamedListType {

    private String id;
    private String name;

    public NamedListType() {
    }

    public NamedListType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
