package com.zaldetra.arsys.rx.services.dataexport.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One definition to export: its full name, its type ("Record" or "Association") and, optionally,
 * the criteria that narrow what is exported.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Definition {
    private String name;
    private String type;
    private Criteria criteria;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }
}
