package com.zaldetra.arsys.rx.services.common;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * The sanity check result for input configuration, with the results of its parts. It is the one
 * result type of the sanity checks ({@link com.zaldetra.arsys.rx.services.chat.SanityCheck}) and
 * of the system monitor; it carries what {@link com.zaldetra.arsys.rx.services.chat.domain.SanityResult}
 * carries, with the status of this package.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class SanityResult {

    /**
     * The string to define the name of the configuration.
     */
    private String configurationName;

    /**
     * The string to define the URL.
     */
    private String endPoint;

    /**
     * The object define the sanity result status.
     */
    private SanityResultStatus status;

    /**
     * The string to define the error message if any.
     */
    private String errorMessage;

    /**
     * A hint added to the result, such as what to check when the check failed.
     */
    private String appendedMessage;

    /**
     * The object to hold all other configurations.
     */
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
    private List<SanityResult> sanityResults;

    public SanityResult() {
    }

    /**
     * The constructor initializes the configuration name.
     */
    public SanityResult(final String configurationName) {
        this.configurationName = configurationName;
    }

    public String getConfigurationName() {
        return this.configurationName;
    }

    public SanityResultStatus getStatus() {
        return this.status;
    }

    public void setStatus(final SanityResultStatus status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getAppendedMessage() {
        return this.appendedMessage;
    }

    public void setAppendedMessage(final String appendedMessage) {
        this.appendedMessage = appendedMessage;
    }

    public String getEndPoint() {
        return this.endPoint;
    }

    public void setEndPoint(final String endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Gets the list of additional configurations. The list is created lazily, so callers can add
     * child results through the returned list.
     */
    public List<SanityResult> getSanityResults() {
        if (this.sanityResults == null) {
            this.sanityResults = new ArrayList<>();
        }
        return this.sanityResults;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(new StringBuilder("Status:").append(status).toString());
        if (this.errorMessage != null) {
            stringBuilder.append(new StringBuilder("Endpoint:").append(this.endPoint).toString());
            stringBuilder.append(new StringBuilder("Error Message:").append(this.errorMessage).toString());
        }
        if (sanityResults != null && !sanityResults.isEmpty())
            stringBuilder.append(sanityResults);

        return stringBuilder.toString();
    }
}
