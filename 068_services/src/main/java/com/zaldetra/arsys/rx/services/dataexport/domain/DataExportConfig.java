package com.zaldetra.arsys.rx.services.dataexport.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The configuration of a data export request, read from its JSON: the record and association
 * definitions to export, one sheet each.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataExportConfig {
    private List<Definition> definitions;

    public List<Definition> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(List<Definition> definitions) {
        this.definitions = definitions;
    }
}
