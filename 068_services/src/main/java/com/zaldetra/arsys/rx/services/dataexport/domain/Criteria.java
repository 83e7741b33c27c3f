package com.zaldetra.arsys.rx.services.dataexport.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * What of a definition is exported: the rows that match the filter, a qualification, and the
 * selected fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Criteria {
    private String filter;
    private List<Field> fields;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }
}
