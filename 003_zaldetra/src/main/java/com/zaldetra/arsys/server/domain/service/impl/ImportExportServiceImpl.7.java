package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.container.ApplicationFormData;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.rx.services.record.AssociatedFieldId;
import com.zaldetra.arsys.server.rx.services.record.converter.ArSupportedFields;
import com.zaldetra.arsys.server.rx.services.record.converter.RecordInstanceDataPageQueryParametersToTopQueryConverter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.slf4j.Logger;

public class ImportExportServiceImpl implements ImportExportService {

	private static final Logger LOGGER;
	private final EntryService entryService;
	private final FormService formService;
	private final GenericService genericService;
	private final SystemFormService systemFormService;
	private final AssociationService associationService;
	private com.zaldetra.arsys.rx.services.association.AssociationService rxAssociationService;
	private ExpressionService expressionService;
	
	/**
	 * This matches entries whose alias type and alias application id both equal the given values.
	 */
	private Qualification buildCompleteQualification(String aliasType, String bundleId) {
		Qualification aliasTypeQual = buildQualificationForFormField(
				ReservedFieldId.ALIAS_TYPE.id(), aliasType);
		Qualification bundleIdQual = buildQualificationForFormField(
				ReservedFieldId.ALIAS_APPLICATION_ID.id(), bundleId);

		return new BinaryLogicalQualificationImpl(aliasTypeQual,
				BinaryLogicalQualification.OPERATOR.And, bundleIdQual);
	}

