package com.zaldetra.arsys.rx.services.license.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * How much of a license was used by an operation between two dates: one count for each bundle.
 */
public class LicenseUsage {
    private String operation;
    private Date startDate;
    private Date endDate;
    private List<LicenseUsageCount> licenseUsageCount = new ArrayList<>();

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

    /**
     * @return the counts, one for each bundle; starts empty, so counts can be added to it
     */
    public List<LicenseUsageCount> getLicenseUsageCount() {
        return licenseUsageCount;
    }

    public void setLicenseUsageCount(List<LicenseUsageCount> licenseUsageCount) {
        this.licenseUsageCount = licenseUsageCount;
    }
}
