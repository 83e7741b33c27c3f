package com.zaldetra.arsys.rx.services.telemetry.domain;

/**
 * Plain bean carrying the settings passed to registerTelemetryService: a data streaming broker
 * list and endpoint, a streaming superuser and its credentials, a pod id, the telemetry app name,
 * the telemetry service endpoint, and a telemetry user with its credentials. Every field is a
 * String that starts null, and each getter or setter reads or writes its field directly with no
 * validation, trimming or defaulting.
 */
public class TelemetryRegistrationInfo {

    /**
     * Held as one string; nothing here splits it, so any separator format is left to the code that
     * consumes it.
     */
    private String dataStreamingBrokerList;
    private String dataStreamingEndpoint;
    private String dataStreamingSuperUser;
    /**
     * Credentials are kept as plain strings and returned unchanged; the class overrides no
     * toString, so printing an instance does not show any field values.
     */
    private String dataStreamingSuperUserCredentials;
    private String innovationSuitePodId;
    private String telemetryAppName;
    private String telemetryServiceEndpoint;
    /**
     * This user and its credentials are separate fields from the streaming superuser pair, and no
     * link between the two pairs is enforced.
     */
    private String telemetryUser;
    private String telemetryUserCredentials;

    public String getDataStreamingBrokerList() {
        return dataStreamingBrokerList;
    }

    public void setDataStreamingBrokerList(String dataStreamingBrokerList) {
        this.dataStreamingBrokerList = dataStreamingBrokerList;
    }

    public String getDataStreamingEndpoint() {
        return dataStreamingEndpoint;
    }

    public void setDataStreamingEndpoint(String dataStreamingEndpoint) {
        this.dataStreamingEndpoint = dataStreamingEndpoint;
    }

    public String getDataStreamingSuperUser() {
        return dataStreamingSuperUser;
    }

    public void setDataStreamingSuperUser(String dataStreamingSuperUser) {
        this.dataStreamingSuperUser = dataStreamingSuperUser;
    }

    public String getDataStreamingSuperUserCredentials() {
        return dataStreamingSuperUserCredentials;
    }

    public void setDataStreamingSuperUserCredentials(String dataStreamingSuperUserCredentials) {
        this.dataStreamingSuperUserCredentials = dataStreamingSuperUserCredentials;
    }

    public String getInnovationSuitePodId() {
        return innovationSuitePodId;
    }
    public void setInnovationSuitePodId(String innovationSuitePodId) {
        this.innovationSuitePodId = innovationSuitePodId;
    }

    public String getTelemetryAppName() {
        return telemetryAppName;
    }

    public void setTelemetryAppName(String telemetryAppName) {
        this.telemetryAppName = telemetryAppName;
    }

    public String getTelemetryServiceEndpoint() {
        return telemetryServiceEndpoint;
    }

    public void setTelemetryServiceEndpoint(String telemetryServiceEndpoint) {
        this.telemetryServiceEndpoint = telemetryServiceEndpoint;
    }

    public String getTelemetryUser() {
        return telemetryUser;
    }

    public void setTelemetryUser(String telemetryUser) {
        this.telemetryUser = telemetryUser;
    }

    public String getTelemetryUserCredentials() {
        return telemetryUserCredentials;
    }

    public void setTelemetryUserCredentials(String telemetryUserCredentials) {
        this.telemetryUserCredentials = telemetryUserCredentials;
    }
}
