/*
 * Loads, checks and applies the DSO settings of the server configuration, moving each value
 * between a DSOConfiguration object, the inherited configuration map, the config delegator and
 * ServerInfoMap results. initConfiguration reads every stored value into the passed
 * DSOConfiguration and returns the same values as strings keyed by ServerInfo. A single change
 * flows in two steps. First, convert parses and checks one incoming Value into a fresh
 * DSOConfiguration plus a one-entry change map. Later, prepareStoreConfiguration copies exactly
 * the changed fields into the cached configuration, the map and the delegator. List-type settings
 * travel as one string in which each entry ends in a semicolon, built by serializeListValue.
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
import com.zaldetra.arsys.server.domain.configuration.data.DSOConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works only with DSOConfiguration instances: every ARConfiguration it receives is cast to that
 * type, so passing another subtype fails with ClassCastException.
 */
public class DSOConfigurationHelper extends ConfigurationHelper {
	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationHelper.class);

	/**
	 * Hands the repository, bundle service and delegator to ConfigurationHelper; the
	 * configDelegator used in prepareStoreConfiguration is the inherited field set there.
	 */
	public DSOConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService, ARConfigDelegator configDelegator) {
		super(configRepository, configBundleService, configDelegator);
	}

	/**
	 * Fills the given configuration from stored values one setting at a time. For each setting it
	 * also refreshes the inherited configuration map with a typed Value, while the returned map
	 * gets a string form. For example, an interval of 30 goes into the map as ValueImpl(30) and
	 * comes back as "30". The last two settings are only copied into dsoConfig and are neither
	 * published to the map nor returned.
	 */
	@Override
	public ServerInfoMap initConfiguration(final ARConfiguration configuration) throws ARException {
		DSOConfiguration dsoConfig = (DSOConfiguration) configuration;
		// Collects the string form of each published setting; this is what the caller gets back.
		final ServerInfoMap serverInfoList = new ServerInfoMap();

		// Each block runs the same fixed order: read by the key of the ServerInfo, store on
		// dsoConfig, then publish to both maps. The serverInfo and configKey variables are reused
		// by every block, so a copied block must reassign both or it will read or publish under
		// the previous setting.
		ServerInfo serverInfo = ServerInfo.DSO_CACHE_CHK_INTERVAL;
		ServerConfigKey configKey = serverInfo.getKey();
		int dsoCacheChkInterval = getConfigurationIntValue(configKey);
		dsoConfig.setDsoCacheChkInterval(dsoCacheChkInterval);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoCacheChkInterval));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dsoCacheChkInterval)));

		serverInfo = ServerInfo.DSO_ERROR_RETRY;
		configKey = serverInfo.getKey();
		int dsoErrorRetry = getConfigurationIntValue(configKey);
		dsoConfig.setDsoErrorRetry(dsoErrorRetry);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoErrorRetry));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dsoErrorRetry)));

		serverInfo = ServerInfo.DS_RPC_SOCKET;
		configKey = serverInfo.getKey();
		int dsoRPCSocket = getConfigurationIntValue(configKey);
		dsoConfig.setDsoRPCSocket(dsoRPCSocket);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoRPCSocket));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dsoRPCSocket)));

		serverInfo = ServerInfo.DSO_MARK_PENDING_RETRY;
		configKey = serverInfo.getKey();
		boolean dsoMarkPendingRetry = getConfigurationBooleanValue(configKey);
		dsoConfig.setDsoMarkPendingRetry(dsoMarkPendingRetry);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoMarkPendingRetry));
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(dsoMarkPendingRetry)));

		serverInfo = ServerInfo.DSO_MERGE_STYLE;
		configKey = serverInfo.getKey();
		boolean dsoMergeStyle = getConfigurationBooleanValue(configKey);
		dsoConfig.setDsoMergeStyle(dsoMergeStyle);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoMergeStyle));
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(dsoMergeStyle)));

		serverInfo = ServerInfo.DSO_POLLING_INTERVAL;
		configKey = serverInfo.getKey();
		int dsoPollingIntervalInSec = getConfigurationIntValue(configKey);
		dsoConfig.setDsoPollingIntervalInSec(dsoPollingIntervalInSec);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoPollingIntervalInSec));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dsoPollingIntervalInSec)));

		serverInfo = ServerInfo.DSO_TARGET_CONNECTION;
		configKey = serverInfo.getKey();
		// List settings are joined into one string such as "a;b;", so the field, the configuration
		// map and the returned map all hold the same text.
		List<String> dsoTargetConnList = getConfigurationListValue(configKey);
		String dsoTargetConnection = serializeListValue(dsoTargetConnList);
		dsoConfig.setDsoTargetConnection(dsoTargetConnection);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoTargetConnection));
		serverInfoList.put(serverInfo, new ValueImpl(dsoTargetConnection));

		serverInfo = ServerInfo.DSO_TARGET_USER;
		configKey = serverInfo.getKey();
		List<String> dsoTargetUserList = getConfigurationListValue(configKey);
		String dsoTargetUsers = serializeListValue(dsoTargetUserList);
		dsoConfig.setDsoTargetUsers(dsoTargetUsers);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoTargetUsers));
		serverInfoList.put(serverInfo, new ValueImpl(dsoTargetUsers));

		serverInfo = ServerInfo.DSO_TARGET_PASSWD;
		configKey = serverInfo.getKey();
		List<String> dsoTargetPasswdList = getConfigurationListValue(configKey);
		String dsoTargetPasswords = serializeListValue(dsoTargetPasswdList);
		dsoConfig.setDsoTargetPasswords(dsoTargetPasswords);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoTargetPasswords));
		serverInfoList.put(serverInfo, new ValueImpl(dsoTargetPasswords));

		serverInfo = ServerInfo.DSO_TIMEOUT_NORMAL;
		configKey = serverInfo.getKey();
		int dsoTimeoutNormalInSec = getConfigurationIntValue(configKey);
		dsoConfig.setDsoTimeoutNormalInSec(dsoTimeoutNormalInSec);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoTimeoutNormalInSec));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dsoTimeoutNormalInSec)));

		serverInfo = ServerInfo.DSO_USER_PASSWD;
		configKey = serverInfo.getKey();
		// The stored string is read raw and then decrypted. If decryptPassword throws ARException,
		// neither password field on dsoConfig is set and loading continues, while the raw stored
		// string is still published below in both maps.
		String dsoUserPasswd = getConfigurationStringValue(configKey);
		try {
			dsoConfig.setDsoUserPassword(decryptPassword(serverInfo, dsoUserPasswd));
			dsoConfig.setEncDsoPassword(dsoUserPasswd);
		} catch (ARException e) {
			//NOOP
		}
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoUserPasswd));
		serverInfoList.put(serverInfo, new ValueImpl(dsoUserPasswd));

		serverInfo = ServerInfo.DSO_DEST_PORT;
		configKey = serverInfo.getKey();
		int dsoDestPort = getConfigurationIntValue(configKey);
		dsoConfig.setDsoDestPort(dsoDestPort);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoDestPort));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dsoDestPort)));

		serverInfo = ServerInfo.DSO_MAIN_POLL_INTERVAL;
		configKey = serverInfo.getKey();
		int dsoMainPollIntervalInSec = getConfigurationIntValue(configKey);
		dsoConfig.setDsoMainPollIntervalInSec(dsoMainPollIntervalInSec);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoMainPollIntervalInSec));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dsoMainPollIntervalInSec)));

		serverInfo = ServerInfo.DSO_RPCPROG_NUM;
		configKey = serverInfo.getKey();
		int dsoRPCProgNum = getConfigurationIntValue(configKey);
		dsoConfig.setDsoRPCProgNum(dsoRPCProgNum);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoRPCProgNum));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dsoRPCProgNum)));

		serverInfo = ServerInfo.DSO_MAX_QUERY_SIZE;
		configKey = serverInfo.getKey();
		int dsoMaxQuerySize = getConfigurationIntValue(configKey);
		dsoConfig.setDsoMaxQuerySize(dsoMaxQuerySize);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoMaxQuerySize));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dsoMaxQuerySize)));

		serverInfo = ServerInfo.DSO_PLACEHOLDER_MODE;
		configKey = serverInfo.getKey();
		boolean dsoPlaceholderMode = getConfigurationBooleanValue(configKey);
		dsoConfig.setDsoPlaceholderMode(dsoPlaceholderMode);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoPlaceholderMode));
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(dsoPlaceholderMode)));

		serverInfo = ServerInfo.DSO_SOURCE_SERVER;
		configKey = serverInfo.getKey();
		String dsoSourceServer = getConfigurationStringValue(configKey);
		dsoConfig.setDsoSourceServer(dsoSourceServer);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoSourceServer));
		serverInfoList.put(serverInfo, new ValueImpl(dsoSourceServer));

		serverInfo = ServerInfo.DSO_LOG_LEVEL;
		configKey = serverInfo.getKey();
		int dsoLogLevel = getConfigurationIntValue(configKey);
		dsoConfig.setDsoLogLevel(dsoLogLevel);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dsoLogLevel));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dsoLogLevel)));

		// These two settings are read straight from ServerConfigKey constants rather than through
		// a ServerInfo, and they reach only dsoConfig.
		configKey = ServerConfigKey.DsoLogErrorToForm;
		boolean dsoLogErrorToForm = getConfigurationBooleanValue(configKey);
		dsoConfig.setDsoLogErrorToForm(dsoLogErrorToForm);

		configKey = ServerConfigKey.DsoSupressNoSuchEntryForDelete;
		boolean dsoSupressNoSuchEntryForDelete = getConfigurationBooleanValue(configKey);
		dsoConfig.setDsoSupressNoSuchEntryForDelete(dsoSupressNoSuchEntryForDelete);

		return serverInfoList;
	}

	/**
	 * Turns one incoming Value into a ConfigurationInfo without touching shared state. The parsed
	 * value is set on a new DSOConfiguration, whose other fields keep their defaults, and is
	 * recorded as a string in a one-entry change map. Check failures surface as ARException from
	 * the helper calls or from the explicit throws below. A ServerInfo with no case falls to
	 * default, so the result carries an empty change map and prepareStoreConfiguration then
	 * reports nothing to persist.
	 */
	@Override
	public ConfigurationInfo convert(final CallContext context, final ServerInfo serverInfo, final Value value) throws ARException {
		DSOConfiguration dsoConfiguration = new DSOConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		// No branch changes this flag, so every result is created with false.
		boolean needServerRestart = false;
		switch (serverInfo) {
		case DS_RPC_SOCKET: {
			int dsoRPCSocket = getServerInfoInt(serverInfo, value);
			// Passes 258 to the inherited port check. The parsed value is used as it is and is not
			// replaced by a returned value, unlike the validateServerInfoInt cases.
			validateServerInfoRpcPort(serverInfo, dsoRPCSocket, 258);
			dsoConfiguration.setDsoRPCSocket(dsoRPCSocket);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoRPCSocket)));
			break;
		}
		case DSO_DEST_PORT: {
			int dsoDestPort = getServerInfoInt(serverInfo, value);
			dsoConfiguration.setDsoDestPort(dsoDestPort);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoDestPort)));
			break;
		}
		case DSO_MERGE_STYLE: {
			boolean dsoMergeStyle = getServerInfoBoolean(serverInfo, value);
			dsoConfiguration.setDsoMergeStyle(dsoMergeStyle);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoMergeStyle)));
			break;
		}
		case DSO_PLACEHOLDER_MODE: {
			boolean dsoPlaceholderMode = getServerInfoBoolean(serverInfo, value);
			dsoConfiguration.setDsoPlaceholderMode(dsoPlaceholderMode);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoPlaceholderMode)));
			break;
		}
		case DSO_POLLING_INTERVAL: {
			int dsoPollingIntervalInSec = getServerInfoInt(serverInfo, value);
			// validateServerInfoInt returns the int to keep, which replaces the parsed value; the
			// bounds passed here are 15 and 3600.
			dsoPollingIntervalInSec = validateServerInfoInt(serverInfo, dsoPollingIntervalInSec, 15, 3600, 0);
			dsoConfiguration.setDsoPollingIntervalInSec(dsoPollingIntervalInSec);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoPollingIntervalInSec)));
			break;
		}
		case DSO_SOURCE_SERVER: {
			// Only this string read passes 255 to getServerInfoChar; the other string settings use
			// the two-argument form.
			String dsoSourceServer = getServerInfoChar(serverInfo, value, 255);
			dsoConfiguration.setDsoSourceServer(dsoSourceServer);
			changedConfiguration.put(serverInfo, new ValueImpl(dsoSourceServer));
			break;
		}
		case DSO_TIMEOUT_NORMAL: {
			int dsoTimeoutNormalInSec = getServerInfoInt(serverInfo, value);
			// The bounds passed here are 60 and 21600, and the returned value is the one stored.
			dsoTimeoutNormalInSec = validateServerInfoInt(serverInfo, dsoTimeoutNormalInSec, 60, 21600, 0);
			dsoConfiguration.setDsoTimeoutNormalInSec(dsoTimeoutNormalInSec);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoTimeoutNormalInSec)));
			break;
		}
		case DSO_TARGET_CONNECTION: {
			String dsoTargetConnection = getServerInfoChar(serverInfo, value);
			// A null string skips the format check and is stored as null. An empty string splits
			// into one empty entry, which fails the pattern and throws.
			if (dsoTargetConnection != null) {
				String[] split = dsoTargetConnection.split(";");
				// Each semicolon-separated entry must match the whole pattern: text, a colon,
				// digits, one space, digits. For example, "host:2000 5" passes while "host:2000"
				// or "host: 2000 5" throws. A trailing semicolon adds no entry, since String.split
				// drops trailing empty strings.
				Pattern pattern = Pattern.compile(".+:\\d+ \\d+");
				for (String s : split) {
					Matcher matcher = pattern.matcher(s);
					if (!matcher.matches()) {
						throw new ARException(2, 436, Integer.toString(serverInfo.intValue()));
					}
				}
			}
			// Unlike the user and password lists, the accepted string is stored as entered without
			// re-serializing, so it may lack the trailing semicolon that initConfiguration
			// produces.
			dsoConfiguration.setDsoTargetConnection(dsoTargetConnection);
			changedConfiguration.put(serverInfo, new ValueImpl(dsoTargetConnection));
			break;
		}
		case DSO_TARGET_USER: {
			String dsoTargetUsers = getServerInfoChar(serverInfo, value);
			// Requires every entry to have exactly one colon and re-serializes the list, so
			// "a:u1;b:u2" becomes "a:u1;b:u2;". Null or empty input yields an empty list and thus
			// an empty string.
			List<String> targetUserList = convertDsoTargetUsers(serverInfo, dsoTargetUsers);
			dsoTargetUsers = serializeListValue(targetUserList);
			dsoConfiguration.setDsoTargetUsers(dsoTargetUsers);
			changedConfiguration.put(serverInfo, new ValueImpl(dsoTargetUsers));
			break;
		}
		case DSO_USER_PASSWD: {
			String dsoUserPasswd = getServerInfoChar(serverInfo, value);
			// The plain value is checked before either password field is set. The form returned by
			// getServerInfoPasswordEncrypted is what goes into the encrypted field and the change
			// map.
			String decryptedPassword = getServerInfoPasswordDecrypted(serverInfo, dsoUserPasswd);
			validateForNullOrEmptyValue(new ValueImpl(decryptedPassword), ServerConfigKey.DsoUserPasswd.getKey());
			dsoConfiguration.setDsoUserPassword(decryptedPassword);
			dsoUserPasswd = getServerInfoPasswordEncrypted(serverInfo, dsoUserPasswd);
			dsoConfiguration.setEncDsoPassword(dsoUserPasswd);
			changedConfiguration.put(serverInfo, new ValueImpl(dsoUserPasswd));
			break;
		}
		case DSO_TARGET_PASSWD: {
			String dsoTargetPasswords = getServerInfoChar(serverInfo, value);
			// Passwords of at most 30 characters are encrypted by convertDsoTargetPasswords and
			// longer ones are kept as they are. The list is then re-serialized with trailing
			// semicolons.
			List<String> targetList = convertDsoTargetPasswords(serverInfo, dsoTargetPasswords);
			dsoTargetPasswords = serializeListValue(targetList);
			dsoConfiguration.setDsoTargetPasswords(dsoTargetPasswords);
			changedConfiguration.put(serverInfo, new ValueImpl(dsoTargetPasswords));
			break;
		}
		case DSO_CACHE_CHK_INTERVAL: {
			int dsoCacheChkInterval = getServerInfoInt(serverInfo, value);
			// The bounds passed are 0 and 3600, and the returned value replaces the parsed one.
			dsoCacheChkInterval = validateServerInfoInt(serverInfo, dsoCacheChkInterval, 0, 3600, 0);
			dsoConfiguration.setDsoCacheChkInterval(dsoCacheChkInterval);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoCacheChkInterval)));
			break;
		}
		case DSO_MARK_PENDING_RETRY: {
			boolean dsoMarkPendingRetry = getServerInfoBoolean(serverInfo, value);
			dsoConfiguration.setDsoMarkPendingRetry(dsoMarkPendingRetry);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoMarkPendingRetry)));
			break;
		}
		case DSO_RPCPROG_NUM: {
			int dsoRPCProgNum = getServerInfoInt(serverInfo, value);
			dsoConfiguration.setDsoRPCProgNum(dsoRPCProgNum);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoRPCProgNum)));
			break;
		}
		case DSO_ERROR_RETRY: {
			int dsoErrorRetry = getServerInfoInt(serverInfo, value);
			// Only 1, 2 and 3 are kept; any other number, for example 5 or -1, is stored as 0.
			// Out-of-range input raises no ARException here.
			if ((dsoErrorRetry != 1) && (dsoErrorRetry != 2) && (dsoErrorRetry != 3))
				dsoErrorRetry = 0;
			dsoConfiguration.setDsoErrorRetry(dsoErrorRetry);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoErrorRetry)));
			break;
		}
		case DSO_MAX_QUERY_SIZE: {
			int dsoMaxQuerySize = getServerInfoInt(serverInfo, value);
			// Passes 1 as the lower bound and null as the upper one, so no upper bound is given to
			// the check.
			dsoMaxQuerySize = validateServerInfoInt(serverInfo, dsoMaxQuerySize, 1, null, 0);
			dsoConfiguration.setDsoMaxQuerySize(dsoMaxQuerySize);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoMaxQuerySize)));
			break;
		}
		case DSO_MAIN_POLL_INTERVAL: {
			int dsoMainPollIntervalInSec = getServerInfoInt(serverInfo, value);
			// The bounds passed are 0 and 3600, the same as for the cache check interval.
			dsoMainPollIntervalInSec = validateServerInfoInt(serverInfo, dsoMainPollIntervalInSec, 0, 3600, 0);
			dsoConfiguration.setDsoMainPollIntervalInSec(dsoMainPollIntervalInSec);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoMainPollIntervalInSec)));
			break;
		}
		case DSO_LOG_LEVEL: {
			int dsoLogLevel = getServerInfoInt(serverInfo, value);
			// The bounds passed are 0 and 2.
			dsoLogLevel = validateServerInfoInt(serverInfo, dsoLogLevel, 0, 2, 0);
			dsoConfiguration.setDsoLogLevel(dsoLogLevel);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoLogLevel)));
			break;
		}
		case DSO_LOG_ERR_FORM: {
			boolean dsoLogErrorToForm = getServerInfoBoolean(serverInfo, value);
			dsoConfiguration.setDsoLogErrorToForm(dsoLogErrorToForm);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoLogErrorToForm)));
			break;
		}
		case DSO_SUPRESS_NO_SUCH_ENTRY_FOR_DELETE : {
			boolean dsoSuppressNoSuchEntry = getServerInfoBoolean(serverInfo, value);
			dsoConfiguration.setDsoSupressNoSuchEntryForDelete(dsoSuppressNoSuchEntry);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dsoSuppressNoSuchEntry)));
			break;
		}
		default:
			break;
		}

		// Bundles the partial configuration, the change map and the restart flag for a later
		// prepareStoreConfiguration call.
		return createConfigurationInfo(dsoConfiguration, changedConfiguration, needServerRestart);
	}

	/*
	 * @return true if we have some configuration changes which are needed to persist
	 */
	@Override
	public boolean prepareStoreConfiguration(final ConfigurationInfo configurationInfo, final ARConfiguration cachedConfig) {
		// Becomes true whenever the change map has any key, even one the switch below ignores.
		boolean needToPersistChangs = false;

		// cachedConfig is changed in place, and srcConfig is the partial configuration built by
		// convert. Only fields named in the change map are copied, so the untouched defaults in
		// srcConfig never overwrite cached values.
		DSOConfiguration destConfig = (DSOConfiguration) cachedConfig;
		DSOConfiguration srcConfig = (DSOConfiguration) configurationInfo.getConfiguration();

		final ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
		if(!changedConfiguration.isEmpty()) {
			needToPersistChangs = true;
		}

		// Each changed setting is applied in three places: the cached configuration, the inherited
		// configuration map and configDelegator. Each tag is cast to ServerInfo, so a tag of
		// another type throws ClassCastException.
		for (ServerInfoTag serverInfoTag : changedConfiguration) {
			ServerInfo serverInfo = (ServerInfo)serverInfoTag;
			switch (serverInfo) {
			case DS_RPC_SOCKET: {
				int dsoRPCSocket = srcConfig.getDsoRPCSocket();
				destConfig.setDsoRPCSocket(dsoRPCSocket);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoRPCSocket));
				configDelegator.setProperty(serverInfo.getKey(), dsoRPCSocket);
				break;
			}
			case DSO_DEST_PORT: {
				int dsoDestPort = srcConfig.getDsoDestPort();
				destConfig.setDsoDestPort(dsoDestPort);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoDestPort));
				configDelegator.setProperty(serverInfo.getKey(), dsoDestPort);
				break;
			}
			case DSO_MERGE_STYLE: {
				boolean dsoMergeStyle = srcConfig.isDsoMergeStyle();
				destConfig.setDsoMergeStyle(dsoMergeStyle);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoMergeStyle));
				configDelegator.setProperty(serverInfo.getKey(), dsoMergeStyle);
				break;
			}
			case DSO_PLACEHOLDER_MODE: {
				boolean dsoPlaceholderMode = srcConfig.isDsoPlaceholderMode();
				destConfig.setDsoPlaceholderMode(dsoPlaceholderMode);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoPlaceholderMode));
				configDelegator.setProperty(serverInfo.getKey(), dsoPlaceholderMode);
				break;
			}
			case DSO_POLLING_INTERVAL: {
				int dsoPollingIntervalInSec = srcConfig.getDsoPollingIntervalInSec();
				destConfig.setDsoPollingIntervalInSec(dsoPollingIntervalInSec);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoPollingIntervalInSec));
				configDelegator.setProperty(serverInfo.getKey(), dsoPollingIntervalInSec);
				break;
			}
			case DSO_SOURCE_SERVER: {
				String dsoSourceServer = srcConfig.getDsoSourceServer();
				destConfig.setDsoSourceServer(dsoSourceServer);
				// Only this case builds the map value through createValueCheckNull instead of new
				// ValueImpl.
				updateConfigurationMapItem(serverInfo, createValueCheckNull(dsoSourceServer));
				configDelegator.setProperty(serverInfo.getKey(), dsoSourceServer);
				break;
			}
			case DSO_TIMEOUT_NORMAL: {
				int dsoTimeoutNormalInSec = srcConfig.getDsoTimeoutNormalInSec();
				destConfig.setDsoTimeoutNormalInSec(dsoTimeoutNormalInSec);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoTimeoutNormalInSec));
				configDelegator.setProperty(serverInfo.getKey(), dsoTimeoutNormalInSec);
				break;
			}
			case DSO_TARGET_CONNECTION: {
				String dsoTargetConnection = srcConfig.getDsoTargetConnection();
				destConfig.setDsoTargetConnection(dsoTargetConnection);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoTargetConnection));
				configDelegator.setProperty(serverInfo.getKey(), dsoTargetConnection);
				break;
			}
			case DSO_TARGET_USER: {
				String dsoTargetUsers = srcConfig.getDsoTargetUsers();
				destConfig.setDsoTargetUsers(dsoTargetUsers);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoTargetUsers));
				configDelegator.setProperty(serverInfo.getKey(), dsoTargetUsers);
				break;
			}
			case DSO_USER_PASSWD: {
				// This case calls no updateConfigurationMapItem. Both the plain and the encrypted
				// password go to the cached configuration, and only the encrypted form goes to
				// configDelegator.
				String dsoUserPasswd = srcConfig.getDsoPassword();
				destConfig.setDsoUserPassword(dsoUserPasswd);

				String dsoUserEncryptedPasswd = srcConfig.getEncDsoPassword();
				destConfig.setEncDsoPassword(dsoUserEncryptedPasswd);
				configDelegator.setProperty(serverInfo.getKey(), dsoUserEncryptedPasswd);
				break;
			}
			case DSO_TARGET_PASSWD: {
				String dsoTargetPasswords = srcConfig.getDsoTargetPasswords();
				destConfig.setDsoTargetPasswords(dsoTargetPasswords);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoTargetPasswords));
				configDelegator.setProperty(serverInfo.getKey(), dsoTargetPasswords);
				break;
			}
			case DSO_CACHE_CHK_INTERVAL: {
				int dsoCacheChkInterval = srcConfig.getDsoCacheChkInterval();
				destConfig.setDsoCacheChkInterval(dsoCacheChkInterval);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoCacheChkInterval));
				configDelegator.setProperty(serverInfo.getKey(), dsoCacheChkInterval);
				break;
			}
			case DSO_MARK_PENDING_RETRY: {
				boolean dsoMarkPendingRetry = srcConfig.isDsoMarkPendingRetry();
				destConfig.setDsoMarkPendingRetry(dsoMarkPendingRetry);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoMarkPendingRetry));
				configDelegator.setProperty(serverInfo.getKey(), dsoMarkPendingRetry);
				break;
			}
			case DSO_RPCPROG_NUM: {
				int dsoRPCProgNum = srcConfig.getDsoRPCProgNum();
				destConfig.setDsoRPCProgNum(dsoRPCProgNum);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoRPCProgNum));
				configDelegator.setProperty(serverInfo.getKey(), dsoRPCProgNum);
				break;
			}
			case DSO_ERROR_RETRY: {
				int dsoErrorRetry = srcConfig.getDsoErrorRetry();
				destConfig.setDsoErrorRetry(dsoErrorRetry);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoErrorRetry));
				configDelegator.setProperty(serverInfo.getKey(), dsoErrorRetry);
				break;
			}
			case DSO_MAX_QUERY_SIZE: {
				int dsoMaxQuerySize = srcConfig.getDsoMaxQuerySize();
				destConfig.setDsoMaxQuerySize(dsoMaxQuerySize);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoMaxQuerySize));
				configDelegator.setProperty(serverInfo.getKey(), dsoMaxQuerySize);
				break;
			}
			case DSO_MAIN_POLL_INTERVAL: {
				int dsoMainPollIntervalInSec = srcConfig.getDsoMainPollIntervalInSec();
				destConfig.setDsoMainPollIntervalInSec(dsoMainPollIntervalInSec);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoMainPollIntervalInSec));
				configDelegator.setProperty(serverInfo.getKey(), dsoMainPollIntervalInSec);
				break;
			}
			case DSO_LOG_LEVEL: {
				int dsoLogLevel = srcConfig.getDsoLogLevel();
				destConfig.setDsoLogLevel(dsoLogLevel);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoLogLevel));
				configDelegator.setProperty(serverInfo.getKey(), dsoLogLevel);
				break;
			}
			case DSO_LOG_ERR_FORM: {
				boolean dsoLogErrorToForm = srcConfig.getDsoLogErrorToForm();
				destConfig.setDsoLogErrorToForm(dsoLogErrorToForm);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoLogErrorToForm));
				configDelegator.setProperty(serverInfo.getKey(), dsoLogErrorToForm);
				break;
			}
			case DSO_SUPRESS_NO_SUCH_ENTRY_FOR_DELETE : {
				boolean dsoSuppressNoSuchEntry = srcConfig.getDsoSupressNoSuchEntryForDelete();
				destConfig.setDsoSupressNoSuchEntryForDelete(dsoSuppressNoSuchEntry);
				updateConfigurationMapItem(serverInfo, new ValueImpl(dsoSuppressNoSuchEntry));
				configDelegator.setProperty(serverInfo.getKey(), dsoSuppressNoSuchEntry);
				break;
			}
			default:
				break;
			}
		}

		return needToPersistChangs;
	}

	/**
	 * Appends a semicolon after every element, including the last: ["a", "b"] gives "a;b;" and an
	 * empty list gives "". A null list throws NullPointerException at the loop.
	 */
	private String serializeListValue(final List<String> listValue) {
		final StringBuilder builder = new StringBuilder();
		for(String connection : listValue) {
			builder.append(connection).append(';');
		}
		return builder.toString();
	}

	/**
	 * Splits on semicolons and requires each entry to split on colons into exactly two parts. It
	 * encrypts the second part when that part has at most 30 characters and keeps longer parts as
	 * they are. For "s1:pw;s2:" followed by a 40-character value, the password of s1 is encrypted
	 * and that of s2 is kept. Null or empty input returns an immutable empty list.
	 */
	private List<String> convertDsoTargetPasswords(final ServerInfo serverInfo, final String charValue) throws ARException {
		if (charValue != null && !charValue.isEmpty()) {
			String[] splitTarget = charValue.split(";");

			final List<String> targetList = new ArrayList<>(splitTarget.length);
			for (String remoteTarget : splitTarget) {

				final String[] namePasswordPair = remoteTarget.split(":");
				// A missing colon, an extra colon inside the password, an empty password as in
				// "a:", or an empty entry such as the middle of "a:b;;c:d" gives a part count
				// other than two and throws.
				if (namePasswordPair.length != 2) {
					throw new ARException(2, 436, Integer.toString(serverInfo.intValue()));
				} else if (namePasswordPair[1].length() <= 30) {
					// short values are taken as plain text and get encrypted
					namePasswordPair[1] = encryptPassword(serverInfo, namePasswordPair[1]);
				}

				// Rebuilds the entry as the name, a colon and the possibly encrypted password.
				final String withEncryptedPassword = new StringBuilder(namePasswordPair[0]).append(":").append(namePasswordPair[1]).toString();
				targetList.add(withEncryptedPassword);
			}

			return targetList;
		}
		return Collections.emptyList();
	}

	/**
	 * Uses the same entry rules as convertDsoTargetPasswords but without encryption. Each entry
	 * needs exactly two colon-separated parts, so "h1:u1;h2:u2" yields ["h1:u1", "h2:u2"] while
	 * "h1" or "h1:u1:x" throws ARException. Null or empty input returns an immutable empty list.
	 */
	private List<String> convertDsoTargetUsers(final ServerInfo serverInfo, final String charValue) throws ARException {
		if (charValue != null && !charValue.isEmpty()) {
			String[] splitTarget = charValue.split(";");

			final List<String> targetList = new ArrayList<>(splitTarget.length);
			for (String remoteTarget : splitTarget) {
				final String[] nameHostUserPair = remoteTarget.split(":");
				if (nameHostUserPair.length != 2) {
					throw new ARException(2, 436, Integer.toString(serverInfo.intValue()));
				}

				// Because the split produced exactly two parts, the rebuilt entry equals the
				// original one; ":u1" splits into "" and "u1" and comes back as ":u1".
				final String hostUser = new StringBuilder(nameHostUserPair[0]).append(":").append(nameHostUserPair[1]).toString();
				targetList.add(hostUser);
			}

			return targetList;
		}
		return Collections.emptyList();
	}
}
