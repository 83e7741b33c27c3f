/*
 * Keeps configuration-setting entries and the server's running configuration in step, as the
 * cache-backed service for those entries. The public update methods write setting rows plus
 * component link rows through entryService. The before/after entry hooks turn each create, set or
 * delete into ConfigurationInfo records, queue them in ThreadLocalStorage under an identity-hash
 * key, and postEntryUpdate then applies them through the configurator. The active, global active,
 * shared, ardb and global ardb component fields decide where a key is stored and whether a change
 * reaches the running server, so they must be set before updates run. A thread-local flag turns
 * the queuing off while the service does its own bulk writes.
 */
package com.zaldetra.arsys.server.domain.ebo.configuration.impl;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.configuration.ConfigComponent;
import com.zaldetra.arsys.domain.configuration.ConfigComponentSetting;
import com.zaldetra.arsys.domain.configuration.ConfigSetting;
import com.zaldetra.arsys.domain.configuration.ConfigurationValueHelper;
import com.zaldetra.arsys.domain.configuration.impl.ConfigComponentSettingImpl;
import com.zaldetra.arsys.domain.configuration.impl.ConfigSettingImpl;
import com.zaldetra.arsys.domain.constants.ArdbConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentService;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentSettingService;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigSettingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.MetadataUtil;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Serves configuration setting entries through the superclass cache bound to the
 * CONFIGURATION_SETTING system form; the overridden before/after hooks below are where entry
 * changes on that form reach the running configuration.
 */
