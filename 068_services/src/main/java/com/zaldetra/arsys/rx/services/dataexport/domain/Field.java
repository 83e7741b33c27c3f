package com.zaldetra.arsys.rx.services.dataexport.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A field selected for export, by its id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Field {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
