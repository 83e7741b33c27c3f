/*
 * Carries a scheduled timer for a running process: the job id, the date it times out and the id of
 * the process instance it belongs to, held as plain fields with getters and setters.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.process.ProcessTimer;

import java.util.Date;

/**
 * The Process Timer POJO.
 *
 */
public class ProcessTimerImpl implements ProcessTimer {

    private String jobId;
    private Date timeoutDate;
    private String processInstanceId;

    public ProcessTimerImpl() {
        super();
    }

    /**
     * Stores the three values as given, with no checks, so any of them may be null.
     */
    public ProcessTimerImpl(String jobId, Date timeoutDate, String processInstanceId) {
        super();
        this.jobId = jobId;
        this.timeoutDate = timeoutDate;
        this.processInstanceId = processInstanceId;
    }

    @Override
    public String getJobId() {
        return jobId;
    }

    @Override
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public Date getTimeoutDate() {
        return timeoutDate;
    }

    @Override
    public void setTimeoutDate(Date timeoutDate) {
        this.timeoutDate = timeoutDate;
    }

    @Override
    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }
}
