package com.zaldetra.arsys.api;

/**
 * Each constant pairs the property name used to look up a setting with the default kept as a
 * string. Several names differ from their constants: ApiRecordingMode reads "apiRecording", and
 * the parser and formatter modes read the "useLegacy..." names.
 */
public enum ConfigKey {

    /**
     * Defines the json RPC mode support. True if the feature is turned on.
     */
    JrpcMode("jrpcMode", "true"),

    /**
     * Defines the JNI loading mode.
     */
    JniLoadMode("jniLoadMode", "1"),

    /** Defines the client RPC version. */
    ClientRpcVersion("clientRpcVersion", "20"),

    /** Defines the class name of the RPC client stub. */
    RpcClientStubType("rpcClientStubType", "com.zaldetra.arsys.api.session.ARRpcClientStub"),

    /**
     * Defines the minimum supported server RPC version.
     */
    MinimumSupportedServerRpcVersion("minimumSupportedServerRpcVersion", "12"),

    /**
     * Defines the connection pooling support. True if the feature is turned on.
     */
    UseConnectionPooling("useConnectionPooling", "true"),

    /**
     * Defines the maximum number of proxies per server.
     */
    MaxProxiesPerServer("maxProxiesPerServer", "80"),

    /**
     * Defines the number of idle connections per server.
     */
    idleConnectionsPerServer("idleConnectionsPerServer", "5"),

    /**
     * Defines the connection timeout.
     */
    ConnectionTimeout("connectionTimeout", "0"),

    /**
     * Defines the connection lifespan.
     */
    ConnectionLifespan("connectionLifespan", "0"),

    /**
     * Defines time unit for connection timeouts
     */
    TimeUnit("timeUnit", "MINUTES"),

    /**
     * Defines the maximum number of consecutive retries in the case of failed connection or command
     */
    ConnectionMaxRetries("connectionMaxRetries", "1"),

    /**
     * Defines the minimum time lag between two retries in milliseconds
     */
    TimeLagBetweenRetriesMillSec("timeLagBetweenRetriesMillSec", "100"),

    /**
     * Defines the Api recording mode
     */
    ApiRecordingMode("apiRecording", "0"),

    /**
     * Defines the default style used for <code>toString()</code> output.
     *
     * String class name to use should be of the following format:
     * package.class_name.field_name.
     *
     * Default value is "com.zaldetra.arsys.api.NoPrefixToStringStyle.NO_PREFIX_STYLE".
     */
    ToStringStyle("toStringStyle", "com.zaldetra.arsys.api.NoPrefixToStringStyle.NO_PREFIX_STYLE"),

    /**
     * Defines if entries field assignments should be stringized in toString()
     */
    StringizeFieldAssignments("stringizeFieldAssignments", "false"),

    /**
     * Defines if setIf clause of getList and getEntry should be stringized if it is set.
     */
    StringizeSetIfQualification("stringizeSetIfQualification", "false"),


    /**
     * Defines whether the legacy qualification parser is used.
     */
    QualificationParserMode("useLegacyQualParser", "false"),

    /**
     * Defines whether the legacy field assignment parser is used.
     */
    AssignmentParserMode("useLegacyAssignParser", "false"),

    /**
     * Defines whether the legacy qualification formatter is used.
     */
    QualificationFormatterMode("useLegacyQualFormatter", "false"),

    /**
     * Defines whether the legacy field assignment formatter is used.
     */
    AssignmentFormatterMode("useLegacyAssignFormatter", "false");

    /**
     * This is the property name, which is not always the constant's name. Lookups by constant name
     * must use it exactly as written, including the lowercase idleConnectionsPerServer.
     */
    private String key;
    private String defaultValue;

    /**
     * Defaults stay unparsed strings here. For example "20", "80" and "MINUTES" are held as text.
     */
    ConfigKey(String key, String defaultValue){
        this.key = key;
        this.defaultValue = defaultValue;
    };

    /**
     * Returns the property name, such as "apiRecording" for ApiRecordingMode.
     */
    public String getKey(){
        return key;
    }

    /**
     * Returns the default exactly as declared. "0" for ConnectionTimeout and ConnectionLifespan is
     * text, not a number.
     */
    public String getDefaultValue(){
        return defaultValue;
    }

}
