package com.zaldetra.arsys.domain.context;

import java.io.Serializable;

/**
 * The bundle on whose behalf a restricted administrative operation runs: its symbolic name and
 * version. A call context carries it while such an operation is in progress, so that access to
 * another bundle's definitions can be checked against the owner's friend list.
 */
public class RestrictedAccessProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bundleName;

    private String bundleVersion;

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    @Override
    public String toString() {
        return "RestrictedAccessProperties [bundleName=" + bundleName + ", bundleVersion=" + bundleVersion + "]";
    }
}
