/*
 * Maps each API setting to the key it is stored under in configuration and to a default value kept
 * as text, for example JrpcMode to "jrpcMode" with "true". Config looks up file values by getKey
 * and parses getDefaultValue itself, so every default is a string whatever the setting's real
 * type.
 */
package com.zaldetra.arsys.api;

public enum ConfigKey {
    JrpcMode ("jrpcMode", "true"),
    JniLoadMode ("jniLoadMode", "1"),
    ClientRpcVersion("clientRpcVersion", "17"),
    RpcClientStubType("rpcClientStubType","com.zaldetra.arsys.api.session.ARRpcClientStub"),
    MinimumSupportedServerRpcVersion("minimumSupportedServerRpcVersion", "12"),
    UseConnectionPooling("useConnectionPooling", "true"),
    MaxProxiesPerServer("maxProxiesPerServer", "10"),
    idleConnectionsPerServer("idleConnectionsPerServer", "5"),
    ConnectionTimeout("connectionTimeout", "0"),
    ConnectionLifespan("connectionLifespan", "0"),
    TimeUnit("timeUnit", "MINUTES"),
    ConnectionMaxRetries ("connectionMaxRetries", "0"),
    TimeLagBetweenRetriesMillSec ("timeLagBetweenRetriesMillSec", "1000"),

    /**
     * Key strings need not match constant names: this constant reads "apiRecording", and the last
     * four read keys such as "useLegacyQualParser", so search configuration files by the key
     * string.
     */
    ApiRecordingMode("apiRecording", "0"),
    ToStringStyle("toStringStyle", "com.zaldetra.arsys.api.NoPrefixToStringStyle.NO_PREFIX_STYLE"),
    StringizeFieldAssignments ("stringizeFieldAssignments", "false"),
    StringizeSetIfQualification ("stringizeSetIfQualification", "false"),
    QualificationParserMode("useLegacyQualParser", "false"),
    AssignmentParserMode("useLegacyAssignParser", "false"),
    QualificationFormatterMode("useLegacyQualFormatter", "false"),
    AssignmentFormatterMode("useLegacyAssignFormatter", "false");

    private String key;
    private String defaultValue;

    /**
     * Values are kept unparsed; Config, for example, turns "false" into false with
     * Boolean.parseBoolean and resolves the ToStringStyle default by reflection.
     */
    private ConfigKey(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
