package com.zaldetra.arsys.rx.services.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a sanity check of the system: its status, the impact of a failure and the
 * results of its parts.
 */
public class SystemSanityResult {

    /**
     * How much of the system a failed check affects. A checker whose parts all pass leaves it at
     * TO_BE_DETERMINED; one failed part makes it PARTIAL, more than one SEVERE.
     */
    public enum Impact {
        TO_BE_DETERMINED, PARTIAL, SEVERE
    }

    private String configurationName;
    private SystemSanityStatus status;
    private String errorMessage;
    private String appendedMessage;
    private Impact impact;
    private String impactedUseCases;
    private List<SystemSanityResult> sanityResults;

    public String getConfigurationName() {
        return configurationName;
    }

    public void setConfigurationName(String configurationName) {
        this.configurationName = configurationName;
    }

    public SystemSanityStatus getStatus() {
        return status;
    }

    public void setStatus(SystemSanityStatus status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getAppendedMessage() {
        return appendedMessage;
    }

    public void setAppendedMessage(String appendedMessage) {
        this.appendedMessage = appendedMessage;
    }

    public Impact getImpact() {
        return impact;
    }

    public void setImpact(Impact impact) {
        this.impact = impact;
    }

    public String getImpactedUseCases() {
        return impactedUseCases;
    }

    public void setImpactedUseCases(String impactedUseCases) {
        this.impactedUseCases = impactedUseCases;
    }

    public List<SystemSanityResult> getSanityResults() {
        if (this.sanityResults == null) {
            this.sanityResults = new ArrayList<>();
        }
        return sanityResults;
    }

    public void setSanityResults(List<SystemSanityResult> sanityResults) {
        this.sanityResults = sanityResults;
    }
}
