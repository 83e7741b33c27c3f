package com.zaldetra.arsys.rx.services.dataload.domain.source;

import java.util.List;

/**
 * What the header rows of one data load sheet say: the definition it loads and its fields.
 */
public class Configurations {
    private Definition definition;
    private List<Field> fields;

    public Definition getDefinition() {
        return definition;
    }

    public void setDefinition(Definition definition) {
        this.definition = definition;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }
}
