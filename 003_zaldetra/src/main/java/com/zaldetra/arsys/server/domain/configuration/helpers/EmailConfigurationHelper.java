/*
 * Loads, validates and applies the email settings of the server: the notify sender, the email
 * system, the line length, the timeout, the import form flag and the old AIX email flag.
 * initConfiguration reads every setting into the cached EmailConfiguration. It also writes the
 * settings into the shared configuration map and returns them as string values. convert turns one
 * incoming ServerInfo value into a new EmailConfiguration that holds only that field, plus a
 * change map. prepareStoreConfiguration copies each changed field from that result into the cached
 * configuration, the shared map and the delegator. It then reports whether anything needs
 * persisting.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.EmailConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Set;

/**
 * A ServerInfo that has no case in the switches of convert or prepareStoreConfiguration passes
 * through them with no effect, so a new email setting needs a case in both.
 */
public class EmailConfigurationHelper extends ConfigurationHelper{

	
	public EmailConfigurationHelper( ConfigurationRepository configRepository,
									Configuration configBundleService,
									ARConfigDelegator configDelegator) 
	{
		super(configRepository, configBundleService, configDelegator);
	}

	@Override
	public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
		
		EmailConfiguration emailConfig = (EmailConfiguration)configuration;
		
		ServerInfoMap serverInfoList = new ServerInfoMap();
		
		ServerInfo serverInfo = ServerInfo.EMAIL_FROM;
		ServerConfigKey configKey = serverInfo.getKey();
		
		String emailNotifyFrom = getConfigurationStringValue(configKey);
		emailConfig.setEmailNotifyFrom(emailNotifyFrom);
		// The configuration map gets a typed value, while the returned serverInfoList holds a
		// String ValueImpl for every entry.
		updateConfigurationMapItem(serverInfo, new ValueImpl(emailNotifyFrom) );
		serverInfoList.put(serverInfo, new ValueImpl(emailNotifyFrom) );
		
		serverInfo = ServerInfo.EMAIL_IMPORT_FORM;
		configKey = serverInfo.getKey();
		
		boolean emailImportForm = getConfigurationBooleanValue(configKey);
		emailConfig.setEmailImportForm(emailImportForm);
		updateConfigurationMapItem(serverInfo, new ValueImpl(emailImportForm) );
		serverInfoList.put(serverInfo, new ValueImpl( Boolean.toString(emailImportForm) ) );
		
		serverInfo = ServerInfo.EMAIL_SYSTEM;
		configKey = serverInfo.getKey();
		String emailSystem = getConfigurationStringValue(configKey);
		emailConfig.setEmailSystem(emailSystem);
		updateConfigurationMapItem(serverInfo, new ValueImpl(emailSystem) ); 
		serverInfoList.put(serverInfo, new ValueImpl(emailSystem) ); 
		
		serverInfo = ServerInfo.EMAIL_LINE_LEN;
		configKey = serverInfo.getKey();
		int maxNotifyMailLineLen = getConfigurationIntValue(configKey);
		emailConfig.setMaxNotifyMailLineLen(maxNotifyMailLineLen);
		updateConfigurationMapItem(serverInfo, new ValueImpl(maxNotifyMailLineLen) );
		// The integer setting is converted the same way, so a line length of 80 is returned as
		// "80".
		serverInfoList.put(serverInfo, new ValueImpl( Integer.toString(maxNotifyMailLineLen) ) );
		
		serverInfo = ServerInfo.EMAIL_TIMEOUT;
		configKey = serverInfo.getKey();
		int emailTimeout = getConfigurationIntValue(configKey);
		emailConfig.setEmailTimeout(emailTimeout);
		updateConfigurationMapItem(serverInfo, new ValueImpl(emailTimeout) );
		serverInfoList.put(serverInfo, new ValueImpl( Integer.toString(emailTimeout) ) );
		
		// The subject is read straight from its ServerConfigKey with no ServerInfo, so it is set
		// only on emailConfig and appears in neither map.
		configKey = ServerConfigKey.EmailNotifySubject;
		String emailNotifySubject = getConfigurationStringValue(configKey);
		emailConfig.setEmailNotifySubject(emailNotifySubject);
		
		serverInfo = ServerInfo.EMAIL_AIX_USE_OLD_EMAIL;
		configKey = serverInfo.getKey();
		boolean useOldEmailOnAIX = getConfigurationBooleanValue(configKey);
		emailConfig.setUseOldEmailOnAIX(useOldEmailOnAIX);
		updateConfigurationMapItem(serverInfo, new ValueImpl(useOldEmailOnAIX) );
		serverInfoList.put(serverInfo, new ValueImpl( Boolean.toString(useOldEmailOnAIX) ) );
		
