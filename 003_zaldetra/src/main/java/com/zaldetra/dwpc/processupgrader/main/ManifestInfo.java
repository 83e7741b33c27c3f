/*
 * Immutable holder for two build values read from the JAR manifest; both getters substitute "n/a"
 * for a null value, so callers can print them directly.
 */
package com.zaldetra.dwpc.processupgrader.main;

import java.util.Objects;

public class ManifestInfo {
    private final String implementationBuild;
    private final String implementationBuildDate;

    public ManifestInfo(String implementationBuild, String implementationBuildDate) {
        this.implementationBuild = implementationBuild;
        this.implementationBuildDate = implementationBuildDate;
    }

    public String getImplementationBuild() {
        return Objects.toString(implementationBuild, "n/a");
    }

    public String getImplementationBuildDate() {
        return Objects.toString(implementationBuildDate, "n/a");
    }
}
