/*
 * Mutable holder of a bundle id and a start and end Date, each stored exactly as given.
 */
package com.zaldetra.arsys.rx.services.telemetry.domain;

import java.util.Date;

/**
 * The criteria of a telemetry report: the bundle and the time range.
 */
public class SearchCriteria {
    private String bundleId;
    /**
     * Nothing here checks that startDate comes before endDate or that either one is set.
     */
    private Date startDate;
    private Date endDate;

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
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
}
