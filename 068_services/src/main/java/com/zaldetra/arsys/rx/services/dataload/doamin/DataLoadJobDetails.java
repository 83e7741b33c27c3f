package com.zaldetra.arsys.rx.services.dataload.doamin;

/**
 * The details of a data load job. The status history and the progress detail are the server's
 * own objects (the parsed status messages and the progress of the job), kept as they are so that
 * they are written out with their properties.
 */
public class DataLoadJobDetails {
    private String guid;
    private String jobName;
    private String status;
    private Object statusHistory;
    private Object dataLoadProgressDetail;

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

    public Object getStatusHistory() {
        return statusHistory;
    }

    public void setStatusHistory(Object statusHistory) {
        this.statusHistory = statusHistory;
    }

    public Object getDataLoadProgressDetail() {
        return dataLoadProgressDetail;
    }

    public void setDataLoadProgressDetail(Object dataLoadProgressDetail) {
        this.dataLoadProgressDetail = dataLoadProgressDetail;
    }
}