	/**
	 * This method would construct a Relational qualification (fieldId = fieldValue)
	 * @param fieldId
	 * @param fieldValue
	 * @return The constructed qualification object.
	 */
	private Qualification buildQualificationForFormField(int fieldId, String fieldValue) {
		FieldOperand leftOperand = new FieldOperand(fieldId);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(fieldValue));
		Qualification qualification = new RelationalQualificationImpl(leftOperand,
				RelationalQualification.OPERATOR.Equal, rightOperand);
		return qualification;
	}
	
	/**
	 * This method will retrieve reports associated with an application and add them to the form data.
	 * @param callContext
	 * @param applicationName
	 * @param formData
	 */
	private void retrieveApplicationReports(CallContext callContext, String applicationName, 
			Map<MetadataDefLocator, List<Entry>> formData){
		try {
			List<Entry> reports = genericService.getApplicationReports(callContext, applicationName);
			// With no reports, no entry for the report form is added to formData.
			if (reports != null && reports.size() > 0){
				// Retrieve the report form
				String reportFormName = systemFormService.getFormName(SystemFormType.REPORT, true);
				formData.put(formService.getForm(callContext, reportFormName).getMetadataDefLocator(), reports);
			}
		}catch(ARException e){
			LOGGER.error("failed to retrieve any reports", e);
			callContext.addMessages(e.getLastStatus());
		}
	}
	
	/**
	 * This method will retrieve the data available for the application forms.
	 * @param callContext
	 * @param formDatas
	 * @return A map containing the MetadataDefLocator (as key) and Entry list as (value).
	 */
	protected Map<MetadataDefLocator, List<Entry>> retrieveApplicationFormData(
			CallContext callContext, Collection<ApplicationFormData> formDatas) {
		
		Map<MetadataDefLocator, List<Entry>> data = new HashMap<MetadataDefLocator, List<Entry>>();		
		List<Integer> fieldIds = null;
		Map<String, String> formNames = new HashMap<>();
	
		for (ApplicationFormData appForm : formDatas) {
			try {
				// Forms that are missing or not visible are skipped without a message.
				if (formExistsAndVisible(callContext, appForm.getFormName())) {
					Form form = formService.getForm(callContext, appForm.getFormName());
					List<Field> fieldList = new ArrayList<>();
					fieldList.addAll(form.getUnmodifiableFields().values());
					// fieldIds keeps every field of the form. Only fieldList is filtered below, so
					// the plain query still asks for ignored fields.
					fieldIds = new ArrayList<>(form.getUnmodifiableFields().keySet());
					 
					// Fields that ArSupportedFields ignores are left out of parsing and of the
					// select list.
					Iterator<Field> iterator = fieldList.iterator();
					while (iterator.hasNext()) {
						if (ArSupportedFields.isFieldIgnored(iterator.next())) {
							iterator.remove();
						}
					}

					//IF data is coming from inheritor form then we need to use schema id
					String appFormQual = appForm.getQualification();
					int schemaIdentifierField = ReservedFieldId.SCHEMA_UUID.id();
					//If selected form contains the Schema Id field, restrict the qualification to this form's schema
					if(fieldIds.contains(schemaIdentifierField)){
						appFormQual = buildQualForInheritedForms(schemaIdentifierField,form,appFormQual);  
					}

					List<Entry> entries = new ArrayList<>();

					// A qualification that mentions this association path is run as a query over
					// several forms. Otherwise it is decoded or parsed against this form alone.
					if(appFormQual!=null && appFormQual.contains("recordContext._associations")){
						TopQuery topQuery = parseAssociationQualification(appFormQual, form,fieldList);
						// Start 0 with a limit of 999999999 fetches every matching row in one
						// call.
						QueryResultSet queryResultSet = entryService.getEntriesFromMultipleForms(callContext, topQuery, 0, 999999999, false, null);
						Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
						List<LinkedHashMap<QueryFieldLocator, Value>> resultsRows = queryResultSet.getResults();

						for (LinkedHashMap<QueryFieldLocator, Value> linkedHashMap : resultsRows) {
							for (QueryFieldLocator queryfieldLocator : linkedHashMap.keySet()) {
								Value value = linkedHashMap.get(queryfieldLocator);
								FieldLocator fieldLocator = new FieldLocatorImpl(form.getName() ,queryfieldLocator.getFieldId());
								fieldValues.put(fieldLocator, value);
							}
							entries.add(new EntryImpl(form.getName(), fieldValues));
						}

					}else{
						Qualification qual = getQualification(appFormQual, form, fieldList);
						// Only forms taken through the plain qualification branch are recorded
						// here. So only they count as selected for indirect association export.
						formNames.put(appForm.getFormName(), appForm.getQualification());
						entries = entryService.getEntries(callContext, appForm.getFormName(), qual,
								fieldIds, null, 0, 999999999, null);
					}

					// If the confidential data check fails, only this form's entries are left out.
					// The error is logged but not added to the call context, and the export goes
					// on.
					if (entries != null && entries.size() > 0){
						try {
							entryService.validateConfidentialDataAccess(callContext, appForm.getFormName());
							data.put(form.getMetadataDefLocator(), entries);
						} catch(ARException ex) {
							LOGGER.error("Error during record data export", ex);
						}
					}
				}
				// This runs for every item in formDatas, including skipped ones. It uses all form
				// names recorded so far.
				addIndirectAssociationDataInExportPackage(callContext, formNames, data);

			} catch(ARException e){
				LOGGER.error("failed to retrieve form data - {}",appForm.getFormName(), e);
				callContext.addMessages(e.getLastStatus());
			}
		}
		return data;
	}
	
	/**
	 * The method would add the Guid Of the form in the Qualification and returns same.
	 * @param schemaIdentifierField
	 * @param form
	 * @param qualification
	 * @return The qualification
	 * @throws ARException 
	 */
	protected String buildQualForInheritedForms(int schemaIdentifierField, Form form, String qualification) throws ARException{
		String schemaId = formService.getGuidByName(form.getName());
		// With field id 7 and GUID G1 this gives '7'= "G1".
		String qual = String.format("'%d'= \"%s\"", schemaIdentifierField, schemaId);
		if(qualification!=null){
			// The caller's qualification and the schema test are ANDed inside parentheses, for
			// example (q AND '7'= "G1").
			String newQual= new StringBuilder().append("(").append(qualification).append(" AND ").append(qual).append(")").toString();
			return newQual;
		}
		return qual;
	}

	private void addIndirectAssociationDataInExportPackage(CallContext callContext, Map<String, String> formNames,
			Map<MetadataDefLocator, List<Entry>> data) throws ARException {

		List<Field> fieldList = new ArrayList<>();
		List<Integer> fieldIds = null;	
		Set<String> recordsFromDataSelection = formNames.keySet();
			// Nothing is done unless at least one form was selected through a plain qualification.
			if(recordsFromDataSelection!=null &&!recordsFromDataSelection.isEmpty()){
				List<Entry> finalEntryList = new ArrayList<>();
				DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParametersForAssociationDataPage(callContext);
				DataPage associationDataPage = rxAssociationService.getAssociationDefinitionDataPage(dataPageQueryParameters);
				if(associationDataPage!=null && associationDataPage.getTotalSize().intValue()>0){
					try{
						// If loading the link form or querying it fails, the link rows gathered in
						// this call are dropped. The error is logged and reported.
						Form indirectAssociationForm = formService.getForm(callContext, "IndirectAssociationRecordDefinition");
						fieldList.addAll(indirectAssociationForm.getUnmodifiableFields().values());
						fieldIds = new ArrayList<>(indirectAssociationForm.getUnmodifiableFields().keySet());
						String exportingBundleName = callContext.getExportingBundleName();
						// A null bundle name counts as not being the foundation bundle. It does
						// not count as a system bundle.
						boolean notFoundationBundle = !"com.zaldetra.arsys.rx.foundation".equals(exportingBundleName) ;
						boolean systemBundle = exportingBundleName != null && exportingBundleName.startsWith("com.zaldetra.arsys");
						for(int i=0;i<associationDataPage.getData().size();i++){
							AssociationDefinition associationObject = (AssociationDefinition)associationDataPage.getData().get(i);
							// Associations owned by the system developer are exported only from system bundles, except this one association.
							if(systemBundle || !"com.zaldetra.arsys".equals(associationObject.getDeveloperId()) 
									|| associationObject.getGuid().equalsIgnoreCase("IDGADGG8ECDC0APRUNV9PQXJ3POFB1") ){
								String nodeARecord = associationObject.getNodeAId();
								String nodeBRecord = associationObject.getNodeBId();
								String associationGuid = associationObject.getGuid();

								List<Form> primaryForms = getSelectedForms(callContext, recordsFromDataSelection, nodeARecord);
								List<Form> secondaryForms = getSelectedForms(callContext, recordsFromDataSelection, nodeBRecord);

								// Link rows are exported when both ends were selected. They are
								// also exported when one end was selected and the other end is a
								// foundation record, but then only when the exporting bundle is
								// not the foundation bundle.
								boolean exportBothAssociatedData = (!primaryForms.isEmpty() && !secondaryForms.isEmpty());
								boolean exportPrimaryFormAssociatedData = !primaryForms.isEmpty() && isFoundationRecord(nodeBRecord) && notFoundationBundle ;
								boolean exportSecondaryFormAssociatedData = !secondaryForms.isEmpty() && isFoundationRecord(nodeARecord) && notFoundationBundle ;
								if(exportBothAssociatedData || exportPrimaryFormAssociatedData || exportSecondaryFormAssociatedData){
									Qualification associationDataQual = getIndirectAssociationGuidQual(ReservedFieldId.ASSOCIATION_GUID.id(),associationGuid);
									boolean dataFound = false;
									if(exportBothAssociatedData || exportPrimaryFormAssociatedData) {
										List<Entry> selectedDataFromNodeA = getSelectedEntries(data, primaryForms);
										if(selectedDataFromNodeA!=null && selectedDataFromNodeA.size()>0){
											dataFound = true;
											// Above 10000 selected records no IN filter is added
											// for node A, so the query keeps only its other
											// conditions, such as the association GUID filter.
											if (selectedDataFromNodeA.size() <= 10000) {
												associationDataQual = getAssociationQualForSelectedRecord(selectedDataFromNodeA, associationDataQual, ReservedFieldId.NODE_A_ID.id());
											}
										}
									}
									if(exportBothAssociatedData || exportSecondaryFormAssociatedData) {
										List<Entry> selectedDataFromNodeB = getSelectedEntries(data, secondaryForms);
										if(selectedDataFromNodeB!=null && selectedDataFromNodeB.size()>0){
											dataFound = true;
											// Same 10000 limit as for node A: above it, no node B
											// IN filter is added.
											if (selectedDataFromNodeB.size() <= 10000) {
												associationDataQual = getAssociationQualForSelectedRecord(selectedDataFromNodeB, associationDataQual, ReservedFieldId.NODE_B_ID.id());
											}
										}
									}
									// If no selected entries were found on either end, no query is
									// run. This stops an unfiltered fetch by GUID alone.
									if(dataFound){
										List<Entry> entries = getIndirectAssociationDataEntries(callContext, fieldIds, associationDataQual);
										finalEntryList.addAll(entries);
									}

								}
							}

						}
						if(finalEntryList.size()>0){
							// The new link rows come first and rows already held for this form are
							// appended. The map entry is then replaced by the merged list.
							List<Entry> alreadySelectedIndirectAssociationData = data.get(indirectAssociationForm.getMetadataDefLocator());
							if(alreadySelectedIndirectAssociationData!=null){
								finalEntryList.addAll(alreadySelectedIndirectAssociationData);
							}
							data.put(indirectAssociationForm.getMetadataDefLocator(), finalEntryList);
						}
					}catch(ARException e){
						LOGGER.error("failed to add Indirect Association Data Form", e);
						callContext.addMessages(e.getLastStatus());
					}

				}
			}
	}

	private List<Form> getSelectedForms(CallContext callContext, Set<String> selectedFormNames, String formName) throws ARException {
		List<Form> forms = new ArrayList<Form>();
		// The cast is needed to reach getInheritorForms.
		FormImpl formImpl = (FormImpl) formService.getForm(callContext, formName);
		if(selectedFormNames.contains(formName)) {
			forms.add(formImpl);
		}
		Set<FormLocator> inheritorFormLocators = formImpl.getInheritorForms();
		fillInheritorForms(callContext, inheritorFormLocators, selectedFormNames, forms);
		return forms;
	}

	/**
	 * This walks the inheritor tree depth first. It adds every descendant whose name is among the
	 * selected forms.
	 */
	private void fillInheritorForms(CallContext callContext, Set<FormLocator> formLocators, Set<String> selectedFormNames,
			List<Form> forms) throws ARException {
		if(formLocators == null || formLocators.isEmpty()) {
			return;
		}

		for(FormLocator formLocator: formLocators) {
			FormImpl formImpl = formService.getInheritorForm(callContext, formLocator, false);
			if(selectedFormNames.contains(formImpl.getName())) {
				forms.add(formImpl);
			}
			fillInheritorForms(callContext, formImpl.getInheritorForms(), selectedFormNames, forms);
		} 
	}

	private List<Entry> getSelectedEntries(Map<MetadataDefLocator, List<Entry>> data, List<Form> forms) {
		List<Entry> allEntries = new ArrayList<Entry>();
		for(Form form : forms) {
			List<Entry> entries = data.get(form.getMetadataDefLocator());
			if(entries != null) {
				allEntries.addAll(entries);
			}
		}
		return allEntries;
	}

	private Qualification getAssociationQualForSelectedRecord(
			List<Entry> selectedDataFromNode, Qualification associationDataQual, int nodeFieldId) {
		associationDataQual = getQualificationForDataRetrieved(selectedDataFromNode,associationDataQual, nodeFieldId);
		return associationDataQual;
	}

	private List<Entry> getIndirectAssociationDataEntries(CallContext callContext, List<Integer> fieldIds, Qualification associationDataQual)
			throws ARException {
		List<Entry> entries;
		entries = entryService.getEntries(callContext, "IndirectAssociationRecordDefinition", associationDataQual,
				fieldIds, null, 0, 999999999, null);
		return entries;
	}

	private Qualification getQualificationForDataRetrieved(
			List<Entry> selectedDataFromNode, Qualification associationQual, int fieldId) {
		//making distinct set of records id's
		List<Value> nodeValues = selectedDataFromNode.stream()
		.map((e) -> e.get(ReservedFieldId.RECORD_ID.id())).distinct().collect(Collectors.toList());
		
		ArithmeticOrRelationalOperand rightOperandForNode = new ValueListOperand(nodeValues);
		FieldOperand leftOperandForNode = new FieldOperand(fieldId);
		RelationalQualification relationalQualForNodeField = new RelationalQualificationImpl(leftOperandForNode, RelationalQualification.OPERATOR.In, rightOperandForNode);
		// The node IN condition is ANDed onto the incoming qualification. When both ends are
		// filtered, both conditions must hold.
		Qualification associationDataQual = BinaryLogicalQualificationImpl.merge(associationQual, relationalQualForNodeField, BinaryLogicalQualification.OPERATOR.And);
		return associationDataQual;
	}

	protected Qualification getQualification(String qualification, Form form, List<Field> fieldList)
			throws ARException {
		Qualification qual = null;
		try {
			// Decoding is tried first. If it throws or yields null, the text is parsed against the
			// filtered field list.
			qual = EncodeDecodeUtil.decodeQualification(qualification, null);
		}catch(ARException e){
			LOGGER.warn(new StringBuilder("Failed to decode qual string. Trying parsing as a fallback mechanism: ").append(qualification).toString(), e);
		}
		if (qual == null) {
			qual = ParseFormatHelper.parseQualification(qualification, fieldList);
		}
		return qual;
	}

	private TopQuery parseAssociationQualification(String qualificationText, Form mainRecordDefinition, List<Field> fieldList) throws ARException {

		RecordInstanceDataPageQueryParametersToTopQueryConverter recordInstanceConverter = new RecordInstanceDataPageQueryParametersToTopQueryConverter(formService,associationService,expressionService,null,null,mainRecordDefinition.getName());
		// These patterns strip the single quotes around ${...} tokens. For example,
		// '${recordContext._associations.x}' = 1 becomes ${recordContext._associations.x} = 1.
		String regex = "('\\$)";
		String regex2 = "(}')";
		// In the replacement string "\\$" means a literal dollar sign, because a bare $ would be
		// read as a group reference.
		String interim=qualificationText.replaceAll(regex, "\\$");
		String finalQual=interim.replaceAll(regex2, "}");

		Qualification qual = recordInstanceConverter.parseQualificationText(finalQual);
		List<QueryFieldLocator> selectFields = getSelectFields(fieldList,mainRecordDefinition.getName());
		List<QuerySource> querySources;
		Set<FormQuerySource> formQuerySources = new LinkedHashSet<>();
		FormQuerySource querySource = new FormQuerySource(mainRecordDefinition);

		for (Field field : fieldList) {
			String fieldId = Integer.toString(field.getId());
			// Each field id of the main form is registered as node info on the main source.
			recordInstanceConverter.setNodeInfoByFormQuerySource(querySource,fieldId);
		}
		formQuerySources.add(querySource);
		// A LinkedHashSet keeps the main form's source ahead of the association source.
		formQuerySources.add(getAssociationFormQuerySource(qualificationText,mainRecordDefinition.getName(),recordInstanceConverter));
		recordInstanceConverter.replaceJavaBeanExpression(qual, formQuerySources);
		querySources = recordInstanceConverter.getQuerySources(formQuerySources);
		return convertToTopQuery(querySources, selectFields, qual);


	}

	private FormQuerySource getAssociationFormQuerySource(String qualificationText,String mainRecordDefinitionName,RecordInstanceDataPageQueryParametersToTopQueryConverter recordInstanceConverter) {
		FormQuerySource formQuerySource = null;
		String associationRegex = "[${}]";
		// This splits on any of the characters $, { or }. For example,
		// "${recordContext._associations.a} = 1" gives "", "", "recordContext._associations.a" and
		// " = 1".
		String[] arrSplit = qualificationText.split(associationRegex);
		for (int i = 0; i < arrSplit.length; i++) {
			// Every matching token registers node info, but only the last one decides the returned
			// source. The result is null if no piece starts with the prefix.
			if(arrSplit[i].startsWith("recordContext._associations")){
				String associationFieldExpression=arrSplit[i];
				AssociatedFieldId associatedFieldId = new AssociatedFieldId(mainRecordDefinitionName,associationService,formService,associationFieldExpression);
				associatedFieldId.parse();
				String formName = associatedFieldId.getFormName();
				// The source alias is the association GUID and the role name joined by a colon.
				formQuerySource = new FormQuerySource(formName, associatedFieldId.getAssociationGuid() + ":" + associatedFieldId.getRoleName());
				recordInstanceConverter.setNodeInfoByFormQuerySource(formQuerySource,associatedFieldId.getRoleName());

			}
		}
		return formQuerySource;
	}

	private List<QueryFieldLocator> getSelectFields(List<Field> fieldList,String mainRecordDefinitionName){
		QueryFieldLocator queryFieldLocator = null;
		List<QueryFieldLocator> selectionFields = new ArrayList<QueryFieldLocator>();
		QuerySourceNamedQueryLocator querySourceLocator = new QuerySourceNamedQueryLocator(mainRecordDefinitionName);


		for (Field field : fieldList) {
			int fieldId = field.getId();
			queryFieldLocator = new QueryFieldLocatorImpl(fieldId, querySourceLocator);
			selectionFields.add(queryFieldLocator);
		}

		return selectionFields;
	}
	private TopQuery convertToTopQuery(List<QuerySource> querySources, List<QueryFieldLocator> selectFields,
			Qualification qual) {
		TopQuery topQuery = new TopQuery(querySources, selectFields, qual, null);
		return topQuery;
	}	
}
