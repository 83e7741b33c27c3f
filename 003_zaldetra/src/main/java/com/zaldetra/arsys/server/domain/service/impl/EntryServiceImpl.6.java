package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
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
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * The Class EntryServiceImpl represents an Entry Service.
 * 
 */

public class EntryServiceImpl implements EntryService {

	private final EntryRepository entryRepository;

	private static final Logger LOGGER = PlatformLogFactory.getLogger(EntryServiceImpl.class);

	private FormService formService;

	private final FormRepository formRepository;

	private final EntryServiceListener entryServiceListenerRegistrar;

	private final EntryValidationHandler validationHandler;

	private AccessControlService accessControlService;
	private final Configurator configurator;

	/**
	 * Returns the form the stored entry actually belongs to. This matters only when the form
	 * shares data and other forms inherit its fields. The stored SCHEMA_UUID is compared with the
	 * form's guid, and on a mismatch the inheritor whose guid matches is used instead. Error 302
	 * from the lookup is tolerated and leaves the form unchanged.
	 */
	private Form fixFormLocatorsForInheritance(WorkflowExecutorContext context, EntryLocator entryLocator, Entry entry, Form form) throws ARException {
		// entry locator points to the old (super) form. predict the locator
		// will point to the inherited form when the guid of the entry was
		// changed as part of the field inheritance

		if (form.isDataShared() && ((FormImpl) form).isFieldInheritedByOtherForms()) {
			Entry dbEntry = null;
			try {
				List<Integer> fieldIds = new ArrayList<Integer>(1);
				fieldIds.add(Integer.valueOf(ReservedFieldId.SCHEMA_UUID.id()));
				dbEntry = entryRepository.getEntry(context.getCallContext(), entryLocator, fieldIds);
			} catch (ARException ex) {
				if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
					throw ex;
				}
			}
			if (dbEntry != null) {
				Value entryFormUuid = dbEntry.get(ReservedFieldId.SCHEMA_UUID.id());

				if (entryFormUuid != null && !entryFormUuid.getStringValue().equals(form.getGuid())) {
					Set<String> inheritorFormNames = new HashSet<String>();
					formRepository.getFieldInheritanceAllInheritorForms(form.getName(), inheritorFormNames);
					for (String childFormName : inheritorFormNames) {
						Form childForm = formRepository.get(childFormName);
						// The first inheritor whose guid matches wins. If none matches, the
						// original form is returned.
						if (entryFormUuid.getStringValue().equals(childForm.getGuid())) {
							form = childForm;
							if (entry != null) {
								fixFormNameLocatorInEntryValues(entry, childFormName);
							}
							break;
						}
					}
				}
			}
		}
		return form;
	}

	/**
	 * Every field locator is rebuilt under the new form name, keeping its field id and value. A
	 * new map is filled and then swapped in, so the map being iterated is never changed.
	 */
	private void fixFormNameLocatorInEntryValues(Entry entry, String actualFormName) {
		entry.setEntryLocator(new EntryLocatorImpl(actualFormName, entry.getEntryId()));
		Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
		Map<FieldLocator, Value> newFieldValues = new HashMap<FieldLocator, Value>();
		for (Map.Entry<FieldLocator, Value> fieldValue : fieldValues.entrySet()) {
			newFieldValues.put(new FieldLocatorImpl(new FormLocatorImpl(actualFormName), fieldValue.getKey().getFieldId()), fieldValue.getValue());
		}
		entry.setFieldValues(newFieldValues);
	}

	@Override
	public void setEntryByRecordID(WorkflowExecutorContext filterExecContext, Entry entry, Date timestamp, int setOption) throws ARException {

		// this method looks up entry by record id and calls setEntry

		// get record id from entry
		// call getEntryByRecordID
		populateEntryIdByRecordId(filterExecContext, entry);

		setEntry(filterExecContext, entry, timestamp, setOption);
	}

	@Override
	public void setEntryByRecordID(WorkflowExecutorContext filterExecContext, Entry entry, Date timestamp) throws ARException {

		// this method looks up entry by record id and calls setEntry

		populateEntryIdByRecordId(filterExecContext, entry);

		setEntry(filterExecContext, entry, timestamp);

	}

	@Override
	public String mergeEntryByRecordID(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options, String recordId) throws ARException {

		// this method looks up entry by record id and calls merge entry

		populateEntryIdByRecordId(context, entry);

		String entryId = mergeEntry(context, entry, options, null);

		return entryId;

	}

	/**
	 * A missing or blank record id fails with 302 before any lookup. Only the core entry id field
	 * is fetched, and its entry id is copied onto the entry.
	 */
	private void populateEntryIdByRecordId(WorkflowExecutorContext filterExecContext, Entry entry) throws ARException {
		String guid = null;
		Value guidValue = entry.get(ReservedFieldId.RECORD_ID.id());
		if (guidValue != null && org.apache.commons.lang3.StringUtils.isNotBlank(guidValue.getStringValue())) {
			guid = guidValue.getStringValue();
		}
		if (guid == null) {
			throw new ARException(2, 302);
		}

		String formName = entry.getParentLocator().getFormName();
		Entry dbEntry = getEntryByRecordID(filterExecContext, formName, guid, Collections.singletonList(ReservedFieldId.CORE_ENTRY_ID.id()));
		entry.setEntryId(dbEntry.getEntryId());
	}

	@Override
	public void setEntryByGUID(WorkflowExecutorContext filterExecFactory, Entry entry, Date timestamp, int setOption) throws ARException {
		// get guid from entry
		// call getEntryByGUID
		populateEntryIdByGUID(filterExecFactory, entry);

		setEntry(filterExecFactory, entry, timestamp, setOption);

	}

	@Override
	public void setEntryByGUID(WorkflowExecutorContext filterExecContext, Entry entry, Date timestamp) throws ARException {
		populateEntryIdByGUID(filterExecContext, entry);

		setEntry(filterExecContext, entry, timestamp);
	}

	/**
	 * Same rule as the record id variant, but keyed on the GUID field.
	 */
	private void populateEntryIdByGUID(WorkflowExecutorContext filterExecContext, Entry entry) throws ARException {
		String guid = null;
		Value guidValue = entry.get(ReservedFieldId.GUID.id());
		if (guidValue != null && org.apache.commons.lang3.StringUtils.isNotBlank(guidValue.getStringValue())) {
			guid = guidValue.getStringValue();
		}
		if (guid == null) {
			throw new ARException(2, 302);
		}

		String formName = entry.getParentLocator().getFormName();
		Entry dbEntry = getEntryByGUID(filterExecContext, formName, guid, Collections.singletonList(ReservedFieldId.CORE_ENTRY_ID.id()));
		entry.setEntryId(dbEntry.getEntryId());
	}

	/**
	 * Service flow: access check, validation, existence check, SERVICE filters, then filling of
	 * missing values. After that come post-processing and the listener. Non-data field types are
	 * stripped last.
	 */
	@Override
	public Entry serviceEntry(WorkflowExecutorContext context, Entry entry, List<Integer> fieldIds) throws ARException {
		Form form = null;
		String formName = entry.getParentLocator().getFormName();
		if (entryServiceListenerRegistrar != null) {
			entryServiceListenerRegistrar.beforeServiceEntry(context, entry, fieldIds);
		}
		boolean suppressWarningMessage = true;

		if (!accessControlService.hasAccess(context.getCallContext(), formName, ServerObjectType.ARSYS_FORM)) {
			throw new ARException(2, 353, formName);
		}
		CallContext callContext = context.getCallContext();
		validationHandler.validateServiceEntry(callContext, entry);
		form = formRepository.get(formName);
		String entryId = entry.getLocator().getEntryId();
		// Empty ids and DISPLAY_ONLY forms are treated as having no stored entry, so nothing is
		// read from the database.
		boolean entryIdExists = entryId != null && entryId.length() > 0 && form.getFormType() != Form.FormType.DISPLAY_ONLY;
		if (entryIdExists) {
			// check that the entry exists and is visible to the caller
			List<Integer> onlyEntryId = new ArrayList<Integer>(1);
			// The same field id 1 is used both as the only requested field and as the operand of
			// the equality qualification below.
			onlyEntryId.add(Integer.valueOf(1));
			EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntry(callContext, onlyEntryId, true, form);
			Qualification rlsQual = accessControlService.preProcessQualifier(entryAccessHelper, (Qualification) null);
			FieldOperand fieldOp = new FieldOperand(1);
			ValueOperand valueOp = new ValueOperand(new ValueImpl(entryId));
			Qualification entryIdQual = new RelationalQualificationImpl(fieldOp, RelationalQualification.OPERATOR.Equal, valueOp);
			// The id match is combined by And with the qualifier from preProcessQualifier. The
			// count therefore includes only rows that qualifier also admits. A count of zero is
			// handled like a missing entry, and warnings stay suppressed.
			Qualification mergedQual = BinaryLogicalQualificationImpl.merge(entryIdQual, rlsQual, BinaryLogicalQualification.OPERATOR.And);
			int numRecords = entryRepository.getNumberOfEntriesInDB(context.getCallContext(), form, mergedQual);
			if (numRecords == 0) {
				entryIdExists = false;
			} else {
				suppressWarningMessage = false;
			}
		}
		// Filters run before stored values are loaded. Because only missing or NULL values are
		// filled afterwards, values set by filters are kept.
		FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(context.getCallContext(), form, Filter.ExecutionEvent.SERVICE);
		executor.execute(entry, context, Filter.ExecutionEvent.SERVICE);

		// Any failure reading the configuration falls back to the newer flow and is logged only at
		// debug level.
		boolean useOldServiceEntryFlow = false;
		try {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			if (commonConfig != null) {
				useOldServiceEntryFlow = commonConfig.isUseOldServiceEntry();
				LOGGER.debug(new StringBuilder("useOldServiceEntryFlow variable value ").append(useOldServiceEntryFlow).toString());
			}
		} catch (Exception e) {
			LOGGER.debug("error getting the Configuration service", e);
		}

		if (useOldServiceEntryFlow) {
			LOGGER.debug("Service Entry with native flow");
		} else {
			// With no requested ids, all data fields of the form are used. Otherwise the caller's
			// list is copied, so later calls get a separate list.
			boolean emptyFieldIds = fieldIds == null || fieldIds.isEmpty();
			if (entryIdExists) {
				if (emptyFieldIds) {
					fieldIds = buildDataFieldList(callContext, formName);
				} else {
					fieldIds = new ArrayList<Integer>(fieldIds);
				}
				List<Integer> ids = new ArrayList<Integer>();
				for (Integer id : fieldIds) {
					Value value = entry.get(id.intValue());
					// A field counts as absent when it has no value or a NULL-typed value. Input
					// values always take precedence over stored ones.
					if (value == null || value.getDataType() == DataType.NULL) {
						ids.add(id);
					}
				}
				// Load Data which is not set (not in input)
				if (ids.size() > 0) {

					Entry dbEntry = entryRepository.getEntry(callContext, entry.getLocator(), ids);
					entry.putAll(dbEntry);
				}
			}
		}
		// In the older flow, fieldIds is passed on as given, which may be null.
		accessControlService.postProcessServiceEntry(callContext, fieldIds, suppressWarningMessage, form, entry);
		if (entryServiceListenerRegistrar != null) {
			// The listener may return a different entry. The stripping below applies to the
			// returned one.
			entry = entryServiceListenerRegistrar.afterServiceEntry(entry, context, entry, fieldIds);
		}
		// removes non updatable fields from entry

		List<Integer> fieldsToBeRemoved = new ArrayList<Integer>();
		Map<FieldLocator, Value> allFields = entry.getFieldValues();
		for (Map.Entry<FieldLocator, Value> field : allFields.entrySet()) {
			// Remove trim, control, Page, page_holder, attachment_pool, table,
			// entry
			if (field.getValue() != null
					&& (field.getValue().getDataType() == DataType.TRIM || field.getValue().getDataType() == DataType.CONTROL
							|| field.getValue().getDataType() == DataType.PAGE || field.getValue().getDataType() == DataType.PAGE_HOLDER
							|| field.getValue().getDataType() == DataType.ATTACHMENT_POOL || field.getValue().getDataType() == DataType.TABLE || field
							.getValue().getDataType() == DataType.ENTRY)) {
				fieldsToBeRemoved.add(Integer.valueOf(field.getKey().getFieldId()));
			}
		}
		for (Integer integer : fieldsToBeRemoved) {
			int fieldId = integer.intValue();
			entry.remove(fieldId);
		}

		return entry;
	}

	@Override
	public List<Integer> buildDataFieldList(CallContext context, String formName) throws ARException {
		List<Integer> fieldIds = formService.getFieldIds(context, formName, 1, 0, false, null);
		return fieldIds;
	}

	@Override
	public boolean splitJoinEntry(JoinForm joinForm, Entry joinEntry, Entry baseAEntry, Entry baseBEntry, Filter.ExecutionEvent execEvent) throws ARException {
		boolean hasBEntry = true;
		String joinEntryId = joinEntry.getEntryId();
		String[] joinIds = EntryImpl.splitEntryId(joinEntryId);

		List<String> returnListA = new ArrayList<String>();
		List<String> returnListB = new ArrayList<String>();
		formService.getJoinDownLinkRegularForms(joinForm, returnListA, returnListB);

		int numEntryIdA = returnListA.size();
		int numEntryIdB = returnListB.size();

		// get number of vendor entry id columns

		int numVendorEntryIdA = getNumVendorEntryIdCols(joinForm.getMemberA());

		// The id column count per member is the larger of its regular down-link form count and its
		// vendor id column count.
		if (numVendorEntryIdA > numEntryIdA) {
			numEntryIdA = numVendorEntryIdA;
		}

		int numVendorEntryIdB = getNumVendorEntryIdCols(joinForm.getMemberB());

		if (numVendorEntryIdB > numEntryIdB) {
			numEntryIdB = numVendorEntryIdB;
		}

		// A join id that cannot be split is accepted only on CREATE and SERVICE. Then both member
		// entries get an empty entry id.
		if (joinIds == null && execEvent != Filter.ExecutionEvent.CREATE && execEvent != Filter.ExecutionEvent.SERVICE) {
			throw new ARException(2, 106,
					new StringBuilder(String.valueOf(joinForm.getName())).append(", ").append(joinEntryId).toString());
		}

		String formAName = joinForm.getMemberAName();
		FormInfo memberAInfo = formRepository.getInfo(formAName);
		String formBName = joinForm.getMemberBName();
		FormInfo memberBInfo = formRepository.getInfo(formBName);

		StringBuilder baseAEntryId = new StringBuilder();
		StringBuilder baseBEntryId = new StringBuilder();

		if (joinIds != null) // only set the Parent and Child Entry if joinIds
		// exist
		{
			for (int i = 0; i < numEntryIdA; i++) {
				// Vendor members join their id parts with no separator, others with "|". For parts
				// ["a","b","c"] with 2 columns for A and 1 for B, A gets "a|b" and B gets "c".
				if (i != 0 && !(memberAInfo instanceof VendorForm)) {
					baseAEntryId.append("|");
				}
				baseAEntryId.append(joinIds[i]);
			}

			// The B loop also stops at the end of the split id, so a short join id yields a short
			// or empty B id.
			for (int i = numEntryIdA; i < numEntryIdA + numEntryIdB && i < joinIds.length; i++) {
				if (i != numEntryIdA && !(memberBInfo instanceof VendorForm)) {
					baseBEntryId.append("|");
				}
				baseBEntryId.append(joinIds[i]);
			}

			// StringUtils.containsOnly is true for an empty string, so an empty B id also clears
			// hasBEntry.
			if (joinForm.getJoinOption() == JoinForm.JoinOption.OUTER && StringUtils.containsOnly(baseBEntryId.toString(), "|")) {
				hasBEntry = false;
			}
		}

		baseAEntry.setEntryId(formAName, baseAEntryId.toString());
		baseBEntry.setEntryId(formBName, baseBEntryId.toString());

		Map<FieldLocator, Value> fieldValues = joinEntry.getFieldValues();

		// if joinEntry is of LazyEntry type, load the fields of its field id
		// list that are not yet present in the field values

		if (joinEntry instanceof FilterExecutorImpl.LazyEntry) {
			FilterExecutorImpl.LazyEntry joinedDbLazyEntry = (FilterExecutorImpl.LazyEntry) joinEntry;

			// Do not load existing fields
			List<Integer> existingFieldIds = new ArrayList<Integer>();

			List<Integer> fieldIds = new ArrayList<Integer>(joinedDbLazyEntry.getFieldIdList());

			Set<FieldLocator> keyset = fieldValues.keySet();

			for (FieldLocator locator : keyset) {
				existingFieldIds.add(Integer.valueOf(locator.getFieldId()));
			}

			fieldIds.removeAll(existingFieldIds);

			for (Integer fieldId : fieldIds) {
				joinedDbLazyEntry.get(fieldId.intValue());
			}
		}

		Set<FieldLocator> keyset = fieldValues.keySet();
		Value recordIdValue = null;

		for (FieldLocator fieldLocator : keyset) {
			Field f = joinForm.getField(fieldLocator.getFieldId());

			// Fields no longer on the join form are skipped.
			if (f == null) {
				continue; // field has been removed so we shouldn't put it to
				// joined entry
			}

			FieldMapping fmapping = f.getFieldMap();

			if (fmapping != null && fmapping.getMappingType() == FieldMapping.MappingType.JOIN) {
				// The request id is skipped because the member ids were built above. The record id
				// is kept aside and split after the loop.
				if (f.getId() == CoreField.REQUEST_ID.id()) {
					continue; // ignore entry id we only create the appropriate
					// ones above
				} else if (f.getId() == CoreField.RECORD_ID.id()) {
					recordIdValue = fieldValues.get(fieldLocator);
				} else {
					JoinFieldMapping joinFieldMapping = (JoinFieldMapping) fmapping;
					int baseFieldId = joinFieldMapping.getFieldId();
					Value val = fieldValues.get(fieldLocator);

					// PRIMARY-mapped values go to member A, all others to member B, but only while
					// hasBEntry is true.
					if (joinFieldMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) {
						baseAEntry.put(baseFieldId, val);
					} else {
						if (hasBEntry) {
							baseBEntry.put(baseFieldId, val);
						}
					}
				}
			}
		}

		// add guid if it exists in join

		if (recordIdValue != null && recordIdValue.getDataType() != DataType.NULL) {
			StringBuilder baseAGuid = new StringBuilder();
			StringBuilder baseBGuid = new StringBuilder();
			String[] guids = EntryImpl.splitGUID(recordIdValue.getStringValue());

			if (guids != null) // only set the Parent and Child Entry Guids if
			// guids exist
			{
				for (int i = 0; i < numEntryIdA; i++) {
					if (i != 0 && !(memberAInfo instanceof VendorForm)) {
						baseAGuid.append("|");
					}
					baseAGuid.append(guids[i]);
				}

				for (int i = numEntryIdA; i < numEntryIdA + numEntryIdB; i++) {
					if (i != numEntryIdA && !(memberBInfo instanceof VendorForm)) {
						baseBGuid.append("|");
					}
					baseBGuid.append(guids[i]);
				}
			}

			if (!(memberAInfo instanceof VendorForm)) {
				baseAEntry.put(CoreField.RECORD_ID.id(), new ValueImpl(baseAGuid.toString()));
			}

			if (!(memberBInfo instanceof VendorForm)) {
				baseBEntry.put(CoreField.RECORD_ID.id(), new ValueImpl(baseBGuid.toString()));
			}
		}

		return hasBEntry;

	}

	@Override
	public List<Entry> splitJoinEntry(JoinForm joinForm, Entry joinEntry, boolean isJoinFirst, Filter.ExecutionEvent execEvent) throws ARException {
		return splitJoinEntry(joinForm, joinEntry, isJoinFirst, null, execEvent);
	}

	/**
	 * Flattens nested joins recursively into one list. With J made of (K of A, B) and C,
	 * isJoinFirst gives J, K, A, B, C. Otherwise the order is A, B, K, C, J.
	 */
	private List<Entry> splitJoinEntry(JoinForm joinForm, Entry joinEntry, boolean isJoinFirst, List<Entry> entryCollection, Filter.ExecutionEvent execEvent)
			throws ARException {
		if (entryCollection == null) {
			entryCollection = new ArrayList<Entry>();
		}

		if (isJoinFirst) {
			entryCollection.add(joinEntry);
		}

		Entry entryA = new EntryImpl();
		Entry entryB = new EntryImpl();

		splitJoinEntry(joinForm, joinEntry, entryA, entryB, execEvent);

		String memberA = joinForm.getMemberAName();
		Form formA = formRepository.get(memberA);
		String memberB = joinForm.getMemberBName();
		Form formB = formRepository.get(memberB);

		if (formA.getFormType() == Form.FormType.JOIN) {
			splitJoinEntry((JoinForm) formA, entryA, isJoinFirst, entryCollection, execEvent);
		} else {
			// Member B is added even when the split reports no B entry.
			entryCollection.add(entryA);
		}

		if (formB.getFormType() == Form.FormType.JOIN) {
			splitJoinEntry((JoinForm) formB, entryB, isJoinFirst, entryCollection, execEvent);
		} else {
			entryCollection.add(entryB);
		}

		if (!isJoinFirst) {
			entryCollection.add(joinEntry);
		}

		return entryCollection;

	}

}
