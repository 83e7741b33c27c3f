/*
 * Binds a JSON object of the form {"sheets": [{"name": ..., "configurations": ...}]} with Jackson.
 * The outer class holds the list, and the nested Sheet pairs a sheet name with its Configurations.
 * Properties that are null are left out when the object is written.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain.imports;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The import configuration of each sheet of a data load workbook.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("sheets")
public class DataImportConfigurations {

    /**
     * Starts as an empty list, so JSON without "sheets" reads as an empty list rather than null.
     */
    @JsonProperty("sheets")
    private List<Sheet> sheets = new ArrayList<Sheet>();

    public DataImportConfigurations() {
    }

    @JsonProperty("sheets")
    public List<Sheet> getSheets() {
        return sheets;
    }

    /**
     * Keeps the given list itself rather than a copy; a null list makes getSheets return null, and
     * the property is then omitted on write.
     */
    @JsonProperty("sheets")
    public void setSheets(List<Sheet> sheets) {
        this.sheets = sheets;
    }

    /**
     * One sheet, by name, and how it is imported.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
        "name",
        "configurations"
    })
    public static class Sheet {

        @JsonProperty("name")
        private String name;

        @JsonProperty("configurations")
        private Configurations configurations;

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("name")
        public void setName(String name) {
            this.name = name;
        }

        @JsonProperty("configurations")
        public Configurations getConfigurations() {
            return configurations;
        }

        @JsonProperty("configurations")
        public void setConfigurations(Configurations configurations) {
            this.configurations = configurations;
        }
    }
}