public class ConfigSettingServiceImpl extends EBOServiceImpl<ConfigSetting> implements ConfigSettingService {
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ConfigSettingServiceImpl.class);
	/**
	 * Maps a setting name to the ServerInfo tag of its mirror. Each shared global key points at
	 * the local tag and each local key at the global tag, so duplicateSetting copies a write on
	 * either side to the other. For example a stored DisableEscalations row leads to an update of
	 * DISABLE_ESCALATIONS_GLOBAL.
	 */
	private static final Map<String, ServerInfo> SETTINGS_TO_DUPLICATE = new HashMap<>(3);
	/**
	 * Pairs each local server key with its shared global key; syncSharedSettings walks these three
	 * pairs to bring the shared rows in line with the local ones.
	 */
	private static final Map<String, String> LOCAL_TO_GLOBAL_SETTING = new HashMap<>(3);
	/**
	 * Object type under which setting entry IDs are marked as locked in the current transaction in
	 * ThreadLocalStorage, and under which that lock is checked later.
	 */
	private static final String CONFIG_SETTING_TYPE_STRING = "CONFIGSETTING";
	private static final String CONFIG_SETTING_RESTRICTION_FORM = "Configuration Setting Restriction";
	static {
		SETTINGS_TO_DUPLICATE.put(SharedServerConfigKey.DisableArchiveGlobal.getKey(), ServerInfo.DISABLE_ARCHIVE);
		SETTINGS_TO_DUPLICATE.put(ServerConfigKey.DisableArchive.getKey(), ServerInfo.DISABLE_ARCHIVE_GLOBAL);
		SETTINGS_TO_DUPLICATE.put(SharedServerConfigKey.DisableEscalationsGlobal.getKey(),
				ServerInfo.DISABLE_ESCALATIONS);
		SETTINGS_TO_DUPLICATE.put(ServerConfigKey.DisableEscalations.getKey(), ServerInfo.DISABLE_ESCALATIONS_GLOBAL);
		SETTINGS_TO_DUPLICATE.put(SharedServerConfigKey.DisableAdminOperationGlobal.getKey(),
				ServerInfo.DISABLE_ADMIN_OPERATIONS);
		SETTINGS_TO_DUPLICATE.put(ServerConfigKey.DisableAdminOperation.getKey(),
				ServerInfo.DISABLE_ADMIN_OPERATIONS_GLOBAL);
		LOCAL_TO_GLOBAL_SETTING.put(ServerConfigKey.DisableArchive.getKey(),
				SharedServerConfigKey.DisableArchiveGlobal.getKey());
		LOCAL_TO_GLOBAL_SETTING.put(ServerConfigKey.DisableEscalations.getKey(),
				SharedServerConfigKey.DisableEscalationsGlobal.getKey());
		LOCAL_TO_GLOBAL_SETTING.put(ServerConfigKey.DisableAdminOperation.getKey(),
				SharedServerConfigKey.DisableAdminOperationGlobal.getKey());
	}

	/**
	 * Applies ConfigurationInfo lists to the running server and supplies the
	 * ServerGroupConfiguration; both the direct update paths and the hook paths go through it.
	 */
	private final Configurator configurator;
	/**
	 * Writes and deletes the link rows that tie a setting GUID to a component.
	 */
	private final ConfigComponentSettingService configComponentSettingService;
	/**
	 * Used only to update the last-update timestamp of changed components in postEntryUpdate.
	 */
	private final ConfigComponentService configComponentService;
	/**
	 * Per-thread switch, TRUE by default. While it is FALSE, preEntryValidation queues nothing and
	 * postEntryUpdate applies nothing, so the entry hooks fired by this class's own multi-row
	 * writes do not each push a partial value to the server.
	 */
	private final ThreadLocal<Boolean> isProcessing;
	/**
	 * Set through setConfigService, not the constructor; the validation, multi-value and
	 * LOG_TO_FORM paths call it, so it must be set before they run.
	 */
	private ConfigurationService configService;
	/**
	 * Local component for server keys. Together with sharedComponent and ardbComponent it forms
	 * the set that existsInActive checks; the global fields hold the components consulted for
	 * global rows and fallbacks.
	 */
	private ConfigComponent activeComponent;
	private ConfigComponent globalActiveComponent;
	private ConfigComponent sharedComponent;
	private ConfigComponent ardbComponent;
	private ConfigComponent globalArdbComponent;
	private ServerEventService serverEventService;
	/**
	 * Used by the FTS paths to write server info for synonym, stop-word and reindex keys.
	 */
	private ConfigurationRepository configRepository;
	/**
	 * Needed by afterDeleteEntry and afterSetEntry, and settable only through setMetadataUtil.
	 */
	private MetadataUtil metadataUtil;

	/**
	 * configService, metadataUtil and every component start null here and are filled by setters;
	 * with null components updateConfiguration returns at once and syncSharedSettings does
	 * nothing.
	 */
	public ConfigSettingServiceImpl(EBOCache<ConfigSetting> cache, Configurator configurator,
			ConfigComponentSettingService configComponentSettingService,
			ConfigComponentService configComponentService, ServerEventService serverEventService,
			ConfigurationRepository configRepository) {
		super(cache, SystemFormType.CONFIGURATION_SETTING);
		this.configurator = configurator;
		this.configComponentSettingService = configComponentSettingService;
		this.configComponentService = configComponentService;
		this.serverEventService = serverEventService;
		this.configRepository = configRepository;
		// The anonymous subclass gives every thread an initial TRUE, so hooks process
		// configuration changes unless a method of this class turns the flag off.
		this.isProcessing = new ThreadLocal<Boolean>() {
			protected Boolean initialValue() {
				return Boolean.TRUE;
			}
		};
	}

	public void setMetadataUtil(MetadataUtil metadataUtil) {
		this.metadataUtil = metadataUtil;
	}

	/**
	 * Brings the three shared global disable flags in line with the local values. It does nothing
	 * on a server group member or when the active or shared component is missing.
	 */
	public void syncSharedSettings() throws ARException {
		if ((!isServerGroupMember()) && (this.activeComponent != null) && (this.sharedComponent != null)) {
			// Global active rows are loaded first and active rows second, so for a name present in
			// both the active component's map replaces the global one in putAll.
			Map<String, Map<String, ConfigSetting>> localConfigItems = new HashMap<String, Map<String, ConfigSetting>>();
			if (this.globalActiveComponent != null) {
				localConfigItems.putAll(getComponentConfigItems(this.globalActiveComponent.getComponentGUID()));
			}
			localConfigItems.putAll(getComponentConfigItems(this.activeComponent.getComponentGUID()));
			Map<String, Map<String, ConfigSetting>> sharedConfigItems = getComponentConfigItems(
					this.sharedComponent.getComponentGUID());

			for (Map.Entry<String, String> entry : LOCAL_TO_GLOBAL_SETTING.entrySet()) {

				String localSetting = entry.getKey();
				String sharedSetting = entry.getValue();
				Map<String, ConfigSetting> localSettings = localConfigItems.get(localSetting);
				Map<String, ConfigSetting> sharedSettings = sharedConfigItems.get(sharedSetting);
				// When local rows exist, syncSetting copies the local value to the shared global
				// key if it differs or is absent. When only the shared side has rows, the shared
				// key's tag is updated with an empty ValueImpl, which updateOrCreateConfigValue
				// treats as a removal if its data type is NULL.
				if ((localSettings != null) && (!localSettings.isEmpty())) {
					syncSetting(localSettings, sharedSettings);

				} else if ((sharedSettings != null) && (!sharedSettings.isEmpty())) {
					// ServerInfo.getTag throws ARException for an unknown name, and here that
					// exception propagates to the caller.
					ServerInfo serverInfo = ServerInfo.getTag(sharedSetting);
					updateSettingValue(serverInfo, new ValueImpl(), ConfigSettingType.LOCAL_SETTING);
				}
			}
		}
	}

	/**
	 * Compares the first row of each map and, when the values differ or no target row exists,
	 * calls duplicateSetting on the source row, which writes the source value to its mirror tag
	 * from SETTINGS_TO_DUPLICATE. Example: local DisableArchive "T" against shared
	 * DisableArchiveGlobal "F" sets DISABLE_ARCHIVE_GLOBAL to "T".
	 */
	private void syncSetting(Map<String, ConfigSetting> sourceSettings, Map<String, ConfigSetting> targetSettings)
			throws ARException {

		// A single-valued key is expected to hold one row; with more, HashMap order decides which
		// one is compared.
		ConfigSetting sourceSetting = sourceSettings.values().iterator().next();
		boolean syncSetting = false;
		if ((targetSettings != null) && (!targetSettings.isEmpty())) {
			ConfigSetting targetSetting = targetSettings.values().iterator().next();
			String sourceValue = sourceSetting.getValue();
			String targetValue = targetSetting.getValue();
			syncSetting = !sourceValue.equals(targetValue);
		} else {
			syncSetting = true;
		}
		if (syncSetting) {
			duplicateSetting(sourceSetting.getLocator(), false, ConfigSettingType.LOCAL_SETTING);
		}
	}

	/**
	 * The setters below fill the component fields. updateConfiguration, the active checks and the
	 * global fallbacks read these fields on every call, so a replaced component is used from the
	 * next call on.
	 */
	public void setConfigService(ConfigurationService configService) {
		this.configService = configService;
	}

	public void setActiveComponent(ConfigComponent component) {
		this.activeComponent = component;
	}

	public ConfigComponent getActiveComponent() {
		return this.activeComponent;
	}

	public void setGlobalActiveComponent(ConfigComponent component) {
		this.globalActiveComponent = component;
	}

	public ConfigComponent getGlobalActiveComponent() {
		return this.globalActiveComponent;
	}

	public void setSharedComponent(ConfigComponent component) {
		this.sharedComponent = component;
	}

	public void setArdbComponent(ConfigComponent component) {
		this.ardbComponent = component;
	}

	public ConfigComponent getArdbComponent() {
		return this.ardbComponent;
	}

	public void setGlobalArdbComponent(ConfigComponent component) {
		this.globalArdbComponent = component;
	}

	public ConfigComponent getGlobalArdbComponent() {
		return this.globalArdbComponent;
	}

	/**
	 * Writes one key's new value into the rows of one component, taking currentConfigItems
	 * (setting name → secondary key → row) as the current state. A NULL or missing value deletes
	 * every row of the name. A multi-valued key is diffed row by row on secondary key, and a
	 * single-valued key updates its stored row or creates one. isMigrating suppresses only the
	 * final validate-and-apply step of the multi-valued branch.
	 */
	private void updateOrCreateConfigValue(CallContext context, String componentGuid, String componentName,
			Map<String, Map<String, ConfigSetting>> currentConfigItems, ConfigKey configKey, Value updatedConfigValue,
			boolean isMigrating) throws ARException {
		String configName = configKey.getKey();
		if ((updatedConfigValue != null) && (updatedConfigValue.getDataType() != DataType.NULL)) {
			if (configKey.isMultiple()) {
				// Turned off so the entry hooks fired by the deletes and creates below queue
				// nothing. The combined value is validated and applied once further down, and the
				// finally block restores whatever the flag held before.
				Boolean originalIsProcessing = this.isProcessing.get();
				this.isProcessing.set(Boolean.FALSE);
				try {
					ServerInfo serverInfo = getServerInfo(configKey);
					Map<String, ConfigSetting> existingItems = (Map) currentConfigItems.get(configName);
					Map<String, String> existingValues = new LinkedHashMap();
					Map<String, String> newValues = new HashMap();
					// A VALUELIST is taken element by element without validateMulti, while a plain
					// string is split on ";" and each piece is validated. Either way newValues is
					// keyed by secondary key, so two pieces that yield the same key collapse to
					// the last one.
					if (updatedConfigValue.getDataType() == DataType.VALUELIST) {
						for (Value val : updatedConfigValue.getValueListValue()) {
							String secondaryKey = ConfigurationValueHelper
									.getSecondaryKeyFromValue(configKey.getKey(), val.getStringValue());
							newValues.put(secondaryKey, val.getStringValue());
						}
					} else {
						// String.split drops trailing empty pieces, so "a;b;" and "a;b" both give
						// two values, while an empty string gives one empty piece.
						String[] splitValue = updatedConfigValue.getStringValue().split(";");
						String[] parts = splitValue;
						int length = splitValue.length;
						for (int i = 0; i < length;) {
							String value = parts[i];
							value = validateMulti(context, serverInfo, value);
							String secondaryKey = ConfigurationValueHelper
									.getSecondaryKeyFromValue(configKey.getKey(), value);
							newValues.put(secondaryKey, value);

							i = i + 1;
						}

					}

					// A stored row is removed, both its setting entry and its component link, when
					// its secondary key is missing from the new value or its value changed. The
					// next loop then recreates a changed row instead of updating it in place.
					if (existingItems != null) {
						for (Map.Entry<String, ConfigSetting> existingConfigEntry : existingItems.entrySet()) {
							String existingSecondaryKey = existingConfigEntry.getKey();
							ConfigSetting existingItem = existingConfigEntry.getValue();
							String existingValue = existingItem.getValue();
							existingValues.put(existingSecondaryKey, existingValue);
							if ((!newValues.containsKey(existingSecondaryKey))
									|| (!newValues.get(existingSecondaryKey).equals(existingValue))) {

								WorkflowExecutorContext filterContext = createWorkflowExecutorContext();
								EntryLocator locator = new EntryLocatorImpl(getEboFormName(),
										existingItem.getEntryId());
								this.entryService.deleteEntry(filterContext, locator);
								String settingGuid = existingItem.getItemGUID();
								this.configComponentSettingService.delete(componentGuid, settingGuid);
							}
						}
					}
					// Example: stored {k1:"a", k2:"b"} and new {k1:"a", k2:"c", k3:"d"} leave k1
					// untouched, delete k2 and recreate it with "c", and create k3.
					for (String newSecondaryKey : newValues.keySet()) {
						String newValue = newValues.get(newSecondaryKey);
						if ((!existingValues.containsKey(newSecondaryKey))
								|| (!existingValues.get(newSecondaryKey).equals(newValue))) {
							createJoinEntry(context, componentName, componentGuid, configKey.getKey(), newValue,
									newSecondaryKey);
						}
					}
					// Outside migration, the full new list is joined with a trailing ";" in
					// HashMap order, validated for the key's tag and pushed to the configurator at
					// once, since the hooks above were muted. A failure here is only logged, and
					// the rows stay written.
					if ((serverInfo != null) && (!isMigrating)) {
						StringBuilder builder = new StringBuilder();
						for (String newValue : newValues.values()) {
							builder.append(newValue).append(';');
						}
						Value toValidate = new ValueImpl(builder.toString());
						ConfigurationInfo configInfo = this.configService.validateEntryChange(context, serverInfo,
								toValidate);
						if (configInfo != null) {
							try {
								List<ConfigurationInfo> configInfos = new ArrayList<>(1);
								configInfos.add(configInfo);
								this.configurator.updateConfigurations(configInfos);
							} catch (ARException e) {
								StringBuilder message = new StringBuilder();
								message.append("Error updating configuration values after entry operation on: ")
										.append(configKey);
								LOGGER.warn(message.toString(), e);
							}
						}
					}
				} finally {
					this.isProcessing.set(originalIsProcessing);
				}
			} else if (currentConfigItems.containsKey(configName)) {
				ConfigSetting currentSetting = (ConfigSetting) ((Map) currentConfigItems.get(configName)).values()
						.iterator().next();
				String stringValue = null;
				if (updatedConfigValue.getDataType() != DataType.NULL) {
					stringValue = updatedConfigValue.getStringValue();
				}
				updateConfigSettingEntry(context, currentSetting.getSettingName(), currentSetting.getItemGUID(),
						stringValue);
			} else {
				// No stored row: a new setting and component link are created, with both the value
				// and the secondary key derived from the Value's toString().
				String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(configKey.getKey(),
						updatedConfigValue.toString());
				createJoinEntry(context, componentName, componentGuid, configKey.getKey(),
						updatedConfigValue.toString(), secondaryKey);
			}
		} else {
			// NULL or missing value: each stored row of this name in the component is passed to
			// delete() by GUID and its component link is removed. The isProcessing flag is left as
			// it is on this path.
			Map<String, ConfigSetting> existingItems = (Map) currentConfigItems.get(configName);
			if (existingItems != null) {
				for (Map.Entry<String, ConfigSetting> configSettingEntry : existingItems.entrySet()) {
					ConfigSetting setting = configSettingEntry.getValue();
					String settingGuid = setting.getItemGUID();
					delete(settingGuid);
					this.configComponentSettingService.delete(componentGuid, settingGuid);
				}
			}
		}
	}

	/**
	 * Stores a tag → value map as setting rows. GLOBAL_SETTING uses the global active and global
	 * ardb components only when those and the shared component are all set. Otherwise the local
	 * components are used whatever type was requested, and the call returns silently if any local
	 * or shared component is missing. A failing key adds its statuses to the context instead of
	 * stopping the loop.
	 */
	public void updateConfiguration(CallContext context, ServerInfoMap serverInfoMap,
			ConfigSettingType configSettingType) throws ARException {
		ConfigComponent activeComponent = null;
		ConfigComponent ardbComponent = null;
		if ((configSettingType == ConfigSettingType.GLOBAL_SETTING) && (this.globalActiveComponent != null)
				&& (this.globalArdbComponent != null) && (this.sharedComponent != null)) {
			activeComponent = this.globalActiveComponent;
			ardbComponent = this.globalArdbComponent;
		} else {
			if ((this.activeComponent == null) || (this.sharedComponent == null) || (this.ardbComponent == null)) {
				return;
			}
			activeComponent = this.activeComponent;
			ardbComponent = this.ardbComponent;
		}
		boolean found = false;
		// The LOG_TO_FORM mask is put on the context before any row is written. It comes from the
		// map when the map carries that tag, and is otherwise read back through configService. If
		// the map carries the tag with a NULL value, the mask is left untouched and not fetched.
		for (Map.Entry<ServerInfoTag, Value> mapEntry : serverInfoMap.entrySet()) {
			ServerInfo serverInfo = (ServerInfo) mapEntry.getKey();
			if (serverInfo.name().equals("LOG_TO_FORM")) {
				found = true;
				if ((mapEntry.getValue() != null) && (mapEntry.getValue().getDataType() != DataType.NULL)) {
					context.setLogToFormMask(mapEntry.getValue().getIntValue());
				}
			}
		}
		if (!found) {
			List<ServerInfo> info = new ArrayList<>();
			info.add(ServerInfo.LOG_TO_FORM);
			ServerInfoMap map = this.configService.getServerInfo(info);
			Value value = map.get(ServerInfo.LOG_TO_FORM);
			if (value != null) {
				context.setLogToFormMask(value.getIntValue());
			}
		}
		// Rows of all three components are loaded once here; the maps are not reloaded between
		// keys in the loop below.
		String activeComponentGuid = activeComponent.getComponentGUID();
		String activeComponentName = activeComponent.getComponentName();
		Map<String, Map<String, ConfigSetting>> activeConfigItems = getComponentConfigItems(activeComponentGuid);
		String sharedComponentGuid = this.sharedComponent.getComponentGUID();
		String sharedComponentName = this.sharedComponent.getComponentName();
		Map<String, Map<String, ConfigSetting>> sharedConfigItems = getComponentConfigItems(sharedComponentGuid);
		String ardbComponentGuid = ardbComponent.getComponentGUID();
		String ardbComponentName = ardbComponent.getComponentName();
		Map<String, Map<String, ConfigSetting>> ardbConfigItems = getComponentConfigItems(ardbComponentGuid);
		for (Map.Entry<ServerInfoTag, Value> mapEntry : serverInfoMap.entrySet()) {
			String componentGuid = null;
			String componentName = null;
			Map<String, Map<String, ConfigSetting>> currentConfigItems = null;
			ServerInfo serverInfo = (ServerInfo) mapEntry.getKey();
			// The ConfigKey's class picks the component: ServerConfigKey goes to active (or global
			// active), SharedServerConfigKey to shared, and ArdbConfigKey to ardb (or global
			// ardb). Any other key type leaves the GUID, name and row map null.
			ConfigKey configKey = serverInfo.getConfigKeyWithDefaults();
			if ((configKey instanceof ServerConfigKey)) {
				componentGuid = activeComponentGuid;
				componentName = activeComponentName;
				currentConfigItems = activeConfigItems;
			} else if ((configKey instanceof SharedServerConfigKey)) {
				componentGuid = sharedComponentGuid;
				componentName = sharedComponentName;
				currentConfigItems = sharedConfigItems;
			} else if ((configKey instanceof ArdbConfigKey)) {
				componentGuid = ardbComponentGuid;
				componentName = ardbComponentName;
				currentConfigItems = ardbConfigItems;
			}

			Value configValue = mapEntry.getValue();

			try {
				updateOrCreateConfigValue(context, componentGuid, componentName, currentConfigItems, configKey,
						configValue, false);
			} catch (ARException e) {
				// Message 302 on the first status is replaced by a status built as (2, 304, "");
				// for any other failure, all of its statuses are copied onto the context.
				StatusInfo info = e.getLastStatus().first();
				if ((info != null) && (info.getMessageNum() == 302)) {
					StatusInfo replacementInfo = new StatusInfo(2, 304, "");
					context.addMessage(replacementInfo);
				} else {
					context.addMessages(e.getLastStatus());
				}
			}
		}
	}

	/**
	 * Writes one setting of the active component only if it differs, and reports whether it did.
	 * It looks up the single link row matching the component GUID and setting name. With no row it
	 * creates one and reports a change only if the value differs from defaultValue; with a row it
	 * compares the stored value and updates on a difference. Example: no row, value "5", default
	 * "5" → created, returns false. settingValue must not be null.
	 */
	public boolean updateConfigurationIfChanged(CallContext context, String settingName, String settingValue,
			String defaultValue) throws ARException {
		boolean valueChanged = false;
		if (this.activeComponent != null) {
			String componentGuid = this.activeComponent.getComponentGUID();
			String componentName = this.activeComponent.getComponentName();
			Qualification componentQual = getItemsQualByComponentGUID(componentGuid);
			Qualification settingQual = getItemsQualBySettingName(settingName);
			Qualification qual = new BinaryLogicalQualificationImpl(componentQual,
					BinaryLogicalQualification.OPERATOR.And, settingQual);
			List<Integer> fieldIds = new ArrayList<>(1);
			fieldIds.add(Integer.valueOf(ReservedFieldId.CONFIGURATION_SETTING_GUID.id()));
			fieldIds.add(Integer.valueOf(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id()));
			fieldIds.add(Integer.valueOf(ReservedFieldId.CONFIGURATION_SETTING_NAME.id()));
			String joinName = this.systemFormService.getFormName(SystemFormType.CONFIGURATION_COMPONENT_JOIN);
			Entry entry = this.entryService.getEntry(createWorkflowExecutorContext(context), joinName, qual, fieldIds,
					null, false, null);
			if (entry == null) {
				String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(settingName, settingValue);
				createJoinEntry(context, componentName, componentGuid, settingName, settingValue, secondaryKey);
				valueChanged = !settingValue.equals(defaultValue);
			} else {

				Value valueSetting = entry.get(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
				String existSettingValue = valueSetting.getStringValue();
				valueChanged = !settingValue.equals(existSettingValue);
				if (valueChanged) {
					Value valueGuid = entry.get(ReservedFieldId.CONFIGURATION_SETTING_GUID.id());
					String settingGuid = valueGuid.getStringValue();
					Value valueSettingName = entry.get(ReservedFieldId.CONFIGURATION_SETTING_NAME.id());
					String existSettingName = valueSettingName.getStringValue();
					updateConfigSettingEntry(context, existSettingName, settingGuid, settingValue);
				}
			}
		}
		return valueChanged;
	}

	/**
	 * Creates one setting row and link for each (setting name, secondary key) pair of the map
	 * without looking for stored rows, so a pair already stored gets a second row. Null or empty
	 * inner maps are skipped. Hook queuing is off meanwhile and is restored afterwards.
	 */
	public void migrateConfiguration(CallContext context, ConfigComponent component,
			Map<String, Map<String, String>> settings) throws ARException {
		String componentGuid = component.getComponentGUID();
		String componentName = component.getComponentName();
		Boolean originalIsProcessing = this.isProcessing.get();
		this.isProcessing.set(Boolean.FALSE);
		try {
			for (String key : settings.keySet()) {
				Map<String, String> valueAgainstSecondaryKey = (Map) settings.get(key);
				if ((valueAgainstSecondaryKey != null) && (!valueAgainstSecondaryKey.isEmpty())) {
					for (Map.Entry<String, String> mapEntry : valueAgainstSecondaryKey.entrySet()) {
						String secondaryKey = mapEntry.getKey();
						String value = mapEntry.getValue();
						createJoinEntry(context, componentName, componentGuid, key, value, secondaryKey);
					}
				}
			}
		} finally {

			this.isProcessing.set(originalIsProcessing);
		}
	}

	/**
	 * Returns setting name → secondary key → ConfigSetting for each link row of the component,
	 * reading up to 999999999 rows. Each GUID is resolved through get(). Rows lacking a name or
	 * GUID, or whose setting cannot be loaded, are skipped. When two settings of one name share a
	 * secondary key, the later one is kept. The result is an empty map rather than null when
	 * nothing is found.
	 */
	public Map<String, Map<String, ConfigSetting>> getComponentConfigItems(String componentGUID) throws ARException {
		Map<String, Map<String, ConfigSetting>> results = new HashMap<>();

		List<Integer> fieldIds = new ArrayList<>(2);

		fieldIds.add(Integer.valueOf(ReservedFieldId.CONFIGURATION_SETTING_GUID.id()));
		fieldIds.add(Integer.valueOf(ReservedFieldId.CONFIGURATION_SETTING_NAME.id()));
		Qualification qual = getItemsQualByComponentGUID(componentGUID);

		String joinName = this.systemFormService.getFormName(SystemFormType.CONFIGURATION_COMPONENT_JOIN);

		List<Entry> entries = this.entryService.getEntries(super.getContext(), joinName, qual, fieldIds, null, 0,
				999999999, null);
		if (entries != null) {
			for (Entry entry : entries) {
				Value valueName = entry.get(ReservedFieldId.CONFIGURATION_SETTING_NAME.id());
				String name = valueName == null ? null : valueName.getStringValue();
				Value valueGuid = entry.get(ReservedFieldId.CONFIGURATION_SETTING_GUID.id());
				String guid = valueGuid == null ? null : valueGuid.getStringValue();
				if ((name != null) && (guid != null)) {
					ConfigSetting item = get(guid);
					if (item != null) {
						Map<String, ConfigSetting> configSettings = results.get(name);
						if (configSettings == null) {
							configSettings = new HashMap();
							results.put(name, configSettings);
						}
						configSettings.put(item.getSecondaryReferenceKey(), item);
					}
				}
			}
			return results;
		}
		return results;
	}

	/**
	 * Sends entryService.setEntry a fresh ConfigSettingImpl that holds only the locator, the new
	 * value, the name (if given) and a recomputed secondary key. It does nothing when no setting
	 * with that GUID is found. The secondary key is computed from the stored name, not from
	 * settingName.
	 */
	private void updateConfigSettingEntry(CallContext context, String settingName, String settingGuid,
			String updatedValue) throws ARException {
		
		ConfigSetting cachedSetting = getNoCopy(settingGuid);
		if (cachedSetting != null) {
			WorkflowExecutorContext filterContext = createWorkflowExecutorContext(context);
			ConfigSetting newSetting = new ConfigSettingImpl();
			newSetting.setEntryLocator(cachedSetting.getLocator());
			newSetting.setValue(updatedValue);
			if (settingName != null) {
				newSetting.setSettingName(settingName);
			}
			String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(cachedSetting.getSettingName(),
					updatedValue);
			newSetting.setSecondaryReferenceKey(secondaryKey);
			this.entryService.setEntry(filterContext, newSetting, null);
		}
	}

	/**
	 * Creates a new setting with a fresh GUID plus the link tying it to the component. The link is
	 * written before the setting, so it already exists when the setting's create hooks look up its
	 * components by GUID. The entry ID is set to null for the setting form before createEntry.
	 */
	private void createJoinEntry(CallContext context, String componentName, String componentGuid, String settingName,
			String settingValue, String secondaryKey) throws ARException {
		new Uuid32Generator(this.configurator);
		String settingGuid = Uuid32Generator.generate32ByteGuiD("CI");

		ConfigComponentSetting componentSetting = new ConfigComponentSettingImpl(componentName, componentGuid,
				settingName, settingGuid, context.getUser());
		this.configComponentSettingService.createEntry(context, componentSetting);
		ConfigSetting setting = new ConfigSettingImpl(settingName, settingValue, settingGuid, settingName,
				context.getUser(), secondaryKey);
		setting.setEntryId(getEboFormName(), null);
		this.entryService.createEntry(createWorkflowExecutorContext(context), setting);
	}

	/**
	 * Pushes an already stored setting into the running configuration as an ADD. Untagged names
	 * take the name/value path. Tagged ones are converted and validated, falling back to the first
	 * global value when the stored value is empty, the setting is local and the key has no
	 * default. The validated value is not written back to any entry.
	 */
	public void addToActive(CallContext context, ConfigSetting configSetting, int tlsKey, boolean existsInLocal)
			throws ARException {
		ServerInfo serverInfo = getServerInfo(configSetting);
		if (serverInfo == null) {
			preEntryValidation(configSetting, ConfigurationInfo.ConfigurationAction.ADD, tlsKey, existsInLocal);

		} else {
			Value value = configSetting.get(3205);
			boolean needToRefreshWithGlobalValue = false;
			if ((isEmptyValue(value)) && (existsInLocal)
					&& (((serverInfo.getConfigKeyWithDefaults().getDefaultValue() == null)
							|| (serverInfo.getConfigKeyWithDefaults().getDefaultValue().isEmpty())))) {
				needToRefreshWithGlobalValue = true;
			}
			value = convertValue(configSetting, serverInfo, value, needToRefreshWithGlobalValue);
			preEntryValidation(context, serverInfo, value, tlsKey, null, false);
		}
	}

	/**
	 * Pushes the removal of a stored setting. For tagged names the value is converted from null,
	 * so a local setting (existsInLocal) takes a global value when one exists, and otherwise the
	 * removal is validated with a null value.
	 */
	public void removeFromActive(CallContext context, ConfigSetting configSetting, int tlsKey, boolean existsInLocal)
			throws ARException {
		ServerInfo serverInfo = getServerInfo(configSetting);
		if (serverInfo == null) {
			preEntryValidation(configSetting, ConfigurationInfo.ConfigurationAction.DELETE, tlsKey, existsInLocal);
		} else {
			Value value = convertValue(configSetting, serverInfo, null, existsInLocal);
			preEntryValidation(context, serverInfo, value, tlsKey, null, false);
		}
	}

	/**
	 * Each qualification builder below compares one reserved field with a value; callers combine
	 * them with And.
	 */
	private Qualification getItemsQualByComponentGUID(String guid) {
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CONFIGURATION_COMPONENT_JOIN_GUID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(guid));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	/**
	 * Returns the concrete RelationalQualification type so getOtherValues can switch its operator
	 * to NotEqual.
	 */
	private RelationalQualification getItemsQualBySettingGUID(String guid) {
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CONFIGURATION_SETTING_GUID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(guid));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	private Qualification getItemsQualBySettingName(String settingName) {
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CONFIGURATION_SETTING_NAME.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(settingName));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	private Qualification getItemsQualBySettingSecondayrKey(String secondaryKey) {
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CONFIGURATION_SETTING_SECONDARY_KEY.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(secondaryKey));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	/**
	 * Matches rows whose value field is not equal to a no-argument ValueImpl;
	 * isKeyPresentInLocalConfig uses it to ignore rows without a value.
	 */
	private Qualification getItemsQualBySettingValue() {
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl());
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.NotEqual, rightOperand);
	}

	/**
	 * Wraps a raw entry as a ConfigSetting with the same locator and fields, so typed getters can
	 * be used on an entry still in flight through a hook.
	 */
	private ConfigSetting adaptEntry(Entry entry) {
		ConfigSetting configSetting = new ConfigSettingImpl();
		configSetting.setEntryLocator(entry.getLocator());
		configSetting.putAll(entry);
		return configSetting;
	}

	/**
	 * Resolves the tag by setting name. An unknown name yields null (logged at debug level), and
	 * callers then send the setting down the untagged name/value path.
	 */
	private ServerInfo getServerInfo(ConfigSetting configSetting) {
		ServerInfo serverInfo = null;
		String settingName = configSetting.getSettingName();
		try {
			serverInfo = ServerInfo.getTag(settingName);
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("THREAD [" + Thread.currentThread().getId()
						+ "]:- Cound not find ServerInfo by its ServerConfigKey's key: " + settingName + " , "
						+ e.getMessage());
			}

		}
		return serverInfo;
	}

	/**
	 * Scans all tags and compares keys by reference; the first tag whose key is this exact object
	 * wins, and null is returned when none matches.
	 */
	private ServerInfo getServerInfo(ConfigKey configKey) {
		for (ServerInfo serverInfo : ServerInfo.values()) {

			if (serverInfo.getConfigKeyWithDefaults() == configKey) {
				return serverInfo;
			}
		}
		return null;
	}

	/**
	 * True when the set contains the GUID of the active, shared or ardb component. The shared
	 * component counts as local here, so a change to a shared setting takes the active path.
	 */
	private boolean existsInActive(Set<String> componentGuids) {
		boolean exists = false;
		if (this.activeComponent != null) {
			String componentGuid = this.activeComponent.getComponentGUID();
			exists = componentGuids.contains(componentGuid);
		}
		if ((!exists) && (this.sharedComponent != null)) {
			String componentGuid = this.sharedComponent.getComponentGUID();
			exists = componentGuids.contains(componentGuid);
		}
		if ((!exists) && (this.ardbComponent != null)) {
			String componentGuid = this.ardbComponent.getComponentGUID();
			exists = componentGuids.contains(componentGuid);
		}
		return exists;
	}

	/**
	 * True when the set contains the GUID of the global active or global ardb component. Callers
	 * pair it with isKeyPresentInLocalConfig, so a global change counts only when no local row
	 * overrides it.
	 */
	private boolean existsInGlobalActive(Set<String> componentGuids) {
		boolean exists = false;
		if (this.globalActiveComponent != null) {
			String componentGuid = this.globalActiveComponent.getComponentGUID();
			exists = componentGuids.contains(componentGuid);
			if (exists) {
				LOGGER.debug("Identified change in global server component : " + componentGuid);
			}
		}
		if ((!exists) && (this.globalArdbComponent != null)) {
			String componentGuid = this.globalArdbComponent.getComponentGUID();
			exists = componentGuids.contains(componentGuid);
			if (exists) {
				LOGGER.debug("Identified change in global ardb component : " + componentGuid);
			}
		}
		return exists;
	}

	/**
	 * Finds each component linked to the setting's GUID through the component-setting form. A
	 * lookup error is logged and gives an empty set, so the setting is then treated as belonging
	 * to no component.
	 */
	private Set<String> getAssociatedComponentGuids(ConfigSetting configSetting) {
		Set<String> componentGuids = new HashSet<>();
		CallContext context = getContext();
		String formName = this.systemFormService.getFormName(SystemFormType.CONFIGURATION_COMPONENT_SETTING);
		String settingGuid = configSetting.getItemGUID();
		Qualification qual = getItemsQualBySettingGUID(settingGuid);
		List<Integer> fieldIds = new ArrayList();
		fieldIds.add(Integer.valueOf(ReservedFieldId.CONFIGURATION_COMPONENT_JOIN_GUID.id()));
		try {
			List<Entry> entries = this.entryService.getEntries(context, formName, qual, fieldIds, null, 0, 999999999,
					null);
			if ((entries != null) && (!entries.isEmpty())) {
				for (Entry entry : entries) {
					Value value = entry.get(ReservedFieldId.CONFIGURATION_COMPONENT_JOIN_GUID.id());
					if (value != null) {
						String componentGuid = value.getStringValue();
						componentGuids.add(componentGuid);
					}
				}
			}
		} catch (ARException e) {
			LOGGER.warn(e.getMessage());
		}
		return componentGuids;
	}

	/**
	 * Deletes every link row of a component with one call; delOption is passed straight to
	 * deleteEntries.
	 */
	public void deleteAllSettings(CallContext context, String configComponentGuid, int delOption) throws ARException {
		WorkflowExecutorContext wkflowContext = createWorkflowExecutorContext(context);
		String formName = this.systemFormService.getFormName(SystemFormType.CONFIGURATION_COMPONENT_JOIN, true);
		Qualification qual = getItemsQualByComponentGUID(configComponentGuid);
		this.entryService.deleteEntries(wkflowContext, formName, qual, delOption);
	}

	/**
	 * Deletes the link rows of the given keys in one component with a single In qualification on
	 * setting name. Hook queuing is off meanwhile, and the finally block sets the flag to TRUE
	 * whatever it held before.
	 */
	public void deleteSettings(CallContext context, String configComponentGuid, ConfigKey[] configKeys)
			throws ARException {
		WorkflowExecutorContext wkflowContext = createWorkflowExecutorContext(context);
		String formName = this.systemFormService.getFormName(SystemFormType.CONFIGURATION_COMPONENT_JOIN, true);
		Qualification componentGuidQual = getItemsQualByComponentGUID(configComponentGuid);
		List<Value> settingNamesAsValues = (List) Stream.of(configKeys).map(ConfigKey::getKey).map(ValueImpl::new)
				.collect(Collectors.toList());
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CONFIGURATION_SETTING_NAME.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(settingNamesAsValues, DataType.VALUELIST));
		Qualification settingNamesQual = new RelationalQualificationImpl(leftOperand,
				RelationalQualification.OPERATOR.In, rightOperand);
		Qualification qual = new BinaryLogicalQualificationImpl(componentGuidQual,
				BinaryLogicalQualification.OPERATOR.And, settingNamesQual);
		this.isProcessing.set(Boolean.FALSE);
		try {
			this.entryService.deleteEntries(wkflowContext, formName, qual, 1);
		} finally {
			this.isProcessing.set(Boolean.TRUE);
		}
	}

	/**
	 * Runs after the superclass. It marks the entry as locked in the current transaction, applies
	 * what beforeCreateEntry queued under the entry's identity hash, and then mirrors the value if
	 * the name has a counterpart. The keys match when both hooks receive the same entry object.
	 */
	public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {

		String ret = super.afterCreateEntry(resp, context, entry);
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, entry.getEntryId(), CONFIG_SETTING_TYPE_STRING, 0);
		int tlsKey = System.identityHashCode(entry);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(
					"THREAD [" + Thread.currentThread().getId() + "]:- After configuration setting is created.");
		}
		postEntryUpdate(context, tlsKey);
		duplicateSettingIfRequired(context, entry.getLocator(), false);
		return ret;
	}

	/**
	 * Mirrors only on a server outside a server group, and only for calls with no call context or
	 * with a non-empty API short name. The delete path passes setNullValue so the mirror is
	 * cleared as well.
	 */
	private void duplicateSettingIfRequired(WorkflowExecutorContext context, EntryLocator locator, boolean setNullValue)
			throws ARException {
		if ((!isServerGroupMember()) && ((context.getCallContext() == null) || (context.getCallContext()
				.getApiShortName() != null && !context.getCallContext().getApiShortName().isEmpty()))) {
			duplicateSetting(locator, setNullValue, ConfigSettingType.LOCAL_SETTING);
		}
	}

	/**
	 * Loads the stored setting. If its name is in SETTINGS_TO_DUPLICATE, it writes the setting's
	 * field 3205, or an empty value when setNullValue is set, to the mirror tag through
	 * updateConfiguration. Example: a stored DisableAdminOperation row updates
	 * DISABLE_ADMIN_OPERATIONS_GLOBAL.
	 */
	private void duplicateSetting(EntryLocator locator, boolean setNullValue, ConfigSettingType configSettingType)
			throws ARException {
		ConfigSetting setting = getByEntryId(locator.getEntryId());
		ServerInfo toDuplicateServerInfo = SETTINGS_TO_DUPLICATE.get(setting.getSettingName());
		if (toDuplicateServerInfo != null) {
			Value settingValue;
			if (setNullValue) {
				settingValue = new ValueImpl();
			} else {
				settingValue = setting.get(3205);
			}
			updateSettingValue(toDuplicateServerInfo, settingValue, configSettingType);
		}
	}

	/**
	 * Wraps one tag and value in a ServerInfoMap and runs updateConfiguration with the service's
	 * own context.
	 */
	private void updateSettingValue(ServerInfo settingServerInfo, Value settingValue,
			ConfigSettingType configSettingType) throws ARException {
		ServerInfoMap serverInfoMap = new ServerInfoMap();
		serverInfoMap.put(settingServerInfo, settingValue);
		updateConfiguration(getContext(), serverInfoMap, configSettingType);
	}

	/**
	 * Reads the flag from the configurator's ServerGroupConfiguration each time it is called.
	 */
	private boolean isServerGroupMember() throws ARException {
		ServerGroupConfiguration serverGroupConfig = this.configurator
				.getConfiguration(ServerGroupConfiguration.class);
		return serverGroupConfig.isServerGroupMember();
	}

	/**
	 * Uses the locator's identity hash, which matches beforeDeleteEntry when both hooks get the
	 * same locator. After applying queued changes it checks the flag that beforeDeleteEntry raises
	 * for FieldIdRange, clears it, and has metadataUtil recompute the next field ID.
	 */
	public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
		super.afterDeleteEntry(context, locator);
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, locator.getEntryId(),
				CONFIG_SETTING_TYPE_STRING, 0);
		int tlsKey = System.identityHashCode(locator);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(
					"THREAD [" + Thread.currentThread().getId() + "]:- After configuration setting is deleted.");
		}

		postEntryUpdate(context, tlsKey);
		if (ThreadLocalStorage.isFieldIdRangeRemoved()) {
			ThreadLocalStorage.clearFieldIdRangeRemoved();
			this.metadataUtil.updateNextFieldId(context.getCallContext());
		}
	}

	/**
	 * Follows the same steps as afterCreateEntry and then runs metadataUtil.updateMetadata on the
	 * changed entry, so metadataUtil must be set before any setting is updated.
	 */
	public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp,
			Filter.ExecutionEvent origEvent) throws ARException {
		super.afterSetEntry(context, entry, timestamp, origEvent);
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, entry.getEntryId(),
				CONFIG_SETTING_TYPE_STRING, 0);
		int tlsKey = System.identityHashCode(entry);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(
					"THREAD [" + Thread.currentThread().getId() + "]:- After configuration setting is updated.");
		}

		postEntryUpdate(context, tlsKey);
		duplicateSettingIfRequired(context, entry.getLocator(), false);
		this.metadataUtil.updateMetadata(context.getCallContext(), entry);
	}

	/**
	 * While isProcessing is TRUE, removes the ConfigurationInfo list queued under tlsKey and
	 * applies it. A failed apply is logged and dropped unless a status carries message 9120 or
	 * 552; those are rethrown, and for 552 messages(1) are first removed from the call context.
	 * The changed component GUIDs are removed whatever the flag, and their timestamp is updated
	 * unless a managed-configuration migration is running.
	 */
	public void postEntryUpdate(WorkflowExecutorContext context, int tlsKey) throws ARException {
		if (this.isProcessing.get().booleanValue()) {
			List<ConfigurationInfo> configInfoList = ThreadLocalStorage.removeConfigurationInfo(tlsKey);
			if (configInfoList != null) {
				try {
					this.configurator.updateConfigurations(configInfoList);
				} catch (ARException e) {
					StringBuilder message = new StringBuilder();
					message.append("Error updating configuration values after entry operation on: ").append(tlsKey);
					LOGGER.warn(message.toString(), e);
					Set<StatusInfo> statusInfos = (Set) e.getLastStatus();
					if (statusInfos != null) {
						for (StatusInfo statusInfo : statusInfos) {
							if (statusInfo.getMessageNum() == 9120) {
								throw e;
							}
							if ((statusInfo.getMessageNum() == 552)) {
								context.getCallContext().removeMessages(1);
								throw e;
							}
						}
					}
				}
			}
		}
		Set<String> changedConfigGuids = ThreadLocalStorage.removeChangedConfigComponent(tlsKey);

		boolean notMigrating = ThreadLocalStorage.getMigratingManagedConfiguration() == null;
		if ((changedConfigGuids != null) && (notMigrating)) {
			this.configComponentService.updateLastUpdateTimestamp(
					new WorkflowExecutorContext(context.getCallContext()), changedConfigGuids);
		}
	}

	/**
	 * Applies only to entries of the form with the CONFIGURATION_SETTING type's default name. When
	 * field 3204 holds the ModifyKeyCharacter key, field 3205 must be exactly two characters, or
	 * ARException (2, 9180) is thrown. Example: "ab" passes, while "a" and "abc" fail; a null
	 * field 3205 passes.
	 */
	private void validateValue(Entry entry) throws ARException {
		String formName = entry.getParentLocator().getFormName();

		Value key = entry.get(3204);
		Value val = entry.get(3205);

		if (formName.equals(SystemFormType.CONFIGURATION_SETTING.getDefaultName())) {
			if ((key != null) && (key.getStringValue().equals("com.zaldetra.arsys.emaildaemon.ModifyKeyCharacter"))) {
				if ((val != null) && (val.getStringValue().length() != 2)) {

					String message = "only two chars are allowed for com.zaldetra.arsys.emaildaemon.ModifyKeyCharacter";
					throw new ARException(2, 9180, message);
				}
			}
		}
	}

	/**
	 * Prepares a new setting before it is stored: it validates the setting, encrypts it where
	 * needed and fills the secondary key. If the setting belongs to a component in use, its effect
	 * on the running server is queued or validated under the entry's identity hash. Linked
	 * component GUIDs are recorded for the timestamp update, and FTS keys are pushed at the end.
	 */
	public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
		super.beforeCreateEntry(context, entry);
		validateValue(entry);
		ConfigSetting configSetting = adaptEntry(entry);
		int tlsKey = System.identityHashCode(entry);
		// When createJoinEntry made this setting, the link row already exists, because that method
		// writes the link first.
		Set<String> componentGuids = getAssociatedComponentGuids(configSetting);
		Value encValue = configSetting.get(123);
		ServerInfo serverInfo = getServerInfo(configSetting);
		// Encryption runs when field 123 holds a non-NULL value or the tag is one of the password
		// tags. Field 123's value takes precedence as the plain text, and the result replaces
		// field 3205's value in place. A failure is only logged, and the entry keeps the value it
		// had. Example: a password tag with field 3205 "x" and no field 123 ends with
		// encryptLegacy("x", seed).
		if (((encValue != null) && (encValue.getDataType() != DataType.NULL))
				|| ((serverInfo != null) && (isEncryptionRequired(serverInfo)))) {
			Value value = configSetting.get(3205);
			// With no field 3205 nothing is encrypted, even when field 123 is set.
			if (value != null) {
				try {
					Value valueToEncrypt = null;
					if ((encValue != null) && (encValue.getDataType() != DataType.NULL)) {
						valueToEncrypt = encValue;
					} else if ((value != null) && (value.getValue() != null)) {
						valueToEncrypt = value;
					}
					if ((valueToEncrypt != null) && (valueToEncrypt.getValue() != null)) {
						String encrypted = EncryptionHelper.encryptLegacy(valueToEncrypt.getStringValue(),
								ConfigurationValueHelper.getEncryptionSeed(configSetting.getSettingName()));
						value.setValue(encrypted);
					}
				} catch (AREncryptionException e) {
					StringBuilder message = new StringBuilder();
					message.append("Error while encrypting the password value before create entry operation on: ")
							.append(tlsKey);
					LOGGER.warn(message.toString(), e);
				}
			}
		}
		populateSecondaryKey(entry, configSetting, configSetting.getSettingName());
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Creating setting - "
					+ configSetting.getSettingName() + ", with value as - "
					+ ConfigurationValueHelper.getValue(configSetting.getSettingName(), configSetting.getValue())
					+ " And secondaryReferenceKey as - " + configSetting.getSecondaryReferenceKey());
		}

		Value value = configSetting.get(3205);
		// Only settings with a value take effect. A change in a global component counts only when
		// the local component has no non-empty row for the same key (and the same secondary key
		// for multi-valued keys), so a local row keeps precedence.
		if ((!isEmptyValue(value)) && ((existsInActive(componentGuids))
				|| ((existsInGlobalActive(componentGuids)) && (!isKeyPresentInLocalConfig(context, configSetting))))) {
			if (serverInfo == null) {
				preEntryValidation(configSetting, ConfigurationInfo.ConfigurationAction.ADD, tlsKey, false);
			} else {
				value = convertValue(configSetting, serverInfo, value, false);
				// The last argument is true, so the validated value is written back into the entry
				// and the stored row holds its normalised form, such as "T" or "F" for booleans.
				preEntryValidation(context, serverInfo, value, tlsKey, entry, true);
			}
		}
		if (!componentGuids.isEmpty()) {
			ThreadLocalStorage.addChangedConfigComponents(tlsKey, componentGuids);
		}
		updateFTSConfiguration(context, entry);
	}

	/**
	 * An empty string of type CHAR is not empty here; only null or the NULL type are.
	 */
	private boolean isEmptyValue(Value value) {
		if ((value == null) || (value.getDataType() == DataType.NULL)) {
			return true;
		}
		return false;
	}

	/**
	 * Fills the secondary key field of the raw entry only when the setting has none, computing it
	 * from the given name and field 3205; a null result leaves the entry unchanged. The adapted
	 * ConfigSetting object is not changed by this method.
	 */
	private void populateSecondaryKey(Entry entry, ConfigSetting configSetting, String key) {
		Value value = configSetting.get(3205);
		if (configSetting.getSecondaryReferenceKey() == null) {
			String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(key, value);
			if (secondaryKey != null) {
				entry.put(ReservedFieldId.CONFIGURATION_SETTING_SECONDARY_KEY.id(), new ValueImpl(secondaryKey));
			}
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("THREAD [" + Thread.currentThread().getId()
						+ "]:- Secondary Reference Key is updated for setting - " + configSetting.getSettingName() + ":"
						+ configSetting.getName() + " as - " + secondaryKey);
			}
		}
	}

	/**
	 * Pushes FTS keys to the server when their entry is created or set. On a SET whose entry lacks
	 * field 3204, the key is read from the stored setting. Nothing happens unless both the key and
	 * field 3205 are present, and on a DELETE event the value becomes "".
	 */
	private void updateFTSConfiguration(WorkflowExecutorContext context, Entry entry) throws ARException {

		Value value = entry.get(3204);
		if ((value == null) && (context.getCallContext().getExecutionEvent() == Filter.ExecutionEvent.SET)) {
			ConfigSetting origEntry = getNoCopyByEntryId(context.getCallContext(),
					entry.getLocator().getEntryId());
			value = origEntry.get(3204);
		}
		Value settingValue = entry.get(3205);
		if ((value != null) && (settingValue != null)) {
			ServerInfoMap serverInfoMap = new ServerInfoMap();
			if (context.getCallContext().getExecutionEvent() == Filter.ExecutionEvent.DELETE) {
				settingValue = new ValueImpl("");
			}
			// Synonym lists are stored ";"-separated but sent with newlines, through
			// configRepository.updateServerInfo and then the configurator. Example: "car;auto"
			// becomes "car" and "auto" on two lines, and that result is also written back into
			// field 3205.
			if (SharedServerConfigKey.FTSSynonymsList.getKey().equals(value.getValue())) {
				settingValue = replaceChar(entry, settingValue, ";", "\n");
				serverInfoMap.put(ServerInfo.FT_SYNONYMS_LIST, settingValue);
				List<ConfigurationInfo> configurationInfo = this.configRepository
						.updateServerInfo(context.getCallContext(), serverInfoMap);
				this.configurator.updateConfigurations(configurationInfo);

			} else if (SharedServerConfigKey.FTSIgnoreWordList.getKey().equals(value.getValue())) {
				// Stop words get the same replacement, except when the thread's call context
				// reports isWithinRxInstanceTransaction; then the value passes unchanged.
				if (!ThreadLocalStorage.getCallContext().isWithinRxInstanceTransaction()) {
					settingValue = replaceChar(entry, settingValue, ";", "\n");
				}
				serverInfoMap.put(ServerInfo.FT_STOP_WORDS, settingValue);
				List<ConfigurationInfo> configurationInfo = this.configRepository
						.updateServerInfo(context.getCallContext(), serverInfoMap);
				this.configurator.updateConfigurations(configurationInfo);

			} else if (SharedServerConfigKey.FTSReindex.getKey().equals(value.getValue())) {

				// Reindex requests become an integer. Digits are parsed ("3" → 3), a value
				// Boolean.parseBoolean accepts ("true" in any case) gives 1, and anything else,
				// the empty string included, gives 0. A digit string beyond int range makes
				// parseInt throw.
				String stringValue = settingValue.getStringValue();
				if (StringUtils.isNumeric(stringValue)) {
					settingValue = new ValueImpl(Integer.parseInt(stringValue));
				} else if (Boolean.parseBoolean(stringValue)) {
					settingValue = new ValueImpl(1);
				} else {
					settingValue = new ValueImpl(0);
				}
				// Field 3205 is reset to 0 in the entry so the stored row does not keep the
				// request, and the result goes through configRepository without the configurator
				// step used for the list keys.
				entry.put(3205, new ValueImpl(0));
				serverInfoMap.put(ServerInfo.FT_REINDEX, settingValue);
				this.configRepository.updateServerInfo(context.getCallContext(), serverInfoMap);
			}
		}
	}

	/**
	 * Runs a regex replace on the string form and stores the result back into field 3205 of the
	 * entry; a null string leaves both unchanged.
	 */
	private Value replaceChar(Entry entry, Value settingValue, String strRegex, String replacement) {

		if (settingValue.getStringValue() != null) {

			String settingValueAsPerRPC = settingValue.getStringValue().replaceAll(strRegex, replacement);
			settingValue = new ValueImpl(settingValueAsPerRPC);
			entry.put(3205, settingValue);
		}
		return settingValue;
	}

	/**
	 * Counterpart of beforeCreateEntry for removals. After the restriction check, which can throw,
	 * it queues a DELETE for a setting of an active component, or of a global one not overridden
	 * locally. A local removal falls back to the global value when one exists. Linked components
	 * are recorded, the mirror is cleared, and FTS lists are emptied.
	 */
	public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
		super.beforeDeleteEntry(context, locator);
		ConfigSetting configSetting = getByEntryId(locator.getEntryId());
		int tlsKey = System.identityHashCode(locator);
		Set<String> componentGuids = getAssociatedComponentGuids(configSetting);
		if (configSetting != null) {
			checkConfigSettingRestriction(context, configSetting);
			
			// Raises the flag that afterDeleteEntry checks in order to recompute the next field
			// ID.
			if (SharedServerConfigKey.FieldIdRange.getKey().equals(configSetting.getSettingName())) {
				ThreadLocalStorage.setFieldIdRangeRemoved();
			}
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info(
						"THREAD [" + Thread.currentThread().getId() + "]:- Deleting setting - "
								+ configSetting.getSettingName() + ":" + configSetting.getName() + ", with value as "
								+ ConfigurationValueHelper.getValue(configSetting.getSettingName(),
										configSetting.getValue()));
			}
			ServerInfo serverInfo = getServerInfo(configSetting);
			boolean existsInLocal = false;
			// existsInLocal keeps the result of existsInActive, so the global fallback in the
			// conversion below applies only to local settings.
			if ((existsInLocal = existsInActive(componentGuids))
					|| ((existsInGlobalActive(componentGuids)) && (!isKeyPresentInLocalConfig(context, configSetting)))) {
				if (serverInfo == null) {
					preEntryValidation(configSetting, ConfigurationInfo.ConfigurationAction.DELETE, tlsKey,
							existsInLocal);
				} else {
					Value value = convertValue(configSetting, serverInfo, null, existsInLocal);
					preEntryValidation(context, serverInfo, value, tlsKey, null, false);
				}
			}
		}
		if (!componentGuids.isEmpty()) {
			ThreadLocalStorage.addChangedConfigComponents(tlsKey, componentGuids);
		}
		// setNullValue is true, so the mirror tag receives an empty value rather than the deleted
		// one.
		duplicateSettingIfRequired(context, locator, true);
		deleteFTSConfiguration(context, locator);
	}

	/**
	 * Reads the stored setting by entry ID. For the synonym and stop-word keys it sends an empty
	 * value and applies it; other keys, reindex included, are left alone.
	 */
	private void deleteFTSConfiguration(WorkflowExecutorContext context, EntryLocator entryLocator)
			throws ARException {
		ConfigSetting origEntry = getNoCopyByEntryId(context.getCallContext(),
				entryLocator.getEntryId());
		Value value = origEntry.get(3204);
		ServerInfoMap serverInfoMap = new ServerInfoMap();
		Value settingValue = new ValueImpl("");
		if ((value != null) && (SharedServerConfigKey.FTSSynonymsList.getKey().equals(value.getValue()))) {
			serverInfoMap.put(ServerInfo.FT_SYNONYMS_LIST, settingValue);
			List<ConfigurationInfo> configurationInfo = this.configRepository.updateServerInfo(context.getCallContext(),
					serverInfoMap);
			this.configurator.updateConfigurations(configurationInfo);
		} else if ((value != null)
				&& (SharedServerConfigKey.FTSIgnoreWordList.getKey().equals(value.getValue()))) {
			serverInfoMap.put(ServerInfo.FT_STOP_WORDS, settingValue);
			List<ConfigurationInfo> configurationInfo = this.configRepository.updateServerInfo(context.getCallContext(),
					serverInfoMap);
			this.configurator.updateConfigurations(configurationInfo);
		}
	}

	/**
	 * A null GUID, name or value in the incoming entry is read as unchanged, and the effective
	 * values fall back to the stored ones. A GUID change is handled as removing the old setting
	 * plus adding the new one with the new GUID's components. A name change under the same GUID is
	 * handled the same way against the stored components. A value-only change is handled as an
	 * UPDATE. FTS keys are pushed last in every case.
	 */
	public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp,
			Filter.ExecutionEvent origEvent)
					throws ARException {
		super.beforeSetEntry(context, entry, timestamp, origEvent);
		validateValue(entry);
		int tlsKey = System.identityHashCode(entry);

		ConfigSetting newConfigSetting = adaptEntry(entry);
		ConfigSetting existConfigSetting = getByEntryId(entry.getEntryId());

		String newGuid = newConfigSetting.getItemGUID();
		String existGuid = existConfigSetting.getItemGUID();
		boolean sameGuid = (newGuid == null) || (existGuid.equals(newGuid));
		String newName = newConfigSetting.getSettingName();
		String existName = existConfigSetting.getSettingName();
		boolean sameName = (newName == null) || (existName.equals(newName));
		Value newValue = newConfigSetting.get(3205);
		Value existValue = existConfigSetting.get(3205);
		// ObjectUtils.equals treats two nulls as equal, so the restriction check runs only when
		// field 3205 actually differs, and it is checked against the stored setting.
		if (!ObjectUtils.equals(newValue, existValue)) {
			checkConfigSettingRestriction(context, existConfigSetting);
		}
		String effectiveGuid = newGuid == null ? existGuid : newGuid;
		String effectiveName = newName == null ? existName : newName;
		Value effectiveValue = newValue == null ? existValue : newValue;
		Set<String> existComponentGuids = getAssociatedComponentGuids(existConfigSetting);
		if (newConfigSetting.getSettingName() == null) {
			newConfigSetting.setSettingName(effectiveName);
		}
		Value encValue = newConfigSetting.get(123);
		// Unlike creation, encryption here needs field 123 of type CHAR and a new field 3205; a
		// password tag alone triggers it only in the value-only branch below.
		if ((encValue != null) && (encValue.getDataType() == DataType.CHAR) && (newValue != null)) {
			try {
				String encrypted = EncryptionHelper.encryptLegacy(encValue.getStringValue(),
						ConfigurationValueHelper.getEncryptionSeed(newConfigSetting.getSettingName()));
				newValue.setValue(encrypted);
			} catch (AREncryptionException e) {
				StringBuilder message = new StringBuilder();
				message.append("Error while encrypting the password value before set entry operation on: ")
						.append(tlsKey);
				LOGGER.warn(message.toString(), e);
			}
		}
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Updating setting "
					+ existConfigSetting.getSettingName() + " :- "
					+ ConfigurationValueHelper.getValue(existConfigSetting.getSettingName(),
							existConfigSetting.getValue())
					+ ", To " + newConfigSetting.getSettingName() + " :- "
					+ ConfigurationValueHelper.getValue(newConfigSetting.getSettingName(),
							newConfigSetting.getValue())
					+ " And secondary reference key as - " + newConfigSetting.getSecondaryReferenceKey());
		}
		// Old side first: the stored setting is withdrawn from the running server if it was in
		// effect, and its components are recorded for the timestamp update.
		if (!sameGuid) {
			ServerInfo existServerInfo = getServerInfo(existConfigSetting);
			if ((existsInActive(existComponentGuids)) || ((existsInGlobalActive(existComponentGuids))
					&& (!isKeyPresentInLocalConfig(context, existConfigSetting)))) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("THREAD [" + Thread.currentThread().getId()
							+ "]:- Deleting existing configuration.");
				}
				if (existServerInfo == null) {
					preEntryValidation(existConfigSetting, ConfigurationInfo.ConfigurationAction.DELETE, tlsKey, false);
				} else {
					existValue = convertValue(existConfigSetting, existServerInfo, null, false);
					preEntryValidation(context, existServerInfo, existValue, tlsKey, null, false);
				}
			}
			if (!existComponentGuids.isEmpty()) {
				ThreadLocalStorage.addChangedConfigComponents(tlsKey, existComponentGuids);
			}
			// The stored tag is reused when the name did not change, which avoids a second lookup
			// by name.
			ServerInfo newServerInfo = sameName ? existServerInfo : getServerInfo(newConfigSetting);
			populateSecondaryKey(entry, newConfigSetting, newConfigSetting.getSettingName());
			Set<String> newComponentGuids = getAssociatedComponentGuids(newConfigSetting);
			boolean existsInLocal = false;
			if ((existsInLocal = existsInActive(newComponentGuids))
					|| ((existsInGlobalActive(newComponentGuids))
							&& (!isKeyPresentInLocalConfig(context, newConfigSetting)))) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("THREAD [" + Thread.currentThread().getId() + "]:- Adding new configuration.");
				}
				if (newServerInfo == null) {
					preEntryValidation(effectiveName, effectiveValue.toString(),
							ConfigurationInfo.ConfigurationAction.ADD, tlsKey, newConfigSetting.getItemGUID(),
							existsInLocal);
				} else {
					// Example: a local row cleared to no value, for a key whose default is null or
					// "", is refreshed with the first global value. Because the last argument is
					// then false, the entry keeps its empty value while the server uses the global
					// one.
					boolean needToRefreshWithGlobalValue = false;
					if ((existsInLocal) && (isEmptyValue(effectiveValue)) && (((newServerInfo
							.getConfigKeyWithDefaults().getDefaultValue() == null)
							|| (newServerInfo.getConfigKeyWithDefaults().getDefaultValue().isEmpty())))) {
						needToRefreshWithGlobalValue = true;
					}
					Value value = convertValue(effectiveGuid, effectiveName, newServerInfo, effectiveValue,
							needToRefreshWithGlobalValue);
					preEntryValidation(context, newServerInfo, value, tlsKey, entry, !needToRefreshWithGlobalValue);
				}
			}
			if (!newComponentGuids.isEmpty()) {
				ThreadLocalStorage.addChangedConfigComponents(tlsKey, newComponentGuids);
			}
		} else if (!sameName) {
			// Name changed under the same GUID: the links belong to the GUID, so the stored
			// components are used for both the removal and the addition.
			ServerInfo existServerInfo = getServerInfo(existConfigSetting);
			ServerInfo newServerInfo = getServerInfo(newConfigSetting);
			if ((existsInActive(existComponentGuids)) || ((existsInGlobalActive(existComponentGuids))
					&& (!isKeyPresentInLocalConfig(context, existConfigSetting)))) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("THREAD [" + Thread.currentThread().getId()
							+ "]:- Deleting existing configuration.");
				}
				if (existServerInfo == null) {
					preEntryValidation(existConfigSetting, ConfigurationInfo.ConfigurationAction.DELETE, tlsKey, false);
				} else {
					Value value = convertValue(existConfigSetting, existServerInfo, null, false);
					preEntryValidation(context, existServerInfo, value, tlsKey, null, false);
				}
			}
			if (!existComponentGuids.isEmpty()) {
				ThreadLocalStorage.addChangedConfigComponents(tlsKey, existComponentGuids);
			}
			populateSecondaryKey(entry, newConfigSetting, newConfigSetting.getSettingName());
			boolean existsInLocal = false;
			if (existsInLocal = ((existsInActive(existComponentGuids))
					|| ((existsInGlobalActive(existComponentGuids))
							&& (!isKeyPresentInLocalConfig(context, newConfigSetting))))) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("THREAD [" + Thread.currentThread().getId() + "]:- Adding new configuration.");
				}
				if (newServerInfo == null) {
					preEntryValidation(effectiveName, effectiveValue.toString(),
							ConfigurationInfo.ConfigurationAction.ADD, tlsKey, newConfigSetting.getItemGUID(),
							existsInLocal);
				} else {
					boolean needToRefreshWithGlobalValue = false;
					if ((existsInLocal) && (isEmptyValue(effectiveValue)) && (((newServerInfo
							.getConfigKeyWithDefaults().getDefaultValue() == null)
							|| (newServerInfo.getConfigKeyWithDefaults().getDefaultValue().isEmpty())))) {
						needToRefreshWithGlobalValue = true;
					}
					Value value = convertValue(effectiveGuid, effectiveName, newServerInfo, effectiveValue,
							needToRefreshWithGlobalValue);
					preEntryValidation(context, newServerInfo, value, tlsKey, entry, !needToRefreshWithGlobalValue);
				}
			}
		} else if (newValue != null) {
			// Value-only change; a null new value with the same GUID and name skips straight to
			// the FTS step. The tag comes from the stored setting.
			ServerInfo serverInfo = getServerInfo(existConfigSetting);
			populateSecondaryKey(entry, newConfigSetting, newConfigSetting.getSettingName());
			boolean existsInLocal = existsInActive(existComponentGuids);
			boolean existsInGlobal = existsInGlobalActive(existComponentGuids);
			// Calls from the ARSRename client type skip the server update here.
			if ((!context.getCallContext().getClientType().equals(PredefinedClientType.ARSRename)) && ((existsInLocal)
					|| ((existsInGlobal) && (!isKeyPresentInLocalConfig(context, newConfigSetting))))) {
				LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Updating existing configuration.");
				if (serverInfo == null) {
					preEntryValidation(effectiveName, newValue.toString(),
							ConfigurationInfo.ConfigurationAction.UPDATE, tlsKey, newConfigSetting.getItemGUID(),
							existsInLocal);
				} else {
					boolean needToRefreshWithGlobalValue = false;
					if ((existsInLocal) && (isEmptyValue(effectiveValue)) && (((serverInfo
							.getConfigKeyWithDefaults().getDefaultValue() == null)
							|| (serverInfo.getConfigKeyWithDefaults().getDefaultValue().isEmpty())))) {
						needToRefreshWithGlobalValue = true;
					}
					Value value = convertValue(effectiveGuid, effectiveName, serverInfo, newValue,
							needToRefreshWithGlobalValue);
					preEntryValidation(context, serverInfo, value, tlsKey, entry, !needToRefreshWithGlobalValue);
				}
			} else if ((!existsInLocal) && (!existsInGlobal) && (isEncryptionRequired(serverInfo))) {
				// A setting in no component in use still gets its value encrypted when its tag
				// needs it; a failure is only logged.
				try {
					String encrypted = EncryptionHelper.encryptLegacy(newValue.getStringValue(),
							ConfigurationValueHelper.getEncryptionSeed(newConfigSetting.getSettingName()));
					newValue.setValue(encrypted);
				} catch (AREncryptionException e) {
					StringBuilder message = new StringBuilder();
					message.append("Error while encrypting the password value for ").append(serverInfo.getKey())
							.append(" before set entry operation on: ").append(tlsKey);
					LOGGER.warn(message.toString(), e);
				}
			}
			if (!existComponentGuids.isEmpty()) {
				ThreadLocalStorage.addChangedConfigComponents(tlsKey, existComponentGuids);
			}
		}
		updateFTSConfiguration(context, entry);
	}

	/**
	 * True only for the five password tags listed; a null tag gives false.
	 */
	private boolean isEncryptionRequired(ServerInfo serverInfo) {
		boolean encryptionRequired = false;
		if ((serverInfo != null) && ((serverInfo.equals(ServerInfo.APP_SERVICE_PASSWD))
				|| (serverInfo.equals(ServerInfo.MID_TIER_PASSWD))
				|| (serverInfo.equals(ServerInfo.DSO_USER_PASSWD))
				|| (ServerInfo.DB_PASSWORD.equals(serverInfo))
				|| (ServerInfo.ELASTIC_SEARCH_USER_PASSWORD.equals(serverInfo)))) {
			encryptionRequired = true;
		}
		return encryptionRequired;
	}

	/**
	 * Matches rows of the active component with the same setting name and a non-empty value.
	 * Multi-valued keys must also match the secondary key. Lookup errors, or no active component,
	 * count as "not present".
	 */
	private boolean isKeyPresentInLocalConfig(WorkflowExecutorContext context, ConfigSetting newConfigSetting) {
		boolean isPresent = false;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("THREAD [" + Thread.currentThread().getId() + "]:- Checking if setting "
					+ newConfigSetting.getSettingName() + ": "
					+ ConfigurationValueHelper.getValue(newConfigSetting.getSettingName(),
							newConfigSetting.getValue())
					+ " exists in local configuration or not.");
		}
		if (this.activeComponent == null) {
			return false;
		}
		String formName = this.systemFormService.getFormName(SystemFormType.CONFIGURATION_COMPONENT_JOIN);
		Qualification localComponentQual = getItemsQualByComponentGUID(this.activeComponent.getComponentGUID());
		Qualification localSettingQual = getItemsQualBySettingName(newConfigSetting.getSettingName());
		Qualification localValueQual = getItemsQualBySettingValue();
		BinaryLogicalQualification localQual = new BinaryLogicalQualificationImpl(localComponentQual,
				BinaryLogicalQualification.OPERATOR.And, localSettingQual);
		localQual = new BinaryLogicalQualificationImpl(localQual, BinaryLogicalQualification.OPERATOR.And,
				localValueQual);
		if (ConfigurationValueHelper.isKeyWithMultipleValues(newConfigSetting.getSettingName())) {
			Qualification localSecondaryRefKeyQual = getItemsQualBySettingSecondayrKey(
					newConfigSetting.getSecondaryReferenceKey());
			localQual = new BinaryLogicalQualificationImpl(localQual, BinaryLogicalQualification.OPERATOR.And,
					localSecondaryRefKeyQual);
		}
		try {
			List<Entry> localSettings = this.entryService.getEntries(context.getCallContext(), formName, localQual,
					null, null, 0, 0, false, null);
			if ((localSettings != null) && (!localSettings.isEmpty())) {
				isPresent = true;
			} else {
				isPresent = false;
			}
		} catch (ARException e) {
			LOGGER.warn(e.getMessage());
		}
		return isPresent;
	}

	/**
	 * Validates one piece of a multi-valued key and returns the value the validator produced for
	 * the tag, with one trailing ";" removed ("a;" → "a"). When the validator returns no value for
	 * the tag, the piece is returned as given.
	 */
	private String validateMulti(CallContext context, ServerInfo serverInfo, String value) throws ARException {
		ConfigurationInfo configInfo = this.configService.validateEntryChange(context, serverInfo, new ValueImpl(value));
		Value validatedValue = configInfo.getChangedConfiguration().get(serverInfo);
		if (validatedValue != null) {
			value = validatedValue.getStringValue();
			value = value.replaceAll(";$", "");
		}
		return value;
	}

	/**
	 * Overload that takes the GUID and name from the setting.
	 */
	private Value convertValue(ConfigSetting configSetting, ServerInfo serverInfo, Value value,
			boolean needToRefreshWithGlobalValue) throws ARException {
		String settingGuid = configSetting.getItemGUID();
		String settingName = configSetting.getSettingName();
		return convertValue(settingGuid, settingName, serverInfo, value, needToRefreshWithGlobalValue);
	}

	/**
	 * Turns a value into the type its key expects. Multi-valued keys are merged with the key's
	 * other rows. A non-empty single value is coerced by ConfigType, and a failed conversion
	 * becomes ARException (2, 219, tag number). An empty value with needToRefreshWithGlobalValue
	 * takes the first global value in HashMap order and is converted again with the flag off, so
	 * the lookup happens once. Otherwise the empty value is returned as given.
	 */
	private Value convertValue(String settingGuid, String settingName, ServerInfo serverInfo, Value value,
			boolean needToRefreshWithGlobalValue) throws ARException {
		ConfigKey configKey = serverInfo.getConfigKeyWithDefaults();
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("THREAD [" + Thread.currentThread().getId()
					+ "]:- Trying to convert value for configuration - " + configKey.getKey() + ", IsMultiple - "
					+ configKey.isMultiple() + ", needToRefreshWithGlobalValue - " + needToRefreshWithGlobalValue);
		}
		if (configKey.isMultiple()) {
			value = convertMultipleValues(settingGuid, settingName, serverInfo, value);
		} else if ((value != null) && (value.getDataType() != DataType.NULL)) {
			try {
				switch (configKey.getConfigType()) {
				case STRING:
					value = DatatypeConversionUtil.convertValueToChar(value);
					break;
				// Strings that BooleanUtils maps to a Boolean become boolean values, and anything
				// else is converted as an integer. A ConfigType outside the five cases leaves the
				// value unchanged.
				case BOOLEAN:
					String strVal = value.getStringValue();
					Boolean boolObj = BooleanUtils.toBooleanObject(strVal);
					if (boolObj != null) {
						value = new ValueImpl(boolObj.booleanValue());
					} else {
						value = DatatypeConversionUtil.convertValueToInteger(value);
					}
					break;
				case INT:
					value = DatatypeConversionUtil.convertValueToInteger(value);
					break;
				case LONG:
					value = DatatypeConversionUtil.convertValueToLong(value);
					break;
				case DOUBLE:
					value = DatatypeConversionUtil.convertValueToReal(value, null);
					break;
				}
			} catch (ARException e) {
				throw new ARException(2, 219, String.valueOf(serverInfo.intValue()));
			}

		} else if (needToRefreshWithGlobalValue) {
			Map<String, String> globalValue = getGlobalValues(serverInfo, settingGuid, settingName);
			if ((globalValue != null) && (!globalValue.isEmpty())) {
				List<String> values = new ArrayList<>(globalValue.values());
				value = new ValueImpl(values.get(0));
				value = convertValue(settingGuid, settingName, serverInfo, value, false);
			}
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Converted value for configuration - "
					+ configKey.getKey() + ", is - " + ConfigurationValueHelper.getValue(configKey.getKey(), value));
		}
		return value;
	}

	/**
	 * Builds the full list for a multi-valued key. It takes the rows of the same name in the
	 * global and then the local component, excluding this GUID, and adds this value under its own
	 * secondary key after validateMulti. The list is joined with a trailing ";". Example: global
	 * {k1:"a"}, local {k2:"b"}, new "c" with key k3 → "a;b;c;" in HashMap order. With no other
	 * rows the value is returned alone; a null value with other rows gives just the others.
	 */
	private Value convertMultipleValues(String settingGuid, String settingName, ServerInfo serverInfo, Value value)
			throws ARException {
		Map<String, String> otherValues = getOtherMultipleValues(settingGuid, settingName, serverInfo);
		if ((value != null) && (value.getDataType() == DataType.CHAR)) {
			String strValue = value.getStringValue();
			if (!strValue.isEmpty()) {
				strValue = validateMulti(getContext(), serverInfo, strValue);
				value.setValue(strValue);
			}
		}

		if ((otherValues != null) && (otherValues.size() > 0)) {
			if (value != null) {
				String strVal = value.getStringValue();
				if (!strVal.isEmpty()) {
					String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(settingName, strVal);
					otherValues.put(secondaryKey, strVal);
				}
			}
			StringBuilder builder = new StringBuilder();
			for (String other : otherValues.values()) {
				builder.append(other).append(';');
			}
			value = new ValueImpl(builder.toString());
			return value;
		}
		return value;
	}

	/**
	 * Local values are added after global ones, so a local value replaces a global value with the
	 * same secondary key.
	 */
	private Map<String, String> getOtherMultipleValues(String settingGuid, String settingName, ServerInfo serverInfo) {
		Map<String, String> otherValues = new HashMap();

		otherValues.putAll(getGlobalValues(serverInfo, settingGuid, settingName));
		otherValues.putAll(getLocalValues(serverInfo, settingGuid, settingName));
		return otherValues;
	}

	/**
	 * An unset component gives an empty map rather than null, so callers can putAll or test
	 * isEmpty directly.
	 */
	private Map<String, String> getGlobalValues(ServerInfo serverInfo, String settingGuid, String settingName) {
		Map<String, String> otherValues = new HashMap();
		String componentGuid = getGlobalComponent(serverInfo);
		if (componentGuid != null) {
			otherValues.putAll(getOtherValues(componentGuid, settingGuid, settingName));
		}
		return otherValues;
	}

	private Map<String, String> getLocalValues(ServerInfo serverInfo, String settingGuid, String settingName) {
		Map<String, String> otherValues = new HashMap();
		String componentGuid = getLocalComponent(serverInfo);
		if (componentGuid != null) {
			otherValues.putAll(getOtherValues(componentGuid, settingGuid, settingName));
		}
		return otherValues;
	}

	/**
	 * Chooses the component that holds a tag's global rows. Server keys use the global active
	 * component, shared keys use the shared one (which getLocalComponent also returns), and ardb
	 * keys use global ardb. The first non-null key of the tag decides, and null is returned when
	 * that component is unset.
	 */
	private String getGlobalComponent(ServerInfo serverInfo) {
		String componentGuid = null;
		ConfigComponent component = null;
		if (serverInfo.getKey() != null) {
			component = this.globalActiveComponent;
		} else if (serverInfo.getSharedKey() != null) {
			component = this.sharedComponent;
		} else if (serverInfo.getArdbKey() != null) {
			component = this.globalArdbComponent;
		}
		if (component != null) {
			componentGuid = component.getComponentGUID();
		}
		return componentGuid;
	}

	/**
	 * Name-based variant for untagged settings: ServerConfigKey names map to the global active
	 * component and SharedServerConfigKey names to shared. Any other name gives null and so gets
	 * no global fallback.
	 */
	private String getGlobalComponent(String settingName) {
		String componentGuid = null;
		ConfigComponent component = null;
		if (ServerConfigKey.getByKey(settingName) != null) {
			component = this.globalActiveComponent;
		} else if (SharedServerConfigKey.getByKey(settingName) != null) {
			component = this.sharedComponent;
		}
		if (component != null) {
			componentGuid = component.getComponentGUID();
		}
		return componentGuid;
	}

	/**
	 * Same routing as getGlobalComponent(ServerInfo), but to the local components.
	 */
	private String getLocalComponent(ServerInfo serverInfo) {
		String componentGuid = null;
		ConfigComponent component = null;
		if (serverInfo.getKey() != null) {
			component = this.activeComponent;
		} else if (serverInfo.getSharedKey() != null) {
			component = this.sharedComponent;
		} else if (serverInfo.getArdbKey() != null) {
			component = this.ardbComponent;
		}
		if (component != null) {
			componentGuid = component.getComponentGUID();
		}
		return componentGuid;
	}

	/**
	 * Reads the other rows of the same setting name in a component, excluding the row with
	 * settingGuid, as secondary key → value. Rows with an empty value are skipped, and a lookup
	 * error is logged and yields an empty map. Example: rows (k1, "a", GUID G1) and (k2, "", GUID
	 * G2) with settingGuid G1 give an empty map.
	 */
	private Map<String, String> getOtherValues(String componentGuid, String settingGuid, String settingName) {
		Map<String, String> existingValues = new HashMap();
		CallContext context = getContext();
		String formName = this.systemFormService.getFormName(SystemFormType.CONFIGURATION_COMPONENT_JOIN);
		int valueFieldId = ReservedFieldId.CONFIGURATION_SETTING_VALUE.id();
		int secondaryRefKeyField = ReservedFieldId.CONFIGURATION_SETTING_SECONDARY_KEY.id();
		List<Integer> fieldIds = new ArrayList();
		fieldIds.add(Integer.valueOf(valueFieldId));
		fieldIds.add(Integer.valueOf(secondaryRefKeyField));
		Qualification componentQual = getItemsQualByComponentGUID(componentGuid);
		RelationalQualification configQual = getItemsQualBySettingGUID(settingGuid);
		// The qualification was just built, so switching its operator to NotEqual affects only
		// this query.
		configQual.setOperator(RelationalQualification.OPERATOR.NotEqual);
		Qualification componentAndConfigQual = new BinaryLogicalQualificationImpl(componentQual,
				BinaryLogicalQualification.OPERATOR.And, configQual);
		Qualification nameQual = getItemsQualBySettingName(settingName);
		Qualification qual = new BinaryLogicalQualificationImpl(componentAndConfigQual,
				BinaryLogicalQualification.OPERATOR.And, nameQual);
		try {
			List<Entry> entries = this.entryService.getEntries(context, formName, qual, fieldIds, null, 0, 999999999,
					null);
			if ((entries != null) && (!entries.isEmpty())) {
				for (Entry entry : entries) {
					Value val = entry.get(valueFieldId);
					Value secondaryKey = entry.get(secondaryRefKeyField);
					if (val != null) {
						String strVal = val.getStringValue();
						String strSecondaryKey = secondaryKey.getStringValue();

						if (!strVal.isEmpty()) {
							existingValues.put(strSecondaryKey, strVal);
						}
					}
				}
			}
		} catch (ARException e) {
			LOGGER.warn(e.getMessage());
		}
		return existingValues;
	}

	/**
	 * Overload that unwraps the call context.
	 */
	private void preEntryValidation(WorkflowExecutorContext context, ServerInfo serverInfo, Value value, int tlsKey,
			Entry entry, boolean updateValueInEntry) throws ARException {
		preEntryValidation(context.getCallContext(), serverInfo, value, tlsKey, entry, updateValueInEntry);
	}

	/**
	 * Validates a tagged value and queues the resulting ConfigurationInfo under tlsKey for
	 * postEntryUpdate. It does nothing while isProcessing is FALSE or when the validator returns
	 * null. For single-valued keys with an entry and updateValueInEntry set, field 3205 of the
	 * entry is overwritten with the validated value. Multi-valued keys are skipped, since their
	 * validated value is the merged list rather than this row's piece.
	 */
	private void preEntryValidation(CallContext context, ServerInfo serverInfo, Value value, int tlsKey, Entry entry,
			boolean updateValueInEntry) throws ARException {
		if (this.isProcessing.get().booleanValue()) {
			ConfigurationInfo configInfo = this.configService.validateEntryChange(context, serverInfo, value);
			if (configInfo != null) {
				ThreadLocalStorage.addConfigurationInfo(tlsKey, configInfo);
				ConfigKey configKey = serverInfo.getConfigKeyWithDefaults();
				if ((entry != null) && (!configKey.isMultiple())) {
					if (updateValueInEntry) {
						Value validated = null;
						// For DB_PASSWORD the value is taken from the DBConfiguration's password
						// instead of the changed-configuration map.
						if ((serverInfo == ServerInfo.DB_PASSWORD)
								&& ((configInfo.getConfiguration() instanceof DBConfiguration))) {
							DBConfiguration dbConfig = (DBConfiguration) configInfo
									.getConfiguration();
							validated = new ValueImpl(dbConfig.getDbPassword());
						} else {
							validated = configInfo.getChangedConfiguration().get(serverInfo);
						}
						// BOOLEAN values are stored as "T" or "F": an integer is true when
						// non-zero, and a string follows BooleanUtils.toBoolean. Example: 0 → "F",
						// "true" → "T".
						if ((validated != null) && (configKey.getConfigType() == ConfigKey.ConfigType.BOOLEAN)) {
							boolean boolVal;
							if (validated.getDataType() == DataType.INTEGER) {
								boolVal = BooleanUtils.toBoolean(validated.getIntValue());
							} else {
								boolVal = BooleanUtils.toBoolean(validated.getStringValue());
							}
							String boolStr = boolVal ? "T" : "F";
							entry.put(3205, new ValueImpl(boolStr));
						} else if (validated != null) {
							entry.put(3205, validated);
						}
					}
				}
			}
		}
	}

	/**
	 * Overload for untagged settings that uses the setting's name, value string and GUID.
	 */
	private void preEntryValidation(ConfigSetting configSetting, ConfigurationInfo.ConfigurationAction action,
			int tlsKey, boolean existsInLocal) {
		preEntryValidation(configSetting.getSettingName(), configSetting.getValue(), action, tlsKey,
				configSetting.getItemGUID(), existsInLocal);
	}

	/**
	 * Queues a plain name/value ConfigurationInfo for settings without a ServerInfo tag, to be
	 * applied by postEntryUpdate.
	 */
	private void preEntryValidation(String settingName, String settingValue,
			ConfigurationInfo.ConfigurationAction action, int tlsKey, String settingGuid, boolean existsInLocal) {
		// A deleted local setting, or one without a value, that has a global counterpart is replaced
		// by the first global value. A DELETE becomes an UPDATE, so the global value takes effect instead
		// of the setting vanishing. For multi-valued settings, "first" follows HashMap order.
		if (this.isProcessing.get().booleanValue()) {
			if ((existsInLocal)
					&& ((action == ConfigurationInfo.ConfigurationAction.DELETE) || (settingValue == null))) {
				String componentGuid = getGlobalComponent(settingName);
				if (componentGuid != null) {
					Map<String, String> globalValues = getOtherValues(componentGuid, settingGuid, settingName);
					if (!globalValues.isEmpty()) {
						List<String> values = new ArrayList<>(globalValues.values());
						settingValue = values.get(0);
						if (action == ConfigurationInfo.ConfigurationAction.DELETE) {
							action = ConfigurationInfo.ConfigurationAction.UPDATE;
						}
					}
				}
			}
			// settingValue can still be null here, for instance for a DELETE with no global
			// counterpart.
			ConfigurationInfo configInfo = new ConfigurationInfo(settingName, settingValue, action);
			ThreadLocalStorage.addConfigurationInfo(tlsKey, configInfo);
		}
	}

	/**
	 * Entries locked in the current transaction, as marked by the after hooks and by
	 * removeFromCacheByEntryId, go into the cache through addToCache; all other entries go through
	 * addToCacheInNewTransaction.
	 */
	@Override
	protected void addToCacheForGetOperation(ConfigSetting in) throws ARException {

		if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(in.getEntryId(), CONFIG_SETTING_TYPE_STRING)) {
			addToCache(in);
		} else {
			addToCacheInNewTransaction(in);
		}
	}

	/**
	 * After eviction the entry ID is marked as locked, so later reads of it in this transaction
	 * take the addToCache path above.
	 */
	@Override
	protected void removeFromCacheByEntryId(String entryId) throws ARException {

		super.removeFromCacheByEntryId(entryId);
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, entryId, CONFIG_SETTING_TYPE_STRING, 0);
	}

	/**
	 * Blocks changes to restricted settings when the thread has restrictions applied and
	 * isSaasAdmin is false for the caller. It requires the restriction form to exist, finds the
	 * setting's component type through its link row, and reads the first restriction row with the
	 * same setting name and component type. A row with a secondary key blocks only settings with
	 * that key, and a row without one blocks the whole name. Example: row (X, "k1") blocks X/k1
	 * but allows X/k2, raising ARException (2, 9112, "X k1").
	 */
	protected void checkConfigSettingRestriction(WorkflowExecutorContext context, ConfigSetting configSetting)
			throws ARException {

		if ((ThreadLocalStorage.isConfigSettingRestrictionApplied()) && (!context.getCallContext().isSaasAdmin())) {
			boolean formExists = this.formRepository.isExist("Configuration Setting Restriction");
			if (!formExists) {
				return;
			}
			List<Integer> fieldIds = new ArrayList<>(1);
			fieldIds.add(Integer.valueOf(ReservedFieldId.CONFIGURATION_SETTING_SECONDARY_KEY.id()));
			String componentType = getComponentType(configSetting.getItemGUID());
			String settingName = configSetting.getSettingName();
			// With no link row, or no component type on it, no restriction applies.
			if (componentType != null) {
				Qualification qual = getQualBasedOnComponentTypeAndSettingName(componentType, settingName);
				List<Entry> entries = this.entryService.getEntries(super.getContext(),
						"Configuration Setting Restriction", qual, fieldIds, null, 0, 1, null);
				if ((entries != null) && (!entries.isEmpty())) {
					boolean throwException = false;
					Value restrictedKeyName = entries.get(0).get(
							ReservedFieldId.CONFIGURATION_SETTING_SECONDARY_KEY.id());
					if ((restrictedKeyName != null) && (restrictedKeyName.getValue() != null)) {
						String keyUsedInSetting = configSetting.getSecondaryReferenceKey();
						if (restrictedKeyName.getStringValue().equals(keyUsedInSetting)) {
							throwException = true;
						}
					} else {
						throwException = true;
					}
					if (throwException) {
						String message = settingName;
						if ((restrictedKeyName != null) && (restrictedKeyName.getValue() != null)) {
							message = message + " " + restrictedKeyName.getStringValue();
						}
						throw new ARException(2, 9112, message);
					}
				}
			}
		}
	}

	/**
	 * Matches restriction rows on both setting name and component type.
	 */
	private Qualification getQualBasedOnComponentTypeAndSettingName(String componentType, String settingName) {
		FieldOperand settingNameOperand = new FieldOperand(ReservedFieldId.CONFIGURATION_SETTING_NAME.id());
		ValueOperand settingNameValueOperand = new ValueOperand(new ValueImpl(settingName));
		RelationalQualification settingNameQual = new RelationalQualificationImpl(
				settingNameOperand, RelationalQualification.OPERATOR.Equal,
				settingNameValueOperand);

		FieldOperand ComponentTypeNameOperand = new FieldOperand(
				ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id());
		ValueOperand ComponentTypeValueOperand = new ValueOperand(new ValueImpl(componentType));
		RelationalQualification componentTypeQual = new RelationalQualificationImpl(
				ComponentTypeNameOperand, RelationalQualification.OPERATOR.Equal,
				ComponentTypeValueOperand);

		return new BinaryLogicalQualificationImpl(settingNameQual, BinaryLogicalQualification.OPERATOR.And,
				componentTypeQual);
	}

	/**
	 * Returns the component type from the first link row with this setting GUID, or null when
	 * there is no such row or its value is null.
	 */
	private String getComponentType(String settingGuid) throws ARException {
		String componentType = null;
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CONFIGURATION_SETTING_GUID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(settingGuid));
		Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal,
				rightOperand);
		List<Integer> fieldIds = new ArrayList<>(1);
		fieldIds.add(Integer.valueOf(ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id()));

		String joinName = this.systemFormService.getFormName(SystemFormType.CONFIGURATION_COMPONENT_JOIN);

		List<Entry> entries = this.entryService.getEntries(super.getContext(), joinName, qual, fieldIds, null, 0, 1,
				null);
		if ((entries != null) && (!entries.isEmpty())) {
			Value componentTypeVal = entries.get(0).get(ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id());
			if ((componentTypeVal != null) && (componentTypeVal.getValue() != null)) {
				componentType = componentTypeVal.getStringValue();
			}
		}
		return componentType;
	}
}
