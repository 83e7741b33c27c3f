/*
 * Holds transport settings shared by configuration subclasses and fills them in two passes during
 * construction. Built-in ConfigKey defaults come first, then values from a configuration file.
 * Each file lookup falls back to the field's current value. Failures in either pass are logged and
 * swallowed, so construction does not fail on them, and the fields keep whatever was set before
 * the failure. register adds an instance to ApiConfigManager under its config name.
 */
package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.ConfigKey;
import com.zaldetra.thirdparty.org.apache.commons.configuration.Configuration;
import com.zaldetra.thirdparty.org.apache.commons.configuration.ConfigurationException;
import com.zaldetra.thirdparty.org.apache.commons.configuration.ConfigurationFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.NullEnumeration;
import org.apache.log4j.varia.NullAppender;

/**
 * Root class/base class for other derived configuration classes
 * which defines a common settings for
 * most of the transport protocols.
 */
public abstract class ApiConfig implements ApiConfigI
{
    private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(ApiConfig.class);

    public static final String PROPERTY_NAME = "APICONFIG";

    public static final String MAINCONFIG_NAME = "ARApiConfig";

    private String configName;

    private String configFileName;

    private String rpcClientStubType;

    protected boolean jrpcMode;

    protected boolean jrpcModeSet;

    protected int clientRpcVersion;

    protected int minimumSupportedServerRpcVersion;

    protected int maxProxiesPerServer;

    protected int connectionMaxRetries;

    protected int timeLagBetweenRetriesMillSec;

    protected int apiRecordingMode;

    protected int jniLoadMode;

    protected Configuration config;

    /**
     * Constructor
     *
     * @param in_configName     Configuration name
     * @param in_configFileName Configuration file name
     */
    public ApiConfig(String in_configName, String in_configFileName)
    {

        initializeLogger();
        setConfigName(in_configName);
        setConfigFileName(in_configFileName);

        // Defaults must be in place before the file pass, because every lookup there uses the
        // current field value as its fallback. Subclass overrides of these two methods run before
        // the subclass constructor body and its field initializers.
        try
        {
            applyDefaults();
        }
        catch(Exception e)
        {
            logger.error("Can not initialize Config defaults", e);
        }

        try
        {
            // If loading throws, applyConfigFileSettings is skipped and all defaults stay. If a
            // setting step throws partway, values already taken from the file stay and later
            // fields keep their defaults.
            loadConfigFile(in_configFileName);
            applyConfigFileSettings();
        }
        catch(ConfigurationException e)
        {
            // A ConfigurationException is logged with its message only; any other exception is
            // logged with its stack trace.
            logger.error("Default settings are used since we could not load the config from file " + e.getLocalizedMessage());
        }
        catch(Exception e)
        {
            logger.error("Default settings are used since we can not initialize Config from file", e);
        }

    }

    /**
     * An empty root logger returns a NullEnumeration from getAllAppenders. In that case a
     * NullAppender is added and the level set to OFF, so root output is discarded. A root logger
     * that already has appenders is left as it is.
     */
    protected void initializeLogger()
    {
        Logger log = Logger.getRootLogger();
        if(log.getAllAppenders().getClass().equals(NullEnumeration.class))
        {
            log.addAppender(new NullAppender());
            log.setLevel(Level.OFF);
        }
    }

    /**
     * config is replaced only if ConfigurationFactory returns; on ConfigurationException it keeps
     * its previous value, which is null during construction.
     */
    private void loadConfigFile(String in_configFileName) throws ConfigurationException
    {
        // use configurations package
        ConfigurationFactory factory = new ConfigurationFactory(in_configFileName);
        config = factory.getConfiguration();
    }

    protected Configuration getConfiguration()
    {
        return config;
    }

    /**
     * Apply defaults
     */
    protected void applyDefaults()
    {
        // Each value is parsed from its ConfigKey default string. A NumberFormatException ends the
        // method early, leaving later fields at zero or null, and the constructor logs it.
        // jrpcModeSet is cleared so the file pass may still change the mode.
        setJrpcMode(Boolean.parseBoolean(ConfigKey.JrpcMode.getDefaultValue()));
        jrpcModeSet = false;
        this.maxProxiesPerServer = Integer.parseInt(ConfigKey.MaxProxiesPerServer.getDefaultValue());
        setClientRpcVersion(Integer.parseInt(ConfigKey.ClientRpcVersion.getDefaultValue()));
        setMinimumSupportedServerRpcVersion(Integer.parseInt(ConfigKey.MinimumSupportedServerRpcVersion.getDefaultValue()));
        setRpcClientStubType(ConfigKey.RpcClientStubType.getDefaultValue());
        setConnectionMaxRetries(Integer.parseInt(ConfigKey.ConnectionMaxRetries.getDefaultValue()));
        setTimeLagBetweenRetriesMillSec(Integer.parseInt(ConfigKey.TimeLagBetweenRetriesMillSec.getDefaultValue()));
        setApiRecordingMode(Integer.parseInt(ConfigKey.ApiRecordingMode.getDefaultValue()));
        setJniLoadMode(Integer.parseInt(ConfigKey.JniLoadMode.getDefaultValue()));
    }

