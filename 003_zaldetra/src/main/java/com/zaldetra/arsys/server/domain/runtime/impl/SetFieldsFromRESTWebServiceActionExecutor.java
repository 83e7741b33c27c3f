/*
 * Runs a workflow action that calls an external REST service through the filter API plugin and
 * writes the response back into the current entry and into child-form entries. execute evaluates
 * and expands the positional input values, then parses the input and output mapping strings with
 * transformMapping. generateInputDoc builds a JSON request body from the merged current entry and,
 * recursively, from child-form rows read from the database; attachments are passed along as
 * multipart data. After the call, the response is parsed into a RESTDataEntry tree. mergeValues
 * updates the current entry, and populateChildEntries and processSubEntries build an EntryTree of
 * child entries matched against database rows by a distinguishing key. The resulting child entries
 * and the unmatched rows to delete are stored on the shared WorkflowExecutorContext.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.process.ExternalRestAPIException;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webservice.restapi.ARCombinedRESTMapping;
import com.zaldetra.arsys.domain.webservice.restapi.ARRESTMapping;
import com.zaldetra.arsys.domain.webservice.restapi.ARRESTMultiPartData;
import com.zaldetra.arsys.domain.webservice.restapi.ARRESTMultiPartInfo;
import com.zaldetra.arsys.domain.webservice.restapi.JSONValueType;
import com.zaldetra.arsys.domain.webservice.restapi.RESTDataEntry;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromRESTWebService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.restapi.parsers.ARJacksonJSONParser;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WSParentChildContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.AbstractActionExecutor;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.runtime.AssignEvaluator;
import com.zaldetra.arsys.server.domain.xml.data.EntryTree;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state in its fields, so every execution works only on the context and action
 * passed in.
 */
public class SetFieldsFromRESTWebServiceActionExecutor extends AbstractActionExecutor<SetFieldsFromRESTWebService> {
	/**
	 * Maps CRUD names to HTTP method strings; only GET is used here, for the extra attachment
	 * download calls.
	 */
	enum ARRESTCrudDataTypes
	{
		GET("GET"), CREATE("POST"), UPDATE("PUT"), DELETE("DELETE");

		/**
		 * Holds the HTTP method verb, such as "PUT", despite its name.
		 */
		String httpMediaType;

		private ARRESTCrudDataTypes(String mediaType) {
			this.httpMediaType = mediaType;
		}

		String getMediaType() {
			return httpMediaType;
		}

	}
	/**
	 * Uses a named log category rather than the class name, so output goes to the REST client
	 * workflow log.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger("arwkflow_restapiclient");
	private static final String EMPTY_STR = "";
	private final QualAssignEvaluationService evaluatorService;
	private final FormRepository formRepository;
	/**
	 * Used to query child-form rows and to read stored attachment content.
	 */
	private EntryService entryService;
	/**
	 * Name given to an attachment whose two-part reference carries no usable name.
	 */
	private static final String DEFAULT_ATTACHMENT_NAME="Default_Attach";
	public SetFieldsFromRESTWebServiceActionExecutor(QualAssignEvaluationService evaluatorService,
			FormRepository formRepository, EntryService entryService) {
		this.evaluatorService = evaluatorService;
		this.formRepository = formRepository;
		this.entryService = entryService;
	}

	@Override
	public void execute(WorkflowExecutorContext context, SetFieldsFromRESTWebService action) throws ARException {

		String service = action.getServiceName();
		List<Assignment> input = action.getInputList();

		WorkflowExecutorContextItem execContextItem = context.getCurrentWorkflowContextItem();
		// nothing to do without a workflow context
		if (execContextItem == null) {
			return;
		}

		Entry curEntry = execContextItem.getTxnEntry();
		Entry dbEntry = execContextItem.getDbEntry();
		String currentForm = execContextItem.getFormName();

		// Produces a positional list that later steps read by index: 3 to 5 are copied into
		// attachment calls, 9 is the input mapping, 10 is the output mapping, 11 is multipart info
		// and 12 is the request body.
		List<Value> inputValues = evaluatorService.evaluateFilterAPIInputAssignment(context, currentForm, curEntry,
				dbEntry, input, action);
		
		// Expansion runs before the mapping strings are read, so the mappings, URLs and other
		// inputs hold resolved text rather than references.
		expandFieldAndKeywordReferences(context, execContextItem, inputValues);
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Populating REST data paramters from field values.");
		}
		// The list needs at least eleven values here, or get throws IndexOutOfBoundsException.
		String inputMapping = inputValues.get(9).getStringValue();
		String outputMapping = inputValues.get(10).getStringValue();
		
		//Fill attachment input content with empty value
		addEmptyVal(inputValues, 3);

		// transformMapping returns null for a missing or empty mapping string, and then no request
		// body is generated.
		List<ARRESTMapping> restInputMapping = transformMapping(inputMapping);

