package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles authentication settings: stores changed configuration values into the cached
 * configuration, the configuration map and the configuration delegator, and parses and
 * encrypts remote workflow target passwords.
 */
public class AuthenticationConfigurationHelper extends ConfigurationHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationHelper.class);
	private static final int REMOTE_WORKFLOW_TARGET_PASSWORD_PAIR_COMPONENTS = 2;

	private ControlDAO controlDAO = null;

	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

	/**
	 * Copies every changed setting from the incoming configuration into the cached one and mirrors
	 * it to the configuration map and/or the config delegator. Returns true whenever the change
	 * map has any key, even if every key falls through to the default case and nothing is copied.
	 */
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
		boolean needToPersistChanges = false;
		AuthConfiguration destConfig = (AuthConfiguration) cachedConfig;
		AuthConfiguration srcConfig = (AuthConfiguration) configurationInfo.getConfiguration();
		ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		String stringValue;
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
		if (!changedConfiguration.isEmpty()) {
			needToPersistChanges = true;
		}
		for (ServerInfoTag serverInfoTag : changedConfiguration) {
			ServerInfo serverInfo = (ServerInfo) serverInfoTag;

			// The case labels are entries of the lookup table indexed by the tag's ordinal, not
			// the ordinals themselves, so they stay fixed when the enum order changes.
			switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
				// Password cases never update the configuration map; the delegator receives the
				// encrypted form, which is read after the plain one.
				case 184:
					stringValue = srcConfig.getMidtierPassword();
					destConfig.setMidtierPassword(stringValue);
					stringValue = srcConfig.getEncMidtierPassword();
					destConfig.setEncMidtierPassword(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				case 183:
					stringValue = srcConfig.getAppSvcPassword();
					destConfig.setAppSvcPassword(stringValue);
					stringValue = srcConfig.getEncAppSvcPassword();
					destConfig.setEncAppSvcPassword(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				case 5: {
					boolean booleanValue = srcConfig.isAllowGuests();
					destConfig.setAllowGuests(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				}
				case 290:
					int intValue = srcConfig.getMaxPasswordAttempts();
					destConfig.setMaxPasswordAttempts(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 291:
					intValue = srcConfig.getAutoTimeToUnlock();
					destConfig.setAutoTimeToUnlock(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 263:
					stringValue = srcConfig.getExternalAuthGroupMapString();
					// Newlines are stripped before both parsing and storing, so the stored string
					// is the single-line form.
					stringValue = stringValue.replace("\n", "");
					try {
						// A parse failure leaves the cached mapping as it was, while the map and
						// delegator still get the new string, so the two can disagree.
						destConfig.setExternalAuthGroupMapping(stringValue);
					} catch (ARException e) {
						// ignored: the mapping string is still stored below
					}
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				case 172:
					boolean booleanValue = srcConfig.getDisableAdminOps();
					destConfig.setDisableAdminOps(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;

				case 393:
					booleanValue = srcConfig.isExternalAuthAtriumSSO();
					destConfig.setExternalAuthAtriumSSO(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;

				case 397:
					stringValue = srcConfig.getAtriumSSOLocation();
					destConfig.setAtriumSSOLocation(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(srcConfig.getAtriumSSOLocation()));
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 398:
					stringValue = srcConfig.getAtriumSSOAdminUser();
					destConfig.setAtriumSSOAdminUser(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(srcConfig.getAtriumSSOAdminUser()));
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 399:
					stringValue = srcConfig.getAtriumSSOAdminPassword();
					destConfig.setAtriumSSOAdminPassword(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 403:
					stringValue = srcConfig.getAtriumSSOKeystorePath();
					destConfig.setAtriumSSOKeystorePath(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(srcConfig.getAtriumSSOKeystorePath()));
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 404:
					stringValue = srcConfig.getAtriumSSOKeystorePassword();
					destConfig.setAtriumSSOKeystorePassword(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 443:
					stringValue = srcConfig.getSSOConfirmPasswordPluginName();
					destConfig.setSSOConfirmPasswordPluginName(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 292:
					intValue = srcConfig.getMaxUnlockAttempts();
					destConfig.setMaxUnlockAttempts(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
					
				// The closing brace comes before the break, but the flow is the same as in the
				// other cases.
				case 575 : {
					int userSessionMaxTimeout = srcConfig.getSessionAbsoluteTimeout();
					destConfig.setSessionAbsoluteTimeout(userSessionMaxTimeout);
					updateConfigurationMapItem(serverInfo, new ValueImpl(userSessionMaxTimeout));
					configDelegator.setProperty(serverInfo.getKey(), userSessionMaxTimeout);
				}
				break;
				case 685:
					stringValue = srcConfig.getSaaSAdminLicenseList();
					destConfig.setSaaSAdminLicenseList(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					// Uses the key from getConfigKeyWithDefaults rather than getKey, unlike most
					// other settings.
					configDelegator.setProperty(serverInfo.getConfigKeyWithDefaults().getKey(), stringValue);
					break;
				case 684:
					stringValue = srcConfig.getSaaSAdminGroupList();
					destConfig.setSaaSAdminGroupList(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					configDelegator.setProperty(serverInfo.getConfigKeyWithDefaults().getKey(), stringValue);
					break;
				case 10:
					booleanValue = srcConfig.isCrossrefBlankPassword();
					destConfig.setCrossrefBlankPassword(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 132:
					intValue = srcConfig.getExternalAuthTimeout();
					destConfig.setExternalAuthTimeout(intValue);
					// The map value goes through createValueCheckZero while the delegator gets the
					// raw int.
					updateConfigurationMapItem(serverInfo, createValueCheckZero(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 131:
					intValue = srcConfig.getExternalAuthSocket();
					destConfig.setExternalAuthSocket(intValue);
					updateConfigurationMapItem(serverInfo, createValueCheckZero(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 293:
					booleanValue = srcConfig.isGuestRestrictedRead();
					destConfig.setGuestRestrictedRead(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 262:
					booleanValue = srcConfig.isExternalAuthIgnoreExcessGroups();
					destConfig.setExternalAuthIgnoreExcessGroups(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 70:
					booleanValue = srcConfig.isAdminOnlyMode();
					destConfig.setAdminOnlyMode(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 9:
					booleanValue = srcConfig.isUseEtcPasswordFile();
					destConfig.setUseEtcPasswordFile(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 194:
					stringValue = srcConfig.getLocalRemoteWorkflowPassword();
					destConfig.setLocalRemoteWorkflowPassword(stringValue);
					stringValue = srcConfig.getEncLocalRemoteWorkflowPassword();
					destConfig.setEncLocalRemoteWorkflowPassword(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				case 195:
					Map<String, String> newValues = srcConfig.getRemoteWorkflowTargetPasswordMap();
					destConfig.updateRemoteWorkflowTargetPasswordMap(newValues);
					// Serialized from the cached config after the merge, so the stored string
					// holds all known targets, not only the ones just sent.
					stringValue = destConfig.serializeRemoteWorkflowTargetPasswords();
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				case 46:
					intValue = srcConfig.getSubmitterMode();
					destConfig.setSubmitterMode(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 149:
					booleanValue = srcConfig.isAllowMultAssignGroups();
					destConfig.setAllowMultAssignGroups(booleanValue);
					// The map entry is always MULT_ASSIGN_GROUPS, whatever tag reached this case.
					updateConfigurationMapItem(ServerInfo.MULT_ASSIGN_GROUPS, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 252:
					intValue = srcConfig.getExtAuthCapabilitiesMask();
					destConfig.setExtAuthCapabilitiesMask(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 248:
					booleanValue = srcConfig.isDisplayGeneralAuthErr();
					destConfig.setDisplayGeneralAuthErr(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 137:
					intValue = srcConfig.getExternalAuthSyncTimeout();
					destConfig.setExternalAuthSyncTimeout(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 138:
					intValue = srcConfig.getRestAuthTokenTimeout();
					destConfig.setRestAuthTokenTimeout(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 249:
					intValue = srcConfig.getAuthChainingMode();
					destConfig.setAuthChainingMode(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 512:
					booleanValue = srcConfig.isUseSHA256();
					destConfig.setUseSHA256(booleanValue);
					// Only true is pushed to the DAO; turning the flag off changes the cached
					// config and map but leaves the DAO setting as it was. Nothing goes to the
					// delegator.
					if (booleanValue) {
						controlDAO.setUseSHA256(booleanValue);
					}
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					break;
				case 513:
					booleanValue = srcConfig.isUsePBKDF2();
					destConfig.setUsePBKDF2(booleanValue);
					if (booleanValue) {
						controlDAO.setUsePBKDF2(booleanValue);
					}
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					break;
				case 469:
					// This case and the Rsso and salt cases below update only the cache and the
					// map, not the delegator.
					booleanValue = srcConfig.isDisableAdminOpsGlobal();
					destConfig.setDisableAdminOpsGlobal(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					break;
				case 461:
					stringValue = srcConfig.getRssoClientTypes();
					destConfig.setRssoClientTypes(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					break;
				case 462:
					stringValue = srcConfig.getRssoExternalUrl();
					destConfig.setRssoExternalUrl(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					break;
				case 464:
					stringValue = srcConfig.getRssoInternalUrl();
					destConfig.setRssoInternalUrl(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					break;
				case 463:
					stringValue = srcConfig.getRssoClientIdAndSecret();
					destConfig.setRssoClientIdAndSecret(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					break;
				case 460:
					stringValue = srcConfig.getAuthTokenSignatureSalt();
					destConfig.setAuthTokenSignatureSalt(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					break;
				case 139:
					stringValue = srcConfig.getSaasAuthPuginName();
					destConfig.setSaasAuthPuginName(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				case 573:
					stringValue = srcConfig.getImsEndpointURL();
					destConfig.setImsEndpointURL(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					// A null URL leaves any earlier IMS_URL system property in place.
					if (stringValue != null) {
						System.setProperty("IMS_URL", stringValue);
					}
					break;
				default:
					break;
			}

		}
		return needToPersistChanges;
	}

	/**
	 * Builds a target-name to password map from "name:password" entries, keeping each password
	 * exactly as given. Entries with no password, such as "srv" or "srv:", are skipped because
	 * split drops trailing empty strings. ":pw" is kept with an empty name. Later duplicates
	 * overwrite earlier ones. A null list throws NullPointerException.
	 */
	private Map<String, String> parseRemoteWorkflowTargetPasswordList(List<String> remoteWorkflowTargets) {
		Map<String, String> workflowPasswords = new HashMap<>();
		for (String remoteTarget : remoteWorkflowTargets) {
			String name = null;
			String password = null;
			// Anything after a second ':' is dropped: "srv:ab:cd" yields password "ab".
			String[] namePasswordPair = remoteTarget.split(":");
			if (namePasswordPair.length >= 1) {
				name = namePasswordPair[0];
			}
			if (namePasswordPair.length >= 2) {
				password = namePasswordPair[1];
			}
			if (name == null || password == null) {
				continue;
			}
			try {
				// Decryption serves only as a check. The result is discarded, and entries that
				// fail are logged and left out.
				decryptPassword(ServerInfo.REM_WKFLW_TARGET_PASSWD, password);
				workflowPasswords.put(name, password);
			} catch (ARException e) {
				LOGGER.error("Discarding remote workflow target password for " + name);
			}
		}
		return workflowPasswords;
	}

	/**
	 * Parses "name:password;name:password" into the config. Null or empty input leaves the config
	 * unchanged.
	 */
	private void convertRemoteWorkflowTargetPasswords(AuthConfiguration config, final String stringValue) throws ARException {
		if (stringValue == null || stringValue.isEmpty()) {
			return;
		}
		ServerInfo serverInfo = ServerInfo.REM_WKFLW_TARGET_PASSWD;
		// Trailing ';' is harmless because split drops trailing empty strings, but an empty middle
		// segment, as in "a:b;;c:d", throws below.
		final String[] splitTarget = stringValue.split(";");
		for (String remoteTarget : splitTarget) {
			String[] namePasswordPair = remoteTarget.split(":");
			// Every segment must split into exactly two parts. Targets before a bad segment have
			// already been written to the config when the exception is thrown. "a:x;b" stores a
			// and then fails on b.
			if (namePasswordPair.length != REMOTE_WORKFLOW_TARGET_PASSWORD_PAIR_COMPONENTS) {
				throw new ARException(2, 436, Integer.toString(serverInfo.intValue()));
			}
			// passwords of up to 30 characters are taken as plain text and encrypted
			if (namePasswordPair[1].length() <= 30) {
				namePasswordPair[1] = encryptPassword(serverInfo, namePasswordPair[1]);
			}
			config.updateRemoteWorkflowTargetPassword(namePasswordPair[0], namePasswordPair[1]);
		}
	}

}
