package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.CharDataEncryption;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ErrorReportingServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.nio.charset.Charset;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * This is a helper that knows how to programmatically handle configuration settings related to Error Reporting. The
 * values of these configurations will be stored within the ServerConfig, and retrieved via the
 * ErrorReportingServiceConfiguration class.
 */
public class ErrorReportingServiceConfigurationHelper extends ConfigurationHelper {
	/** Logger. **/
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ErrorReportingServiceConfigurationHelper.class);
	
	/** Configuration repository. **/
	private ConfigurationRepository configRepository;
	
	/**
	 * Character decoder.
	 */
	private static final CharDataEncryption charDataEncryptor = new CharDataEncryption(true, false);
	
	static {
		try {
			// A failure here is only logged, so loading the class never stops on it and the shared
			// encryptor is used in whatever state this call leaves it.
			charDataEncryptor.setPasswordKeyForEncryption(0);
		} catch (AREncryptionException e) {
			// caught exception. Log error message.
			LOGGER.error("ErrorReportingServiceConfigurationHelper: Character encoder set password key failed.", e);
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param configRepository the configuration repository
	 * @param configBundleService the configuration bundle service.
	 * @param configDelegator configuration delegator
	 */
	public ErrorReportingServiceConfigurationHelper(final ConfigurationRepository configRepository,
			final Configuration configBundleService, final ARConfigDelegator configDelegator) {

		super(configRepository, configBundleService, configDelegator);
		// Kept here as well because convert reads the cached ErrorReportingServiceConfiguration
		// straight from this repository.
		this.configRepository  = configRepository;
	}

	/**
	 * encrypt character data (e.g., username, password)
	 * 
	 * @param serverInfo ServerInfo object.
	 * @param input String input to be encrypted.
	 * @return String . Encrypted string.
	 * @throws ARException when error encrypting data.
	 */
	public static String encryptCharData(final ServerInfo serverInfo, String input) throws ARException {
		String output = null;
		ConfigKeyWithDefaults serverConfigKey = serverInfo.getConfigKeyWithDefaults();
		// Null input returns null without touching the encryptor; an empty string is still
		// encrypted.
		if (input != null) {
			try {
				byte [] bytes = charDataEncryptor.encryptCharData(input.getBytes(Charset.forName("UTF-8")));
				output = new String(bytes);
			} catch (AREncryptionException e) {
				LOGGER.error("ErrorReportingServiceConfigurationHelper: Failed to decrypt string for server configuration " + serverConfigKey.getKey());
				// Either way the caller sees error 9004 with the configuration key, never the
				// underlying encryption exception.
				throw new ARException(2, 9004, serverConfigKey.toString());
			}
		}
		return output;
	}
	
	/**
	 * decrypt encrypted character data (e.g., username, password)
	 * 
	 * @param serverInfo ServerInfo object.
	 * @param input String input to be decrypted
	 * @return String . Decrypted string.
	 * @throws ARException when error decrypting data.
	 */
	public static String decryptCharData(final ServerInfo serverInfo, String input) throws ARException {
		String decrypted = null;
		ConfigKeyWithDefaults serverConfigKey = serverInfo.getConfigKeyWithDefaults();
		// Null input returns null without touching the encryptor; an empty string is still
		// decrypted.
		if (input != null) {
			try {
				byte [] decryptedBytes = charDataEncryptor.decryptCharData(input.getBytes(Charset.forName("UTF-8")));
				decrypted = new String(decryptedBytes);
			} catch (AREncryptionException e)	{
				LOGGER.error("ErrorReportingServiceConfigurationHelper: Failed to decrypt string for server configuration " + serverConfigKey.getKey());
				// Either way the caller sees error 9004 with the configuration key, never the
				// underlying encryption exception.
				throw new ARException(2, 9004, serverConfigKey.toString());
			}
		}
		return decrypted;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ServerInfoMap initConfiguration(final ARConfiguration configuration) throws ARException {
		
		String errorReportingServiceSaasConfigurationJson;
		String errorReportingServiceTenantConfigurationJson;
		// The cast throws ClassCastException if any other ARConfiguration type is passed in.
		ErrorReportingServiceConfiguration errorReportingServiceConfig = (ErrorReportingServiceConfiguration)configuration;
		ServerInfoMap serverInfoList = new ServerInfoMap();
		
		ServerInfo serverInfo = ServerInfo.ERROR_REPORTING_SERVICE_SAAS_CONFIGURATION;
		ConfigKeyWithDefaults configKey = serverInfo.getConfigKeyWithDefaults();
		errorReportingServiceSaasConfigurationJson = getConfigurationStringValue(configKey);
		
		// initialize settings to default. they will be overriden if pre-existing values are read from configrepo
		if (errorReportingServiceSaasConfigurationJson == null) {
			errorReportingServiceSaasConfigurationJson = configKey.getDefaultValue();
		}
		
		errorReportingServiceConfig.setErrorReportingSaasConfiguration(errorReportingServiceSaasConfigurationJson);
		
		// decrypt the clientId and clientSecret of the SaaS configuration
		String clientId = errorReportingServiceConfig.getClientId();
		// Blank values are skipped, so decryptCharData only ever sees non-blank text.
		if (!StringUtils.isBlank(clientId) ) {
			clientId = decryptCharData(serverInfo, clientId);
		}
		String clientSecret = errorReportingServiceConfig.getClientSecret();
		if (!StringUtils.isBlank(clientSecret) ) {
			clientSecret = decryptCharData(serverInfo, clientSecret);
		}
		
		// Both the configuration map and the returned list get the JSON as read or defaulted; the
		// decrypt calls above do not change this string.
		updateConfigurationMapItem(serverInfo, new ValueImpl(errorReportingServiceSaasConfigurationJson));
		serverInfoList.put(serverInfo, new ValueImpl(errorReportingServiceSaasConfigurationJson));
		
        // read the tenant configuration
		serverInfo = ServerInfo.ERROR_REPORTING_SERVICE_TENANT_CONFIGURATION;
		configKey = serverInfo.getConfigKeyWithDefaults();
		errorReportingServiceTenantConfigurationJson = getConfigurationStringValue(configKey);
		
		// initialize settings to default. they will be overriden if pre-existing values are read from configrepo
		if (errorReportingServiceTenantConfigurationJson == null) {
			errorReportingServiceTenantConfigurationJson = configKey.getDefaultValue();
		}
		
		errorReportingServiceConfig.setErrorReportingTenantConfiguration(errorReportingServiceTenantConfigurationJson);
		updateConfigurationMapItem(serverInfo, new ValueImpl(errorReportingServiceTenantConfigurationJson));
		serverInfoList.put(serverInfo, new ValueImpl(errorReportingServiceTenantConfigurationJson));
		
		return serverInfoList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ConfigurationInfo convert(final CallContext context, final ServerInfo serverInfo, final Value valueToSet)
			throws ARException {
		ErrorReportingServiceConfiguration errorReportingServiceConfiguration = new ErrorReportingServiceConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		// Always false, so no change made through this helper ever asks for a server restart.
		boolean needServerRestart = false; // no changes require the server to restart
		
		switch (serverInfo) {
		case ERROR_REPORTING_SERVICE_SAAS_CONFIGURATION:
			// Starting from the cached configuration keeps the other half (tenant or SaaS) in the
			// object handed to createConfigurationInfo; with nothing cached, only the value being
			// set is filled.
			ErrorReportingServiceConfiguration errorReportingServiceConfig = this.configRepository.getConfiguration(ErrorReportingServiceConfiguration.class);
			if (errorReportingServiceConfig != null) {
				// initialize the ErrorReportingServiceConfiguration object with cached data
				errorReportingServiceConfiguration.setErrorReportingSaasConfiguration(errorReportingServiceConfig.getErrorReportingSaasConfiguration(false));
				errorReportingServiceConfiguration.setErrorReportingTenantConfiguration(errorReportingServiceConfig.getErrorReportingTenantConfiguration());
			}
			String errorReportingServiceSaasConfigurationJson = this.getServerInfoChar(serverInfo, valueToSet);
			// set the new valueToSet we received into the cached configuration.
			errorReportingServiceConfiguration.setErrorReportingSaasConfiguration(errorReportingServiceSaasConfigurationJson);
		
			// encrypt and set the clientId and clientSecret for the SaaS configuration
			String clientId = errorReportingServiceConfiguration.getClientId();
			// The new SaaS JSON is set first so the client id and secret read back come from the
			// incoming value; encrypting null returns null, so an absent id stays absent.
			clientId = encryptCharData(serverInfo, clientId);
			errorReportingServiceConfiguration.setClientId(clientId);

			String clientSecret = errorReportingServiceConfiguration.getClientSecret();
			clientSecret = encryptCharData(serverInfo, clientSecret);
			errorReportingServiceConfiguration.setClientSecret(clientSecret);
			
			// get the JSON object as a String to stored in the database
			errorReportingServiceSaasConfigurationJson = errorReportingServiceConfiguration.getErrorReportingSaasConfiguration(false);
			changedConfiguration.put(serverInfo, new ValueImpl(errorReportingServiceSaasConfigurationJson));
			break;
		case ERROR_REPORTING_SERVICE_TENANT_CONFIGURATION:
			errorReportingServiceConfig = this.configRepository.getConfiguration(ErrorReportingServiceConfiguration.class);
			if (errorReportingServiceConfig != null) {
				// initialize the ErrorReportingServiceConfiguration object with cached data
				errorReportingServiceConfiguration.setErrorReportingSaasConfiguration(errorReportingServiceConfig.getErrorReportingSaasConfiguration(false));
				errorReportingServiceConfiguration.setErrorReportingTenantConfiguration(errorReportingServiceConfig.getErrorReportingTenantConfiguration());
			}
			String errorReportingServiceTenantConfigurationJson = this.getServerInfoChar(serverInfo, valueToSet);
			// set the new valueToSet we received into the cached configuration.
			errorReportingServiceConfiguration.setErrorReportingTenantConfiguration(errorReportingServiceTenantConfigurationJson);
			// Unlike the SaaS entry, the tenant JSON is stored exactly as received, with nothing
			// encrypted.
			changedConfiguration.put(serverInfo, new ValueImpl(errorReportingServiceTenantConfigurationJson));
			break;
		// Any other key leaves the change map empty, so prepareStoreConfiguration returns false
		// and nothing is persisted.
		default:
			break;
		}
		
        return this.createConfigurationInfo(errorReportingServiceConfiguration, changedConfiguration, needServerRestart);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean prepareStoreConfiguration(final ConfigurationInfo configurationInfo, final ARConfiguration cachedConfig) throws ARException {
		// iterate through all the changes in server configuration repository object and set
		// them in the cached configuration. after doing so for all ServerInfoTags that were modified,
		// the configuration is stored in the repository.
		
		boolean needToPersistChanges = false;
		ErrorReportingServiceConfiguration destConfig = (ErrorReportingServiceConfiguration) cachedConfig;
		ErrorReportingServiceConfiguration srcConfig = (ErrorReportingServiceConfiguration) configurationInfo.getConfiguration();
		ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();   // map of configuration items that have changed
		
		// Persisting depends only on the change map having at least one key, even a key that
		// neither case below handles.
		if (!changedConfiguration.isEmpty()) {
			needToPersistChanges = true;
		}
		
		for (ServerInfoTag serverInfoTag : changedConfiguration) {
			// Every tag in the change map must be a ServerInfo, or this cast throws
			// ClassCastException.
			ServerInfo serverInfo = (ServerInfo) serverInfoTag;
			switch (serverInfo) {
			case ERROR_REPORTING_SERVICE_SAAS_CONFIGURATION:
				// modify the cached configuration object with the new valueToSet
				String errorReportingServiceSaasConfigurationJson = srcConfig.getErrorReportingSaasConfiguration(false);
				// The cached object, the configuration map and the delegator property all receive
				// the same string, which for SaaS holds the client id and secret encrypted by
				// convert.
				destConfig.setErrorReportingSaasConfiguration(errorReportingServiceSaasConfigurationJson);
				updateConfigurationMapItem(serverInfo, new ValueImpl(errorReportingServiceSaasConfigurationJson));
				configDelegator.setProperty(serverInfo.getKey(), errorReportingServiceSaasConfigurationJson);
				break;
			case ERROR_REPORTING_SERVICE_TENANT_CONFIGURATION:
				// modify the cached configuration object with the new valueToSet
				String errorReportingServiceTenantConfigurationJson = srcConfig.getErrorReportingTenantConfiguration();
				// The tenant JSON goes to the same three places as the SaaS entry, unchanged from
				// what convert stored.
				destConfig.setErrorReportingTenantConfiguration(errorReportingServiceTenantConfigurationJson);
				updateConfigurationMapItem(serverInfo, new ValueImpl(errorReportingServiceTenantConfigurationJson));
				configDelegator.setProperty(serverInfo.getKey(), errorReportingServiceTenantConfigurationJson);
				break;
			default:
				break;
			}
		}
		return needToPersistChanges;
	}
}
