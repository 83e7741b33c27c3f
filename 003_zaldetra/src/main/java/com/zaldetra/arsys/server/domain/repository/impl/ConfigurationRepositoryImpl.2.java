package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.config.ARPropertiesConfiguration;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.AlertConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ApprovalServerConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.AttachmentSecurityConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.AuditConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ClientTransactionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CurrencyConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DSOConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DebugConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EmailConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EncryptionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EnvironmentConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ErrorReportingServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ExportConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ObjectVersionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.PluginServerConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.SCCConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerStatisticConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.SmartReportingConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.TimeoutConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.WebServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.helpers.AlertConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ApprovalServerConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.AttachmentSecurityConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.AuditConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.AuthenticationConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.CacheConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ClientTransactionConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.CognitiveServiceConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.CommonConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.CurrencyConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.DSOConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.DebugConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.EmailConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.EncryptionConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.EnvironmentConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ErrorReportingServiceConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ExportConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ExternalServicesConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.FTSConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ImmutableConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.LicenseConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.LoggingConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ObjectVersionConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.PluginConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.SCCConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ServerGroupConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ServerStatisticsConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.SmartReportingConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.TimeoutConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.WebServiceConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.WorkflowConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupConfigDAOManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.interpol.ConfigurationInterpolator;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ConfigurationRepositoryImpl implements ConfigurationRepository
{
    private static Logger logger;
    /**
     * Insertion order matters, because initializeConfiguration walks this map in the order
     * initConfigurationsHelpersMap fills it.
     */
    protected Map<Class<? extends ARConfiguration>, ConfigurationHelper> configurationsHelpers = new LinkedHashMap<>();
    private ARConfigDelegator configDelegator;
    private FileBasedConfigurationBuilder<PropertiesConfiguration> arNativeConfigBuilder;
    private ImmutableConfigurationHelper connectConfigurationHelper;
    private EnvironmentConfigurationHelper environmentConfigurationHelper;
    private final Configuration configBundleService;
    private final SQLHelper sqlHelper;
    private final ServerGroupConfigDAOManager serverGroupConfigDAOManager;
    private ControlDAO controlDAO;
    private static JoinPoint.StaticPart ajc$tjp_0;
    
    /**
     * REQUIRED joins a current transaction or starts a new one, and rollbackFor marks any
     * ARException for rollback even though the transaction is read-only.
     */
    @Override
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor=ARException.class, readOnly=true)
    public void initServerConfigurationFromSource(Configurator source) throws ARException
    {
        try
        {
            // Runs the method body inside the transaction handled by the transactional aspect
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, source);
            ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
            Object[] closureState = new Object[3];
            closureState[0] = this;
            closureState[1] = source;
            closureState[2] = joinPoint;
            transactionalManager.manageTransaction(((AroundClosure) new ConfigurationRepositoryImpl$AjcClosure3(closureState))
                    .linkClosureAndJoinPoint(69648));
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Logs whether the server runs in upgrade or normal mode, based on the given ConfigurationInfo
     * list.
     */
    private void logServerOperatingMode(List<ConfigurationInfo> configurationInfoList) {
    	boolean shouldLogUpgradeMode = false;
    	
    	// Determine if the operating mode should be logged as upgrade
    	for (ConfigurationInfo configInfo : configurationInfoList) {
    		// The cast to CommonConfiguration is reached only after the changed map is found to
    		// hold OPERATING_MODE, so the order of the && terms keeps other configuration types
    		// from being cast. The first entry with a nonzero mode ends the scan.
    		if (configInfo.getChangedConfiguration() != null &&
    				configInfo.getChangedConfiguration().containsKey(ServerInfo.OPERATING_MODE) &&
    				((CommonConfiguration)configInfo.getConfiguration()).getOperatingMode() != 0) {
    			shouldLogUpgradeMode = true;
    			break;
    		}
    	}

    	// Log the appropriate message based on the determination
    	if (shouldLogUpgradeMode && !configurationInfoList.isEmpty()) { 
    		logger.warn("This server is running in UPGRADE mode which disables some background processes such as escalations, archive etc. " 
    				+ "This message should only be seen during installation and upgrades. If this is not the case please set the " 
    				+ "Operating-Mode: configuration option to 0 to return to production mode.");

    	} else { 
    		logger.info("This server is running in normal mode.");
    	}
    }
    
    
    /**
     * Converts a numeric CacheDispProp in the native config file into a boolean, saves the file
     * and forces the config service to reload.
     */
    private void migrateARConfigInline() throws ARException
    {
        // The value is read as a string so that a numeric setting can be told apart from a boolean
        // one.
        final String cacheDispProp = this.getArNativeConfig().getString(ServerConfigKey.CacheDispProp.getKey());

        try
        {
            // Only a numeric value is migrated: "2" becomes true, and "0" or "-1" become false. A
            // value already stored as "true", or no value at all, makes parseInt throw
            // NumberFormatException and leaves the file untouched.
            final int cacheDispPropInt = Integer.parseInt(cacheDispProp);
            final boolean cacheDispPropBool = cacheDispPropInt > 0;

            // The new value is saved before the reload is forced, so the reload happens only after
            // the boolean has been written.
            this.getArNativeConfig().setProperty(ServerConfigKey.CacheDispProp.getKey(), cacheDispPropBool);

            // AR Native Config
            this.arNativeConfigBuilder.save();

            // Force Config Service reload to refresh configuration
            configBundleService.forceReloadConfiguration();
        }
        catch (NumberFormatException ignore)
        {
            // no migration required
        } 
        catch (ConfigurationException e)
        {
            // Only a failed save reaches this point, because a parse failure is swallowed above.
            throw new ARException(2, 8790, "Error initializing configuration file: " + e.getMessage());
        }
    }

    @Override
    public void initImmutableFormInfo(final SystemFormService systemFormService) throws ARException
    {
        // Does nothing when no immutable configuration is held or connectConfigurationHelper is
        // not set.
        final ImmutableConfiguration configuration = this.getConfiguration(ImmutableConfiguration.class);

        if (configuration != null && this.connectConfigurationHelper != null)
        {
            this.connectConfigurationHelper.initFormInfo(configuration, systemFormService);
        }
    }

    /**
     * Runs initConfiguration on each registered helper with its matching entry from
     * configurationsMap and returns one ConfigurationInfo per helper.
     */
    private List<ConfigurationInfo> initializeConfiguration(Map<Class<? extends ARConfiguration>, ARConfiguration> configurationsMap)
            throws ARException
    {
        List<ConfigurationInfo> ret = new LinkedList<>();

        Set<Class<? extends ARConfiguration>> clazzesSet = configurationsHelpers.keySet();
        ARConfiguration configuration = null;
        ConfigurationHelper configurationHelper = null;
        ServerInfoMap infoMap = null;

        // The immutable configuration and then the environment configuration are initialised ahead
        // of all others, whatever their position in the helper map. The loop below skips both, so
        // each is initialised exactly once.
        if (clazzesSet.contains(ImmutableConfiguration.class)) {
            configuration = configurationsMap.get(ImmutableConfiguration.class);
            configurationHelper = configurationsHelpers.get(ImmutableConfiguration.class);
            infoMap = configurationHelper.initConfiguration(configuration);

            ret.add(new ConfigurationInfo(configuration, infoMap, ConfigurationInfo.ConfigurationAction.UPDATE,
                    ConfigurationInfo.ConfigurationSavingType.IN_MEMORY, false));
        }

        if (clazzesSet.contains(EnvironmentConfiguration.class)) {
            configuration = configurationsMap.get(EnvironmentConfiguration.class);
            configurationHelper = configurationsHelpers.get(EnvironmentConfiguration.class);
            infoMap = configurationHelper.initConfiguration(configuration);

            ret.add(new ConfigurationInfo(configuration, infoMap, ConfigurationInfo.ConfigurationAction.UPDATE,
                    ConfigurationInfo.ConfigurationSavingType.IN_MEMORY, false));
        }

        // The remaining configurations follow the insertion order of configurationsHelpers, which
        // initConfigurationsHelpersMap fills starting with Logging. Every entry is recorded as an
        // in-memory UPDATE, and an empty helper map gives an empty list.
        for (Class<? extends ARConfiguration> configClazz : clazzesSet) {
            configuration =  configurationsMap.get(configClazz);
            configurationHelper =  configurationsHelpers.get(configClazz);

            if ((ImmutableConfiguration.class != configClazz)
                    && (EnvironmentConfiguration.class != configClazz)) {
                infoMap = configurationHelper.initConfiguration(configuration);
                ret.add(new ConfigurationInfo(configuration, infoMap, ConfigurationInfo.ConfigurationAction.UPDATE,
                        ConfigurationInfo.ConfigurationSavingType.IN_MEMORY, false));
            }
        }

        return ret;
    }

    /**
     * Opens the native configuration file through a builder, creating an empty file when it is
     * missing, then checks for duplicate keys and installs the key interpolator.
     */
    private void initNativeServerConfigurationFile()
    {
        final File f = this.getConfigFile();
        try
        {
            // A missing file is created empty, but only when its parent directory already exists,
            // because no directories are made here. With no parent or a missing parent the method
            // returns before arNativeConfigBuilder is assigned.
            if (!f.exists())
            {
                final String parentDir = f.getParent();
                if (parentDir == null)
                {
                    return;
                }

                final File parent = new File(parentDir);

                if (!parent.exists())
                {
                    return;
                }

                f.createNewFile();
            }


            // The builder is replaced only on this path. An IOException from createNewFile is
            // logged and leaves the builder as it was.
            arNativeConfigBuilder = this.getArNativeConfig(f);
            
			Temp.logger.trace("[TEMPORARY] Inside ConfigurationRepositoryImpl's initNativeServerConfigurationFile method");
			checkForDuplicateConfigItems(getArNativeConfig());
            
			// Variables the file's own interpolator cannot resolve fall back to this parent, whose
			// default lookup maps names through serverConfigKeyLookupMap. A name missing from that
			// map yields null and stays unresolved.
			final ConfigurationInterpolator customInterpolator = new ConfigurationInterpolator();
			final Map<String, String> lookupMap = ConfigurationFileFinder.serverConfigKeyLookupMap();
			customInterpolator.addDefaultLookup(key -> lookupMap.get(key));
			this.getArNativeConfig().getInterpolator().setParentInterpolator(customInterpolator);
        }
        catch (IOException e)
        {
            logger.error("Failed to create AR configuration file from " + f.getAbsolutePath());
        }
    }
    
    /**
     * Subclasses may override this to supply another native configuration file.
     */
    protected File getConfigFile()
    {
        return ConfigurationFileFinder.getNativeConfigurationFile();
    }
    
    /**
     * Subclasses may override this to supply another builder for the given file.
     */
    protected FileBasedConfigurationBuilder<PropertiesConfiguration> getArNativeConfig(File f)
    {
        return ARPropertiesConfiguration.getARConfiguration(f, logger, false);
    }

	/**
	 * Iterates all server configuration keys, checks for duplicates and logs appropriate message.
	 *
	 * @param config
	 *            - The passed in config object to check duplicates for.
	 */
    private void checkForDuplicateConfigItems(final PropertiesConfiguration config) {
		// The whole scan runs only when trace is enabled on the Temp logger, yet a duplicate is
		// reported at error level. A key not marked multiple that returns two values, for example
		// because it is listed twice in the file, logs count=2. Keys marked multiple may repeat
		// freely.
		if (Temp.logger.isTraceEnabled()) {
			for (ServerConfigKey configKey : ServerConfigKey.values()) {
				String key = configKey.getKey();
				if (config.containsKey(key)) {
					String[] values = config.getStringArray(key);
					int count = (values == null) ? 0 : values.length;
					if (!configKey.isMultiple() && count > 1) {
						Temp.logger.error("[TEMPORARY] Config file contains {} (count={}) and should only appear once",
								key, count);
					}
				}
			}
		} else {
			return;
		}
	}
    
    private void initConfigurationsHelpersMap(Configurator source)
    {
        // Clearing first lets a later call rebuild the map without stale helpers. Every helper
        // except the environment one is created anew on each call, while
        // environmentConfigurationHelper is the same instance every time.
        configurationsHelpers.clear();
        configurationsHelpers.put(LoggingConfiguration.class, new LoggingConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ImmutableConfiguration.class, new ImmutableConfigurationHelper(this, configBundleService, configDelegator, sqlHelper));
        configurationsHelpers.put(LicenseConfiguration.class, new LicenseConfigurationHelper(this, configBundleService, configDelegator, controlDAO));
        configurationsHelpers.put(ServerGroupConfiguration.class, new ServerGroupConfigurationHelper(this, configBundleService, configDelegator, serverGroupConfigDAOManager));
        configurationsHelpers.put(CommonConfiguration.class, new CommonConfigurationHelper(this, configBundleService, configDelegator, controlDAO));
        configurationsHelpers.put(TimeoutConfiguration.class, new TimeoutConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ApprovalServerConfiguration.class, new ApprovalServerConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(AuthConfiguration.class, new AuthenticationConfigurationHelper(this, configBundleService, configDelegator, controlDAO));
        configurationsHelpers.put(AuditConfiguration.class, new AuditConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(AlertConfiguration.class, new AlertConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(CacheConfiguration.class, new CacheConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ClientTransactionConfiguration.class, new ClientTransactionConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(CurrencyConfiguration.class, new CurrencyConfigurationHelper(this, configBundleService, configDelegator));
        // Only the DB helper receives the Configurator source.
        configurationsHelpers.put(DBConfiguration.class, new DBConfigurationHelper(this, configBundleService, configDelegator, sqlHelper, source));
        configurationsHelpers.put(DebugConfiguration.class, new DebugConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(DSOConfiguration.class, new DSOConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(EmailConfiguration.class, new EmailConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(EncryptionConfiguration.class, new EncryptionConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ExportConfiguration.class, new ExportConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ARFTSConfiguration.class, new FTSConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(PluginServerConfiguration.class, new PluginConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(SCCConfiguration.class, new SCCConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ObjectVersionConfiguration.class, new ObjectVersionConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ServerStatisticConfiguration.class, new ServerStatisticsConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(WebServiceConfiguration.class, new WebServiceConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(WorkflowConfiguration.class, new WorkflowConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(AttachmentSecurityConfiguration.class, new AttachmentSecurityConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(CognitiveServiceConfiguration.class, new CognitiveServiceConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ErrorReportingServiceConfiguration.class, new ErrorReportingServiceConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ExternalServicesConfiguration.class, new ExternalServicesConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(SmartReportingConfiguration.class, new SmartReportingConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(EnvironmentConfiguration.class, environmentConfigurationHelper);
    }
    
    /**
     * Temporary class used to hold a reference to a logger.
     */
    private static class Temp {
		private static Logger logger = LoggerFactory.getLogger(Temp.class);
	}
}
