/*
 * Pairs a bundle identifier with a core-bundle flag as a mutable value object whose equality, hash
 * and string form all use both fields. Since both fields have setters, changing either one after
 * the object is placed in a hash-based collection moves its hash away from where it was stored.
 */
package com.zaldetra.arsys.server.domain;

import java.util.Objects;

/**
 * Holds a bundle identifier and whether it is a core bundle.
 *
 */
public class HealthCheckBundleConfig {
    private String bundleIdentifier;
    private boolean isCoreBundle;

    public HealthCheckBundleConfig(String bundleIdentifier, boolean isCoreBundle) {
        this.bundleIdentifier = bundleIdentifier;
        this.isCoreBundle = isCoreBundle;
    }

    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    public void setBundleIdentifier(String bundleIdentifier) {
        this.bundleIdentifier = bundleIdentifier;
    }

    public boolean isCoreBundle() {
        return isCoreBundle;
    }

    public void setCoreBundle(boolean coreBundle) {
        isCoreBundle = coreBundle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HealthCheckBundleConfig that = (HealthCheckBundleConfig) o;
        // Compares the identifiers through Objects.equals, so a null identifier equals only
        // another null identifier.
        return isCoreBundle == that.isCoreBundle &&
                Objects.equals(bundleIdentifier, that.bundleIdentifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bundleIdentifier, isCoreBundle);
    }

    @Override
    public String toString() {
        // Produces output such as HealthCheckBundleConfig{bundleIdentifier='core',
        // isCoreBundle=true}; a null identifier prints as 'null' inside the quotes.
        final StringBuilder sb = new StringBuilder("HealthCheckBundleConfig{");
        sb.append("bundleIdentifier='").append(bundleIdentifier).append('\'');
        sb.append(", isCoreBundle=").append(isCoreBundle);
        sb.append('}');
        return sb.toString();
    }
}
