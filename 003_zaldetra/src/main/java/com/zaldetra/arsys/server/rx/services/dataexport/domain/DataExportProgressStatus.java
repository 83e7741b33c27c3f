/*
 * Collects export status entries in order in a list that starts empty; updateProgress appends one.
 * The setter replaces the list itself, so later appends go to the list the caller passed in.
 */
package com.zaldetra.arsys.server.rx.services.dataexport.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class DataExportProgressStatus {
    
    private List<DataExportProcessedStatusDetail> dataExportProgressStatus = new ArrayList<>();

    public List<DataExportProcessedStatusDetail> getDataExportProgressStatus() {
        return dataExportProgressStatus;
    }

    public void setDataExportProgressStatus(List<DataExportProcessedStatusDetail> dataExportStatus) {
        this.dataExportProgressStatus = dataExportStatus;
    }

    @JsonIgnore
    public void updateProgress(DataExportProcessedStatusDetail dataExportProcessedStatusDetail) {
        this.dataExportProgressStatus.add(dataExportProcessedStatusDetail);
    }
  
}
