package com.zaldetra.arsys.rx.services.dataload.doamin;

import java.util.List;

/**
 * This class is used as descriptor of tenant data load. It provides the list data load job details
 * of tenant.
 */
public class TenantDataLoadDescriptor {

    /**
     * Null until set.
     */
    private String name;

    /**
     * Null until set.
     */
    private String tenantId;

    /**
     * Every counter is a plain int: 0 when never set, and the setters accept any value, negatives
     * included. The counters are independent, and nothing here keeps them consistent with each
     * other or with the job details list.
     */
    private int pendingFoundationAuditRecords;

    private int uploaded;

    private int processing;

    private int processed;

    private int errored;

    private int skipped;

    private int processedWithErrors;

    private int queued;

    private int stopping;

    private int stopped;

    private int rolloverStopped;

    private int upgradeStopped;

    /**
     * Null until set, so callers see null rather than an empty list.
     */
    private List<DataLoadJobDetails> dataLoadJobDetails;

    /**
     * This method is used to get name of tenant.
     *
     * @return return name of tenant
     */
    public String getName() {
        return name;
    }

    /**
     * This method is used to set name of tenant.
     *
     * @param name name of tenant
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * This method is used to get uploaded record of tenant.
     *
     * @return return uploaded record of tenant
     */
    public int getUploaded() {
        return uploaded;
    }

    /**
     * This method is used to set the uploaded record of tenant.
     *
     * @param uploaded uploaded record of tenant
     */
    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * This method is used to get processing of tenant.
     *
     * @return return processing
     */
    public int getProcessing() {
        return processing;
    }

    /**
     * This method is used to set processing of tenant.
     *
     * @param processing processing of tenant
     */
    public void setProcessing(int processing) {
        this.processing = processing;
    }

    /**
     * This method is used to get processed record of tenant.
     *
     * @return return processed
     */
    public int getProcessed() {
        return processed;
    }

    /**
     * This method is used to set processed record of tenant.
     *
     * @param processed processed record of tenant
     */
    public void setProcessed(int processed) {
        this.processed = processed;
    }

    /**
     * This method is used to get errored record of tenant.
     *
     * @return return errored
     */
    public int getErrored() {
        return errored;
    }

    /**
     * This method is used to set errored record of tenant.
     *
     * @param errored errored record of tenant
     */
    public void setErrored(int errored) {
        this.errored = errored;
    }

    /**
     * This method is used to get skipped record of tenant.
     *
     * @return return skipped
     */
    public int getSkipped() {
        return skipped;
    }

    /**
     * This method is used to set skipped record of tenant.
     *
     * @param skipped skipped record of tenant
     */
    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }

    /**
     * This method is used to get processed with errors of tenant.
     *
     * @return return processedWithErrors
     */
    public int getProcessedWithErrors() {
        return processedWithErrors;
    }

    /**
     * This method is used to set processed with errors of tenant.
     *
     * @param processedWithErrors processed with errors of tenant
     */
    public void setProcessedWithErrors(int processedWithErrors) {
        this.processedWithErrors = processedWithErrors;
    }

    /**
     * This method is used to get queued record of tenant.
     *
     * @return return queued
     */
    public int getQueued() {
        return queued;
    }

    /**
     * This method is used to set queued record of tenant.
     *
     * @param queued queued record of tenant
     */
    public void setQueued(int queued) {
        this.queued = queued;
    }

    /**
     * This method is used to get stopping of tenant.
     *
     * @return return stopping
     */
    public int getStopping() {
        return stopping;
    }

    /**
     * This method is used to set stopping of tenant.
     *
     * @param stopping stopping of tenant
     */
    public void setStopping(int stopping) {
        this.stopping = stopping;
    }

    /**
     * This method is used to get stopped record of tenant.
     *
     * @return return stopped
     */
    public int getStopped() {
        return stopped;
    }

    /**
     * This method is used to set stopped record of tenant.
     *
     * @param stopped stopped record of tenant
     */
    public void setStopped(int stopped) {
        this.stopped = stopped;
    }

    /**
     * This method is used to get rollover stopped of tenant.
     *
     * @return return rolloverStopped
     */
    public int getRolloverStopped() {
        return rolloverStopped;
    }

    /**
     * This method is used to set rollover stopped of tenant.
     *
     * @param rolloverStopped rollover stopped of tenant
     */
    public void setRolloverStopped(int rolloverStopped) {
        this.rolloverStopped = rolloverStopped;
    }

    /**
     * This method is used to get upgrade stopped of tenant.
     *
     * @return return upgradeStopped
     */
    public int getUpgradeStopped() {
        return upgradeStopped;
    }

    /**
     * This method is used to set upgrade stopped of tenant.
     *
     * @param upgradeStopped upgrade stopped of tenant
     */
    public void setUpgradeStopped(int upgradeStopped) {
        this.upgradeStopped = upgradeStopped;
    }

    /**
     * This method is used to get the pending audit records of tenant.
     *
     * @return return pendingFoundationAuditRecords
     */
    public int getPendingFoundationAuditRecords() {
        return pendingFoundationAuditRecords;
    }

    /**
     * This method is used to set the pending audit records of tenant.
     *
     * @param pendingFoundationAuditRecords pending audit records of tenant
     */
    public void setPendingFoundationAuditRecords(int pendingFoundationAuditRecords) {
        this.pendingFoundationAuditRecords = pendingFoundationAuditRecords;
    }

    /**
     * This method is used to get list of the details of data load job of tenant.
     *
     * @return return dataLoadJobDetails
     */
    public List<DataLoadJobDetails> getDataLoadJobDetails() {
        // Returns the stored list itself, so changes made by the caller show up here.
        return dataLoadJobDetails;
    }

    /**
     * This method is used to set list of the details of data load job of tenant.
     *
     * @param dataLoadJobDetails list of the details of data load job
     */
    public void setDataLoadJobDetails(List<DataLoadJobDetails> dataLoadJobDetails) {
        // Keeps the reference passed in without copying it. Null is accepted.
        this.dataLoadJobDetails = dataLoadJobDetails;
    }

    /**
     * This method is used to get tenant-id.
     *
     * @return return tenantId
     */
    public String getTenantId() {
        return tenantId;
    }

    /**
     * This method is used to set tenant-id.
     *
     * @param tenantId tenant-id
     */
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
