/*
 * Reads and writes entries of the version-control modification log system form through the
 * inherited entry service. Every public method first checks initFlag, which init sets only after
 * the base init returns; until then each method returns null or an empty list, or does nothing.
 * Private helpers build queries from relational and binary logical qualification objects, and each
 * query runs with a sort order and a list of fields. getCurrentObject and getTaskObjectList log an
 * ARException and fall back, while getObjectModificationLogEntries logs it and rethrows it. Writes
 * go through a WorkflowExecutorContext made from the caller's context.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.domain.ObjectModificationType;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLog;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ModifiedObjectItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class ObjectModificationLogServiceImpl extends EBOServiceImpl<ObjectModificationLog> implements ObjectModificationLogService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ObjectModificationLogServiceImpl.class);

	/**
	 * Starts false and becomes true once init has finished. It is read by every public method, so
	 * reads and the single write go through AtomicBoolean.
	 */
	protected AtomicBoolean initFlag = new AtomicBoolean(false);

	/**
	 * Wrapped around each object name so that a Like test matches names containing it anywhere,
	 * not only names equal to it.
	 */
	private static final String LIKE_OPERATOR_WILDCARD = "%";

	public ObjectModificationLogServiceImpl(EBOCache<ObjectModificationLog> cache) {
		super(cache, SystemFormType.VERSION_CONTROL_MODIFICATION_LOG);
	}

	@Override
	public void init() throws ARException {
		// Runs before the flag is set, so if the base init throws ARException the flag stays false
		// and every public method keeps taking its not-initialized path.
		super.init();
		initFlag.set(true);
	}

	@Override
	public ObjectModificationLog getCurrentObject(String objectName, ObjectVersionType type, String overlayGroup) {

		if (!initFlag.get()) {
			LOGGER.info("Service not initialized. Returning getCurrentObject as null");
			return null;
		}

		// Name, type and overlay group are all exact matches, so several log entries for the same
		// object can satisfy this qualification.
		Qualification qual = getCurrentInstanceQualification(objectName, type, overlayGroup);
		ObjectModificationLog results = null;

		try {
			EBOProperties formProperties = systemFormType.getEboProperties();

			List<SortInfo> sortInfo = new ArrayList<SortInfo>(1);
			// With the descending sort on field 2831, entries.get(0) is the match with the highest
			// value in that field.
			sortInfo.add(new SortInfoImpl(2831, SortInfo.SortOrder.DESCENDING));

			List<Entry> entries = entryService.getEntries(super.getContext(), getEboFormName(), qual,formProperties.getDataFields(),
					sortInfo, 0, 1, null);
			if(entries != null && entries.size()>0){
				results = (ObjectModificationLog) entries.get(0);
				/*
				 * remove messages 66 and 72 from the context once an entry was found
				 */
				super.getContext().removeErrorMessage(1, 66);
				super.getContext().removeErrorMessage(1, 72);
			}

		} catch (ARException e) {
			// Errors are only logged, so the caller gets null, the same result as when no entry
			// matches.
			LOGGER.error(e.getMessage());
		}
		return results;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLogService#getObjectModificationLogEntries()
	 */
	@Override
	public List<Entry> getObjectModificationLogEntries(CallContext context, List<String> objectNames, ObjectVersionType type,
			String operation, int overlayGroup, Date fromDate, Date toDate, String user, String requireLatestVersion) throws ARException {
		List<Entry> results = new ArrayList<>();
		if(!initFlag.get()){
			LOGGER.info("Service not initialized. Returning empty list.");
			return results;
		}
		Qualification completeQualification = buildQualification(objectNames, type, operation, overlayGroup, fromDate, toDate, user, requireLatestVersion);
		try {

			List<SortInfo> sortInfo = new ArrayList<>();
			// Newest first by field 6, the same field that the fromDate and toDate range is
			// checked against.
			sortInfo.add(new SortInfoImpl(6, SortInfo.SortOrder.DESCENDING));
			// Retrieve all fields of the form
			Form objectModificationLogForm = formRepository.get(getEboFormName());
			// Asks for every field the form defines, while the other queries ask for the EBO data
			// fields from the system form properties.
			List<Integer> fieldsIDs = new ArrayList<>(objectModificationLogForm.getUnmodifiableFields().keySet());
			results = entryService.getEntries(context, getEboFormName(), completeQualification, fieldsIDs, sortInfo, 0, -1, null);

		} catch (ARException e) {
			LOGGER.error(e.getMessage());
			// Unlike the other lookups, this method rethrows the exception after logging it, so
			// callers see query failures.
			throw e;

		}
		return results;
	}

	/**
	 * Starts from the overlay group test, which is always present, then ANDs on one test per
	 * supplied filter, each new test wrapping the tree built so far. Example: overlayGroup 0 with
	 * objectType set and every other filter null or false gives (2837 = "0") AND (2820 = type
	 * value).
	 */
	private Qualification buildQualification(List<String> objectNames, ObjectVersionType objectType, String operationType, int overlayGroup,
			Date fromDate, Date toDate, String user, String requireLatestVersion) {
		Qualification completeQualification = null;

		Qualification overlayGroupQualification = null;
		Qualification objectNameQualification = null;
		Qualification objectTypeQualification = null;
		Qualification operationTypeQualification = null;
		Qualification userQualification = null;
		Qualification fromDateQualification = null;
		Qualification toDateQualification = null;
		Qualification dateRangeQualification = null;
		Qualification latestVersionQualification = null;

		FieldOperand leftOperand = new FieldOperand(2837);
		// The int becomes its decimal string, so 3 becomes "3". This matches
		// getCurrentInstanceQualification, which takes the overlay group as a String.
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(String.valueOf(overlayGroup)));
		overlayGroupQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		completeQualification = overlayGroupQualification;

		objectNameQualification = getObjectNameQualification(objectNames);
		// The helper returns null for a null or empty name list, and in that case no name filter
		// is added.
		if(objectNameQualification != null) {
			completeQualification = new BinaryLogicalQualificationImpl(completeQualification, BinaryLogicalQualification.OPERATOR.And, objectNameQualification);
		}

		if(objectType != null) {
			// Build ObjectType qualification
			leftOperand = new FieldOperand(2820);
			rightOperand = new ValueOperand(new ValueImpl(objectType.value()));
			objectTypeQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

			completeQualification = new BinaryLogicalQualificationImpl(completeQualification, BinaryLogicalQualification.OPERATOR.And, objectTypeQualification);
		}

		if(operationType != null) {
			// Build OperationType qualification
			leftOperand = new FieldOperand(2823);
			int objectModificationTypeValue = ObjectModificationType.valueOf(operationType).value();
			rightOperand = new ValueOperand(new ValueImpl(objectModificationTypeValue));
			operationTypeQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

			completeQualification = new BinaryLogicalQualificationImpl(completeQualification, BinaryLogicalQualification.OPERATOR.And, operationTypeQualification);
		}

		// The range is applied only when both ends are given, so a lone fromDate or toDate is
		// ignored. Both ends are inclusive: if fromDate equals toDate, only entries whose field 6
		// equals that instant are kept.
		if(fromDate != null && toDate != null) {
			// Build FromDate qualification
			leftOperand = new FieldOperand(6);
			rightOperand = new ValueOperand(new ValueImpl(fromDate));
			fromDateQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.GreaterThanOrEqual, rightOperand);

			// Build ToDate qualification
			leftOperand = new FieldOperand(6);
			rightOperand = new ValueOperand(new ValueImpl(toDate));
			toDateQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.LessThanOrEqual, rightOperand);

			// Build DateRange qualification
			dateRangeQualification = new BinaryLogicalQualificationImpl(fromDateQualification, BinaryLogicalQualification.OPERATOR.And,
					toDateQualification);

			completeQualification = new BinaryLogicalQualificationImpl(completeQualification, BinaryLogicalQualification.OPERATOR.And,
					dateRangeQualification);
		}

		if(user != null) {
			// Build User qualification
			leftOperand = new FieldOperand(2);
			rightOperand = new ValueOperand(new ValueImpl(user));
			userQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

			completeQualification = new BinaryLogicalQualificationImpl(completeQualification, BinaryLogicalQualification.OPERATOR.And,
					userQualification);
		}

		// Boolean.valueOf is true only for "true" in any letter case, so null, "yes" or "1" add no
		// latest-version test.
		if(Boolean.valueOf(requireLatestVersion)) {
			// Build Latest Version qualification
			leftOperand = new FieldOperand(2835);
			rightOperand = new ValueOperand(new ValueImpl(1));
			latestVersionQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

			completeQualification = new BinaryLogicalQualificationImpl(completeQualification, BinaryLogicalQualification.OPERATOR.And,
					latestVersionQualification);
		}

		return completeQualification;

	}

	/**
	 * Builds (2821 = objectName AND 2820 = type value) AND 2837 = overlayGroup. type must be
	 * non-null because value() is called on it.
	 */
	private Qualification getCurrentInstanceQualification(String objectName, ObjectVersionType type, String overlayGroup){
		FieldOperand leftOperand = new FieldOperand(2821);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(objectName));
		Qualification qual1 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		leftOperand = new FieldOperand(2820);
		rightOperand = new ValueOperand(new ValueImpl(type.value()));
		Qualification qual2 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		Qualification qual3 = new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.And, qual2);

		leftOperand = new FieldOperand(2837);
		rightOperand = new ValueOperand(new ValueImpl(overlayGroup));
		Qualification qual4 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		return new BinaryLogicalQualificationImpl(qual3, BinaryLogicalQualification.OPERATOR.And, qual4);


	}

	@Override
	public List<ModifiedObjectItem> getTaskObjectList(Integer taskId) throws ARException{
		List<ModifiedObjectItem> items = new ArrayList<>();
		if(!initFlag.get()){
			LOGGER.info("Service not initialized. Returning empty list.");
			return items;
		}
		Qualification qual = getCurrentTaskObjectQualification(taskId);
		try {
			EBOProperties formProperties = systemFormType.getEboProperties();

			List<SortInfo> sortInfo = new ArrayList<SortInfo>(1);
			sortInfo.add(new SortInfoImpl(2831, SortInfo.SortOrder.DESCENDING));

			List<Entry> entries = entryService.getEntries(super.getContext(), getEboFormName(), qual, formProperties.getDataFields(),
					sortInfo, 0, 999999999, null);
			if (entries != null && entries.size() > 0) {
				ObjectModificationLog results;
				Iterator<Entry> it = entries.iterator();
				// Each log entry becomes one item that pairs its object type and name with the
				// modification type and action type looked up from its operation and API target.
				// The items keep the descending field-2831 order.
				while (it.hasNext()) {
					results = (ObjectModificationLog) it.next();
					StructItemInfo objectInfo = new StructItemInfo(results.getObjectType(),results.getObjectName());
					ModificationType modType = ModificationType.getModificationType(results.getOperation());
					ActionType actionType = ActionType.getActionType(results.getAPITarget());
					ModifiedObjectItem item = new ModifiedObjectItem(objectInfo, modType, actionType);
					items.add(item);
				}
				return items;
			}

		} catch (ARException e) {
			// A query failure is logged and an empty list is returned, the same result as when
			// nothing matches.
			LOGGER.error(e.getMessage());
		}
		return items;
	}

	@Override
	public void createEntry(CallContext context, ObjectModificationLog entry) throws ARException {
		if (!initFlag.get()) {
			LOGGER.info("Service not initialized. Skipping OML entry creation.");
			return;
		}
		// The create call runs under a WorkflowExecutorContext derived from the caller's context,
		// not under the caller's context itself.
		WorkflowExecutorContext filterContext = createWorkflowExecutorContext(context);
		// Clears any entry id already on the object before it is handed to createEntry.
		entry.setEntryId(getEboFormName(), null);
		entryService.createEntry(filterContext, entry);
	}

	@Override
	public void invalidatePreviousVersion(CallContext context, ObjectModificationLog currentObject) throws ARException {
		if (!initFlag.get()) {
			LOGGER.info("Service not initialized. Skipping OML operation (invalidatePreviousVersion)");
			return;
		}
		if (currentObject != null) {
			// Clearing the latest-version value and saving the entry back is the only change made.
			// A null currentObject is skipped without any message.
			currentObject.setLatestVer(null);
			WorkflowExecutorContext filterContext = createWorkflowExecutorContext(context);
			entryService.setEntry(filterContext, currentObject, null);
		}
	}

	private Qualification getCurrentTaskObjectQualification(Integer taskId){
		FieldOperand leftOperand = new FieldOperand(2825);
		// taskId must be non-null because intValue() is called on it. Its value is matched exactly
		// against field 2825.
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(taskId.intValue()));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	/**
	 * Joins one Like test per name with Or, placing each new test on the left. For ["a","b"] the
	 * result is (2821 like "%b%") OR (2821 like "%a%"). Returns null for a null or empty list.
	 */
	private Qualification getObjectNameQualification(List<String> objectNames) {
		Qualification objectNameQualification = null;
		if(objectNames != null && !objectNames.isEmpty()){
			for(String objectName:objectNames){
				FieldOperand leftOperand = new FieldOperand(2821);
				ValueOperand rightOperand = new ValueOperand(new ValueImpl(LIKE_OPERATOR_WILDCARD+objectName+LIKE_OPERATOR_WILDCARD));
				Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Like, rightOperand);
				if (objectNameQualification == null) {
					objectNameQualification = qualification;
				} else {
					objectNameQualification = new BinaryLogicalQualificationImpl(qualification,
							BinaryLogicalQualification.OPERATOR.Or, objectNameQualification);
				}
			}
		}
		return objectNameQualification;
	}
}
