/*
 * Records that the license agreement of a bundle was accepted: the bundle id, who accepted it and
 * when, as a mutable bean.
 */
package com.zaldetra.arsys.rx.services.license.domain;

import java.util.Date;

/**
 * The acceptance of the license agreement of a bundle.
 */
public class LicenseAgreementAcceptance {
    private String bundleId;
    private String acceptedBy;
    /**
     * Stored and returned as the same mutable Date, so a caller's change to it shows up here.
     */
    private Date acceptedDate;

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getAcceptedBy() {
        return acceptedBy;
    }

    public void setAcceptedBy(String acceptedBy) {
        this.acceptedBy = acceptedBy;
    }

    public Date getAcceptedDate() {
        return acceptedDate;
    }

    public void setAcceptedDate(Date acceptedDate) {
        this.acceptedDate = acceptedDate;
    }
}
