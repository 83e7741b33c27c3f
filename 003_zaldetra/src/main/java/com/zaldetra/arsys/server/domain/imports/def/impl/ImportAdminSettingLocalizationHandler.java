/*
 * Copies admin-setting localization data for one bundle scope from the form records
 * AppLocalConfig_ComponentBase and AppLocalConfig_SettingBase into the record definitions
 * AppLocalConfigComponentBase and AppLocalConfigSettingBase. While copying, it turns the
 * per-locale rows of the matching _Display forms into localized fields. The entry point first
 * copies components, then settings, then deletes the scope's form entries, and last shifts the
 * menu levels of Logger Configuration components. Every query and the delete filter field 61001 by
 * the bundle scope id passed to the constructor, so one instance handles one scope. All reads and
 * writes go through the shared RecordService, and the deletes go through EntryService.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.admin.domain.AdminConfigConstants;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedFieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

public class ImportAdminSettingLocalizationHandler {
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ImportAdminSettingLocalizationHandler.class);
	private RecordService recordService;
	private String bundleScopeId;
	private EntryService entryService;

	public ImportAdminSettingLocalizationHandler(RecordService recordService, EntryService entryService, String bundleScopeId) {
		this.recordService = recordService;
		this.bundleScopeId = bundleScopeId;
		this.entryService = entryService;
	}
	
	/**
	 * Does nothing when the scope id is null, empty or whitespace, so no query ever runs with a
	 * blank 61001 filter. Otherwise it runs the steps with the call context from ContextUtils.
	 */
	public void localizeAdminComponents() {
		if (StringUtils.isNotBlank(bundleScopeId)){
			localizeAdminComponents(ContextUtils.getContext());
		}
	}

	/**
	 * The order matters. Both copy steps read form and display rows that the delete step removes,
	 * and the menu update reads AppLocalConfigComponentBase records, including those the first
	 * step has just created.
	 */
	@EntryApiTransactional(propagation = Propagation.REQUIRED, readOnly = false)
	private void localizeAdminComponents(CallContext callContext) {
		localizeAdminCompBase();
		localizeAdminSettingBase();
		deleteAdminConfigEntriesFromForm(callContext);
		updateLoggerConfigurationMenus();
	}
	
	/**
	 * Finds AppLocalConfigComponentBase records in this scope whose field 3200 is "Logger
	 * Configuration". For each one with a blank field 3254, it moves the menu levels down one:
	 * 3254 takes 3253's value and locale map, and 3253 takes 3255's. Field 3255 itself is not
	 * changed.
	 */
	private void updateLoggerConfigurationMenus(){
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		queryPredicatesByName.put("recorddefinition", new QueryPredicate(
				"recorddefinition", "AppLocalConfigComponentBase"));
		queryPredicatesByName.put(String.valueOf(61001),
				new QueryPredicate(String.valueOf(61001), bundleScopeId));
		queryPredicatesByName.put(String.valueOf(3200),
				new QueryPredicate(String.valueOf(3200),
						"Logger Configuration"));

		List<String> propertySelections = new ArrayList<>();
		propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
		propertySelections.add(String.valueOf(3254));

		// Asks for every matching row in one page starting at offset 0. Only the record id and
		// field 3254 are selected, and each row comes back as a map keyed by the field id as a
		// string.
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, Integer.valueOf(0), propertySelections,
				null, queryPredicatesByName);
		DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		if ( dataPage == null || dataPage.getData() == null || dataPage.getData().isEmpty()){
			return;
		}
		List<? extends Object> dataList = dataPage.getData();
		for (Object data : dataList) {
			@SuppressWarnings("unchecked")
			Map<String, Object> guidMap = (Map<String, Object>)data;
			String group2 = (String)guidMap.get(String.valueOf(3254));
			// Only records with no second menu level are shifted. After a shift, 3254 holds group
			// 1's old value, so if that was non-blank the record is skipped on a later run and is
			// not shifted twice.
			if (StringUtils.isBlank(group2)){
				String recordInstanceId = (String)guidMap.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
				// The locale maps are filled before any setter runs, so group 2 gets group 1's old
				// locales even though group 1's map is replaced below. For example, title {en-US:
				// Logging} and group 1 {en-US: Server} give group 2 {en-US: Server} and group 1
				// {en-US: Logging}.
				Map<String, String> valueByLocaleGroup1 = new HashMap<>();
				Map<String, String> valueByLocaleGroup2 = new HashMap<>();
				
				RecordInstance recordInstanceRD = getRecordInstance("AppLocalConfigComponentBase", recordInstanceId);
				// These casts require the record to load and to hold fields 3253, 3254 and 3255 as
				// LocalizedFieldInstance. Otherwise a runtime exception ends the rest of the run.
				LocalizedFieldInstance group1FieldInstance = (LocalizedFieldInstance)recordInstanceRD
						.getFieldInstance(3253);
				LocalizedFieldInstance group2FieldInstance = (LocalizedFieldInstance)recordInstanceRD
						.getFieldInstance(3254);
				LocalizedFieldInstance compTitleFieldInstance = (LocalizedFieldInstance)recordInstanceRD
						.getFieldInstance(3255);
				if (compTitleFieldInstance.getValueByLocale() != null){
					valueByLocaleGroup1.putAll(compTitleFieldInstance.getValueByLocale());
				}
				if (group1FieldInstance.getValueByLocale() != null){
					valueByLocaleGroup2.putAll(group1FieldInstance.getValueByLocale());
				}
				
				// Shift the menu hierarchy down: group 2 takes group 1's values
				group2FieldInstance.setValue(group1FieldInstance.getValue());
				// Group 2's plain value was read from group 1 on the line above, before group 1 is
				// overwritten below. Swapping these steps would copy the title into both levels.
				group2FieldInstance.setValueByLocale(valueByLocaleGroup2);
				
				// and group 1 takes the title's values
				group1FieldInstance.setValue(compTitleFieldInstance.getValue());
				group1FieldInstance.setValueByLocale(valueByLocaleGroup1);
				recordService.updateRecordInstance(recordInstanceRD);
			}
		}
	}

	/**
	 * Deletes the entries whose field 61001 equals the scope id from the five form definitions, in
	 * order. Any exception is logged at debug level and swallowed. A failure therefore skips the
	 * remaining deletes but lets the menu update still run.
	 */
	private void deleteAdminConfigEntriesFromForm(CallContext callContext) {
		try {
			@SuppressWarnings("resource")
			WorkflowExecutorContext wkflowContext = new WorkflowExecutorContext(callContext);

			// One qualification, 61001 = bundle scope id, is built once and reused for all five
			// deletes.
			FieldOperand leftOperand = new FieldOperand(61001);
			ValueOperand rightOperand = new ValueOperand(new ValueImpl(bundleScopeId));
			Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
			entryService.deleteEntries(wkflowContext, "AppLocalConfig_ComponentBase", qual, 1);
			entryService.deleteEntries(wkflowContext, "AppLocalConfig_ComponentDisplay", qual, 1);
			entryService.deleteEntries(wkflowContext, "AppLocalConfig_SettingBase", qual, 1);
			entryService.deleteEntries(wkflowContext, "AppLocalConfig_SettingDisplay", qual, 1);
			entryService.deleteEntries(wkflowContext, "AppLocalConfig_Storage", qual, 1);
			
		} catch (Exception ex) {
			LOGGER.debug("", ex);
		}
	}

	/**
	 * Lists the AppLocalConfig_ComponentBase form rows in this scope with their record id and
	 * component name (3200). A row is copied only when no AppLocalConfigComponentBase record with
	 * the same id can be read. This leaves existing records untouched, so rows that were already
	 * copied are skipped on a rerun.
	 */
	private void localizeAdminCompBase() {
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		queryPredicatesByName.put("recorddefinition", new QueryPredicate(
				"recorddefinition", "AppLocalConfig_ComponentBase"));
		queryPredicatesByName.put(String.valueOf(61001),
				new QueryPredicate(String.valueOf(61001), bundleScopeId));

		List<String> propertySelections = new ArrayList<>();
		propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
		propertySelections.add(String.valueOf(3200));

		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, Integer.valueOf(0), propertySelections,
				null, queryPredicatesByName);

		DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		if ( dataPage == null || dataPage.getData() == null || dataPage.getData().isEmpty()){
			return;
		}
		List<? extends Object> dataList = dataPage.getData();
		for (Object data : dataList) {

			@SuppressWarnings("unchecked")
			Map<String, Object> guidMap = (Map<String, Object>)data;
			String recordInstanceId = (String)guidMap.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
			String compName = (String)guidMap.get(String.valueOf(3200));
			RecordInstance recordInstanceRD = getRecordInstance("AppLocalConfigComponentBase", recordInstanceId);
			if (recordInstanceRD == null) {
				// If the form record cannot be read either, the row is silently skipped.
				RecordInstance recordInstanceForm = getRecordInstance("AppLocalConfig_ComponentBase", recordInstanceId);
				if (recordInstanceForm != null) {
					// The new record keeps the form record's id and takes its field instances and
					// its group, role and user security labels.
					recordInstanceRD = new RecordInstance();
					recordInstanceRD.setRecordDefinitionName("AppLocalConfigComponentBase");
					Map<Integer, FieldInstance> fieldInstances = recordInstanceForm.getFieldInstances();
					recordInstanceRD.setId(recordInstanceId);
					recordInstanceRD.setPermittedGroupsBySecurityLabels(recordInstanceForm.getPermittedGroupsBySecurityLabels());
					recordInstanceRD.setPermittedRolesBySecurityLabels(recordInstanceForm.getPermittedRolesBySecurityLabels());
					recordInstanceRD.setPermittedUsersBySecurityLabels(recordInstanceForm.getPermittedUsersBySecurityLabels());
					recordInstanceRD.setFieldInstances(fieldInstances);
					// The localized 3253, 3254 and 3255 fields are put in after the form's field
					// map is set, so they are what the created record carries for those ids.
					updateComponentLocale(recordInstanceRD, compName);
					try{
						recordService.createRecordInstance(recordInstanceRD);
					}catch (Exception e) {
						// Framework errors are skipped unless caused by an AR error that is not ignorable (382)
						if (e instanceof RxFrameworkException) {
							// A framework exception with a null cause, or with a cause that is not
							// an ARException, is also skipped. Only a non-ignorable AR cause and
							// every other exception type are rethrown.
							Throwable ex = e.getCause();
							if (ex != null
								&& ex instanceof ARException
								&& !ExceptionUtil.isExceptionIgnorable((ARException) ex, 382)) {
								throw e;
							}
							// Nothing follows in the loop body, so this only moves on to the next
							// form row.
							continue;
						}
						throw e;
					} 
				}
			}
		}
	}

	/**
	 * Reads the AppLocalConfig_ComponentDisplay rows for this scope and component, one per locale,
	 * and builds per-locale maps for fields 3253, 3254 and 3255. The title map takes every row's
	 * label, even a blank one, while the two menu maps skip blank values. When two rows share a
	 * locale, the later row wins.
	 */
	private void updateComponentLocale(RecordInstance recordInstanceRD, String compName) {
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		queryPredicatesByName.put("recorddefinition", new QueryPredicate(
				"recorddefinition", "AppLocalConfig_ComponentDisplay"));
		queryPredicatesByName.put(String.valueOf(61001),
				new QueryPredicate(String.valueOf(61001), bundleScopeId));
		queryPredicatesByName.put(String.valueOf(3200), new QueryPredicate(String.valueOf(3200), compName));

		List<String> propertySelections = new ArrayList<>();
		propertySelections.add(String.valueOf(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id()));
		propertySelections.add(String.valueOf(3253));
		propertySelections.add(String.valueOf(3254));
		propertySelections.add(String.valueOf(3255));

		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, Integer.valueOf(0), propertySelections,
				null, queryPredicatesByName);

		DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		// With no display rows, the record keeps whatever 3253 to 3255 values came from the form.
		if ( dataPage == null || dataPage.getData() == null || dataPage.getData().isEmpty()){
			return;
		}
		Map<String, String> valueByLocaleGroup1 = new HashMap<>();
		Map<String, String> valueByLocaleGroup2 = new HashMap<>();
		Map<String, String> valueByLocaleCompTitle = new HashMap<>();
		String firstMenu = null;
		String secondMenu = null;
		String componentLabel = null;

		List<? extends Object> dataList = dataPage.getData();
		for (Object data : dataList) {

			@SuppressWarnings("unchecked")
			Map<String, Object> guidMap = (Map<String, Object>)data;
			String locale = (String)guidMap.get(String.valueOf(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id()));
			// A bare "en" locale is stored under AdminConfigConstants.LOCALE_ENGLISH_US, so
			// English labels use the constant's key instead of the language code.
			if ("en".equals(locale)){
				locale = AdminConfigConstants.LOCALE_ENGLISH_US;
			}
			firstMenu = (String)guidMap.get(String.valueOf(3253));
			secondMenu = (String)guidMap.get(String.valueOf(3254));
			componentLabel = (String)guidMap.get(String.valueOf(3255));
			valueByLocaleCompTitle.put(locale, componentLabel);
			// With a single argument, isNoneBlank behaves like isNotBlank: null, empty and
			// whitespace-only menus are left out of the map.
			if (StringUtils.isNoneBlank(firstMenu)){
				valueByLocaleGroup1.put(locale, firstMenu);
			}
			if (StringUtils.isNoneBlank(secondMenu)){
				valueByLocaleGroup2.put(locale, secondMenu);
			}
		}
		// Each plain value is whatever the last row in the page held. For example, rows en (Admin,
		// blank, Logging) then fr (Admin, blank, Journalisation) give group 1 Admin, group 2 blank
		// and title Journalisation. The group 2 map stays empty.
		LocalizedFieldInstance fieldInstanceGroup1 = new LocalizedFieldInstance(3253, firstMenu,
				valueByLocaleGroup1);
		LocalizedFieldInstance fieldInstanceGroup2 = new LocalizedFieldInstance(3254, secondMenu,
				valueByLocaleGroup2);
		LocalizedFieldInstance fieldInstanceCompTitle = new LocalizedFieldInstance(3255, componentLabel,
				valueByLocaleCompTitle);
		recordInstanceRD.putFieldInstance(fieldInstanceGroup1);
		recordInstanceRD.putFieldInstance(fieldInstanceGroup2);
		recordInstanceRD.putFieldInstance(fieldInstanceCompTitle);
	}

	/**
	 * Works like the component copy, but for AppLocalConfig_SettingBase rows. It also selects the
	 * setting name (3204) so that the matching display rows can be found by component and setting.
	 */
	private void localizeAdminSettingBase() {
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		queryPredicatesByName.put("recorddefinition", new QueryPredicate(
				"recorddefinition", "AppLocalConfig_SettingBase"));
		queryPredicatesByName.put(String.valueOf(61001),
				new QueryPredicate(String.valueOf(61001), bundleScopeId));

		List<String> propertySelections = new ArrayList<>();
		propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
		propertySelections.add(String.valueOf(3200));
		propertySelections.add(String.valueOf(3204));

		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, Integer.valueOf(0), propertySelections,
				null, queryPredicatesByName);
		
		DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		// Unlike the other queries, this one calls getData and isEmpty on the result with no null
		// checks.
		List<? extends Object> dataList = dataPage.getData();
		if (dataList.isEmpty()) {
			return;
		}
		for (Object data : dataList) {
			@SuppressWarnings("unchecked")
			Map<String, Object> settingMap = (Map<String, Object>)data;
			String recordInstanceId = (String)settingMap.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
			String compName = (String)settingMap.get(String.valueOf(3200));
			String settingName = (String)settingMap.get(String.valueOf(3204));
			RecordInstance recordInstanceRD = getRecordInstance("AppLocalConfigSettingBase", recordInstanceId);
			if (recordInstanceRD == null) {
				RecordInstance recordInstanceForm = getRecordInstance("AppLocalConfig_SettingBase", recordInstanceId);
				if (recordInstanceForm != null) {
					recordInstanceRD = new RecordInstance();
					recordInstanceRD.setRecordDefinitionName("AppLocalConfigSettingBase");
					recordInstanceRD.setId(recordInstanceId);
					Map<Integer, FieldInstance> fieldInstances = recordInstanceForm.getFieldInstances();
					// Field 61002 from the form record is not carried into the new
					// AppLocalConfigSettingBase record.
					fieldInstances.remove(Integer.valueOf(61002));
					recordInstanceRD.setFieldInstances(fieldInstances);
					recordInstanceRD.setPermittedGroupsBySecurityLabels(recordInstanceForm.getPermittedGroupsBySecurityLabels());
					recordInstanceRD.setPermittedRolesBySecurityLabels(recordInstanceForm.getPermittedRolesBySecurityLabels());
					recordInstanceRD.setPermittedUsersBySecurityLabels(recordInstanceForm.getPermittedUsersBySecurityLabels());
					updateSettingLocale(recordInstanceRD, compName, settingName);
					try{
						recordService.createRecordInstance(recordInstanceRD);
					}catch (Exception e) {
						// Framework errors are skipped unless caused by an AR error that is not ignorable (382)
						if (e instanceof RxFrameworkException) {
							Throwable ex = e.getCause();
							if (ex != null
								&& ex instanceof ARException
								&& !ExceptionUtil.isExceptionIgnorable((ARException) ex, 382)) {
								throw e;
							}
							continue;
						}
						throw e;
					}
				}
			}
		}
	}

	/**
	 * Reads the AppLocalConfig_SettingDisplay rows matching the scope, component and setting name,
	 * and builds per-locale maps for grouping (3260) and label (3266). Unlike the component
	 * variant, blank values are kept, and both fields get a null plain value.
	 */
	private void updateSettingLocale(RecordInstance recordInstanceRD, String compName, String settingName) {
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		queryPredicatesByName.put("recorddefinition", new QueryPredicate(
				"recorddefinition", "AppLocalConfig_SettingDisplay"));
		queryPredicatesByName.put(String.valueOf(61001),
				new QueryPredicate(String.valueOf(61001), bundleScopeId));
		queryPredicatesByName.put(String.valueOf(3200), new QueryPredicate(String.valueOf(3200), compName));
		queryPredicatesByName.put(String.valueOf(3204), new QueryPredicate(String.valueOf(3204), settingName));

		List<String> propertySelections = new ArrayList<>();
		propertySelections.add(String.valueOf(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id()));
		propertySelections.add(String.valueOf(3260));
		propertySelections.add(String.valueOf(3266));

		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, Integer.valueOf(0), propertySelections,
				null, queryPredicatesByName);

		DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		if ( dataPage == null || dataPage.getData() == null || dataPage.getData().isEmpty()){
			return;
		}
			Map<String, String> valueByLocaleGrouping = new HashMap<>();
			Map<String, String> valueByLocaleSettingLabel = new HashMap<>();
	
			List<? extends Object> dataList = dataPage.getData();
			for (Object data : dataList) {
	
				@SuppressWarnings("unchecked")
				Map<String, Object> guidMap = (Map<String, Object>)data;
				String locale = (String)guidMap.get(String.valueOf(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id()));
				if ("en".equals(locale)){
					// Locale.US gives "en" and "US", so a bare "en" becomes "en-US". For example,
					// a row en (General, Timeout) yields 3260 {en-US: General} and 3266 {en-US:
					// Timeout}.
					locale = Locale.US.getLanguage() + "-" + Locale.US.getCountry();
				}
				String grouping = (String)guidMap.get(String.valueOf(3260));
				String settingLabel = (String)guidMap.get(String.valueOf(3266));
				valueByLocaleSettingLabel.put(locale, settingLabel);
				valueByLocaleGrouping.put(locale, grouping);
			}
			LocalizedFieldInstance fieldInstanceGrouping = new LocalizedFieldInstance(3260, null,
					valueByLocaleGrouping);
			LocalizedFieldInstance fieldInstanceSettingLabel = new LocalizedFieldInstance(3266, null,
					valueByLocaleSettingLabel);
			recordInstanceRD.putFieldInstance(fieldInstanceGrouping);
			recordInstanceRD.putFieldInstance(fieldInstanceSettingLabel);
	}

	/**
	 * Returns null for any exception and logs it at debug level. Callers treat null as "not
	 * found": a failed read of the target definition leads to a create attempt, and a failed read
	 * of the source form means the row is skipped.
	 */
	private RecordInstance getRecordInstance(String recordDefinition, String recordInstanceId) {
		RecordInstance recordInstance = null;
		try {
			recordInstance = recordService.getRecordInstance(recordDefinition, recordInstanceId);
		}
		catch (Exception ex) {
			LOGGER.debug("", ex);
		}
		return recordInstance;
	}
}
