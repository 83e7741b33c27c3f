/*
 * Carries one license value with two lists of person IDs, one for persons applied to the license
 * and one for persons removed from it, as a plain get/set bean. The setters store the caller's
 * list reference as given, and the getters return that same reference, so a list reads as null
 * until it is set.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import java.util.List;

public class ApplicationLicensedPersons {

    private String license;
    private List<String> appliedLicensePersonIDs;
    private List<String> removedLicensePersonIDs;

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public List<String> getAppliedLicensePersonIDs() {
        return appliedLicensePersonIDs;
    }

    public void setAppliedLicensePersonIDs(List<String> appliedLicensePersonIDs) {
        this.appliedLicensePersonIDs = appliedLicensePersonIDs;
    }

    public List<String> getRemovedLicensePersonIDs() {
        return removedLicensePersonIDs;
    }

    public void setRemovedLicensePersonIDs(List<String> removedLicensePersonIDs) {
        this.removedLicensePersonIDs = removedLicensePersonIDs;
    }

}
