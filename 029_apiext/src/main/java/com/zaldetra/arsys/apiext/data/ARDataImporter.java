/*
 * Handles the start of each data set read from an import file. It picks the server form that will
 * receive the records, then makes sure a field mapping exists for that source/target pair. The
 * target is sought in this order: the user's form map, its ARImport_Data_Holder default key, the
 * map's first key for ARX or XML files, and finally a same-name or ARM mapping lookup. Results are
 * written back into the shared ImportOptions and into the inherited source form, target form and
 * process flag, and both forms are then handed to the entry factory when one exists.
 */
package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Subclasses inherit this form-resolution step; options, the source and target forms, the process
 * flag and the entry factory all come from BaseImporter.
 */
public abstract class ARDataImporter extends BaseImporter {

	public ARDataImporter(ImportOptions options) throws ARImportException {
		super(options);
	}

	/**
	 * Runs once per source form found in the file. When a target form is set and processing stays
	 * on, a mapping is looked up or generated, registered and passed on. When processing is turned
	 * off, the set is left unmapped and its records are not processed.
	 */
	@Override
	protected void handleNewFormEvent(FormInformation fi) throws ARImportException, ARException {
		// set the fields to cross reference for duplicates
		if (options.getDataOptions().getMultiDuplicateFields() != null)
			options.getDataOptions().setDuplicateFields(
					options.getDataOptions().getDuplicateFieldsFormMultiMode(
							fi.getName()));
		Logger logger = ThreadLocalStorage.getLogger();
		// The source form must be set before the mapping steps below, which read its fields by ID
		// and by name.
		setSourceForm(fi);
		setProcessDataSet(true);
		logger.info(MessageFormat.format(ImportErrors.NEW_FORM_FOUND
				.toDefMsg(), fi.getName()));

		// look up the target form in the user supplied form map first
		String targetFormName = null;
		String sourceName = fi.getName();
		// Clears the target left over from the previous data set, so the null checks below reflect
		// only this form.
		setTargetForm(null);
		if (!options.getFormMap().isEmpty()) {
			targetFormName = options.getFormMap().get(
					sourceName);

			// A mapped name that is present but empty is treated as unmapped.
			if (targetFormName == null
					|| (targetFormName != null && targetFormName.length() == 0)) {
				// check for default mapping
				targetFormName = options.getFormMap().get("ARImport_Data_Holder");
				
			}

			// Only the map's first key, in iteration order, is considered. For example, with map
			// {Orders=Orders2}, a file that lacks Orders and import-all on, this form goes to
			// Orders2. Import-all is then switched off in the shared options, so later unmatched
			// forms are skipped instead.
			if (targetFormName == null
					&& (options.getFileOptions().getType().equals("ARX") 
							|| 	options.getFileOptions().getType().equals("XML"))) {
				Set<String> formKeys = options.getFormMap().keySet();
				Iterator<String> formKeysIterator = formKeys.iterator();
				String keyValue = null;
				if (formKeysIterator.hasNext()) {
					keyValue = formKeysIterator.next();
				}
				/*
				 * If the first mapped form does not exist in the archive and
				 * all data sets are to be imported, use its mapping for this form.
				 */
				if ((!options.getFileForms().keySet().contains(keyValue))
						&& options.isImportAllDataSets()) {
					targetFormName = options.getFormMap()
					.get(keyValue);
					logger.warn(MessageFormat.format(
							ImportErrors.MAPPED_SOURCE_FORM_NOT_EXIST
									.toDefMsg(), keyValue, sourceName,
							targetFormName));
					// Now reset the allforms parameter
					options.setImportAllDataSets(false);
				} else {
					logger.info(MessageFormat.format(
							ImportErrors.SKIP_UNMAPPED_DATA
									.toDefMsg(), sourceName));
					setProcessDataSet(false);
				}
			}
		}

		// A lookup failure here is thrown as ARImportException naming the target and server,
		// rather than being logged.
		if (targetFormName != null) {
			try {
				setTargetForm(Util.getServerForm(options,
						targetFormName));
				options.addServerForm(getTargetForm());
			} catch (ARException e) {
				throw new ARImportException(MessageFormat.format(
						ImportErrors.UNABLE_TO_RETRIEVE_DESTINATION_FORM
								.toDefMsg(), targetFormName, options
								.getContext().getServer()), e);
			}
		}

		// still no map, create one...
		if (getTargetForm() == null && isProcessDataSet()) {
			// if they want all data sets to be imported,
			// then import the form with the same name
			if (options.isImportAllDataSets()) {
				// A same-name entry with no field mappings is registered before the server lookup.
				// If the lookup fails, only this set is skipped and the error is logged.
				options.addMappingOptions(sourceName, sourceName, null);
				FormInformation serverForm = null;
				try {
					serverForm = Util.getServerForm(options,
							sourceName);
					setTargetForm(serverForm);
					options.addServerForm(getTargetForm());
					targetFormName = serverForm.getName();
				} catch (ARException e) {
					String errorMsg = ""; //$NON-NLS-1$
					// Only the first status message is reported; with no status, that part of the
					// message stays empty.
					if (e.getLastStatus() != null && !e.getLastStatus().isEmpty()) {
						errorMsg = e.getLastStatus().get(0).getMessageText();
					}
					logger.error(MessageFormat.format(ImportErrors.UNABLE_TO_RETRIEVE_DESTINATION_FORM_IMPORT_NOT_ATTEMPTED.toDefMsg(), sourceName, options.getContext().getServer(), errorMsg));
					logger.error(ImportErrors.FORM_MISSING.toDefMsg(),e);
					setProcessDataSet(false);
				}
			} else {
				// for ARM imports take the first target form mapped for this
				// source form (or for the default mapping)
				if (options.isFromARM()) {
					// ARM mode uses the first target name in the source form's mapping table, or
					// else in the default entry's table. A missing table is raised as
					// NullPointerException with the map-info message.
					Map tempMap = null;
					tempMap = options.getMappingOptions(sourceName);

					if (tempMap == null) {
						// try the default
						tempMap = options.getMappingOptions(
								"ARImport_Data_Holder");
					}

					if (tempMap == null)
						throw new NullPointerException(ImportErrors.MAP_INFO_NULL.toDefMsg());

					Set<String> keys = tempMap.keySet();
					Iterator<String> iter = keys.iterator();
					// sets any old name
					if (iter.hasNext())
						targetFormName = iter.next();

					try {
						setTargetForm(Util.getServerForm(options,
								targetFormName));
						options.addServerForm(getTargetForm());
					} catch (ARException e) {
						throw new ARImportException(
								ImportErrors.FORM_INFO_NOT_RETRIEVED
										.toDefMsg());
					}

					// register the mapping for this source/target pair so the
					// code below can look it up
					options.addMappingOptions(sourceName,
							targetFormName, null);
				} else {
					try {
						setTargetForm(Util.getServerForm(options,
								fi.getName()));
						options.addServerForm(getTargetForm());
						targetFormName = getTargetForm().getName();
					} catch (ARException e) {
						throw new ARImportException(
								ImportErrors.FORM_INFO_NOT_RETRIEVED
										.toDefMsg());
					}
				}
			}
		}
		
		// resolve the field mappings for the target form
		if (getTargetForm() != null && isProcessDataSet()) {
			// Falls back to the default entry's mapping for the same target when no pair-specific
			// mapping exists.
			MappingOptions mappingOptions = options.getMappingOptions(sourceName, targetFormName);
			
			if (mappingOptions == null)
				mappingOptions = options.getMappingOptions("ARImport_Data_Holder", targetFormName);
			
			if (mappingOptions != null && !mappingOptions.isEmpty()) {
				// Duplicate-check fields missing from the mapping are added by field ID, but only
				// when both forms have that ID and their data types are equal. For example, field
				// 7 as a character field on both forms gets the source field's token index.
				if (options.getDataOptions() != null && options.getDataOptions().getDuplicateFields() != null) {
					List<Integer> dupeFields = options.getDataOptions().getDuplicateFields();
					for (Integer fieldID : dupeFields) {
						if (!mappingOptions.getMappings().containsKey(fieldID) ) {
							FieldInformation fieldFromServer = getTargetForm().getFields().get(fieldID);
							if (fieldFromServer != null) {
								Mapping newMapping;
								newMapping = new Mapping();
								newMapping.setType(Mapping.Type.FIELDID);
								newMapping.setFieldId( fieldFromServer.getFieldId());
								newMapping.setFieldName(fieldFromServer.getName());
								
								FieldInformation fieldFromSource = getSourceForm().getFields().get(fieldFromServer.getFieldId());
								if (fieldFromSource!=null && fieldFromServer.getDataType().equals(fieldFromSource.getDataType())) {
									newMapping.setTokenIndex(fieldFromSource.getTokenIndex());
									mappingOptions.addMapping(fieldID, newMapping);
								}
							}
						}
	
					}
				}
					// check for changes and mark tokens as needed
					Mapping tempMapping;
					
					// Mappings still at token index -1 get the matching source field's index. The
					// match is found by ID for FIELDID mappings, or by the first equal name for
					// FIELDNAME mappings. A field with no match keeps -1.
					for (FieldInformation fi1 : getTargetForm().getFields().values()) {
						tempMapping = mappingOptions.getMappings().get(fi1.getFieldId());
						if (tempMapping != null && tempMapping.getTokenIndex() == -1) {
							FieldInformation fi2 = null;
							if (tempMapping.getType() == Mapping.Type.FIELDID) {
								fi2 = getSourceForm().getFields().get(tempMapping.getFieldId());
								if (fi2 != null) {
									tempMapping.setTokenIndex(fi2.getTokenIndex());
								}
								// The FIELDID case has already set the index, so it skips the
								// shared assignment below.
								continue;
							} else if (tempMapping.getType() == Mapping.Type.FIELDNAME) {
								for (FieldInformation fiOrg : getSourceForm().getFields().values()) {
									if (tempMapping.getFieldName().equals(fiOrg.getName())) {
										fi2 = fiOrg;
										break;
									}
								}
							}
							if (fi2 != null) {
								tempMapping.setTokenIndex(fi2.getTokenIndex());
							}
						}
					}
			} else {
				// An empty or absent mapping is replaced by one generated from the two forms, and
				// any fallbacks the old mapping held are carried over.
				Map originalFallbacks = null;  //keep fallback mappings since we will generate new ones
				if (mappingOptions!=null) {
					originalFallbacks = mappingOptions.getFallbacks();
				}
				mappingOptions = Util.generateMappingsForARX(
						getTargetForm(), getSourceForm());
				if (originalFallbacks!=null) {
					mappingOptions.setFallbacks(originalFallbacks);
				}
				options.addMappingOptions(sourceName,
						targetFormName, mappingOptions);
			}
			
			

			// register the source form information with the file forms
			options.addFileForm(fi);

			logger.info(MessageFormat.format(
					ImportErrors.IMPORTING.toDefMsg(), sourceName,
					getTargetForm().getName(), getOptions()
							.getContext().getServer()));
			// The entry factory may be absent; when present, it is told this set's source and
			// target forms.
			if (getEntryFactory() != null) {
				getEntryFactory().setSourceForm(getSourceForm());
				getEntryFactory().setTargetForm(getTargetForm());
			}
		}
	}
}
