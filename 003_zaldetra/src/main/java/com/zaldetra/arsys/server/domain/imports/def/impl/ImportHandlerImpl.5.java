package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.DataOptions;
import com.zaldetra.arsys.domain.context.ImportOption;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import com.zaldetra.arsys.rx.services.bundle.domain.DuplicateRecordActionType;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.application.AppMappingParser;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.AdminSettingDataImportHandler;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ApplicationDataImporterServiceImpl;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.imports.filter.ImportFilter;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.validation.FormValidator;
import com.zaldetra.arsys.server.rx.services.common.AdminSettingLocalizationImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportHandlerImpl implements ImportHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(ImportHandlerImpl.class);

	// service dependencies
	protected final FormService formService;
	protected final EntryService entryService;
	protected RecordService recordService;
	private AdminSettingsService adminSettingsService;
	protected ApplicationDataImporterServiceImpl dataImporter;

	private final FormValidator formValidator;
	protected GroupService groupService;
	private final Configurator configurator;
	private ImportFilter importFilter;

	private boolean isDeployableApp(Container container) {
		if (container instanceof ApplicationContainer) {
			ApplicationContainer appContainer = (ApplicationContainer) container;
			if (appContainer.getVersion() == 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes vuis whose locale is not installed, if specified by import option
	 */
	protected void removeNonInstalledVuis(CallContext context, ImportOption importOption, Form sourceForm) throws ARException {
		if ((importOption == null) || (!importOption.importOnlyInstalledVuis())) {
			return;
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("Removing non installed vuis from form ").append(sourceForm.getName()).toString());
		}

		CommonConfiguration commonsConfig = configurator.getConfiguration(CommonConfiguration.class);
		// Copied so that adding language pack locales below leaves the configured locale list
		// unchanged.
		List<String> installedLocales = new ArrayList<String>(commonsConfig.getLocaleList());

		updateLocalesWithLanguagePackLocales(context,sourceForm, installedLocales);

		// Removal goes through the iterator, so the form's own local VUI map is changed in place
		// without a ConcurrentModificationException.
		Map<Integer, Vui> vuiMap = ((FormImpl) sourceForm).getLocalVuis();
		Iterator<Map.Entry<Integer, Vui>> vuiIterator = vuiMap.entrySet().iterator();

		while (vuiIterator.hasNext()) {

			Map.Entry<Integer, Vui> vuiEntry = vuiIterator.next();
			Vui vui = vuiEntry.getValue();

			Locale locale = vui.getLocale();
			if (locale != null && locale.getLanguage() != null && !locale.getLanguage().isEmpty()) {
				// A VUI is kept when either its bare language (for example "fr") or its full
				// locale string (for example "fr_CA") is installed. VUIs with a null locale or an
				// empty language are always kept.
				if ((!installedLocales.contains(locale.getLanguage())) && (!installedLocales.contains(locale.toString()))) {
					vuiIterator.remove();
				}
			}
		}
	}

	private void updateLocalesWithLanguagePackLocales(CallContext context,Form form, List<String> installedLocales) throws ARException {
		Qualification qualification = new RelationalQualificationImpl(
				new FieldOperand(ReservedFieldId.SHARE_APP_PROPS_PROP_NAME.id()),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl("LanguagePacks")));

		List<Integer> fieldIDs = new ArrayList<>();
		fieldIDs.add(ReservedFieldId.SHARE_APP_PROPS_PROP_VALUE.id());

		// Reads only the property value field of every LanguagePacks row, from offset 0 with a
		// limit of 999999999 rows.
		List<Entry> entries = entryService.getEntries(context,SystemFormType.SHARE_APP_PROPERTIES.getDefaultName(), qualification,
				fieldIDs, null, 0, 999999999, null);

		Set<String> langPackLocaleSet = new HashSet<>();
		if (entries != null && entries.size() > 0) {
			for (Entry entry : entries) {
				// Each stored value is a ";"-separated list. For example, "de;fr_FR" adds "de" and
				// "fr_FR". The set merges repeats across entries.
				String[] langPacks = entry.get(ReservedFieldId.SHARE_APP_PROPS_PROP_VALUE.id()).getStringValue()
						.split(";");
				Collections.addAll(langPackLocaleSet, langPacks);
			}
		}

		// Only missing locales are added, so the list gains no duplicates.
		for (String localeLang : langPackLocaleSet) {
			if (!installedLocales.contains(localeLang)) {
				installedLocales.add(localeLang);
			}
		}
	}

	/**
	 * Fixes basic overlay properties on custom fields that are getting
	 * pulled into an overlay from the application. This
	 * method will change the values in the input form object to be
	 * consistent with its in-server changes.
	 */
	protected void convertCustomFieldsToOverlayFields(Form newForm, Form existingForm) {
		if (!newForm.isOverlayPropertySet(2)) {
			return;
		}

		Collection<Field> newFields = ((FormImpl) newForm).getLocalFields().values();
		for (Field newField : newFields) {
			// This case needs a field marked with overlay property 4 in the incoming overlay whose
			// id also exists in the existing form.
			if (newField.isOverlayPropertySet(4)
					&& existingForm.containsField(newField.getId())) { // overlay
																		// has
																		// custom
																		// field
				Field existingField = existingForm.getField(newField.getId());
				if (!existingField.isOverlayPropertySet(4)) { // provider
																						// has
																						// base
																						// field
																						// with
																						// the
																						// same
																						// id,
																						// so
																						// we
																						// will
																						// override
																						// it

					newField.setOverlayProperty(2);
					ObjectPropertyMap props = newField.getProperties();
					if (props == null) {
						props = new ObjectPropertyMap();
						newField.setProperties(props);
					}

					props.addGranularOveralyProperties(0L,
							getDefaultFieldGranularOverlayInheritMask(newForm));

					// The overlay keeps the existing field's name.
					newField.setName(existingField.getName());

				}

			}
		}
	}

	/**
	 * Check the field specific granular overlay mask and tries to fix it
	 * @throws ARException 
	 */
	protected void fixFieldGranularOverlayMask(CallContext context,Form form) throws ARException {
		// Only overlay forms are checked, and only their fields that are themselves overlays.
		if (!form.isOverlayPropertySet(2)) {
			return;
		}


		Map<Integer,Field> overlayFields = ((FormImpl) form).getLocalFields();
		for(Field f : overlayFields.values()){
			if(f.isOverlayPropertySet(2)){
				formValidator.validateFieldGranularOverlayMask(context, form, f);
			}
		}
	}

	/**
	 * Check the association list granular overlay mask and tries to fix it
	 */
	protected void fixAssociationGranularOverlayMask(CallContext context, Form form) {
		// Applies only during import.
		if (!context.isImport()) {
			return;
		}
		if (form.isOverlayPropertySet(2)
				&& form.getAssociationListGranularOverlayType() == GranularOverlayType.OVERWRITTEN) {
			// Adds 16 to any existing mask value, so a mask of 3 becomes 19. With no mask set, the
			// mask becomes 16.
			long newInheritMask = 16L;
			Value val = form.getProperties().getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
			if (val != null && val.getValue() != null) {
				form.getProperties().setProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK,
						new ValueImpl(Long.valueOf(val.getLongValue() + newInheritMask), DataType.BITMASK));
			} else {
				form.getProperties().setProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK,
						new ValueImpl(Long.valueOf(newInheritMask), DataType.BITMASK));
			}
		}

	}

	/**
	 * Populate the Overlay Changed field List with Ids for all the Fields
	 * on importing Vui.
	 */
	protected void fixOverlayChangeListProperty(Form fromImportDefFile, Form existingForm) {
		if (!(fromImportDefFile.isOverlayPropertySet(2)
				&& fromImportDefFile.getVuis() != null)) {
			return;
		}
		for (Vui newVui : fromImportDefFile.getVuis()) {
			if (newVui.isOverlayPropertySet(2)) {
				ObjectPropertyMap existingObjectPropertyMap = newVui.getProperties();
				if (existingObjectPropertyMap == null) {
					existingObjectPropertyMap = new ObjectPropertyMap();
					newVui.setProperties(existingObjectPropertyMap);
				}

				// A list that is already present is left as it is.
				if (existingObjectPropertyMap
						.getProperty(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST) == null) {

					Form parentForm = null;
					// When the existing form is itself an overlay, the field ids come from its
					// parent definition.
					if (existingForm.isOverlayPropertySet(2)) {
						parentForm = (Form) ((FormImpl) existingForm).getParentDef();
					} else {
						parentForm = existingForm;
					}
					StringBuilder overlayChangeFieldList = new StringBuilder();
					// Each id is followed by ";". For ids 1, 2 and 8 the result is "1;2;8;", in
					// key set order.
					for (int fieldId : parentForm.getUnmodifiableFields().keySet()) {
						overlayChangeFieldList.append(fieldId).append(";");
					}
					existingObjectPropertyMap.setProperty(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST,
							new ValueImpl(overlayChangeFieldList.toString()));
				}
			}
		}
	}

	/**
	 * Remove any fields and vuis on the overlay form that inherit from the
	 * overlay base form
	 * @throws ARException 
	 */
	protected void removeInheritedFiledsVuisFromOverlayForm(Form form) throws ARException {
		if (!form.isOverlayPropertySet(2)) {
			return;
		}
		List<Integer> inheritedFields = new ArrayList<Integer>();
		List<Integer> inheritedVuis = new ArrayList<Integer>();

		int formOverlayGroup = form.getOverlayGroupId();


		Collection<Field> fields = form.getUnmodifiableFields().values();
		for(Field f : fields){
			// A field or VUI whose overlay group differs from the form's own group counts as
			// inherited.
			if(f.getOverlayGroupId() != formOverlayGroup){
				inheritedFields.add(f.getId());
			}
		}

		Collection<Vui> vuis = form.getUnmodifiableVuis().values();
		for(Vui v : vuis){
			if(v.getOverlayGroupId() != formOverlayGroup){
				inheritedVuis.add(v.getId());
			}
		}


		// Ids are gathered first and removed afterwards, so the form is not changed while its
		// fields and VUIs are being walked.
		for (int id : inheritedFields) {
			form.removeOverlayField(id);
		}
		for (int id : inheritedVuis) {
			form.removeOverlayVui(id);
		}
	}

	@Override
	public void importApplicationData(CallContext context, ImportContext impCtx,
									  Map<String, ApplicationData> dataToImport) {
		// Admin setting localization runs before the empty check, so it happens even when there is
		// no data to import.
		String bundleId = (String)ThreadLocalContext.getValue("default-bundle-scope");
		if(StringUtils.isNotBlank(bundleId)){
			AdminSettingLocalizationImpl adminSettingLocalization= new AdminSettingLocalizationImpl(entryService);
			adminSettingLocalization.localizeAdminSettings(bundleId);
		}
		if (dataToImport == null || dataToImport.isEmpty()) {
			return;
		}
		dataToImport = getSchemaDataWithImportOrder(dataToImport);

		String adminSettingDataXml_Form = null;
		String adminSettingDataXml_RD = null;
		Set<String> keys = dataToImport.keySet();
		ImportOptions options = null;
		AppMappingParser parser = null;
		for (String key : keys) {
			ApplicationData info = dataToImport.get(key);
			LOGGER.debug(new StringBuilder("Importing data for form : ").append(key).append(" :: merge option : ")
					.append(info.getMergeOption()).toString());
			try {
				// Admin setting data is held back here rather than imported in the loop. It is
				// applied only after all other data, in the block after the loop.
				if ("AppLocalConfig_Storage".equals(key)) {
					adminSettingDataXml_Form = info.getData();
					continue;
				} else if ("AppLocalConfigStorage".equals(key)) {
					adminSettingDataXml_RD = info.getData();
					continue;
				}
				parser = new AppMappingParser();
				parser.parseContent(info.getMapping());
				Map<String, Integer> nameToIdMap = parser.getNameToIdMap();
				options = parser.getOptions();
				// Read before the settings and chatbot defaults are applied, and written back
				// after them. A package option therefore wins over the merge option those defaults
				// set.
				int mergeOptionFromPackage = getMergeOptionFromPackage(key);
				setOptionsForSettingsData(key, info);
				if (context.isBundleDeploymentCall()) {
					setOptionsForChatbotData(key, info);
				}

				if (mergeOptionFromPackage != -1) {
					info.setMergeOption(mergeOptionFromPackage);
				}
				// Merge codes are 128 error, 256 new id on duplicate, 512 overwrite, 1024 merge
				// and 2048 generate new id. Any other code falls back to error on duplicate.
				switch (info.getMergeOption()) {
					case 128:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.DUP_ERROR);
						break;

					case 256:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.DUP_NEW_ID);
						break;

					case 512:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.DUP_OVERWRITE);
						break;

					case 1024:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.DUP_MERGE);
						break;

					case 2048:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.GEN_NEW_ID);
						break;

					default:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.DUP_ERROR);
						break;
				}

				// Note:: Without match fields, field 379 is the duplicate field
				if ((info.getMatchFields() == null) || info.getMatchFields().isEmpty()) {
					options.getDataOptions().setDuplicateFields(Arrays.asList(new Integer[]{Integer.valueOf(379)}));
				} else {
					options.getDataOptions().setDuplicateFields(info.getMatchFields());
				}
				// Create an import context with the given details
				com.zaldetra.arsys.server.domain.imports.data.service.ImportContext dataContext = new com.zaldetra.arsys.server.domain.imports.data.service.ImportContext(
						context, entryService, formService, groupService, options);
				ApplicationDataImporterServiceImpl dataImporter = new ApplicationDataImporterServiceImpl(dataContext,
						nameToIdMap, info.getData(), true, importFilter);

				if (dataImporter != null) {
					dataImporter.importObjects(dataContext);
				}
			} catch (Throwable e) {
				context.addMessage(2, 8790, e.getMessage());
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Import failed", e);
				} else {
					LOGGER.error("Import failed", e);
				}
			}


		}
		// Runs after the loop whether or not any key failed.
		ImportAdminSettingLocalizationHandler adminSettingLocalizationHandler = new ImportAdminSettingLocalizationHandler(recordService,entryService,(String)ThreadLocalContext.getValue("default-bundle-scope"));
		adminSettingLocalizationHandler.localizeAdminComponents();
		try {
			if (context.isBundleDeploymentCall()) {
				adminSettingsService.refreshAdminSettingsCache((String) ThreadLocalContext.getValue("default-bundle-scope"));
			}

			// Pick up admin setting data from the AppLocalConfigStorage
			// record definition first, else from the AppLocalConfig_Storage form.

			String data = adminSettingDataXml_RD;
			// The record definition data wins over the form data when both are present.
			if (data == null) {
				data = adminSettingDataXml_Form;
			}

			if (data != null) {
				AdminSettingDataImportHandler adminSettingDataImportHandler = new AdminSettingDataImportHandler(
						adminSettingsService, data);
				adminSettingDataImportHandler.importObjects();
			}
		} catch (Throwable e) {
			// A failure here only records message 8790. The exception itself is not logged.
			context.addMessage(2, 8790, e.getMessage());
			LOGGER.error("Import failed");
		}

	}

	private int getMergeOptionFromPackage(String recordDefinitionName) {
		int mergeOption = -1;
		// A package action maps to a merge code. A missing map, a missing entry or any other
		// action type gives -1, which keeps the merge option carried by the data itself.
		Map<String, DataImportOptions> importOptionsByName = (Map<String, DataImportOptions>)ThreadLocalContext.getValue("dataImportOptions");
		if (importOptionsByName != null) {
			DataImportOptions dataImportOptionsFromPackage = importOptionsByName.get(recordDefinitionName);
		if (dataImportOptionsFromPackage != null) {
			if (dataImportOptionsFromPackage.getDuplicateDataActionType() == DuplicateRecordActionType.THROW_ERROR) {
				mergeOption = 128;
			} else if (dataImportOptionsFromPackage.getDuplicateDataActionType() == DuplicateRecordActionType.CREATE_NEW_RECORD) {
				mergeOption = 2048;
			} else if (dataImportOptionsFromPackage.getDuplicateDataActionType() == DuplicateRecordActionType.MERGE) {
				mergeOption = 1024;
			} else if (dataImportOptionsFromPackage.getDuplicateDataActionType() == DuplicateRecordActionType.REPLACE) {
				mergeOption = 512;
			}
		}
		}
		return mergeOption;
	}

	private void setOptionsForSettingsData(String key, ApplicationData info) {
		Map<String, DataImportOptions> dataImportOptionsByConfigRecordDefinition = (Map<String, DataImportOptions>)ThreadLocalContext.getValue("dataImportOptions");

		// Both the underscored and the plain key spellings are accepted.
		if (key.equals("AppLocalConfig_ComponentBase") || key.equals("AppLocalConfigComponentBase")
				|| key.equals("AppLocalConfig_ComponentDisplay")) {
			setDataImportOptionComponentName(key, info, dataImportOptionsByConfigRecordDefinition);
		} else {
			if (key.equals("AppLocalConfig_SettingBase") || key.equals("AppLocalConfigSettingBase")
					|| key.equals("AppLocalConfig_SettingDisplay")) {
				setDataImportOptionConfigSetting(key, info, dataImportOptionsByConfigRecordDefinition);
			}
		}
	}

	protected void setDataImportOptionComponentName(String key, ApplicationData info,
													Map<String, DataImportOptions> dataImportOptionsByConfigRecordDefinition) {
		// Without a package entry for this key, duplicates raise an error (128).
		if (dataImportOptionsByConfigRecordDefinition != null
				&& !dataImportOptionsByConfigRecordDefinition.isEmpty()
				&& dataImportOptionsByConfigRecordDefinition.keySet().contains(key)) {
			setDataImportOptionFromOptionFile(key, info, dataImportOptionsByConfigRecordDefinition);

		} else {
			info.setMergeOption(128);

		}
		// Match fields are always set to component name plus application name, replacing any that
		// came with the data.
		info.setMatchFields(Arrays.asList((ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id()),(ReservedFieldId.APPLICATION_NAME.id())));
	}

}
