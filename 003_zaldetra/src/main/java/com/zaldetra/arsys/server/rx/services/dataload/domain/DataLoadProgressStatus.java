/*
 * Collects status entries for a load in the order updateProgress is called. The ArrayList has no
 * locking. After setDataLoadProgressStatus, later entries go into the list that was passed in.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class DataLoadProgressStatus
{
    private List<DataProcessedStatusDetail> dataLoadProgressStatus = new ArrayList<DataProcessedStatusDetail>();

    public List<DataProcessedStatusDetail> getDataLoadProgressStatus()
    {
        return dataLoadProgressStatus;
    }

    public void setDataLoadProgressStatus(List<DataProcessedStatusDetail> dataLoadStatus)
    {
        this.dataLoadProgressStatus = dataLoadStatus;
    }
    
    @JsonIgnore
    public void updateProgress(DataProcessedStatusDetail dataProcessedStatusDetail)
    {
    	this.dataLoadProgressStatus.add(dataProcessedStatusDetail);
    }
}