		if (restInputMapping != null && !restInputMapping.isEmpty()) {

			if (restInputMapping != null && !restInputMapping.isEmpty()) {

				// Filled by mergeEntries with each attachment field's value keyed by field id, in
				// the order the fields were first met.
				Map<Integer, AttachmentValue> attachFieldValues = new LinkedHashMap<Integer, AttachmentValue>();
				
				EntryLocator entryLocator = curEntry.getLocator();
				String formName = entryLocator.getFormLocator().getFormName();
				// The form is needed only for the multipart data built below.
				Form form = formRepository.get(formName);

				
				// The merged entry holds only the mapped fields, and attachment fields whose
				// content is missing are filled from the database.
				Entry mergedEntry = mergeEntries(context, restInputMapping, curEntry, dbEntry, action,
						attachFieldValues, true);
				// A null parent form marks the top level, so the root node comes from this form's
				// mappings, with child-form arrays nested inside it.
				JsonNode rootNode = generateInputDoc(context, action, restInputMapping, mergedEntry, currentForm, null);
				if (rootNode != null) {
					String inputDoc = rootNode.toString();
					if (inputDoc != null && !inputDoc.isEmpty()) {
						// Position 12 is overwritten only when a non-empty body was produced;
						// otherwise it keeps its earlier value.
						inputValues.set(12, new ValueImpl(inputDoc));
					}
				}
				
				// Cloning keeps the multipart setting below from changing the first mapping that
				// is still in restInputMapping.
				ARRESTMapping attachFirstMapping = (ARRESTMapping) restInputMapping.get(0).clone();
				Value attachData = inputValues.get(11);
				// Multipart data is built only when position 11 holds a non-empty string.
				if(attachData!=null && attachData.getValue()!=null && !attachData.getStringValue().isEmpty()) {
					attachFirstMapping.setMultipartInfo(attachData.getStringValue());
					//Attach data is present , add the attachment data to the input
					inputValues.set(11,	generateInputDocForAttachments(mergedEntry, attachFieldValues, form,attachFirstMapping.getArRESTMultiPartinfo()));
				}
			}
		}
		
		List<Value> outputValues = null;
		// Parsed before the call so that the error path below can still map a partial response.
		List<ARRESTMapping> restOutputMapping = transformMapping(outputMapping);
		try {
		 outputValues = evaluatorService.invokeFilterAPIPluginService(context, service, inputValues);
		}
		catch(ExternalRestAPIException ex) {
			// handle partial response here
			
			String resposeText=ex.getResponseText();
			// On a REST failure, a response with both text and media type is still mapped onto the
			// current entry before the exception is rethrown; child entries are not built on this
			// path.
			String responseMediaType = ex.getResponseMediaType();
			if(resposeText!=null && responseMediaType!=null) {
				if(restOutputMapping != null && !restOutputMapping.isEmpty()) {
					ARJacksonJSONParser parser = ARJacksonJSONParser.getParser(formRepository);
					RESTDataEntry restDataEntry =parser.parseJSONText(resposeText, restOutputMapping, currentForm);
					updateCurrentEntry(context, curEntry, currentForm, restDataEntry, getCurrentFormMappings(currentForm, null, restOutputMapping),service,inputValues);
					mergeEntries(context, restOutputMapping, curEntry, dbEntry, action,
							null, false);
				}
			}
			// Always ends the action with an ARException that carries the service's last status,
			// even after fields were updated.
			throw new ARException(ex.getLastStatus());
		}
		
		String output = null;
		if (outputValues != null && outputValues.size() > 0) {
			// Only the first output value is read, as the response text.
			output=outputValues.get(0).getStringValue();
		}
		

