/*
 * Loads, converts and stores the plugin-server settings of the server configuration: aliases,
 * host, port, password, target passwords, loopback RPC port, plugin list and plugin path list,
 * plus the plugin-restart and always-on-dump signals. initConfiguration reads each setting from
 * the configuration source into the cached PluginServerConfiguration and returns them as a
 * ServerInfoMap. convert and handleSpecialSSI turn incoming set-requests into a fresh
 * PluginServerConfiguration plus a map of the changed entries. prepareStoreConfiguration then
 * copies exactly those changed entries into the cached configuration and the delegator, and
 * reports whether anything needs persisting.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.PluginServerConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.plugin.PluginIdentification;
import com.zaldetra.arsys.server.domain.plugin.PluginServerIdentification;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;

public class PluginConfigurationHelper extends ConfigurationHelper {
	
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(PluginConfigurationHelper.class);

	/**
	 * Signal codes handed to setSignalType: the first by RESTART_PLUGIN requests, the second by
	 * ALWAYS_ON_TRIGGER_DUMP requests.
	 */
	private static final int AR_INTERNAL_REQ_SIGNAL_PLUGIN_RESTART = 10019;
	private static final int AR_INTERNAL_REQ_SIGNAL_DUMP_ALWAYS_ON_BUFFER = 10020;

	public PluginConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService,
			ARConfigDelegator configDelegator) {
		super(configRepository, configBundleService, configDelegator);
	}

	@Override
	public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
		// The caller must pass a PluginServerConfiguration, or this cast throws
		// ClassCastException; the object is filled in place and also returned indirectly through
		// the map values.
		PluginServerConfiguration pluginServerConfiguration = (PluginServerConfiguration)configuration;
		ServerInfoMap serverInfoList = new ServerInfoMap();

		ServerInfo serverInfo = ServerInfo.PLUGIN_ALIAS;
		ServerConfigKey configKey = serverInfo.getKey();
		List<String> pluginAliases = this.getConfigurationListValue(configKey);
		pluginServerConfiguration.parsePluginAlias(pluginAliases);
		// Serialize the plugin aliases
		String serializedPluginAliases = pluginServerConfiguration.serializePluginAliases();
		// Each setting is written twice, once into the configuration map through the base class
		// and once into the returned map, and both get the same serialized string so they agree.
		this.updateConfigurationMapItem(serverInfo, new ValueImpl(serializedPluginAliases));
		serverInfoList.put(serverInfo, new ValueImpl(serializedPluginAliases));

		// The host is only set on the configuration object; it is not recorded in either map.
		String pluginHost = this.getPluginHost();
		pluginServerConfiguration.setPluginHost(pluginHost);

		serverInfo = ServerInfo.PLUGIN_PORT;
		configKey = serverInfo.getKey();
		int pluginPort = this.getConfigurationIntValue(configKey);
		pluginServerConfiguration.setPluginPort(pluginPort);
		// The configuration map gets an integer ValueImpl while the returned map gets its string
		// form, e.g. port 2000 becomes the value "2000" there.
		this.updateConfigurationMapItem(serverInfo, new ValueImpl(pluginPort));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(pluginPort)));

		serverInfo = ServerInfo.PLUGIN_PASSWD;
		configKey = serverInfo.getKey();
		String pluginPassword = this.getConfigurationStringValue(configKey);
		try {
			// only checks that the stored password can be decrypted; the encrypted form is kept
			this.decryptPassword(serverInfo, pluginPassword);
		} catch (ARException e) {
			// password could not be decrypted, set to null
			pluginPassword = null;
		}
		// When decryption failed this is null, so the configuration object and both maps all hold
		// null rather than the undecryptable text.
		pluginServerConfiguration.setPluginPassword(pluginPassword);
		this.updateConfigurationMapItem(serverInfo, new ValueImpl(pluginPassword));
		serverInfoList.put(serverInfo, new ValueImpl(pluginPassword));

		serverInfo = ServerInfo.PLUGIN_TARGET_PASSWD;
		configKey = serverInfo.getKey();
		List<String> targetPasswords = this.getConfigurationListValue(configKey);
		// The list overload logs and drops each malformed line instead of throwing, so one bad
		// record cannot stop server initialization; the remaining records still load.
		Map<PluginServerIdentification, String> pluginTargetPasswords = this.parsePluginTargetPasswd(targetPasswords);
		pluginServerConfiguration.setPluginTargetPasswords(pluginTargetPasswords);

		String serializedTargetPasswords = pluginServerConfiguration.serializePluginTargetPasswords();
		this.updateConfigurationMapItem(serverInfo, new ValueImpl(serializedTargetPasswords));
		serverInfoList.put(serverInfo, new ValueImpl(serializedTargetPasswords));

		serverInfo = ServerInfo.PLUGIN_LOOPBACK_RPC;
		configKey = serverInfo.getKey();
		int pluginLoopbackRpc = this.getConfigurationIntValue(configKey);
		pluginServerConfiguration.setPluginLoopbackRpc(pluginLoopbackRpc);
		this.updateConfigurationMapItem(serverInfo, new ValueImpl(pluginLoopbackRpc));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(pluginLoopbackRpc)));

		serverInfo = ServerInfo.PLUGIN_LIST;
		configKey = serverInfo.getKey();
		List<String> pluginList = this.getConfigurationListValue(configKey);
		pluginServerConfiguration.setPluginList(pluginList);

		String serializedPluginList = pluginServerConfiguration.serializePluginList();
		this.updateConfigurationMapItem(serverInfo, new ValueImpl(serializedPluginList));
		serverInfoList.put(serverInfo, new ValueImpl(serializedPluginList));

		serverInfo = ServerInfo.PLUGIN_PATH_LIST;
		configKey = serverInfo.getKey();
		List<String> pluginPathList = this.getConfigurationListValue(configKey);
		pluginServerConfiguration.setPluginPathList(pluginPathList);

		String serializedPluginPathList = pluginServerConfiguration.serializePluginPathList();
		this.updateConfigurationMapItem(serverInfo, new ValueImpl(serializedPluginPathList));
		serverInfoList.put(serverInfo, new ValueImpl(serializedPluginPathList));

		return serverInfoList;
	}

	//This method will be invoked only on server init event
	private String getPluginHost(){
		String pluginHost = null;
		try {
			// Falls back to the configured ServerName when the local host name cannot be resolved.
			pluginHost = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			pluginHost = getConfigurationStringValue(ServerConfigKey.ServerName);
		}
		return pluginHost;
	}

	@Override
	public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
		// Each call works on a new, otherwise empty configuration that carries only the one
		// requested change; the change map is what prepareStoreConfiguration later uses to decide
		// which fields to copy.
		PluginServerConfiguration pluginServerConfiguration = new PluginServerConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		boolean needServerRestart = false;

		switch (serverInfo) {
			case ALWAYS_ON_TRIGGER_DUMP :
				// The incoming value is ignored here; "1" is always recorded so the key appears in
				// the change map and the signal travels with it.
				pluginServerConfiguration.setSignalType(AR_INTERNAL_REQ_SIGNAL_DUMP_ALWAYS_ON_BUFFER);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(1)));
				break;

			case PLUGIN_PASSWD:
				String pluginPassword = this.getServerInfoChar(serverInfo, value);
				// The value returned by getServerInfoPasswordEncrypted is what gets checked and
				// stored, matching initConfiguration, which keeps the stored password in its
				// encrypted form.
				pluginPassword = getServerInfoPasswordEncrypted(serverInfo, pluginPassword);

				// If password is null or empty, throw an error.
				if (pluginPassword == null || pluginPassword.isEmpty())
					throw new ARException(2, 8784, Integer.toString(serverInfo.intValue()));
				
				pluginServerConfiguration.setPluginPassword(pluginPassword);
				changedConfiguration.put(serverInfo, new ValueImpl(pluginPassword));
				break;

			case PLUGIN_ALIAS:
				String pluginAlias = this.getServerInfoChar(serverInfo, value);
				// A parse failure is logged and rethrown, so nothing is recorded as changed.
				if(pluginAlias != null) {
					try {
						pluginServerConfiguration.parsePluginAlias(pluginAlias);
					}catch (ARException e) {
						LOGGER.error(e.getMessage());
						throw e;
					}
				}

				// A null alias skips parsing but is still recorded as a change with a null value.
				changedConfiguration.put(serverInfo, new ValueImpl(pluginAlias));

				break;

			case PLUGIN_TARGET_PASSWD:
				String pluginTargetPasswd = this.getServerInfoChar(serverInfo, value);
				if(pluginTargetPasswd != null) {
					try {
						// The string overload splits on ';' and stops at the first bad record, so
						// a request with one malformed entry is rejected as a whole.
						Map<PluginServerIdentification, String> pluginTargetPasswords = this.parsePluginTargetPasswd(pluginTargetPasswd);
						pluginServerConfiguration.setPluginTargetPasswords(pluginTargetPasswords);
					} catch (ARException e) {
						LOGGER.error(e.getMessage());
						throw e;
					}
				}

				// The recorded value is re-serialized from the parsed map, so short passwords
				// appear encrypted rather than as typed; with null input the map is never set and
				// the fresh configuration's own serialization is recorded.
				pluginTargetPasswd = pluginServerConfiguration.serializePluginTargetPasswords();
				changedConfiguration.put(serverInfo, new ValueImpl(pluginTargetPasswd));
				break;

			case PLUGIN_LOOPBACK_RPC:
				int pluginLooopbackRPC = this.getServerInfoInt(serverInfo, value);
				// The port is validated before it is set or recorded, so a rejected value leaves
				// no change behind.
				this.validateServerInfoRpcPort(serverInfo, pluginLooopbackRPC, 8762);
				pluginServerConfiguration.setPluginLooopbackRPC(pluginLooopbackRPC);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(pluginLooopbackRPC)));

				break;

			case PLUGIN_PORT:
				int pluginPort = this.getServerInfoInt(serverInfo, value);
				pluginServerConfiguration.setPluginPort(pluginPort);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(pluginPort)));
				break;

			case PLUGIN_LIST:
				String pluginList = this.getServerInfoChar(serverInfo, value);
				pluginServerConfiguration.setPluginListFromString(pluginList);
				changedConfiguration.put(serverInfo, new ValueImpl(pluginList));

				break;

			case PLUGIN_PATH_LIST:
				String pluginPathList = this.getServerInfoChar(serverInfo, value);
				pluginServerConfiguration.setPluginPathListFromString(pluginPathList);
				changedConfiguration.put(serverInfo, new ValueImpl(pluginPathList));

				break;

			case RESTART_PLUGIN:
				// A null value, or one of type NULL, records nothing; an INTEGER records the
				// restart signal; any other type is rejected with error 219.
				if (value != null && value.getDataType() != DataType.NULL) {
					if (value.getDataType() == DataType.INTEGER) {
						int restartPlugin = value.getIntValue();
						pluginServerConfiguration.setSignalType(AR_INTERNAL_REQ_SIGNAL_PLUGIN_RESTART);
						changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(restartPlugin)));
					} else {
						throw new ARException(2, 219,
								String.valueOf(serverInfo.intValue()));
					}
				}
				break;
			default:
				break;
		}

		// needServerRestart stays false on every path here.
		return createConfigurationInfo(pluginServerConfiguration, changedConfiguration, needServerRestart);
	}

	@Override
	public ConfigurationInfo handleSpecialSSI(CallContext context, ServerInfoMap serverInfoMap) {
		PluginServerConfiguration pluginServerConfiguration = new PluginServerConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		boolean needServerRestart = false;

		for (Map.Entry<ServerInfoTag, Value> mapEntry : serverInfoMap.entrySet()) {
			// The cast assumes every key in the map is a ServerInfo; only RESTART_PLUGIN is acted
			// on and all other keys are skipped.
			ServerInfo serverInfo = (ServerInfo)mapEntry.getKey();
			Value value = mapEntry.getValue();
			switch (serverInfo) {
				case RESTART_PLUGIN :
					if (value != null && value.getDataType() != DataType.NULL) {
						if (value.getDataType() == DataType.INTEGER) {
							int restartPlugin = value.getIntValue();
							pluginServerConfiguration.setSignalType(AR_INTERNAL_REQ_SIGNAL_PLUGIN_RESTART);
							changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(restartPlugin)));
						} else {
							String appendedText = String.valueOf(serverInfo.intValue());
							// Unlike convert, a non-integer value only adds a message to the
							// context, so processing continues with the remaining entries.
							context.addMessage(2, 219, appendedText);
						}
					}
					break;
				default:
					break;
			}
		}

		return createConfigurationInfo(pluginServerConfiguration, changedConfiguration, needServerRestart);
	}

	private Map<PluginServerIdentification, String> parsePluginTargetPasswd(List<String> pluginTargetPasswds) {
		Map<PluginServerIdentification, String> parsedMap = new HashMap<PluginServerIdentification, String>();
		// Each line is parsed into the same shared map, so a later record for the same server and
		// port replaces an earlier one.
		for(String line: pluginTargetPasswds) {
			try {
				parsePluginTargetPasswdLine(line, parsedMap);
			} catch (ARException e) {
				LOGGER.error(e.getMessage());
			}
		}
		return parsedMap;
	}

	private Map<PluginServerIdentification, String> parsePluginTargetPasswd(String pluginTargetPasswd) throws ARException{
		Map<PluginServerIdentification, String> parsedMap = new HashMap<PluginServerIdentification, String>();
		StringTokenizer lineTokenizer = new StringTokenizer(pluginTargetPasswd, ";");	//different passwords records are separated with ';'
		while(lineTokenizer.hasMoreTokens()) {
			String line = lineTokenizer.nextToken();
			parsePluginTargetPasswdLine(line, parsedMap);
		}
		return parsedMap;
	}

	private void parsePluginTargetPasswdLine(String line, Map<PluginServerIdentification, String> parsedMap) throws ARException{
		try {
			String[] parameters = new String[3];
			// The three slots are read as server, port and password, matching the format given in
			// the error text below.
			parameters = ARHostAddressUtil.parseConfigLine(line, parameters);
			String server = getServerName(parameters[0]);
			// A missing or empty port field leaves the port at 0 in the key.
			int portNumber = 0;
			if (parameters[1] != null && parameters[1].length() != 0)
			    portNumber = Integer.parseInt(parameters[1]);
			// Only passwords of 1 to 30 characters are encrypted; a 31-character value, for
			// example, is stored unchanged.
			if (server != null && parameters[2] != null && parameters[2].length() != 0 && parameters[2].length() <= 30) {
				parameters[2] = this.encryptPassword(ServerInfo.PLUGIN_TARGET_PASSWD, parameters[2]);
			}
			// A record whose server resolves to null is dropped without an error.
			if (server != null)
				parsedMap.put(new PluginServerIdentification(server, portNumber), parameters[2]);
		}
		catch (Throwable e) {
			String pluginTargetPasswordListFormat = "<<<server>:<port>:<password>>;<...>>";
			throw new ARException(2,8960,"Error parsing Plugin Target Passwd\n Target Password list format should be like:"+pluginTargetPasswordListFormat);
		}
	}	

	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
		boolean needToPersistChanges = false;
		 // Both casts assume the plugin configuration type; destConfig is the cached configuration
		 // that is updated in place, and srcConfig is the one built by convert or
		 // handleSpecialSSI.
		 PluginServerConfiguration destConfig = (PluginServerConfiguration)cachedConfig;
		 PluginServerConfiguration srcConfig = (PluginServerConfiguration)configurationInfo.getConfiguration();
		 ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		 List<ServerInfoTag> changedConfiguration = new ArrayList<>(configurationChangeMap.keySet());
		 // Persistence is skipped when nothing changed or when the single change is a restart or
		 // dump signal. For example {RESTART_PLUGIN} gives false, while {RESTART_PLUGIN,
		 // PLUGIN_PORT} gives true because the port must be stored.
		 if (!changedConfiguration.isEmpty() && 
				 !(changedConfiguration.size() == 1 && 
				 (changedConfiguration.get(0) == ServerInfo.RESTART_PLUGIN ||
				 changedConfiguration.get(0) == ServerInfo.ALWAYS_ON_TRIGGER_DUMP))) {
			 needToPersistChanges = true;
		 }

		// Only keys present in the change map are copied from srcConfig, so fields srcConfig never
		// set keep their cached values; signal keys fall to the default branch and copy nothing.
		for (ServerInfoTag serverInfoTag : changedConfiguration) {
			ServerInfo serverInfo = (ServerInfo)serverInfoTag;
			switch (serverInfo) {
				case PLUGIN_PASSWD :
					String pluginPassword = srcConfig.getPluginPassword();
					destConfig.setPluginPassword(pluginPassword);
					// The configuration map is not updated for the password here; only the cached
					// object and the delegator property change.
					configDelegator.setProperty(serverInfo.getKey(), pluginPassword);
					break;

				case PLUGIN_ALIAS :
					Map<String, PluginIdentification> pluginAliasMap = srcConfig.getPluginAliasMap();
					destConfig.setPluginAliasMap(pluginAliasMap);
					// The aliases are serialized from destConfig after the copy, so the map item
					// and the delegator receive the same string.
					String serializePluginAliases = destConfig.serializePluginAliases();
					this.updateConfigurationMapItem(serverInfo, new ValueImpl(serializePluginAliases));
					configDelegator.setProperty(serverInfo.getKey(), serializePluginAliases);
					break;

				case PLUGIN_TARGET_PASSWD :
					Map<PluginServerIdentification, String> pluginTargetPasswords = srcConfig.getPluginTargetPasswords();
					destConfig.setPluginTargetPasswords(pluginTargetPasswords);
					String serializedTargetPasswords = destConfig.serializePluginTargetPasswords();
					this.updateConfigurationMapItem(serverInfo, new ValueImpl(serializedTargetPasswords));
					configDelegator.setProperty(serverInfo.getKey(), serializedTargetPasswords);
					break;

				case PLUGIN_LOOPBACK_RPC :
					int pluginLooopbackRPC = srcConfig.getPluginLooopbackRPC();
					destConfig.setPluginLooopbackRPC(pluginLooopbackRPC);
					this.updateConfigurationMapItem(serverInfo, new ValueImpl(pluginLooopbackRPC));
					// The delegator receives a boxed Integer rather than a string for both integer
					// settings.
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(pluginLooopbackRPC));
					break;

				case PLUGIN_PORT :
					int pluginPort = srcConfig.getPluginPort();
					destConfig.setPluginPort(pluginPort);
					this.updateConfigurationMapItem(serverInfo, new ValueImpl(pluginPort));
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(pluginPort));
					break;

				case PLUGIN_LIST :
					List<String> pluginList = srcConfig.getPluginList();
					destConfig.setPluginList(pluginList);
					// The list string is serialized from srcConfig, which holds the same list just
					// copied into destConfig.
					String pluginListString = srcConfig.serializePluginList();
					this.updateConfigurationMapItem(serverInfo, new ValueImpl(pluginListString));
					configDelegator.setProperty(serverInfo.getKey(), pluginListString);
					break;

				case PLUGIN_PATH_LIST :
					List<String> pluginPathList = srcConfig.getPluginPathList();
					destConfig.setPluginPathList(pluginPathList);
					String pluginPathListString = srcConfig.serializePluginPathList();
					this.updateConfigurationMapItem(serverInfo, new ValueImpl(pluginPathListString));
					configDelegator.setProperty(serverInfo.getKey(), pluginPathListString);
					break;

				default:
					break;
			}
		}
		return needToPersistChanges;
	}

	private String getServerName(String name) {
		// Only the name "localhost", in any letter case, is replaced by the machine's host name,
		// so target-password keys for the local server use its real name; on lookup failure the
		// literal name is kept. Any other name is returned unchanged.
		if(name.equalsIgnoreCase("localhost")) {
			try {
				return java.net.InetAddress.getLocalHost().getHostName();
			} catch (java.net.UnknownHostException uhe) {
				return name;
			}
		}
		return name;
	}
}