		return serverInfoList;
	}
	

	
	
	@Override
	public ConfigurationInfo convert( CallContext context,
									ServerInfo serverInfo,
									Value value) throws ARException {
		
		// A new, empty configuration is built on each call, and only the field named by serverInfo
		// is filled in. The other fields keep their defaults, which is why
		// prepareStoreConfiguration copies only the keys found in the change map.
		EmailConfiguration emailConfiguration = new EmailConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		// Nothing sets this to true, so no email setting handled here asks for a server restart.
		boolean needServerRestart = false;
		
		// Any serverInfo outside these six cases skips the switch and yields an empty
		// configuration with an empty change map.
		switch(serverInfo) {

		case EMAIL_FROM:{	
			String emailNotifyFrom = getServerInfoChar(serverInfo, value, 255);
			emailConfiguration.setEmailNotifyFrom(emailNotifyFrom);
			changedConfiguration.put(serverInfo, new ValueImpl(emailNotifyFrom) );
			break;
		}
		
		case EMAIL_LINE_LEN: {
			int maxNotifyMailLineLen = getServerInfoInt(serverInfo, value);
			// The value returned by validateServerInfoInt replaces the parsed input, and that
			// result is what gets stored and reported.
			maxNotifyMailLineLen = validateServerInfoInt(serverInfo, maxNotifyMailLineLen, 80, 1024, 0);
			emailConfiguration.setMaxNotifyMailLineLen(maxNotifyMailLineLen);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(maxNotifyMailLineLen) ) );
			break;
		}
		
		case EMAIL_SYSTEM: {
			String emailSystem = getServerInfoChar(serverInfo, value);
			emailConfiguration.setEmailSystem(emailSystem);
			changedConfiguration.put(serverInfo, new ValueImpl(emailSystem) );
			break;
		}
		
		case EMAIL_TIMEOUT: {
			int emailTimeout = getServerInfoInt(serverInfo, value);
			// The timeout goes through the same validation, with its own bounds arguments.
			emailTimeout = validateServerInfoInt(serverInfo, emailTimeout, 1, 300, 0);
			emailConfiguration.setEmailTimeout(emailTimeout);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(emailTimeout) ) );
			break;
		}
		
		case EMAIL_IMPORT_FORM: {
			boolean emailImportForm = getServerInfoBoolean(serverInfo, value);
			emailConfiguration.setEmailImportForm(emailImportForm);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(emailImportForm) ) );
			break;
		}
		
		case EMAIL_AIX_USE_OLD_EMAIL: {
			boolean useOldEmailOnAIX = getServerInfoBoolean(serverInfo, value);
			emailConfiguration.setUseOldEmailOnAIX(useOldEmailOnAIX);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(useOldEmailOnAIX) ) );
			break;
		}
		
		}
		
		// The change map keys are what later drive prepareStoreConfiguration, so every case must
		// put its ServerInfo into it.
		return createConfigurationInfo(emailConfiguration, changedConfiguration, needServerRestart);
	}
	
	
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
		
		// This flag stays false when the change map holds no key that matches an email case, such
		// as an empty map from convert.
		boolean needToPersistChanges = false;
		EmailConfiguration destConfig = (EmailConfiguration)cachedConfig;
		// The source comes from convert, so only its changed field is meaningful; the loop below
		// never reads the other fields.
		EmailConfiguration srcConfig  = (EmailConfiguration)configurationInfo.getConfiguration();
		
		ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
		
		for(ServerInfoTag serverInfoTag : changedConfiguration) { 
			// The cast assumes every tag in the change map is a ServerInfo; any other
			// ServerInfoTag type would throw here.
			ServerInfo serverInfo = (ServerInfo)serverInfoTag;
			switch(serverInfo) {
			
			case EMAIL_FROM: {
				String emailNotifyFrom = srcConfig.getEmailNotifyFrom();
				destConfig.setEmailNotifyFrom(emailNotifyFrom);
				updateConfigurationMapItem(serverInfo, new ValueImpl(emailNotifyFrom) ); 
				// Each case updates three places in the same order: the cached configuration, the
				// shared configuration map and the delegator property. This keeps all three in
				// agreement for that key.
				configDelegator.setProperty(serverInfo.getKey(), emailNotifyFrom);
				needToPersistChanges = true;
				break;
			}
			
			case EMAIL_LINE_LEN: {
				int maxNotifyMailLineLen = srcConfig.getMaxNotifyMailLineLen();
				destConfig.setMaxNotifyMailLineLen(maxNotifyMailLineLen);
				updateConfigurationMapItem(serverInfo, new ValueImpl(maxNotifyMailLineLen) ); 
				configDelegator.setProperty(serverInfo.getKey(), maxNotifyMailLineLen);
				needToPersistChanges = true;				
				break;
			}
			
			case EMAIL_SYSTEM: {
				String emailSystem = srcConfig.getEmailSystem();
				destConfig.setEmailSystem(emailSystem);
				updateConfigurationMapItem(serverInfo, createValueCheckNull(emailSystem)); 
				configDelegator.setProperty(serverInfo.getKey(), emailSystem);
				needToPersistChanges = true;				
				break;
			}
			
			case EMAIL_TIMEOUT: {
				int emailTimeout = srcConfig.getEmailTimeout();
				destConfig.setEmailTimeout(emailTimeout);
				updateConfigurationMapItem(serverInfo, new ValueImpl(emailTimeout) ); 
				configDelegator.setProperty(serverInfo.getKey(), emailTimeout);
				needToPersistChanges = true;				
				break;
			}
			
			case EMAIL_IMPORT_FORM: {
				boolean emailImportForm = srcConfig.isEmailImportForm();
				destConfig.setEmailImportForm(emailImportForm);
				updateConfigurationMapItem(serverInfo, new ValueImpl(emailImportForm) ); 
				configDelegator.setProperty(serverInfo.getKey(), emailImportForm);
				needToPersistChanges = true;				
				break;
			}
			
			case EMAIL_AIX_USE_OLD_EMAIL: {
				boolean useOldEmailOnAIX = srcConfig.isUseOldEmailOnAIX();
				destConfig.setUseOldEmailOnAIX(useOldEmailOnAIX);
				updateConfigurationMapItem(serverInfo, new ValueImpl(useOldEmailOnAIX) ); 
				configDelegator.setProperty(serverInfo.getKey(), useOldEmailOnAIX);
				needToPersistChanges = true;				
				break;
			}
			
			}
			
		}
		

		// The result is true as soon as one changed key has matched a case, even if other keys in
		// the set were ignored.
		return needToPersistChanges;
		
	}

}