    /**
     * Apply setting from the config file
     */
    protected void applyConfigFileSettings()
    {
        // A missing key keeps the current value: with no ClientRpcVersion entry, the number parsed
        // by applyDefaults stays. Requires config to be non-null, meaning loadConfigFile
        // succeeded.
        setJrpcMode(config);
        setClientRpcVersion(config.getInt(ConfigKey.ClientRpcVersion.getKey(), clientRpcVersion));
        setRpcClientStubType(config.getString(ConfigKey.RpcClientStubType.getKey(), rpcClientStubType));
        setMinimumSupportedServerRpcVersion(config.getInt(ConfigKey.MinimumSupportedServerRpcVersion.getKey(), minimumSupportedServerRpcVersion));
        this.maxProxiesPerServer = config.getInt(ConfigKey.MaxProxiesPerServer.getKey(), this.maxProxiesPerServer);
        setConnectionMaxRetries(config.getInt(ConfigKey.ConnectionMaxRetries.getKey(), connectionMaxRetries));
        setTimeLagBetweenRetriesMillSec(config.getInt(ConfigKey.TimeLagBetweenRetriesMillSec.getKey(), timeLagBetweenRetriesMillSec));
        setApiRecordingMode(config.getInt(ConfigKey.ApiRecordingMode.getKey(), apiRecordingMode));
        setJniLoadMode(config.getInt(ConfigKey.JniLoadMode.getKey(), jniLoadMode));
    }

    protected void setConfigName(String in_configName)
    {
        this.configName = in_configName;
    }

    public String getConfigName()
    {
        return configName;
    }

    protected void setConfigFileName(String in_configFileName)
    {
        this.configFileName = in_configFileName;
    }

    protected String getConfigFileName()
    {
        return configFileName;
    }

    /**
     * Uses getConfigName(), so the name must already be set, as the constructor does.
     */
    public static void register(ApiConfig config)
    {
        ApiConfigManager.getInstance().register(config.getConfigName(), config);
    }

    /**
     * Reads the mode only while jrpcModeSet is false, using the current mode as fallback, and logs
     * the result; once jrpcModeSet is true, configuration values are ignored.
     */
    public void setJrpcMode(Configuration config)
    {
        if(!jrpcModeSet)
        {
            setJrpcMode(config.getBoolean(ConfigKey.JrpcMode.getKey(), jrpcMode));
            logger.info("jrpcMode: " + this.jrpcMode);
        }
    }

    public void setJrpcMode(boolean in_jrpcMode)
    {
        this.jrpcMode = in_jrpcMode;
    }

    public boolean getJrpcMode()
    {
        return this.jrpcMode;
    }

    public void setClientRpcVersion(int in_clientRpcVersion)
    {
        this.clientRpcVersion = in_clientRpcVersion;
    }

    public int getClientRpcVersion()
    {
        return this.clientRpcVersion;
    }

    public void setJniLoadMode(int in_jniLoadMode)
    {
        this.jniLoadMode = in_jniLoadMode;
    }

    public int getJniLoadMode()
    {
        return this.jniLoadMode;
    }

    public void setApiRecordingMode(int in_apiRecordingMode)
    {
        this.apiRecordingMode = in_apiRecordingMode;
    }

    public int getApiRecording()
    {
        return this.apiRecordingMode;
    }

    public void setMinimumSupportedServerRpcVersion(int in_minimumSupportedServerRpcVersion)
    {
        this.minimumSupportedServerRpcVersion = in_minimumSupportedServerRpcVersion;
    }

    public int getMinimumSupportedServerRpcVersion()
    {
        return this.minimumSupportedServerRpcVersion;
    }

    public void setConnectionMaxRetries(int in_connectionMaxRetries)
    {
        this.connectionMaxRetries = in_connectionMaxRetries;
    }

    public int getConnectionMaxRetries()
    {
        return this.connectionMaxRetries;
    }

    public void setTimeLagBetweenRetriesMillSec(int in_timeLagBetweenRetriesMillSec)
    {
        this.timeLagBetweenRetriesMillSec = in_timeLagBetweenRetriesMillSec;
    }

    public int getTimeLagBetweenRetriesMillSec()
    {
        return this.timeLagBetweenRetriesMillSec;
    }

    public int getMaxProxiesPerServer()
    {
        return this.maxProxiesPerServer;
    }

    public void setRpcClientStubType(String in_rpcClientStubType)
    {
        this.rpcClientStubType = in_rpcClientStubType;
    }

    public String getRpcClientStubType()
    {
        return this.rpcClientStubType;
    }
}
