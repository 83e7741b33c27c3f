/*
 * Keeps the active configuration in step with rows that link a configuration component to a
 * configuration setting. The before-create, before-delete and before-set hooks look up the linked
 * ConfigSetting through the injected ConfigSettingService. When the row's component is a local
 * one, or a global one whose setting name has no valued local row, they call addToActive or
 * removeFromActive and record the component GUID in ThreadLocalStorage. The matching after hook
 * marks the row locked in the thread-local transaction and calls postEntryUpdate. Both hooks
 * derive their key from System.identityHashCode of the entry or locator, so the keys agree only
 * when both hooks receive the same object.
 */
package com.zaldetra.arsys.server.domain.ebo.configuration.impl;

import com.zaldetra.arsys.domain.configuration.ConfigComponent;
import com.zaldetra.arsys.domain.configuration.ConfigComponentSetting;
import com.zaldetra.arsys.domain.configuration.ConfigSetting;
import com.zaldetra.arsys.domain.configuration.ConfigurationValueHelper;
import com.zaldetra.arsys.domain.configuration.impl.ConfigComponentSettingImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentSettingService;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigSettingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigComponentSettingServiceImpl extends EBOServiceImpl<ConfigComponentSetting> implements ConfigComponentSettingService {
	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigComponentSettingServiceImpl.class);

	/**
	 * Must be set through setConfigSettingService before any hook runs, because every hook and
	 * getConfigSetting dereference it without a null check.
	 */
	private ConfigSettingService configSettingService;
	/**
	 * Along with sharedComponent and ardbComponent, this makes up the local set that
	 * existsInActive checks; a null slot is skipped. Only this field scopes the query in
	 * isKeyPresentInLocalConfig, and when it is null that method returns false.
	 */
	private ConfigComponent activeComponent;
	/**
	 * This and globalArdbComponent form the global set that existsInGlobalActive checks. A global
	 * match takes effect only when no local component matched and the setting name has no valued
	 * row under activeComponent.
	 */
	private ConfigComponent globalActiveComponent;
	private ConfigComponent sharedComponent;
	private ConfigComponent ardbComponent;
	private ConfigComponent globalArdbComponent;

	/**
	 * Object-type key for ThreadLocalStorage. The after hooks mark rows with it and
	 * addToCacheForGetOperation checks with it, so both places must use the same string.
	 */
	private final static String CONFIG_COMPONENT_SETTING_TYPE_STRING = "CONFIGCOMPONENTSETTING";

	public ConfigComponentSettingServiceImpl(EBOCache<ConfigComponentSetting> cache) {
		super(cache, SystemFormType.CONFIGURATION_COMPONENT_SETTING);
	}

	@Override
	public void setConfigSettingService(ConfigSettingService configSettingService) {
		this.configSettingService = configSettingService;
	}

	@Override
	public String createEntry(CallContext context, ConfigComponentSetting entry) throws ARException {
		WorkflowExecutorContext filterContext = createWorkflowExecutorContext(context);

		// Sets a null entry id under this service's form name before the create call, replacing
		// any id the caller put on the entry.
		entry.setEntryId(getEboFormName(), null);

		return entryService.createEntry(filterContext, entry);
	}

	@Override
	public void delete(String componentGuid, String settingGuid) throws ARException {
		RelationalQualification componentQual = createFieldEqualValueQual(3207, componentGuid);
		RelationalQualification settingQual = createFieldEqualValueQual(3206, settingGuid);

		Qualification qual = new BinaryLogicalQualificationImpl(componentQual, BinaryLogicalQualification.OPERATOR.And, settingQual);
		List<Integer> fieldIds = Collections.singletonList(1);
		CallContext context = getContext();

		List<Entry> entries = entryService.getEntries(context, getEboFormName(), qual, fieldIds, null, 0, 999999999, null);

		for (Entry entry : entries) {
			// Each row gets its own workflow context instead of one context shared across the
			// loop.
			WorkflowExecutorContext filterContext = createWorkflowExecutorContext(context);
			entryService.deleteEntry(filterContext, entry.getLocator());
		}
	}

	private RelationalQualification createFieldEqualValueQual(int fieldId, String value) {
		FieldOperand fieldOp = new FieldOperand(fieldId);
		ValueOperand valueOp = new ValueOperand(new ValueImpl(value));
		RelationalQualification relationalQual = new RelationalQualificationImpl(fieldOp, RelationalQualification.OPERATOR.Equal, valueOp);
		return relationalQual;
	}

	@Override
	public void setActiveComponent(ConfigComponent component) {
		this.activeComponent = component;
	}

	@Override
	public void setGlobalActiveComponent(ConfigComponent component) {
		this.globalActiveComponent = component;
	}

	@Override
	public void setSharedComponent(ConfigComponent component) {
		this.sharedComponent = component;
	}

	@Override
	public void setArdbComponent(ConfigComponent component) {
		this.ardbComponent = component;
	}

	@Override
	public void setGlobalArdbComponent(ConfigComponent component) {
		this.globalArdbComponent = component;
	}

	/**
	 * Copies the locator and all field values of a raw Entry into a ConfigComponentSettingImpl, so
	 * the hooks can read the component and setting GUIDs through typed getters.
	 */
	private ConfigComponentSetting adaptEntry(Entry entry) {
		ConfigComponentSetting componentSetting = new ConfigComponentSettingImpl();
		componentSetting.setEntryLocator(entry.getLocator());
		componentSetting.putAll(entry);
		return componentSetting;
	}

	/**
	 * Checks the active, shared and ardb components in that order and stops at the first GUID
	 * match. Example: active is null, shared has GUID "S", and the row's component GUID is "S", so
	 * the method returns true at the second check and never looks at ardb.
	 */
	private boolean existsInActive(ConfigComponentSetting componentSetting) {
		boolean exists = false;
		if (this.activeComponent != null) {
			String componentGuid = this.activeComponent.getComponentGUID();
			exists = componentGuid.equals(componentSetting.getComponentGUID());
		}
		if (!exists && this.sharedComponent != null) {
			String componentGuid = this.sharedComponent.getComponentGUID();
			exists = componentGuid.equals(componentSetting.getComponentGUID());
		}
		if (!exists && this.ardbComponent != null) {
			String componentGuid = this.ardbComponent.getComponentGUID();
			exists = componentGuid.equals(componentSetting.getComponentGUID());
		}
		return exists;
	}

	/**
	 * Same first-match scan over the global server component and then the global ardb component.
	 * It logs at debug which of the two matched.
	 */
	private boolean existsInGlobalActive(ConfigComponentSetting configSetting) {
		boolean exists = false;
		if (this.globalActiveComponent != null) {
			String componentGuid = this.globalActiveComponent.getComponentGUID();
			exists = componentGuid.equals(configSetting.getComponentGUID());
			if (exists) {
				LOGGER.debug("Identified change in global server component : " + componentGuid);
			}
		}
		if (!exists && this.globalArdbComponent != null) {
			String componentGuid = this.globalArdbComponent.getComponentGUID();
			exists = componentGuid.equals(configSetting.getComponentGUID());
			if (exists) {
				LOGGER.debug("Identified change in global ardb component : " + componentGuid);
			}
		}
		return exists;
	}

	/**
	 * Counts a setting name as locally overridden only if the component join form holds a row for
	 * activeComponent with that name and a value. Shared and ardb components are not queried. The
	 * method returns false when activeComponent is null, when no row matches, and when the query
	 * throws an ARException, which is logged as a warning.
	 */
	private boolean isKeyPresentInLocalConfig(WorkflowExecutorContext context, ConfigSetting configSetting) {
		boolean isPresent = false;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
					.append("]:- Checking if setting ").append(configSetting.getSettingName()).append(" : ")
					.append(ConfigurationValueHelper.getValue(configSetting.getSettingName(), configSetting.getValue()))
					.append(" exists in local configuration or not.").toString());
		}
		if (activeComponent == null) {
			return false;
		}
		String formName = systemFormService.getFormName(SystemFormType.CONFIGURATION_COMPONENT_JOIN);
		Qualification localComponentQual = getItemsQualByComponentGUID(activeComponent.getComponentGUID());
		Qualification localSettingQual = getItemsQualBySettingName(configSetting.getSettingName());
		// Compares the value field with NotEqual against a ValueImpl built with no argument, so
		// rows holding that value do not count as present.
		Qualification localValueQual = getItemsQualBySettingValue();
		BinaryLogicalQualification localQual = new BinaryLogicalQualificationImpl(localComponentQual,
				BinaryLogicalQualification.OPERATOR.And, localSettingQual);
		localQual = new BinaryLogicalQualificationImpl(localQual, BinaryLogicalQualification.OPERATOR.And,
				localValueQual);
		// For names that ConfigurationValueHelper reports as multi-valued, the secondary reference
		// key must also match. Without this, a row with the same name but a different key would
		// count as present.
		if (ConfigurationValueHelper.isKeyWithMultipleValues(configSetting.getSettingName())) {
			Qualification localSecondaryRefKeyQual = getItemsQualBySettingSecondayrKey(
					configSetting.getSecondaryReferenceKey());
			localQual = new BinaryLogicalQualificationImpl(localQual, BinaryLogicalQualification.OPERATOR.And,
					localSecondaryRefKeyQual);
		}
		try {
			List<Entry> localSettings = this.entryService.getEntries(context.getCallContext(), formName, localQual, null,
					null, 0, 0, false, null);
			if (localSettings != null && !localSettings.isEmpty()) {
				isPresent = true;
			} else {
				isPresent = false;
			}
		} catch (ARException e) {
			LOGGER.warn(e.getMessage());
		}
		return isPresent;
	}

	private Qualification getItemsQualBySettingValue() {
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl());
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.NotEqual, rightOperand);
	}

	private Qualification getItemsQualByComponentGUID(String guid) {
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CONFIGURATION_COMPONENT_JOIN_GUID.id());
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

	@Override
	public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {
		// The superclass hook runs first. Marking the row locked before postEntryUpdate means that
		// any later get of this row in the same transaction goes through addToCache instead of
		// addToCacheInNewTransaction.
		String ret = super.afterCreateEntry(resp, context, entry);
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, entry.getEntryId(), CONFIG_COMPONENT_SETTING_TYPE_STRING, 0);
		// This is the same identity-hash key that beforeCreateEntry used for addToActive and
		// addChangedConfigComponent, so postEntryUpdate sees the work queued for this entry.
		int tlsKey = System.identityHashCode(entry);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
					.append("]:- After configuration setting is created.").toString());
		}
		this.configSettingService.postEntryUpdate(context, tlsKey);
		return ret;
	}

	@Override
	public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
		super.afterDeleteEntry(context, locator);
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, locator.getEntryId(), CONFIG_COMPONENT_SETTING_TYPE_STRING, 0);
		// Keyed on the locator object, matching the key that beforeDeleteEntry computed from the
		// same locator.
		int tlsKey = System.identityHashCode(locator);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
					.append("]:- After Configuration setting is deleted.").toString());
		}
		this.configSettingService.postEntryUpdate(context, tlsKey);
	}

	@Override
	public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp,
							  Filter.ExecutionEvent origEvent) throws ARException {
		super.afterSetEntry(context, entry, timestamp, origEvent);
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, entry.getEntryId(), CONFIG_COMPONENT_SETTING_TYPE_STRING, 0);
		int tlsKey = System.identityHashCode(entry);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
					.append("]:- After configuration setting is Updated.").toString());
		}
		this.configSettingService.postEntryUpdate(context, tlsKey);
	}

	/**
	 * Swallows ARException and returns null. Every caller treats null as "no linked setting" and
	 * skips both activation and change recording.
	 */
	private ConfigSetting getConfigSetting(String settingGuid) {
		ConfigSetting setting = null;
		try {
			setting = this.configSettingService.get(settingGuid);
		} catch (ARException e) {
		}
		return setting;
	}

	@Override
	public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
		super.beforeCreateEntry(context, entry);

		ConfigComponentSetting componentSetting = adaptEntry(entry);
		int tlsKey = System.identityHashCode(entry);

		ConfigSetting configSetting = getConfigSetting(componentSetting.getSettingGUID());

		if (configSetting != null) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
						.append("]:- Creating setting ").append(configSetting.getSettingName())
						.append(", with value as - ")
						.append(ConfigurationValueHelper.getValue(configSetting.getSettingName(), configSetting.getValue()))
						.append(" and secondary refrence key - ").append(configSetting.getSecondaryReferenceKey()).toString());
			}
			// Short-circuit order matters: the database query in isKeyPresentInLocalConfig runs
			// only when no local component matched and a global one did.
			if (configSetting.getValue() != null && (existsInActive(componentSetting) || (
					existsInGlobalActive(componentSetting) && !isKeyPresentInLocalConfig(context, configSetting)))) {
				LOGGER.info(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
						.append("]:- Adding setting for activation").toString());
				this.configSettingService.addToActive(context.getCallContext(), configSetting, tlsKey, false);
			}

			String componentGuid = componentSetting.getComponentGUID();
			ThreadLocalStorage.addChangedConfigComponent(tlsKey, componentGuid);
		}
	}

	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
		super.beforeDeleteEntry(context, locator);

		// The locator carries no field values, so the stored row is loaded by entry id to learn
		// its component and setting GUIDs.
		ConfigComponentSetting componentSetting = getByEntryId(locator.getEntryId());

		int tlsKey = System.identityHashCode(locator);

		ConfigSetting configSetting = getConfigSetting(componentSetting.getSettingGUID());

		if (configSetting != null) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
						.append("]:- Deleting setting ").append(configSetting.getSettingName()).append(", with value as - ")
						.append(ConfigurationValueHelper.getValue(configSetting.getSettingName(), configSetting.getValue())).append(
								" and secondary refrence key - ")
						.append(configSetting.getSecondaryReferenceKey()).toString());
			}

			boolean existsInLocal = false;
			// The assignment inside the condition leaves existsInLocal true only when a local
			// component matched. If the global branch decides, removeFromActive receives false.
			if ((existsInLocal = existsInActive(componentSetting)) || (
					existsInGlobalActive(componentSetting) && !isKeyPresentInLocalConfig(context, configSetting))) {
				this.configSettingService
						.removeFromActive(context.getCallContext(), configSetting, tlsKey, existsInLocal);
			}

			String componentGuid = componentSetting.getComponentGUID();
			ThreadLocalStorage.addChangedConfigComponent(tlsKey, componentGuid);
		}
	}

	@Override
	public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp,
							   Filter.ExecutionEvent origEvent) throws ARException {
		super.beforeSetEntry(context, entry, timestamp, origEvent);

		int tlsKey = System.identityHashCode(entry);
		ConfigComponentSetting newComponentSetting = adaptEntry(entry);
		ConfigComponentSetting existComponentSetting = getByEntryId(entry.getEntryId());

		String newComponentGuid = newComponentSetting.getComponentGUID();
		String existComponentGuid = existComponentSetting.getComponentGUID();

		// A missing GUID in the update means the field is not being changed. Example: the stored
		// component is "A" and the update carries no component field, so newComponentGuid is null
		// and sameComponentGuid is true.
		boolean sameComponentGuid = newComponentGuid == null || existComponentGuid.equals(newComponentGuid);

		String newSettingGuid = newComponentSetting.getSettingGUID();
		String existSettingGuid = existComponentSetting.getSettingGUID();

		boolean sameSettingGuid = newSettingGuid == null || existSettingGuid.equals(newSettingGuid);

		// If the setting is unchanged, the stored GUID is used. Example: the row moves from
		// component A to B and keeps setting S, so S is removed under A and added under B.
		String effectiveSettingGuid = sameSettingGuid ? existSettingGuid : newSettingGuid;
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
					.append("]:- updating setting mapping ").append(existComponentSetting.getSettingGUID()).append(": ")
					.append(existComponentSetting.getSettingGUID()).append(" To ")
					.append(newComponentSetting.getSettingGUID()).append(": ")
					.append(newComponentSetting.getSettingGUID()).toString());
		}
		if (!sameComponentGuid) {
			ConfigSetting existConfigSetting = getConfigSetting(existSettingGuid);
			ConfigSetting configSetting = getConfigSetting(effectiveSettingGuid);
			if (existConfigSetting != null) {
				boolean existsInLocal = false;
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
							.append("]:- Removing existing configuration setting - ")
							.append(existConfigSetting.getSettingName()).append(" , with Secondary Reference Key as - ")
							.append(existConfigSetting.getSecondaryReferenceKey()).toString());
				}

				if ((existsInLocal = existsInActive(existComponentSetting)) || (
						existsInGlobalActive(existComponentSetting) && !isKeyPresentInLocalConfig(context,
								existConfigSetting))) {
					this.configSettingService
							.removeFromActive(context.getCallContext(), existConfigSetting, tlsKey, existsInLocal);
				}
				// Both the old and the new component are recorded as changed, each only when its
				// setting could be loaded.
				ThreadLocalStorage.addChangedConfigComponent(tlsKey, existComponentGuid);
			}

			if (configSetting != null) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
							.append("]:- Adding configuration setting - ").append(configSetting.getSettingName())
							.append(" for activation, with value as - ").append(ConfigurationValueHelper
									.getValue(configSetting.getSettingName(), configSetting.getValue())).append(
									" And Secondary Reference key as - ")
							.append(configSetting.getSecondaryReferenceKey()).toString());
				}
				boolean existsInLocal = false;

				if ((existsInLocal = existsInActive(newComponentSetting)) || (
						existsInGlobalActive(newComponentSetting) && !isKeyPresentInLocalConfig(context,
								configSetting))) {
					this.configSettingService
							.addToActive(context.getCallContext(), configSetting, tlsKey, existsInLocal);
				}
				ThreadLocalStorage.addChangedConfigComponent(tlsKey, newComponentGuid);
			}
		} else if (!sameSettingGuid) {
			ConfigSetting existConfigSetting = getConfigSetting(existSettingGuid);
			ConfigSetting newConfigSetting = getConfigSetting(newSettingGuid);
			if (existConfigSetting != null) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
							.append("]:- Removing existing configuration setting - ")
							.append(existConfigSetting.getSettingName()).append(" , with Secondary Reference Key as - ")
							.append(existConfigSetting.getSecondaryReferenceKey()).toString());
				}
				boolean existsInLocal = false;
				if ((existsInLocal = existsInActive(existComponentSetting)) || (
						existsInGlobalActive(existComponentSetting) && !isKeyPresentInLocalConfig(context,
								existConfigSetting))) {
					this.configSettingService
							.removeFromActive(context.getCallContext(), existConfigSetting, tlsKey, existsInLocal);
				}
			}
			if (newConfigSetting != null) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuilder("THREAD [").append(Thread.currentThread().getId())
							.append("]:- Adding configuration setting - ").append(newConfigSetting.getSettingName())
							.append(" for activation, with value as - ")
							.append(ConfigurationValueHelper
									.getValue(newConfigSetting.getSettingName(), newConfigSetting.getValue()))
							.append(" And Secondary Reference key as - ")
							.append(newConfigSetting.getSecondaryReferenceKey()).toString());
				}
				boolean existsInLocal = false;
				// In this branch the component is unchanged, so the existing component decides
				// whether the new setting becomes active.
				if ((existsInLocal = existsInActive(existComponentSetting)) || (
						existsInGlobalActive(existComponentSetting) && !isKeyPresentInLocalConfig(context,
								newConfigSetting))) {
					this.configSettingService
							.addToActive(context.getCallContext(), newConfigSetting, tlsKey, existsInLocal);
				}
			}

			// The component is recorded once if either the old or the new setting could be loaded.
			if (existConfigSetting != null || newConfigSetting != null) {
				ThreadLocalStorage.addChangedConfigComponent(tlsKey, existComponentGuid);
			}
		}
	}

	@Override
	protected void addToCacheForGetOperation(ConfigComponentSetting setting) throws ARException {
		if (ThreadLocalStorage
				.isObjectLockedinCurrentTransaction(setting.getEntryId(), CONFIG_COMPONENT_SETTING_TYPE_STRING)) {
			addToCache(setting);
		} else {
			addToCacheInNewTransaction(setting);
		}
	}

}
