/*
 * Wraps a DataImportConfigurations under one JSON key and turns its sheets into a lookup from
 * sheet name to that sheet's Configurations.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain.imports;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("dataImportConfigurations")
public class DataImportConfig {
    
    @JsonProperty("dataImportConfigurations")
    private DataImportConfigurations dataImportConfigurations = null;

    public DataImportConfig() {
    }

    @JsonProperty("dataImportConfigurations")
    public DataImportConfigurations getDataImportConfigurations() {
        return dataImportConfigurations;
    }

    @JsonProperty("dataImportConfigurations")
    public void setDataImportConfigurations(DataImportConfigurations dataImportConfigurations) {
        this.dataImportConfigurations = dataImportConfigurations;
    }

    /**
     * Builds a new HashMap on each call from the sheets in iteration order, and a repeated name
     * replaces the earlier entry: sheets A, B, A give two entries, with A mapped to the third
     * sheet. Throws NullPointerException if dataImportConfigurations was never set.
     */
    public Map<String, Configurations> getSheetConfigurationsMap() {
        Map<String,Configurations> sheetConfigurationsMap = new HashMap<String,Configurations>();
        dataImportConfigurations.getSheets().forEach( sheet ->  {
            sheetConfigurationsMap.put(sheet.getName(), sheet.getConfigurations());
        });
        
        return sheetConfigurationsMap;
    }

}
