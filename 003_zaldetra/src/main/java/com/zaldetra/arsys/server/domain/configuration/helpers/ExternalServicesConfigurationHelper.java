/*
 * Loads, converts and stores the settings for the data streaming and telemetry services and an
 * Innovation Suite pod id. initConfiguration reads fifteen settings from their config keys with
 * defaults into an ExternalServicesConfiguration, mirrors each into the configuration map, and
 * returns them as a ServerInfoMap. convert turns one incoming ServerInfo and Value into a new
 * configuration object and a change map with at most one entry, checking the pod id and encrypting
 * passwords on the way. prepareStoreConfiguration takes such a ConfigurationInfo, copies each
 * changed field into the cached configuration, updates the configuration map and passes the value
 * to configDelegator. Passwords are held both decrypted and encrypted, but only the encrypted form
 * goes into the maps and the delegator.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Extends ConfigurationHelper and uses its inherited helpers (value readers, password encryption
 * and decryption, updateConfigurationMapItem, createConfigurationInfo) and its configDelegator
 * field.
 */
public class ExternalServicesConfigurationHelper extends ConfigurationHelper {

	/**
	 * Upper limit on pod id length, checked only in validateInnovationSuitePodId; an 11-character
	 * id such as "pod12345678" is rejected.
	 */
	private static final int INNOVATION_SUITE_POD_ID_MAX_LENGTH = 10;
	/**
	 * One or more letters, then any letters or digits; since it is used with matches(), the whole
	 * id must fit, so "pod1" passes while "1pod" and "pod-1" fail.
	 */
	private static final Pattern ALPHA_NUMERIC_PATTERN = Pattern.compile("^[a-zA-Z]+[a-zA-Z0-9]*");

	/**
	 * Hands all three collaborators to the superclass; configDelegator is the one later written to
	 * in prepareStoreConfiguration.
	 */
	public ExternalServicesConfigurationHelper(ConfigurationRepository configRepository,
	                                           Configuration configBundleService, ARConfigDelegator configDelegator) {
		super(configRepository, configBundleService, configDelegator);
	}

