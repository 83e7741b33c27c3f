package com.zaldetra.arsys.rx.services.dataload.doamin;

/**
 * The details of a data load job.
 */
public class DataLoadJobDetails {
    private String guid;
    private String jobName;
    private String status;
    private String statusHistory;
    private String dataLoadProgressDetail;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusHistory() {
        return statusHistory;
    }

    public void setStatusHistory(String statusHistory) {
        this.statusHistory = statusHistory;
    }

    public String getDataLoadProgressDetail() {
        return dataLoadProgressDetail;
    }

    public void setDataLoadProgressDetail(String dataLoadProgressDetail) {
        this.dataLoadProgressDetail = dataLoadProgressDetail;
    }
}
