package com.zaldetra.arsys.rx.services.license.domain;

import java.util.Date;

/**
 * How much of a license was used by an operation between two dates.
 */
public class LicenseUsage {
    private String operation;
    private Date startDate;
    private Date endDate;
    private int licenseUsageCount;

    public LicenseUsage() {
    }

    public LicenseUsage(String operation, Date startDate, Date endDate) {
        this.operation = operation;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getLicenseUsageCount() {
        return licenseUsageCount;
    }

    public void setLicenseUsageCount(int licenseUsageCount) {
        this.licenseUsageCount = licenseUsageCount;
    }
}