		if (restOutputMapping != null && !restOutputMapping.isEmpty()) {
			ARJacksonJSONParser parser = ARJacksonJSONParser.getParser(formRepository);
			// Builds a RESTDataEntry tree in which nested sub-entries hold child-form records.
			RESTDataEntry restDataEntry =parser.parseJSONText(output, restOutputMapping, currentForm);
			// Writes the top-level response fields into the transaction entry before the merge, so
			// the merged entry sees the new values.
			updateCurrentEntry(context, curEntry, currentForm, restDataEntry, getCurrentFormMappings(currentForm, null, restOutputMapping),service,inputValues);
			EntryTree parentTree = new EntryTree();
			// Merged after the update, so the primary key values read from the tree root reflect
			// the response.
			Entry mergedEntry = mergeEntries(context, restOutputMapping, curEntry, dbEntry, action,
					null, false);
			parentTree.setParentEntry(mergedEntry);
			// For the root tree only the parent entry is set; the key ids stay unset.
			populateChildEntries(parentTree, restOutputMapping, restDataEntry, context);
		}

	}

	/**
	 * Wraps the attachment values, the form and the multipart info in one Value, so the plugin
	 * receives them at position 11.
	 */
	private Value generateInputDocForAttachments(Entry mergedEntry, Map<Integer, AttachmentValue> attachFieldValues,
			Form form,ARRESTMultiPartInfo arrestMultiPartInfo) {
		Value returnVal = new ValueImpl();
		ARRESTMultiPartData multiPartData = new ARRESTMultiPartData();
		multiPartData.setAttachFieldValues(attachFieldValues);
		multiPartData.setForm(form);
		multiPartData.setMultiPartInfo(arrestMultiPartInfo);
		returnVal.setValue(multiPartData);
		return returnVal;
	}

	/**
	 * Appends the given number of empty strings to the end of the list, which makes positions 11
	 * to 13 available when the evaluated list has exactly eleven values.
	 */
	private void addEmptyVal(List<Value> inputValues, int times) {
		for(int i=0;i<times;i++) {
			inputValues.add(new ValueImpl(EMPTY_STR));
		}
		
	}

	/**
	 * Replaces each value that has a non-empty string form with the expanded text at the same
	 * index. count advances for every element, including null ones, so the positions stay aligned.
	 */
	private void expandFieldAndKeywordReferences(WorkflowExecutorContext context,
			WorkflowExecutorContextItem wkflowContextItem, List<Value> inputValues) throws ARException {
	int count=0;

			for(Value inputVal : inputValues) {
				
				if(inputVal!=null && inputVal.getValue()!=null && inputVal.getStringValue()!=null && !inputVal.getStringValue().isEmpty()) {
					String inputValue = inputVal.getStringValue();
					String updatedInputVal = inputValue;
					try {
						
						// The plaintext flag is on only during expansion and is reset in finally,
						// so a failing expansion does not leave it set for later workflow steps.
						context.setUsePlaintextForEncryptedFieldString(true);
						updatedInputVal = evaluatorService.expandReferencesInString(context, wkflowContextItem, inputValue,
								false, false);
					
					}
					finally {
						context.setUsePlaintextForEncryptedFieldString(false);
					}
					
				// Every replaced value becomes a string value, whatever its original data type.
				inputValues.set(count, new ValueImpl(updatedInputVal));
				}
				
				count++;
		}
		
	}

	/**
	 * Recurses through child forms. For example, with a child key "data|items|name" and child
	 * array index 1, the code finds or creates object "data", puts a new array "items" in it, and
	 * adds one node per child row. Each node is built with keys trimmed to "name".
	 */
	public JsonNode generateInputDoc(WorkflowExecutorContext context, SetFieldsFromRESTWebService action,
			List<ARRESTMapping> allMappings, Entry currentDbEntry, String currentForm, String parentForm)
			throws ARException {

		List<ARRESTMapping> currentMappings = getCurrentFormMappings(currentForm, parentForm, allMappings);

		// getModifiedMappingsForArray reads the first element, so this form must have at least one
		// mapping or get throws.
		JsonNode rootnode = generateJSONFromMappings(getModifiedMappingsForArray(currentMappings), currentDbEntry);
		
		if(rootnode==null) {
			return null;
		}

		// Passing currentForm makes the forms whose mappings name it as parent become the next
		// level down.
		Map<String, List<ARRESTMapping>> childMappingsMap = getImmediateChildFormsMappings(currentForm, parentForm,
				allMappings);

		for (String childFormName : childMappingsMap.keySet()) {
			List<ARRESTMapping> childMappings = childMappingsMap.get(childFormName);
			if (childMappings != null && !childMappings.isEmpty()) {
				ARRESTMapping subMapping = childMappings.get(0);
				String subFormName = subMapping.getCurrentForm();
				// The primary key is read from the current entry and the foreign key is a field on
				// the child form, which pairs the rows as parent and child.
				int primaryKeyFieldId = subMapping.getPrimaryKeyFieldId();
				int foreignKeyFieldId = subMapping.getForeignKeyFieldId();

				// get primary key value of the current entry
				Value primaryKeyFieldValue = currentDbEntry.get(primaryKeyFieldId);
				ArithmeticOrRelationalOperand relationalLeftOperand = new FieldOperand(foreignKeyFieldId);
				ArithmeticOrRelationalOperand relationalRightOperand = new ValueOperand(primaryKeyFieldValue);

				Form form = formRepository.get(subFormName);
				List<Entry> dbEntries = new ArrayList<Entry>(0);
				if (form != null) {

					// The query asks for the ids in form.getUnmodifiableFields(); a missing form
					// or a null map leaves the list empty, and no array is added.
					Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
					if (unmodifiableFields != null) {
						List<Integer> fieldIds = new ArrayList<Integer>(unmodifiableFields.keySet());

						RelationalQualification qualification = new RelationalQualificationImpl(relationalLeftOperand,
								RelationalQualification.OPERATOR.Equal, relationalRightOperand);

						dbEntries = entryService.getEntries(context.getCallContext(), subFormName, qualification,
								fieldIds, null, 0, 0, null);

					}
				}

				if (dbEntries != null && !dbEntries.isEmpty()) {

					ARRESTMapping childFirstMap = childMappings.get(0);

					int childArrayIndex = childFirstMap.getChildArrayIndex();

					// Splits on a literal pipe, because split takes a regular expression.
					String[] subparts = childFirstMap.getKey().split("\\|");

					// The first mapping's array index picks the path segment that names the JSON
					// array.
					String arrayNodeKey = subparts[childArrayIndex];

					if (arrayNodeKey != null) {
						ObjectNode arrayStartNode = (ObjectNode) rootnode;
						// Walks the path before the array segment and replaces any segment that is
						// not an object with a new empty object.
						for (int index = 0; index < childArrayIndex; index++) {
							JsonNode childIndexNode = arrayStartNode.path(subparts[index]);
							if (!(childIndexNode instanceof ObjectNode)) {
								arrayStartNode.putObject(subparts[index]);
							}
							arrayStartNode = (ObjectNode) arrayStartNode.path(subparts[index]);
						}
						// putArray replaces any node already at this key, so two child forms that
						// share an array key would keep only the later form's rows.
						arrayStartNode.putArray(arrayNodeKey);
						ArrayNode childArray = (ArrayNode) arrayStartNode.path(arrayNodeKey);

						for (Entry childDbEntry : dbEntries) {
							// The child form becomes current and this form becomes its parent, so
							// only mappings one level deeper are considered as children.
							JsonNode childFormNode = generateInputDoc(context, action, allMappings, childDbEntry,
									childFirstMap.getCurrentForm(), currentForm);
							childArray.add(childFormNode);
						}
					}
				}
			}
		}
		return rootnode;
	}

	/**
	 * Strips the key up to and including the array segment. For example, "data|items|name" with
	 * index 1 becomes "name". An index of -1 returns the list unchanged, and the first mapping's
	 * index is applied to all of them.
	 */
	private List<ARRESTMapping> getModifiedMappingsForArray(List<ARRESTMapping> childMappings) {

		List<ARRESTMapping> resultMap = new ArrayList<ARRESTMapping>();

		ARRESTMapping childFirstMap = childMappings.get(0);

		int childArrayIndex = childFirstMap.getChildArrayIndex();

		if (childArrayIndex >= 0) {

			for (ARRESTMapping childMapping : childMappings) {
				ARRESTMapping newMapping = (ARRESTMapping) childMapping.clone();
				String[] parts = childMapping.getKey().split("\\|");
				String modifiedKey = StringUtils.join(Arrays.asList(parts).subList(childArrayIndex + 1, parts.length),
						"|");
				newMapping.setKey(modifiedKey);
				resultMap.add(newMapping);
			}
			return resultMap;
		} else {
			return childMappings;
		}
	}

	private Map<String, List<ARRESTMapping>> getImmediateChildFormsMappings(String currentForm, String parentForm,
			List<ARRESTMapping> mappings) {

		// Selects the mappings whose parent form equals currentForm; mappings with a null parent
		// are skipped.
		List<ARRESTMapping> childFormMappings = mappings.stream().filter(
				mapping -> mapping.getParentForm() != null && mapping.getParentForm().equals(currentForm))
				.collect(Collectors.toList());

		// LinkedHashMap keeps the child forms in the order they first appear in the mapping list.
		Map<String, List<ARRESTMapping>> result = new LinkedHashMap<String, List<ARRESTMapping>>();

		for (ARRESTMapping childMapping : childFormMappings) {
			String formName = childMapping.getCurrentForm();
			List<ARRESTMapping> formMappingList = result.get(formName);
			if (formMappingList == null) {
				formMappingList = new ArrayList<ARRESTMapping>();
				result.put(formName, formMappingList);
			}
			formMappingList.add(childMapping);
		}

		return result;
	}

	/**
	 * For each child form in the response, this loads the database rows linked to the parent entry
	 * and passes them to processSubEntries, which recurses back here for grandchildren. It then
	 * records the child trees and the rows to delete in the filter context.
	 */
	private void populateChildEntries(EntryTree parentTree, List<ARRESTMapping> restOutputMapping,
			RESTDataEntry restDataEntry, WorkflowExecutorContext context) throws ARException {

		Map<String, List<Entry>> formToDeleteEntriesInDB = new HashMap<String, List<Entry>>();

	
		Map<String, List<RESTDataEntry>> subEntries = restDataEntry.getSubEntries();
		// Child entries are always registered under the CREATE execution event, whether they are
		// new or matched.
		Filter.ExecutionEvent executionEvent = Filter.ExecutionEvent.CREATE;
		
		if (subEntries != null && !subEntries.isEmpty()) {
			for (String subFormName : subEntries.keySet()) {
				
				List<RESTDataEntry> subFormRESTEntries = subEntries.get(subFormName);
				// Takes the first output mapping for this form; if no mapping names the form,
				// get(0) throws.
				ARRESTMapping restEntryForSubForm = getRESTMappingEntry(subFormName, restOutputMapping);

				int primaryKeyFieldId = restEntryForSubForm.getPrimaryKeyFieldId();

				int foreignKeyFieldId = restEntryForSubForm.getForeignKeyFieldId();

				int distinguishingKeyFieldId = restEntryForSubForm.getDistinguishingKeyFieldId();

				Entry parentEntry = parentTree.getParentEntry();
				Value primaryKeyFieldValue = parentEntry.get(primaryKeyFieldId);

				// A missing parent key becomes an empty Value so that the equality qualification
				// can still be built.
				if (primaryKeyFieldValue == null) {
					primaryKeyFieldValue = new ValueImpl();
				}
				ArithmeticOrRelationalOperand relationalLeftOperand = new FieldOperand(foreignKeyFieldId);
				ArithmeticOrRelationalOperand relationalRightOperand = new ValueOperand(primaryKeyFieldValue);

				Form form = formRepository.get(subFormName);
				List<Entry> dbEntries = new ArrayList<Entry>(0);
				if (form != null) {

					Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
					if (unmodifiableFields != null) {
						List<Integer> fieldIds = new ArrayList<Integer>(unmodifiableFields.keySet());

						RelationalQualification qualification = new RelationalQualificationImpl(relationalLeftOperand,
								RelationalQualification.OPERATOR.Equal, relationalRightOperand);

						dbEntries = entryService.getEntries(context.getCallContext(), subFormName, qualification,
								fieldIds, null, 0, 0, null);
					}
				}

				// Matched database rows are removed from dbEntries inside this call, and the rows
				// left over go into formToDeleteEntriesInDB.
				processSubEntries(parentTree, subFormRESTEntries, dbEntries, distinguishingKeyFieldId, form, context,
						formToDeleteEntriesInDB,restOutputMapping,primaryKeyFieldId,foreignKeyFieldId);
		
				// The cast requires the current item to be a FilterExecutorJavaContextItem; any
				// other item type throws ClassCastException.
				FilterExecutorJavaContextItem currentFilterContext = (FilterExecutorJavaContextItem) context
						.getCurrentWorkflowContextItem();
				if (currentFilterContext != null) {
					// Child trees are appended to an existing parent-child context or start a new
					// one that carries this tree's key ids.
					if (parentTree.getSubEntries() != null && parentTree.getSubEntries().size() > 0) {
						if (currentFilterContext.getWsParentChildInfo() != null
								&& currentFilterContext.getWsParentChildInfo().getWsChildEntries() != null) {
							currentFilterContext.getWsParentChildInfo().getWsChildEntries()
									.addAll(parentTree.getSubEntries());
						} else {
							currentFilterContext
									.setWsParentChildInfo(new WSParentChildContext(executionEvent,
											parentTree.getSubEntries(), parentTree.getForeignKeyId(), parentTree.getParentKeyId()));
						}
					}
					// The delete map lives on the shared context and is created on first use, so
					// later actions in the same run can add to it.
					Map<String, List<Entry>> existingEntriesForDelete = context.getWsChildEntriesToDelete();

					if (existingEntriesForDelete == null) {
						existingEntriesForDelete = new HashMap<String, List<Entry>>();
						context.setWsChildEntriesToDelete(existingEntriesForDelete);
					}
					addEntriesToMap(existingEntriesForDelete, formToDeleteEntriesInDB);
				
				}
			}
		}
	}

	/**
	 * Appends each form's entries to the destination list for that form, creating the list if
	 * needed; duplicates are kept.
	 */
	private void addEntriesToMap(Map<String, List<Entry>> destFormToEntries,
			Map<String, List<Entry>> srcFormToEntries) {

		for (String formName : srcFormToEntries.keySet()) {
			List<Entry> entries = destFormToEntries.get(formName);
			if (entries == null) {
				entries = new ArrayList<Entry>();
				destFormToEntries.put(formName, entries);
			}
			entries.addAll(srcFormToEntries.get(formName));
		}

	}

	/**
	 * Converts each response record to the child form's field types and matches it to a database
	 * row by the distinguishing key. For example, database keys 1, 2 and 3 with response keys 2
	 * and 4 give an update of 2 with that row's id, a new entry for 4, and deletion of 1 and 3.
	 */
	private void processSubEntries(EntryTree parentTree, List<RESTDataEntry> subFormRESTEntries, List<Entry> dbEntries,
			int distinguishingKeyFieldId, Form destForm, WorkflowExecutorContext context,
			Map<String, List<Entry>> formToDeleteEntriesInDB,List<ARRESTMapping> restOutputMapping, int primaryKeyFieldId, int foreignKeyFieldId)
			throws ARException { 

		if (subFormRESTEntries != null && !subFormRESTEntries.isEmpty()) {
			for (RESTDataEntry subFormRestEnry : subFormRESTEntries) {
				Entry restEntry = null;

				Map<Integer, String> wsRetFieldValues = subFormRestEnry.getFieldValues();

				Map<Integer, Value> currentFieldValues = new LinkedHashMap<Integer, Value>();

				for (Map.Entry<Integer, String> retMapEntry : wsRetFieldValues.entrySet()) {
					Integer fieldLocator = retMapEntry.getKey();
					String value = retMapEntry.getValue();
					
					// Null response values are dropped, so those fields are left out of the child
					// entry.
					if (value != null) {

						Field target = destForm.getField(fieldLocator);
						Value newValue = DatatypeConversionUtil.convertValuesToFieldDatatype(context.getCallContext(),
								target, new ValueImpl(value));
						
						currentFieldValues.put(fieldLocator, newValue);
					}
				}

				Iterator<Entry> dbEntryiterator = dbEntries.iterator();
				boolean dbEntryFound = false;
				
				// If the response lacks the distinguishing field, this is null, no database value
				// equals it, and the record is treated as new.
				Value RESTDataValue = currentFieldValues.get(distinguishingKeyFieldId);
				
				while (dbEntryiterator.hasNext()) {
					Entry dbEntry = dbEntryiterator.next();
					Value dbValue = dbEntry.get(distinguishingKeyFieldId);

					if (dbValue != null && dbValue.equals(RESTDataValue)) {
						dbEntryFound = true;
						restEntry = createFromRestEntry(destForm, currentFieldValues);
						restEntry.setEntryId(dbEntry.getEntryId());
						// Removing the match stops one database row from pairing with two records
						// and leaves only unmatched rows for deletion.
						dbEntryiterator.remove();
						break;
					}
				}
				if (!dbEntryFound) {
					restEntry = createFromRestEntry(destForm, currentFieldValues);
					// A null entry id marks the child entry as one to create.
					restEntry.setEntryId(null);
				}
				
				if (restEntry != null) {
					EntryTree childTree = new EntryTree();
					childTree.setParentEntry(restEntry);
					// The key ids are stored as strings and are copied into the parent-child
					// context when this tree's own children are registered.
					childTree.setParentKeyId(String.valueOf(primaryKeyFieldId));
					childTree.setForeignKeyId(String.valueOf(foreignKeyFieldId));
					parentTree.addSubEntries(childTree);
					
					// Recurses with this record as parent, so nested arrays in the response become
					// grandchild trees.
					populateChildEntries(childTree, restOutputMapping, subFormRestEnry, context);
				}
			}
			
			// remaining db entries have no match in the REST data and are marked for deletion
			for (Entry dbEntry : dbEntries) {
				// Groups the rows by the form name in each row's parent locator.
				String formName = dbEntry.getParentLocator().getFormName();
				List<Entry> toBeDeletedEntriesForForm = formToDeleteEntriesInDB.get(formName);
				if(toBeDeletedEntriesForForm == null) {
					toBeDeletedEntriesForForm = new ArrayList<Entry>();
					formToDeleteEntriesInDB.put(formName, toBeDeletedEntriesForForm);
				}
				toBeDeletedEntriesForForm.add(dbEntry);
			}
		}
	}

	/**
	 * Builds an unsaved entry on the destination form with no id, holding the already converted
	 * values.
	 */
	private Entry createFromRestEntry(Form destForm, Map<Integer, Value> currentFieldValues) {

		Entry restEntry = new EntryImpl(destForm.getName(), null);

		for (Integer locator : currentFieldValues.keySet()) {
			restEntry.put(locator, currentFieldValues.get(locator));
		}

		return restEntry;

	}

	private ARRESTMapping getRESTMappingEntry(String subFormName, List<ARRESTMapping> restOutputMapping) {

		// Returns the first mapping whose current form equals subFormName; get(0) throws when
		// there is none.
		return restOutputMapping.stream().filter(outputMap -> subFormName.equals(outputMap.getCurrentForm()))
				.collect(Collectors.toList()).get(0);

	}

	

	/**
	 * Logs generation failures and rethrows them unchanged.
	 */
	private JsonNode generateJSONFromMappings(List<ARRESTMapping> restInputMapping, Entry mergedEntry) throws ARException {
		ARCombinedRESTMapping arCombinedRESTMapping = new ARCombinedRESTMapping();
		arCombinedRESTMapping.setMergedEntry(mergedEntry);							
		arCombinedRESTMapping.setRestMappings(restInputMapping);
		try {
			return ARJacksonJSONParser.getParser(formRepository).generateJSONNode(arCombinedRESTMapping);
		} catch (ARException e) {
			LOGGER.error("error while generating REST mapping", e);
			throw e;
		}
	}

	/**
	 * Format of output mapping data : [field name]#COLSEP#[current form
	 * ID]#COLSEP#[parent form ID]#COLSEP#[field ID]#COLSEP#[primary key
	 * ID]#COLSEP#[foreign key ID] #COLSEP#[distiguish key ID]
	 */
	protected List<ARRESTMapping> transformMapping(String outputMapping) {
		// Records are separated by "#ARSEP#". Each one needs at least eight "#COLSEP#" parts, and
		// parts 8 to 10 are optional. For example,
		// "title#COLSEP#A#COLSEP#null#COLSEP#8#COLSEP#null#COLSEP#null#COLSEP#null#COLSEP#2" gives
		// key "title", form A, field 8, all key ids -1 and child array index -1. The parent form
		// stays the text "null", because part 2 is not passed through readStringForMapping.
		if (outputMapping != null && !outputMapping.isEmpty()) {
			List<ARRESTMapping> resultMap = new ArrayList<ARRESTMapping>();
			String[] outputMappings = outputMapping.split("#ARSEP#");

			for (String singleOutputMap : outputMappings) {
				ARRESTMapping mapping = new ARRESTMapping();

				String[] parts = singleOutputMap.split("#COLSEP#");
				mapping.setKey(parts[0]);
				mapping.setCurrentForm(readStringForMapping(parts[1]));
				mapping.setParentForm(parts[2]);

				// A non-numeric id part throws NumberFormatException.
				mapping.setFieldId(Integer.valueOf(parts[3]));
				mapping.setPrimaryKeyFieldId(Integer.valueOf(readIntegerForMapping(parts[4])));
				mapping.setForeignKeyFieldId(Integer.valueOf(readIntegerForMapping(parts[5])));
				mapping.setDistinguishingKeyFieldId(Integer.valueOf(readIntegerForMapping(parts[6])));
				mapping.setJsonType(JSONValueType.getJSONType(Integer.valueOf(parts[7])));
				if (parts.length > 8) {
					mapping.setChildArrayIndex(Integer.valueOf(readIntegerForMapping(parts[8])));
				} else {
					mapping.setChildArrayIndex(-1);
				}
				if (parts.length > 9) {
					mapping.setMultipartInfo(parts[9]);
				} else {
					mapping.setMultipartInfo(null);
				}
				if (parts.length > 10) {
					mapping.setFormat(parts[10]);
				} else {
					mapping.setFormat(null);
				}

				resultMap.add(mapping);
			}
			return resultMap;
		} else {
			return null;
		}
	}

	private String readStringForMapping(String input) {
		// The text "null", in any letter case, is read as no value.
		return (input != null && !input.equalsIgnoreCase("null")) ? input : null;
	}

	private String readIntegerForMapping(String input) {
		// Returns "-1" so that Integer.valueOf produces -1 as the marker for no key field.
		return (input != null && !input.equalsIgnoreCase("null")) ? input : "-1";
	}

	public List<ARRESTMapping> getCurrentFormMappings(String currentForm, String parentForm,
			List<ARRESTMapping> mappings) {
		// Matches on the current form name only; the parentForm argument does not affect the
		// result.
		return mappings.stream().filter(mapping -> (mapping.getCurrentForm().equals(currentForm)))
				.collect(Collectors.toList());
	}

	private void updateCurrentEntry(WorkflowExecutorContext context, Entry curentry, String curForm,
			RESTDataEntry restDataEntry, List<ARRESTMapping> currentFormMapping, String service, List<Value> inputValues)
			throws ARException {
		// Delegates so that only responses for the current form reach mergeValues.
		populateParentFormData(context, curentry, curForm, restDataEntry, currentFormMapping, service, inputValues);
	}

	private boolean populateParentFormData(WorkflowExecutorContext context, Entry curEntry, String formName,
			RESTDataEntry restDataEntry, List<ARRESTMapping> currentFormMapping, String service, List<Value> inputValues) throws ARException {
		boolean isDataPopulated = false;

		// Fields are written only when the response's top-level form name equals the form being
		// processed.
		String restParentFormName = restDataEntry.getFormName();
		if (restDataEntry == null) {
			return isDataPopulated;
		} else if (restParentFormName != null && restParentFormName.equals(formName)) {
			isDataPopulated = mergeValues(context, curEntry, formName, restDataEntry, currentFormMapping, service, inputValues);

		}
		return isDataPopulated;
	}

	/**
	 * Builds a new entry with the transaction entry's locator, holding a value for each mapped
	 * field taken through AssignEvaluator from the transaction and database entries. With no
	 * mappings, the transaction entry itself is returned. In input mode, attachment contents are
	 * loaded.
	 */
	private Entry mergeEntries(WorkflowExecutorContext context, List<ARRESTMapping> mappings, Entry txnEntry,
			Entry dbEntry, Action action, Map<Integer, AttachmentValue> attachFieldValues, boolean usedInInputMapping)
			throws ARException {

		if (mappings == null || mappings.isEmpty()) {
			return txnEntry;
		}

		EntryLocator entryLocator = txnEntry.getLocator();
		String formName = entryLocator.getFormLocator().getFormName();
		Form form = formRepository.get(formName);

		AssignEvaluator assignEvaluator = new AssignEvaluator(context, null, form, txnEntry, dbEntry, null, action);
		assignEvaluator.setEvaluationService(evaluatorService);

		Set<Integer> fieldIds = new LinkedHashSet<Integer>();

		// The field set holds this form's mapped field ids plus the primary key fields of its
		// child mappings, deduplicated in order. For example, fields 7 and 8 plus a child keyed on
		// 7 give {7, 8}.
		buildFieldIdSet(mappings, fieldIds, formName);

		Entry mergedEntry = new EntryImpl();
		mergedEntry.setEntryLocator(entryLocator);

		for (int fieldId : fieldIds) {
			Value value = assignEvaluator.getValueForField(fieldId, txnEntry, dbEntry);

			// Fields with no value are left out of the merged entry, so the JSON generator does
			// not see them.
			if (value != null) {
				// Handle attach field here for input mapping
				Field field = form.getField(fieldId);
				if (usedInInputMapping && field instanceof AttachmentField) {
					value = populateAttachFieldValue((AttachmentField) field,value, context, entryLocator, fieldId);
					
					// Only the input path in execute passes a map here; the output merges pass
					// null.
					if (attachFieldValues != null) {
						attachFieldValues.put(fieldId, (AttachmentValue) value.getValue());
					}
				}
				
				mergedEntry.put(fieldId, value);
			}

		}

		return mergedEntry;
	}

	
	/**
	 * Loads stored attachment content from the database when the value or its content is missing.
	 * A missing value gets a new wrapper, while a value without content has the fetched attachment
	 * set on the existing Value object.
	 */
	private Value populateAttachFieldValue(AttachmentField field, Value value, WorkflowExecutorContext context,
			EntryLocator entryLocator, int fieldId) throws ARException {
		Value returnVal = value;
		if (value == null || value.getValue() == null) {
			returnVal=new ValueImpl(getDbAttachmentValue(context, entryLocator, fieldId));
		} else if (value.getValue() instanceof AttachmentValue) {
			AttachmentValue attachmentValue = (AttachmentValue) value.getValue();
			
			if(attachmentValue.getContent()== null) {
				AttachmentValue dbAttachValue = getDbAttachmentValue(context, entryLocator, fieldId);
				returnVal.setValue(dbAttachValue);
			}
    	}  
		return returnVal;
	}

	public AttachmentValue getDbAttachmentValue(WorkflowExecutorContext context, EntryLocator entryLocator, int fieldId) throws ARException {
		return entryService.getAttachment(context.getCallContext(), entryLocator, fieldId);
	}

	private void buildFieldIdSet(List<ARRESTMapping> mappings, Set<Integer> fieldIds, String formName) {
		// Own-form mappings supply the fields sent for this entry.
		List<ARRESTMapping> currentFormMappings = getCurrentFormMapppingsForThisForm(mappings, formName);

		currentFormMappings.forEach(restMapping -> fieldIds.add(restMapping.getFieldId()));

		// Child mappings add their primary key fields, so the parent key values are present for
		// linking child rows.
		List<ARRESTMapping> childMappings = getChildMapppingsForThisForm(mappings, formName);

		if (childMappings != null) {
			childMappings.forEach(restMapping -> fieldIds.add(restMapping.getPrimaryKeyFieldId()));
		}
	}

	private List<ARRESTMapping> getCurrentFormMapppingsForThisForm(List<ARRESTMapping> mappings, String formName) {
		return mappings.stream()
				.filter(mapping -> (mapping.getCurrentForm() != null && mapping.getCurrentForm().equals(formName)))
				.collect(Collectors.toList());
	}

	private List<ARRESTMapping> getChildMapppingsForThisForm(List<ARRESTMapping> mappings, String formName) {
		return mappings.stream()
				.filter(mapping -> (mapping.getParentForm() != null && mapping.getParentForm().equals(formName)))
				.collect(Collectors.toList());
	}

	/**
	 * Writes each response field into the current entry, converted to the field's data type. A
	 * null response value clears the field with an empty Value, and attachment fields take a
	 * separate download path. The method returns true whenever the response has at least one
	 * field.
	 */
	private boolean mergeValues(WorkflowExecutorContext context, Entry curEntry, String formName,
			RESTDataEntry restDataEntry, List<ARRESTMapping> currentFormMapping, String service, List<Value> inputValues) throws ARException {
		boolean isDataPopulated = false;

		if (restDataEntry == null || restDataEntry.getFieldValues().size() <= 0) {
			return isDataPopulated;
		}

		Form destForm = formRepository.get(formName);

		Map<FieldLocator, Value> currentFieldValues = curEntry.getFieldValues();
		Map<Integer, String> wsRetFieldValues = restDataEntry.getFieldValues();
		for (Map.Entry<Integer, String> retMapEntry : wsRetFieldValues.entrySet()) {
			Integer fieldLocator = retMapEntry.getKey();
			String value = retMapEntry.getValue();

			if (value != null) {

				Field target = destForm.getField(fieldLocator);
				
				// Attachment values are references to download, not content, so they skip the type
				// conversion below.
				if(target instanceof AttachmentField) {
					populateAttachmentFieldData(context, target, value, curEntry, formName, restDataEntry,
							currentFormMapping, currentFieldValues, service, inputValues);
					continue;
				}
				Value newValue = DatatypeConversionUtil.convertValuesToFieldDatatype(context.getCallContext(), target,
						new ValueImpl(value));
				curEntry.put(fieldLocator, newValue);
			} else {
				curEntry.put(fieldLocator, new ValueImpl());
			}
		}
		isDataPopulated = true;
		return isDataPopulated;
	}

	/**
	 * A value of "name|size|url" or longer names the attachment, and "name|url" uses the first
	 * part or the default name. For example, "report.pdf|2048|/files/1" gives the name report.pdf
	 * and the URL /files/1. Fewer than two parts clear the field, and a non-numeric size throws
	 * NumberFormatException.
	 */
	private void populateAttachmentFieldData(WorkflowExecutorContext context, Field target, String value, Entry curEntry,
			String formName,RESTDataEntry restDataEntry, List<ARRESTMapping> currentFormMapping, Map<FieldLocator, Value> currentFieldValues,
			String service, List<Value> inputValues) throws ARException {
		
		String URL = null;
		String name = null;
		String[] attachPartValues = value.split("\\|");

		if (value == null || attachPartValues.length < 2) {
			curEntry.put(target.getId(), new ValueImpl());
		} else {

			if (attachPartValues.length >= 3)// Named attachment
			{
				name = attachPartValues[0];
				// the size part must be numeric
				Long.valueOf((attachPartValues[1]==null)?"0":attachPartValues[1]);
				URL = attachPartValues[2];
			} else {
				name = (attachPartValues[0] != null && !attachPartValues[0].equals("null")) ? attachPartValues[0]
						: DEFAULT_ATTACHMENT_NAME;
				URL = attachPartValues[1];
			}
			AttachmentValue attachValue = null;
			if (URL != null) {
				
				// Calls the same service a second time with a separate GET request built from the
				// original inputs.
				List<Value> attachInputValues = getAttachInputValues(inputValues, URL);
				
				List<Value> outputValues  = evaluatorService.invokeFilterAPIPluginService(context, service, attachInputValues);

			if (outputValues != null && outputValues.size() > 0) {
					
					Value fetchedVal = outputValues.get(0);
					// Content is copied only when the plugin returns an attachment value;
					// otherwise an empty attachment with the parsed name is stored.
					if (fetchedVal != null && fetchedVal.getValue() != null && fetchedVal.getDataType() == DataType.ATTACHMENT) {
						attachValue = new AttachmentValueImpl(name, fetchedVal.getAttachmentValue().getContent(), true);
					}else {
						attachValue = new AttachmentValueImpl(name, new byte[0], true);
					}
						
				}
			} else {
				attachValue = new AttachmentValueImpl(name,new byte[0],true);
				
			}
			curEntry.put(target.getId(), new ValueImpl(attachValue));
		}
	}

	/**
	 * Builds a fourteen-value positional request. It holds the URL at 0, GET at 2, the original
	 * positions 3 to 5 at 3 to 5, the accept type at 6 and "application/octet-stream" at 13, with
	 * empty strings elsewhere.
	 */
	private List<Value> getAttachInputValues(List<Value> inputValues, String URL) {
		List<Value> attachInputValues = new ArrayList<>();
		attachInputValues.add(new ValueImpl(URL));
		attachInputValues.add(new ValueImpl(EMPTY_STR));
		attachInputValues.add(new ValueImpl(ARRESTCrudDataTypes.GET.getMediaType()));
		attachInputValues.add(inputValues.get(3));
		attachInputValues.add(inputValues.get(4));
		attachInputValues.add(inputValues.get(5));
		attachInputValues.add(new ValueImpl("text/plain"));//accept Type
		attachInputValues.add(new ValueImpl(EMPTY_STR));
		attachInputValues.add(new ValueImpl(EMPTY_STR));
		attachInputValues.add(new ValueImpl(EMPTY_STR));
		attachInputValues.add(new ValueImpl(EMPTY_STR));
		attachInputValues.add(new ValueImpl(EMPTY_STR));
		attachInputValues.add(new ValueImpl(EMPTY_STR));
		attachInputValues.add(new ValueImpl("application/octet-stream"));
		
		return attachInputValues;
	}
	
	@Override
	public int getCatalogMessageId() {
		return 1523;
	}

}