	/**
	 * The cast below throws ClassCastException unless the caller passes an
	 * ExternalServicesConfiguration. Each block repeats the same four steps: read the value for
	 * the key, set it on the object, update the configuration map, and add it to the returned map.
	 */
	@Override
	public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {

		ExternalServicesConfiguration extServicesConfig = (ExternalServicesConfiguration) configuration;
		// Collects every value read here, one entry per setting, to hand back to the caller.
		ServerInfoMap serverInfoList = new ServerInfoMap();
		ServerInfo serverInfo = ServerInfo.AR_SERVER_INFO_DATA_STREAMING_BROKER_LIST;
		ConfigKeyWithDefaults configKey = serverInfo.getConfigKeyWithDefaults();
		// getConfigurationStringValue works from a ConfigKeyWithDefaults, so a key with no stored
		// value still gets a value here.
		String dataStreamingBrokerList = getConfigurationStringValue(configKey);
		extServicesConfig.setDataStreamingBrokerList(dataStreamingBrokerList);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingBrokerList));
		serverInfoList.put(serverInfo, new ValueImpl(dataStreamingBrokerList));

		serverInfo = ServerInfo.AR_SERVER_INFO_DATA_STREAMING_SERVICE_ENDPOINT;
		configKey = serverInfo.getConfigKeyWithDefaults();
		String dataStreamingServiceEndpoint = getConfigurationStringValue(configKey);
		extServicesConfig.setDataStreamingServiceEndpoint(dataStreamingServiceEndpoint);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingServiceEndpoint));
		serverInfoList.put(serverInfo, new ValueImpl(dataStreamingServiceEndpoint));

		serverInfo = ServerInfo.AR_SERVER_INFO_DATA_STREAMING_SUPER_USER;
		configKey = serverInfo.getConfigKeyWithDefaults();
		String dataStreamingUser = getConfigurationStringValue(configKey);
		extServicesConfig.setDataStreamingSuperUser(dataStreamingUser);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingUser));
		serverInfoList.put(serverInfo, new ValueImpl(dataStreamingUser));

		serverInfo = ServerInfo.AR_SERVER_INFO_DATA_STREAMING_SUPER_USER_PASSWORD;
		configKey = serverInfo.getConfigKeyWithDefaults();
		// The stored password is kept as read; only the configuration object's plain field
		// receives the decrypted copy.
		String dataStreamingPassword = getConfigurationStringValue(configKey);
		extServicesConfig.setDataStreamingSuperUserPassword(getServerInfoPasswordDecrypted(serverInfo,
		                                                                                   dataStreamingPassword));
		// The encrypted form is the one written to both maps, so the decrypted password stays only
		// on the configuration object.
		extServicesConfig.setEncDataStreamingSuperUserPassword(dataStreamingPassword);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingPassword));
		serverInfoList.put(serverInfo, new ValueImpl(dataStreamingPassword));

		serverInfo = ServerInfo.AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER;
		configKey = serverInfo.getConfigKeyWithDefaults();
		String dataStreamingAdminUser = getConfigurationStringValue(configKey);
		extServicesConfig.setDataStreamingAdminUser(dataStreamingAdminUser);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingAdminUser));
		serverInfoList.put(serverInfo, new ValueImpl(dataStreamingAdminUser));

		serverInfo = ServerInfo.AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER_PASSWORD;
		configKey = serverInfo.getConfigKeyWithDefaults();
		String dataStreamingAdminUserPassword = getConfigurationStringValue(configKey);
		extServicesConfig.setDataStreamingAdminUserPassword(getServerInfoPasswordDecrypted(serverInfo,
		                                                                                   dataStreamingAdminUserPassword));
		extServicesConfig.setEncDataStreamingAdminUserPassword(dataStreamingAdminUserPassword);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingAdminUserPassword));
		serverInfoList.put(serverInfo, new ValueImpl(dataStreamingAdminUserPassword));

		// Read without validateInnovationSuitePodId; the pod id check is applied only on the
		// convert path.
		serverInfo = ServerInfo.AR_SERVER_INFO_INNOVATION_SUITE_POD_ID;
		configKey = serverInfo.getConfigKeyWithDefaults();
		String innovationSuitePodId = getConfigurationStringValue(configKey);
		extServicesConfig.setInnvoationSuitePodId(innovationSuitePodId);
		updateConfigurationMapItem(serverInfo, new ValueImpl(innovationSuitePodId));
		serverInfoList.put(serverInfo, new ValueImpl(innovationSuitePodId));

		serverInfo = ServerInfo.AR_SERVER_INFO_DATA_STREAMING_REGISTRATION_TOGGLE;
		configKey = serverInfo.getConfigKeyWithDefaults();
		// The toggles are read as booleans and wrapped in a boolean Value here, while convert
		// wraps their text form instead.
		boolean dataStreamingRegistrationToggle = getConfigurationBooleanValue(configKey);
		extServicesConfig.setDataStreamingRegistrationToggle(dataStreamingRegistrationToggle);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingRegistrationToggle));
		serverInfoList.put(serverInfo, new ValueImpl(dataStreamingRegistrationToggle));

		serverInfo = ServerInfo.AR_SERVER_INFO_DATA_STREAMING_REGISTRATION_STATUS;
		configKey = serverInfo.getConfigKeyWithDefaults();
		String dataStreamingRegistrationStatus = getConfigurationStringValue(configKey);
		extServicesConfig.setDataStreamingRegistrationStatus(dataStreamingRegistrationStatus);
		updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingRegistrationStatus));
		serverInfoList.put(serverInfo, new ValueImpl(dataStreamingRegistrationStatus));

		serverInfo = ServerInfo.AR_SERVER_INFO_TELEMETRY_SERVICE_ENDPOINT;
		configKey = serverInfo.getConfigKeyWithDefaults();
		String telemetryServiceEndpoint = getConfigurationStringValue(configKey);
		extServicesConfig.setTelemetryServiceEndpoint(telemetryServiceEndpoint);
		updateConfigurationMapItem(serverInfo, new ValueImpl(telemetryServiceEndpoint));
		serverInfoList.put(serverInfo, new ValueImpl(telemetryServiceEndpoint));

		serverInfo = ServerInfo.AR_SERVER_INFO_TELEMETRY_APP_NAME;
		configKey = serverInfo.getConfigKeyWithDefaults();
		String telemetryAppName = getConfigurationStringValue(configKey);
		extServicesConfig.setTelemetryAppName(telemetryAppName);
		updateConfigurationMapItem(serverInfo, new ValueImpl(telemetryAppName));
		serverInfoList.put(serverInfo, new ValueImpl(telemetryAppName));

		serverInfo = ServerInfo.AR_SERVER_INFO_TELEMETRY_USER;
		configKey = serverInfo.getConfigKeyWithDefaults();
		String telemetryUser = getConfigurationStringValue(configKey);
		extServicesConfig.setTelemetryUser(telemetryUser);
		updateConfigurationMapItem(serverInfo, new ValueImpl(telemetryUser));
		serverInfoList.put(serverInfo, new ValueImpl(telemetryUser));

		// Handled the same way as the two data streaming passwords: decrypted copy on the object,
		// stored form everywhere else.
		serverInfo = ServerInfo.AR_SERVER_INFO_TELEMETRY_USER_PASSWORD;
		configKey = serverInfo.getConfigKeyWithDefaults();
		String telemetryUserPassword = getConfigurationStringValue(configKey);
		extServicesConfig.setTelemetryUserPassword(getServerInfoPasswordDecrypted(serverInfo, telemetryUserPassword));
		extServicesConfig.setEncTelemetryUserPassword(telemetryUserPassword);
		updateConfigurationMapItem(serverInfo, new ValueImpl(telemetryUserPassword));
		serverInfoList.put(serverInfo, new ValueImpl(telemetryUserPassword));

		serverInfo = ServerInfo.AR_SERVER_INFO_TELEMETRY_REGISTRATION_STATUS;
		configKey = serverInfo.getConfigKeyWithDefaults();
		String telemetryRegistrationStatus = getConfigurationStringValue(configKey);
		extServicesConfig.setTelemetryRegistrationStatus(telemetryRegistrationStatus);
		updateConfigurationMapItem(serverInfo, new ValueImpl(telemetryRegistrationStatus));
		serverInfoList.put(serverInfo, new ValueImpl(telemetryRegistrationStatus));

		serverInfo = ServerInfo.AR_SERVER_INFO_TELEMETRY_REGISTRATION_TOGGLE;
		configKey = serverInfo.getConfigKeyWithDefaults();
		boolean telemetryRegistrationToggle = getConfigurationBooleanValue(configKey);
		extServicesConfig.setTelemetryRegistrationToggle(telemetryRegistrationToggle);
		updateConfigurationMapItem(serverInfo, new ValueImpl(telemetryRegistrationToggle));
		serverInfoList.put(serverInfo, new ValueImpl(telemetryRegistrationToggle));

		// Holds one entry for each of the fifteen settings read above.
		return serverInfoList;
	}

	/**
	 * Builds a new ExternalServicesConfiguration with only the field for serverInfo set, and a
	 * change map holding that one setting; the cached configuration is not touched here. An
	 * unlisted serverInfo gives an empty change map, so a later prepareStoreConfiguration call
	 * reports nothing to persist.
	 */
	@Override
	public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
		ExternalServicesConfiguration extServicesConfiguration = new ExternalServicesConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		// Nothing below sets this to true, so every ConfigurationInfo built here reports that no
		// restart is needed.
		boolean needServerRestart = false;

		switch (serverInfo) {
			case AR_SERVER_INFO_DATA_STREAMING_BROKER_LIST:
				String dataStreamingBrokerList = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setDataStreamingBrokerList(dataStreamingBrokerList);
				changedConfiguration.put(serverInfo, new ValueImpl(dataStreamingBrokerList));
				break;
			case AR_SERVER_INFO_DATA_STREAMING_SERVICE_ENDPOINT:
				String dataStreamingServiceEndpoint = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setDataStreamingServiceEndpoint(dataStreamingServiceEndpoint);
				changedConfiguration.put(serverInfo, new ValueImpl(dataStreamingServiceEndpoint));
				break;
			case AR_SERVER_INFO_DATA_STREAMING_SUPER_USER:
				String dataStreamingUser = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setDataStreamingSuperUser(dataStreamingUser);
				changedConfiguration.put(serverInfo, new ValueImpl(dataStreamingUser));
				break;
			// The incoming value is decrypted for the plain field and then encrypted for the enc
			// field and the change map.
			case AR_SERVER_INFO_DATA_STREAMING_SUPER_USER_PASSWORD:
				String dataStreamingPassword = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setDataStreamingSuperUserPassword(getServerInfoPasswordDecrypted(serverInfo,
				                                                                                          dataStreamingPassword));
				// This reassigns the same variable, so the decrypt call above must run first or it
				// would be given the encrypted text.
				dataStreamingPassword = getServerInfoPasswordEncrypted(serverInfo, dataStreamingPassword);
				extServicesConfiguration.setEncDataStreamingSuperUserPassword(dataStreamingPassword);
				changedConfiguration.put(serverInfo, new ValueImpl(dataStreamingPassword));
				break;
			case AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER:
				String dataStreamingAdminUser = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setDataStreamingAdminUser(dataStreamingAdminUser);
				changedConfiguration.put(serverInfo, new ValueImpl(dataStreamingAdminUser));
				break;
			case AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER_PASSWORD:
				String dataStreamingAdminUserPassword = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setDataStreamingAdminUserPassword(getServerInfoPasswordDecrypted(serverInfo,
				                                                                                          dataStreamingAdminUserPassword));
				// As with the super user password, the encrypted result replaces the local
				// variable only after the decrypted copy is set.
				dataStreamingAdminUserPassword = getServerInfoPasswordEncrypted(serverInfo,
				                                                                dataStreamingAdminUserPassword);
				extServicesConfiguration.setEncDataStreamingAdminUserPassword(dataStreamingAdminUserPassword);
				changedConfiguration.put(serverInfo, new ValueImpl(dataStreamingAdminUserPassword));
				break;
			case AR_SERVER_INFO_INNOVATION_SUITE_POD_ID:
				String innovationSuitePodId = getServerInfoChar(serverInfo, value);
				// Throws before anything is set or added to the change map, so a rejected id
				// leaves no change behind.
				validateInnovationSuitePodId(innovationSuitePodId);
				extServicesConfiguration.setInnvoationSuitePodId(innovationSuitePodId);
				changedConfiguration.put(serverInfo, new ValueImpl(innovationSuitePodId));
				break;
			case AR_SERVER_INFO_DATA_STREAMING_REGISTRATION_TOGGLE:
				// getServerInfoBoolean turns the incoming Value into a boolean before it is
				// stored.
				boolean dataStreamingRegistrationToggle = getServerInfoBoolean(serverInfo, value);
				extServicesConfiguration.setDataStreamingRegistrationToggle(dataStreamingRegistrationToggle);
				// String.valueOf puts the text "true" or "false" into the change map, not a
				// boolean Value.
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dataStreamingRegistrationToggle)));
				break;
			case AR_SERVER_INFO_DATA_STREAMING_REGISTRATION_STATUS:
				String dataStreamingRegistrationStatus = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setDataStreamingRegistrationStatus(dataStreamingRegistrationStatus);
				changedConfiguration.put(serverInfo, new ValueImpl(dataStreamingRegistrationStatus));
				break;
			case AR_SERVER_INFO_TELEMETRY_APP_NAME:
				String telemetryAppName = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setTelemetryAppName(telemetryAppName);
				changedConfiguration.put(serverInfo, new ValueImpl(telemetryAppName));
				break;
			case AR_SERVER_INFO_TELEMETRY_SERVICE_ENDPOINT:
				String telemetryServiceEndpoint = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setTelemetryServiceEndpoint(telemetryServiceEndpoint);
				changedConfiguration.put(serverInfo, new ValueImpl(telemetryServiceEndpoint));
				break;
			case AR_SERVER_INFO_TELEMETRY_REGISTRATION_TOGGLE:
				boolean telemetryRegistrationToggle = getServerInfoBoolean(serverInfo, value);
				extServicesConfiguration.setTelemetryRegistrationToggle(telemetryRegistrationToggle);
				// Same text form as the data streaming toggle above.
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(telemetryRegistrationToggle)));
				break;
			case AR_SERVER_INFO_TELEMETRY_REGISTRATION_STATUS:
				String telemetryRegistrationStatus = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setTelemetryRegistrationStatus(telemetryRegistrationStatus);
				changedConfiguration.put(serverInfo, new ValueImpl(telemetryRegistrationStatus));
				break;
			case AR_SERVER_INFO_TELEMETRY_USER:
				String telemetryUser = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setTelemetryUser(telemetryUser);
				changedConfiguration.put(serverInfo, new ValueImpl(telemetryUser));
				break;
			case AR_SERVER_INFO_TELEMETRY_USER_PASSWORD:
				String telemetryUserPassword = getServerInfoChar(serverInfo, value);
				extServicesConfiguration.setTelemetryUserPassword(getServerInfoPasswordDecrypted(serverInfo,
				                                                                                 telemetryUserPassword));
				// Same ordering rule as the other two passwords: decrypt first, then overwrite the
				// variable with the encrypted form.
				telemetryUserPassword = getServerInfoPasswordEncrypted(serverInfo, telemetryUserPassword);
				extServicesConfiguration.setEncTelemetryUserPassword(telemetryUserPassword);
				changedConfiguration.put(serverInfo, new ValueImpl(telemetryUserPassword));
				break;
			// Settings this helper does not handle fall through with no field set and an empty
			// change map.
			default:
				break;
		}
		// createConfigurationInfo bundles the partly filled object, the change map and the restart
		// flag for prepareStoreConfiguration.
		return createConfigurationInfo(extServicesConfiguration, changedConfiguration, needServerRestart);
	}

	/**
	 * Applies a ConfigurationInfo such as the one convert returns to the cached configuration. For
	 * each changed key it copies the field from the source object to cachedConfig, updates the
	 * configuration map, and calls configDelegator.setProperty with the key of that ServerInfo.
	 * Both casts throw ClassCastException for any other configuration type.
	 */
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) throws ARException {

		boolean needToPersistChanges = false;

		ExternalServicesConfiguration destConfig = (ExternalServicesConfiguration) cachedConfig;
		// Only the fields named in the change map are read from this object; the others are
		// ignored even if set.
		ExternalServicesConfiguration srcConfig = (ExternalServicesConfiguration) configurationInfo.getConfiguration();
		ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

		// The result depends only on whether the change map has keys, so a key that falls to the
		// default case still makes this return true.
		if (!changedConfiguration.isEmpty()) {
			needToPersistChanges = true;
		}

		Iterator<ServerInfoTag> iterator = changedConfiguration.iterator();
		while (iterator.hasNext()) {

			ServerInfoTag serverInfoTag = iterator.next();
			// The change map is keyed by ServerInfoTag, so each key is cast back to ServerInfo to
			// switch on it; any other tag type throws ClassCastException.
			ServerInfo serverInfo = (ServerInfo) serverInfoTag;
			switch (serverInfo) {

				case AR_SERVER_INFO_DATA_STREAMING_BROKER_LIST:
					String dataStreamingBrokerList = srcConfig.getDataStreamingBrokerList();
					destConfig.setDataStreamingBrokerList(dataStreamingBrokerList);
					updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingBrokerList));
					// setProperty takes the same key as the ServerInfo, so the delegator and the
					// configuration map stay in step.
					configDelegator.setProperty(serverInfo.getKey(), dataStreamingBrokerList);
					break;

				case AR_SERVER_INFO_DATA_STREAMING_SERVICE_ENDPOINT:
					String dataStreamingServiceEndpoint = srcConfig.getDataStreamingServiceEndpoint();
					destConfig.setDataStreamingServiceEndpoint(dataStreamingServiceEndpoint);
					updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingServiceEndpoint));
					configDelegator.setProperty(serverInfo.getKey(), dataStreamingServiceEndpoint);
					break;

				case AR_SERVER_INFO_DATA_STREAMING_SUPER_USER:
					String dataStreamingUser = srcConfig.getDataStreamingSuperUser();
					destConfig.setDataStreamingSuperUser(dataStreamingUser);
					updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingUser));
					configDelegator.setProperty(serverInfo.getKey(), dataStreamingUser);
					break;

				// Both the plain and the encrypted password are copied to the cache, but only the
				// encrypted one reaches the configuration map and the delegator.
				case AR_SERVER_INFO_DATA_STREAMING_SUPER_USER_PASSWORD:
					String dataStreamingPassword = srcConfig.getDataStreamingSuperUserPassword();
					destConfig.setDataStreamingSuperUserPassword(dataStreamingPassword);
					String encDataStreamingPassword = srcConfig.getEncDataStreamingSuperUserPassword();
					destConfig.setEncDataStreamingSuperUserPassword(encDataStreamingPassword);
					updateConfigurationMapItem(serverInfo, new ValueImpl(encDataStreamingPassword));
					configDelegator.setProperty(serverInfo.getKey(), encDataStreamingPassword);
					break;

				case AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER:
					String dataStreamingAdminUser = srcConfig.getDataStreamingAdminUser();
					destConfig.setDataStreamingAdminUser(dataStreamingAdminUser);
					updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingAdminUser));
					configDelegator.setProperty(serverInfo.getKey(), dataStreamingAdminUser);
					break;

				case AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER_PASSWORD:
					String dataStreamingAdminUserPassword = srcConfig.getDataStreamingAdminUserPassword();
					destConfig.setDataStreamingAdminUserPassword(dataStreamingAdminUserPassword);
					String encDataStreamingAdminUserPassword = srcConfig.getEncDataStreamingAdminUserPassword();
					destConfig.setEncDataStreamingAdminUserPassword(encDataStreamingAdminUserPassword);
					updateConfigurationMapItem(serverInfo, new ValueImpl(encDataStreamingAdminUserPassword));
					configDelegator.setProperty(serverInfo.getKey(), encDataStreamingAdminUserPassword);
					break;

				// No check is made here; this relies on convert having already run
				// validateInnovationSuitePodId on the value.
				case AR_SERVER_INFO_INNOVATION_SUITE_POD_ID:
					String innovationSuitePodId = srcConfig.getInnvoationSuitePodId();
					destConfig.setInnvoationSuitePodId(innovationSuitePodId);
					updateConfigurationMapItem(serverInfo, new ValueImpl(innovationSuitePodId));
					configDelegator.setProperty(serverInfo.getKey(), innovationSuitePodId);
					break;

				case AR_SERVER_INFO_DATA_STREAMING_REGISTRATION_TOGGLE:
					boolean dataStreamingRegistrationToggle = srcConfig.isDataStreamingRegistrationToggle();
					destConfig.setDataStreamingRegistrationToggle(dataStreamingRegistrationToggle);
					updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingRegistrationToggle));
					// Boolean.valueOf boxes the toggle for setProperty, while the configuration
					// map gets a boolean Value.
					configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(dataStreamingRegistrationToggle));
					break;

				case AR_SERVER_INFO_DATA_STREAMING_REGISTRATION_STATUS:
					String dataStreamingRegistrationStatus = srcConfig.getDataStreamingRegistrationStatus();
					destConfig.setDataStreamingRegistrationStatus(dataStreamingRegistrationStatus);
					updateConfigurationMapItem(serverInfo, new ValueImpl(dataStreamingRegistrationStatus));
					configDelegator.setProperty(serverInfo.getKey(), dataStreamingRegistrationStatus);
					break;
				case AR_SERVER_INFO_TELEMETRY_APP_NAME:
					String telemetryAppName = srcConfig.getTelemetryAppName();
					destConfig.setTelemetryAppName(telemetryAppName);
					updateConfigurationMapItem(serverInfo, new ValueImpl(telemetryAppName));
					configDelegator.setProperty(serverInfo.getKey(), telemetryAppName);
					break;

				case AR_SERVER_INFO_TELEMETRY_SERVICE_ENDPOINT:
					String telemetryServiceEndpoint = srcConfig.getTelemetryServiceEndpoint();
					destConfig.setTelemetryServiceEndpoint(telemetryServiceEndpoint);
					updateConfigurationMapItem(serverInfo, new ValueImpl(telemetryServiceEndpoint));
					configDelegator.setProperty(serverInfo.getKey(), telemetryServiceEndpoint);
					break;

				case AR_SERVER_INFO_TELEMETRY_REGISTRATION_TOGGLE:
					boolean telemetryRegistrationToggle = srcConfig.isTelemetryRegistrationToggle();
					destConfig.setTelemetryRegistrationToggle(telemetryRegistrationToggle);
					updateConfigurationMapItem(serverInfo, new ValueImpl(telemetryRegistrationToggle));
					configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(telemetryRegistrationToggle));
					break;

				case AR_SERVER_INFO_TELEMETRY_REGISTRATION_STATUS:
					String telemetryRegistrationStatus = srcConfig.getTelemetryRegistrationStatus();
					destConfig.setTelemetryRegistrationStatus(telemetryRegistrationStatus);
					updateConfigurationMapItem(serverInfo, new ValueImpl(telemetryRegistrationStatus));
					configDelegator.setProperty(serverInfo.getKey(), telemetryRegistrationStatus);
					break;


				case AR_SERVER_INFO_TELEMETRY_USER:
					String telemetryUser = srcConfig.getTelemetryUser();
					destConfig.setTelemetryUser(telemetryUser);
					updateConfigurationMapItem(serverInfo, new ValueImpl(telemetryUser));
					configDelegator.setProperty(serverInfo.getKey(), telemetryUser);
					break;

				// Same split as the other passwords: the cache gets both forms, the map and the
				// delegator get the encrypted one.
				case AR_SERVER_INFO_TELEMETRY_USER_PASSWORD:
					String telemetryUserPassword = srcConfig.getTelemetryUserPassword();
					destConfig.setTelemetryUserPassword(telemetryUserPassword);
					String encTelemetryUserPassword = srcConfig.getEncTelemetryUserPassword();
					destConfig.setEncTelemetryUserPassword(encTelemetryUserPassword);
					updateConfigurationMapItem(serverInfo, new ValueImpl(encTelemetryUserPassword));
					configDelegator.setProperty(serverInfo.getKey(), encTelemetryUserPassword);
					break;

				// Unhandled keys are skipped without error.
				default:
					break;
			}
		}

		return needToPersistChanges;
	}

	/**
	 * Accepts the default pod id unchanged; any other id must be at most ten characters and match
	 * ALPHA_NUMERIC_PATTERN, or an ARException is thrown. Because the default check comes first
	 * and short-circuits, the default passes even if it would fail the length or pattern test. For
	 * example "pod1" passes, "9pod" fails the pattern, and "abcdefghijk" (11 letters) fails the
	 * length.
	 */
	private void validateInnovationSuitePodId(String innovationSuitePodId) throws ARException {

		if (!SharedServerConfigKey.InnovationSuitePodId.getDefaultValue().equals(innovationSuitePodId)
						&& (innovationSuitePodId.length() > INNOVATION_SUITE_POD_ID_MAX_LENGTH
						|| !ALPHA_NUMERIC_PATTERN.matcher(innovationSuitePodId).matches())) {
			// The message includes the rejected value and the ten-character limit.
			String errorMsg = String
							.format("Invalid value [%s] for Innovation Suite Pod Id. Required value must be alphanumeric starting with alphabets and must not exceed [%d] characters",
							        innovationSuitePodId, Integer.valueOf(INNOVATION_SUITE_POD_ID_MAX_LENGTH));
			throw new ARException(2, 6700, errorMsg);
		}

	}

	/**
	 * Passes the call straight to the superclass; initConfiguration and convert call it for the
	 * three password settings.
	 */
	@Override
	protected String getServerInfoPasswordDecrypted(ServerInfo serverInfoTag, String value) throws ARException {
		return super.getServerInfoPasswordDecrypted(serverInfoTag, value);
	}
}
