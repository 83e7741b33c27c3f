package com.zaldetra.arsys.server.domain.repository.impl;
import com.zaldetra.arsys.domain.configuration.ConfigurationValueHelper;
import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.RegexConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;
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
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.servergroup.impl.ServerGroupOperationRankingServiceImpl;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;
import java.util.regex.Matcher;

import javax.sql.DataSource;

import net.sf.log4jdbc.Log4jdbcProxyDataSource;
import org.apache.commons.dbcp2.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ConfigurationRepositoryImpl implements ConfigurationRepository {

	private static Logger logger = LoggerFactory.getLogger(ConfigurationRepositoryImpl.class);

	/**
	 * Built once when the class loads, from every ManagedConfigurations key plus the server group
	 * operation labels. A key added later at runtime is not in this set.
	 */
	private static final Set<String> VALID_CONFIG_KEYS_IN_AR = getValidConfigKeys();

	/**
	 * LinkedHashMap keeps the helpers in the order they were registered. updateServerInfo,
	 * convertToConfigurationInfo and validateConfigurationInfo all visit them in that order.
	 */
	protected Map<Class<? extends ARConfiguration>, ConfigurationHelper> configurationsHelpers = new LinkedHashMap<>();

	private final Map<Class<? extends ARConfiguration>, ARConfiguration> configurationsMap;

	private ServerGroupService serverGroupService;

	private final DataSource dataSource;
	
	private final Lock configChangeLock;

	@Override
	public Map<String, Map<String, String>> getSettingsFromFile(ManagedConfigurations managedConfig) {

		// The lock covers both the reload and every read after it, so another thread cannot swap
		// the file contents while this map is being built.
		configChangeLock.lock();
		
		try{
		
		try {
			// A failed reload is only logged. The settings are then read from whatever file
			// contents were loaded before.
			reloadArConfFile();
		} catch (ARException e) {
			logger.warn("THREAD ["+Thread.currentThread().getId()+"]:- Error reloading configuration file: "+e.getMessage());
		}

		if (logger.isInfoEnabled()) {
			logger.info("THREAD ["+Thread.currentThread().getId()+"]:- Reading settings from file for component - " + managedConfig.getComponentType());
		}

		Map<String, Map<String, String>> settings = new HashMap<>();

		for (ConfigKey configKey : managedConfig.getConfigKeyInstances()) {
			addConfigKeyFromFile(settings, configKey);
		}

		// Peripheral operation labels are only added for the SERVER component, and only when a
		// server group service is set. Each label is read as a single value.
		if (managedConfig == ManagedConfigurations.SERVER && serverGroupService != null) {

			List<String> peripheralOperationLabels = serverGroupService.getPeripheralOperationConfigLabels();

			for (String label : peripheralOperationLabels) {
				addConfigKeyFromFile(settings, label, false);
			}
		}

		return settings;
		}finally{
			configChangeLock.unlock();
		}
	}

	@Override
	public Map<String, Map<String, String>> getOrphanSettingsFromFile(ManagedConfigurations managedConfig) {

		configChangeLock.lock();
		
		try{
		try {
			reloadArConfFile();
		} catch (ARException e) {
			logger.warn("THREAD ["+Thread.currentThread().getId()+"]:- Error reloading configuration file: "+e.getMessage() );
		}

		if (logger.isInfoEnabled()) {
			logger.info("THREAD ["+Thread.currentThread().getId()+"]:- Reading settings from file for component - " + managedConfig.getComponentType());
		}

		Map<String, Map<String, String>> settings = new HashMap<>();

		// A key counts as an orphan when it is in the file but not in VALID_CONFIG_KEYS_IN_AR.
		// Each orphan is read as a single value and stored under the secondary key taken from that
		// value.
		Iterator<String> existingConfigKeys = getArNativeConfig().getKeys();
		while(existingConfigKeys.hasNext()) {
			final String existingKey = existingConfigKeys.next();
			if(!VALID_CONFIG_KEYS_IN_AR.contains(existingKey)) {
				final String orphanRecordValue = getArNativeConfig().getString(existingKey);
				final String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(existingKey, orphanRecordValue);
				Map<String, String> values = settings.get(existingKey);
				if (values == null) {
					values = new HashMap<>();
					settings.put(existingKey, values);
				}
				values.put(secondaryKey, orphanRecordValue);
			}
		}

		return settings;
	
	}finally{
		configChangeLock.unlock();
	}
		
	}
	
	private static Set<String> getValidConfigKeys(){
		final Set<String> validKeys = new HashSet<>(); 
		for(ManagedConfigurations managedConfig : ManagedConfigurations.values()) {
			for(ConfigKey configKey : managedConfig.getConfigKeyInstances()) {
				validKeys.add(configKey.getKey());
			}
		}
		validKeys.addAll(ServerGroupOperationRankingServiceImpl.ServerGroupOperationsLables.getKeys());
		
		return validKeys;
	}
	
	private void addConfigKeyFromFile(Map<String, Map<String, String>> settings, ConfigKey configKey) {

		// A regex key scans every key in the file. Each match is stored under its own key name,
		// not under the pattern's key.
		if (configKey instanceof RegexConfigKey) {
			RegexConfigKey regExKey = (RegexConfigKey) configKey;
			Iterator<String> allKeys = getArNativeConfig().getKeys();

			while (allKeys.hasNext()) {
				String key = allKeys.next();
				Matcher matcher = regExKey.getPattern().matcher(key);
				if (matcher.matches()) {
					addConfigKeyFromFile(settings, key, configKey.isMultiple());
				}
			}
		} else {
			addConfigKeyFromFile(settings, configKey.getKey(), configKey.isMultiple());
		}
	}

	private void addConfigKeyFromFile(Map<String, Map<String, String>> settings, String key, boolean multiple) {

		// A key that is absent adds no entry at all, not an empty map.
		if (getArNativeConfig().containsKey(key)) {
			
			Map<String, String> valueAgainstSecondaryKey = new HashMap<String, String>();
			
			// When two values produce the same secondary key, the later value replaces the earlier
			// one. A null array still stores an empty map for the key.
			if (multiple) {
				String[] strArray = getArNativeConfig().getStringArray(key);
				if (strArray != null) {
					for (String value : strArray) {
						String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(key, value);
						
						if (logger.isDebugEnabled()) {
							logger.debug("THREAD ["+Thread.currentThread().getId()+"]:- Adding setting " + key + " : " + ConfigurationValueHelper.getValue(key, value) + " , secondary key - " + secondaryKey);
						}
						valueAgainstSecondaryKey.put(secondaryKey, value);
					}
				}
			} else {
				// single value
				String strValue = getArNativeConfig().getString(key);
				String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(key, strValue);
				
				if (logger.isDebugEnabled()) {
					logger.debug("THREAD ["+Thread.currentThread().getId()+"]:- Adding setting " + key + " : " + ConfigurationValueHelper.getValue(key, strValue) + " , secondary key - " + secondaryKey);
				}
				valueAgainstSecondaryKey.put(secondaryKey, strValue);
				
			}
			
			// This replaces any map already stored for the key, for example when a regex key and a
			// plain key name the same entry.
			settings.put(key, valueAgainstSecondaryKey);
		}
	}

	@Override
	   public Supplier<Map<String, Map<String, String>>> getSettingsFromFileAsSupplier(ConfigKey[] configKeys) {

	      // Nothing is read when the supplier is created. Each get() reloads the file under the
	      // lock and reads the keys again.
	      return () -> {

	         configChangeLock.lock();

	         try {
	            try {
	               reloadArConfFile();
	            } catch (ARException e) {
	               logger.warn("Error reloading configuration file: {}", e.getMessage());
	            }

	            Map<String, Map<String, String>> settings = new HashMap<String, Map<String, String>>();

	            for (ConfigKey configKey : configKeys) {
	               addConfigKeyFromFile(settings, configKey);
	            }

	            return settings;
	         } finally {
	            configChangeLock.unlock();
	         }
	      };
	   }
	
	@Override
	public List<ConfigurationInfo> reloadAllConfigurations() throws ARException {

		List<ConfigurationInfo> ret = null;

		// Re-initialize from file to get the latest values
		reloadArConfFile();
		ret = initializeConfiguration(configurationsMap);

		return ret;
	}

	/**
	 * This function shall set max database connection pool size.
	 * The proposed size takes into account all the RPC queues and their max thread count
	 * on top of a base count used by the server itself.
	 * 
	 * For a dbcp2 data source the max total is taken from the DB configuration
	 * and the max idle count is set to half of it.
	 * 
	 * */
	private void setMaxDbConnPoolSize() {
		// base connection count used by the server itself
		int proposedConnPoolSize = 8;

		try {
			CommonConfiguration config = getConfiguration(CommonConfiguration.class);
			// Worked example: with queues of 5 and 10 max threads, the proposed size is 8 + 5 + 10
			// = 23.
			Set<RPCQueueInfo> rpcQueues = config.getRpcQueues();
			for (RPCQueueInfo q : rpcQueues) {
				proposedConnPoolSize += q.getMaxThreads();
			}

			logger.info("The database connection pool size is configured to {}", proposedConnPoolSize);

			DataSource currentDataSource = null;
			// The log4jdbc proxy wraps the real pool, so it is unwrapped to reach a dbcp2
			// instance.
			if(dataSource instanceof Log4jdbcProxyDataSource){
				Log4jdbcProxyDataSource log4jdbcDataSource = (Log4jdbcProxyDataSource)dataSource;
				DataSource ds = log4jdbcDataSource.getRealDataSource();
				currentDataSource = ds;
			}else{
				currentDataSource = dataSource;
			}

			// Any data source other than dbcp2 keeps its own pool limits. Only an error is logged.
			if (currentDataSource instanceof BasicDataSource) {
				setMaxDbConnPoolSizeForDataSource((BasicDataSource) currentDataSource, proposedConnPoolSize);
			}else{
				logger.error("please calculate the max Db connection pool size for {}. ", this.dataSource.getClass().getSimpleName());
			}
		} catch (ARException e) {
		}
	}

	private void setMaxDbConnPoolSizeForDataSource(BasicDataSource dbcpDataSource,  int proposedConnPoolSize) throws ARException {

		DBConfiguration config = getConfiguration(DBConfiguration.class);
		dbcpDataSource.setMaxTotal(config.getMaxDbConnectionInPool());
		// Integer division: a max total of 25 gives a max idle of 12.
		dbcpDataSource.setMaxIdle(dbcpDataSource.getMaxTotal() / 2);

	}

	/**
	 * Holds one fresh instance per configuration class. HashMap keeps no order, so nothing may
	 * rely on the order of iteration here.
	 */
	private Map<Class<? extends ARConfiguration>, ARConfiguration> buildConfigurationMap() {
		Map<Class<? extends ARConfiguration>, ARConfiguration> configMap = new HashMap<>();
		configMap.put(ImmutableConfiguration.class, new ImmutableConfiguration());
		configMap.put(ApprovalServerConfiguration.class, new ApprovalServerConfiguration());
		configMap.put(AlertConfiguration.class, new AlertConfiguration());
		configMap.put(AuthConfiguration.class, new AuthConfiguration());
		configMap.put(AuditConfiguration.class, new AuditConfiguration());
		configMap.put(CacheConfiguration.class, new CacheConfiguration());
		configMap.put(CommonConfiguration.class, new CommonConfiguration());
		configMap.put(ClientTransactionConfiguration.class, new ClientTransactionConfiguration());		
		configMap.put(CurrencyConfiguration.class, new CurrencyConfiguration());
		configMap.put(DBConfiguration.class, new DBConfiguration());
		configMap.put(DebugConfiguration.class, new DebugConfiguration());
		configMap.put(DSOConfiguration.class, new DSOConfiguration());
		configMap.put(EmailConfiguration.class, new EmailConfiguration());
		configMap.put(EncryptionConfiguration.class, new EncryptionConfiguration());
		configMap.put(ExportConfiguration.class, new ExportConfiguration());
		configMap.put(ARFTSConfiguration.class, new ARFTSConfiguration());
		configMap.put(LicenseConfiguration.class, new LicenseConfiguration());
		configMap.put(LoggingConfiguration.class, new LoggingConfiguration());
		configMap.put(ObjectVersionConfiguration.class, new ObjectVersionConfiguration());
		configMap.put(PluginServerConfiguration.class, new PluginServerConfiguration());
		configMap.put(SCCConfiguration.class, new SCCConfiguration());
		configMap.put(ServerGroupConfiguration.class, new ServerGroupConfiguration());
		configMap.put(ServerStatisticConfiguration.class, new ServerStatisticConfiguration());
		configMap.put(TimeoutConfiguration.class, new TimeoutConfiguration());
		configMap.put(WorkflowConfiguration.class, new WorkflowConfiguration());
		configMap.put(WebServiceConfiguration.class, new WebServiceConfiguration());
		configMap.put(AttachmentSecurityConfiguration.class, new AttachmentSecurityConfiguration());
		configMap.put(CognitiveServiceConfiguration.class, new CognitiveServiceConfiguration());
		configMap.put(ErrorReportingServiceConfiguration.class, new ErrorReportingServiceConfiguration());
		configMap.put(ExternalServicesConfiguration.class, new ExternalServicesConfiguration());
		configMap.put(SmartReportingConfiguration.class, new SmartReportingConfiguration());
		configMap.put(EnvironmentConfiguration.class, new EnvironmentConfiguration());
		return configMap;
	}

	@Override
	public List<ConfigurationInfo> updateServerInfo(CallContext context, ServerInfoMap serverInfoMap) {
		List<ConfigurationInfo> configInfos = new ArrayList<>();

		// Helpers that return null are skipped. The list is empty when no helper handles the map.
		for (ConfigurationHelper configHelper : configurationsHelpers.values()) {
			ConfigurationInfo configInfo = configHelper.handleSpecialSSI(context, serverInfoMap);
			if (configInfo != null) {
				configInfos.add(configInfo);
			}
		}

		return configInfos;
	}

	@Override
	public ConfigurationInfo convertToConfigurationInfo(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
		ConfigurationInfo configInfo = null;

		// Each helper validates the value before it tries to convert it. The first non-null
		// conversion wins. A validation error from any helper visited before that point aborts the
		// whole call. Returns null when no helper converts the value.
		for (final ConfigurationHelper configHelper : this.configurationsHelpers.values()) {
			configHelper.validateConfigurationValue(context, serverInfo, value);
			configInfo = configHelper.convert(context, serverInfo, value);
			if (configInfo != null) {
				break;
			}
		}

		return configInfo;
	}

	@Override
	public ServerInfoMap getServerInfo(List<ServerInfo> requestServerInfoTagList) throws ARException {
		// The single-argument form always asks for merged settings.
		return getServerInfo(requestServerInfoTagList, ConfigSettingType.MERGE_SETTING);
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void validateConfigurationInfo() throws ARException {
		for (final ConfigurationHelper configHelper : this.configurationsHelpers.values()) {
			configHelper.validateConfigurationInfo();
		}
	}
		
}
