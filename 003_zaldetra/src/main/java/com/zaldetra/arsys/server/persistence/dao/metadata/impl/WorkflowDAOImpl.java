/*
 * Abstract base for data-access objects over workflow metadata (active links, filters and
 * escalations). It builds JPQL from entity simple names to list workflow locators changed since a
 * timestamp, and it moves overlay groups across a workflow's action, assignment and mapping
 * entities. It also rewrites form names inside the encoded values of push, set and service actions
 * when a form is renamed. Each rename helper follows the same path: check out a pooled decoder and
 * encoder, select every row of the action entity, and decode the short or long column. It then
 * mutates the decoded objects in place, re-encodes them, issues a keyed UPDATE, adds the workflow
 * name to the caller's set, and checks the coders back in under finally.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.InputOutputFields;
import com.zaldetra.arsys.server.domain.util.decode.AssignDecoder;
import com.zaldetra.arsys.server.domain.util.decode.FieldsDecoder;
import com.zaldetra.arsys.server.domain.util.decode.pool.AssignDecoderPool;
import com.zaldetra.arsys.server.domain.util.decode.pool.FieldsDecoderPool;
import com.zaldetra.arsys.server.domain.util.encode.AssignEncoder;
import com.zaldetra.arsys.server.domain.util.encode.FieldsEncoder;
import com.zaldetra.arsys.server.domain.util.encode.pool.AssignEncoderPool;
import com.zaldetra.arsys.server.domain.util.encode.pool.FieldsEncoderPool;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.ActionEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.AssignedValueEntity;
import com.zaldetra.arsys.server.persistence.AssignmentEntity;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.WorkflowDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.FilterActionServiceActionConverter;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Abstract class for DAOs providing workflows metadata
 */
public abstract class WorkflowDAOImpl extends MetadataDAOImpl
		implements WorkflowDAO {

	protected WorkflowDAOImpl() {
	}

	@Override
	public List<MetadataDefLocator> getSearchMetadata(long changedSince, int formId, int[] overlayGroups)
			throws ARException {

		// Passes a null qualification, so no ad hoc clause is appended to the query.
		return getSearchMetadata(changedSince, formId, overlayGroups, null);
	}

	/**
	 * Selects id, name and overlay group from the entity named by clazz, optionally restricted to
	 * one form, and turns each row into a locator. Rows are ordered by id and then overlay group,
	 * so the overlay variants of one workflow come out next to each other. When no rows match, an
	 * empty list is returned.
	 */
	@Override
	public List<MetadataDefLocator> getSearchMetadata(long changedSince, int formId, int[] overlayGroups, Qualification queryQualification) throws ARException {
		List<MetadataDefLocator> result = new ArrayList<MetadataDefLocator>();
		// Zero means no form restriction; any other value adds the mapping join and the schemaId
		// condition.
		boolean hasForm = formId != 0;

		StringBuilder queryStr = new StringBuilder(
				"SELECT e.id, e.name, e.overlayGroup FROM ");
		queryStr.append(clazz.getSimpleName());
		queryStr.append(" e");
		
		
		if (hasForm) {
			queryStr.append(" JOIN e.mappingEntities mapping");
		}
		
		// Strictly greater: a row whose timestamp equals changedSince is not returned.
		queryStr.append(" WHERE (e.timestamp > :timestamp)");
		if (hasForm) {
			queryStr.append(" and mapping.schemaId = :formId");
		}

		// build overlay criteria
		setOverlayCriteriaToSQL(queryStr, overlayGroups, "e", true);
		// build bundle scope criteria
		setBundleScopeEnabledCriteriaToSQL(queryStr, "e", true);
		
		//append the ad hoc qualification filter if necessary
		if(queryQualification != null)
		{
			String queryExpression = convert(queryQualification, "e");
			
			// A blank converted expression adds nothing, so no dangling AND is produced.
			if(StringUtils.isNotBlank(queryExpression)) {
				queryStr.append(" AND ").append(queryExpression);
			}
		}

		queryStr.append(" ORDER BY e.id, e.overlayGroup");

		String sql = queryStr.toString();

		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			// The logged parameter list shows the form id only when it is used, e.g. "[1000,42]"
			// or "[1000]".
			LOGGER.info(
					logContext,
					sql + ", [" + changedSince
							+ (hasForm ? "," + formId : "") + "]");
		}

		int wkflowId = 0, wkflowOverlay = 0;
		try {
			Query query = entityManager.createQuery(sql);
			query.setParameter("timestamp", changedSince);
			if (hasForm) {
				query.setParameter("formId", formId);
			}
			List<Object[]> objects = query.getResultList();
			if (CollectionUtils.isNotEmpty(objects)) {
				for (Object[] obj : objects) {
					// Column positions follow the SELECT order: 0 id, 1 name, 2 overlay group
					// stored as text.
					wkflowId = (Integer) obj[0];
					String wkflowName = (String) obj[1];
					String overlayGroupStr = (String) obj[2];
					// Reset for each row, so a null or empty overlay group gives 0 rather than the
					// previous row's value.
					wkflowOverlay = 0;
					if (overlayGroupStr!=null && overlayGroupStr.length() > 0) {
						// "3" gives 3; non-numeric text throws NumberFormatException, which the
						// catch below reports under code 552.
						wkflowOverlay = Integer.parseInt(overlayGroupStr);
					}
					MetadataDefLocator locator = createMetadataDefLocator(wkflowId,wkflowName, wkflowOverlay);
					result.add(locator);
				}
			}
		} catch (Exception e) {
			// If handleException returns instead of throwing, the locators collected before the
			// failure are returned.
			ExceptionUtil.handleException(e, 552,
					e.getMessage(), LogLevel.ERROR, LogType.SQL, logContext);
		}

		return result;
	}

	/**
	 * Runs the superclass update first, then moves the overlay group from old to new on each child
	 * entity type of this workflow kind.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void updateCofo(int id, int oldOverlayGroup, int newOverlayGroup,
			int overlayProp, String lastChanged, long timestamp)
			throws ARException {
		super.updateCofo(id, oldOverlayGroup, newOverlayGroup, overlayProp,
				lastChanged, timestamp);
		
		WorkflowObjectEntity entity = null;
		
		//get instance of workflow entity class
		try {
			// The instance is only created reflectively to ask which action, assignment and
			// mapping entity classes belong to this workflow kind; it is never persisted.
			entity = (WorkflowObjectEntity) clazz.newInstance();
		} catch (Exception e) {
			ExceptionUtil.handleException(e, 8790,
					e.getMessage(), LogLevel.ERROR, LogType.API, null);
		}
		
		Collection<Class<? extends ActionEntity>> actionTypes = entity.getActionTypes();
		for (Class<? extends ActionEntity> actionType : actionTypes) {
			// Child rows are matched on workflowObjectId, so rows of other workflows are left as
			// they are.
			changeOverlayGroup(actionType.getSimpleName(), "workflowObjectId", id, oldOverlayGroup, newOverlayGroup);
		}
			
		Collection<Class<? extends AssignmentEntity>> assignmentTypes = entity.getAssignmentTypes();
		for (Class<? extends AssignmentEntity> assignmentType : assignmentTypes) {
			changeOverlayGroup(assignmentType.getSimpleName(), "workflowObjectId", id, oldOverlayGroup, newOverlayGroup);
		}
		
		String mappingName = entity.getMappingEntityType().getSimpleName();
		// The extra argument names the mapping entity's overlay column, which holds the workflow's
		// group under workflowOverlayGroup.
		changeOverlayGroup(mappingName, "workflowObjectId", id, oldOverlayGroup, newOverlayGroup, "workflowOverlayGroup");
	}
	
	/**
	 * Scans every push-field row of pushEntityName, whatever its form, and rewrites the ones whose
	 * first decoded operand names origFormName. workflowVarName is the property on the push entity
	 * that leads to its workflow and supplies the id and name. The Set collapses repeated names
	 * when a workflow has several matching rows.
	 */
	protected void renameFormInPushAction(String origFormName, String newFormName, Set<String> affectedWorkflowNames, String pushEntityName, String workflowVarName) throws ARException
	{
		//checkout decoder and encoder from pool
		AssignDecoder assignDecoder = null;
		AssignEncoder assignEncoder = null;
		try
		{
		// Checked out inside the try, so the finally returns whichever coder was actually
		// obtained.
		assignDecoder = AssignDecoderPool.getPool().checkOut();
		assignEncoder = AssignEncoderPool.getPool().checkOut();
		//find push fields that need to be updated

		StringBuilder queryStr = new StringBuilder("SELECT A.")
			.append(workflowVarName).append(".id,A.")
			.append(workflowVarName).append(".name,A.fieldId,A.actionIndex,A.overlayGroup,A.assignedValue FROM ")
			.append(pushEntityName).append(" A");
		
		Query query = entityManager.createQuery(queryStr.toString());
		
		List<Object[]> objects = query.getResultList();
		
		
		
		for (Object[] obj : objects)
		{
			int objId = (Integer) obj[0];
			try
			{
			String objName = (String) obj[1];			
			int fieldId    = (Integer)obj[2];
			int actionIndex = (Integer)obj[3];
			String overlayGroup = (String)obj[4];
			// Columns: 0 workflow id, 1 workflow name, 2 fieldId, 3 actionIndex, 4 overlay group,
			// 5 embedded assigned value.
			AssignedValueEntity assignedEntity = (AssignedValueEntity)obj[5];
			
			
			
			// Rows with id 0 or without an assigned value are skipped.
			if (objId != 0 && assignedEntity != null)
			{
				
				// The short column is read first and the long one only when short is null,
				// matching the write side below, which fills exactly one of them.
				String assignStr = assignedEntity.getAssignShort();
				if (assignStr == null)
				{
					assignStr = assignedEntity.getAssignLong();
				}
				
				// Element 0 is treated as a field operand and alone decides the rename; element 1
				// is renamed as well only when it is also a field operand.
				Assignment[] assignments = assignDecoder.decodePushFields(assignStr);
				
				if (assignments != null)
				{
					AssignFieldOperand firstPart = (AssignFieldOperand)assignments[0];
					if (firstPart != null && firstPart.getFormName().equals(origFormName))
					{
						
						firstPart.setFormName(newFormName);
						if(assignments[1] instanceof AssignFieldOperand)
						{
							((AssignFieldOperand)assignments[1]).setFormName(newFormName);
						}
						
						// The stored text is the two encodings concatenated, the first with the
						// true flag and the second with the default encoding.
						String newAssignStr = assignEncoder.encodeAssignment(assignments[0],true) + assignEncoder.encodeAssignment(assignments[1]);
						
						AssignedValueEntity newAssignedEntity = new AssignedValueEntity();
						// A value over 254 bytes goes to the long column and anything shorter to
						// the short one, leaving the other null so the UPDATE clears it. For
						// example, 300 bytes sets assignLong and nulls assignShort.
						if ( EncodeDecodeUtil.getStringByteLen(newAssignStr, null) > 254 )
						{
							newAssignedEntity.setAssignLong(newAssignStr);
						}
						else
						{
							newAssignedEntity.setAssignShort(newAssignStr);
						}

						
						// Keyed on workflowObjectId, fieldId, actionIndex and overlayGroup, so
						// only this one push-field row is rewritten.
						queryStr = new StringBuilder("UPDATE ").append(pushEntityName)
								.append(" ce SET ce.assignedValue.assignShort =:newAssignShort, ce.assignedValue.assignLong =:newAssignLong")
								.append(" WHERE ce.workflowObjectId =:workflowObjectId and ce.fieldId=:fieldId and ce.actionIndex=:actionIndex and ce.overlayGroup=:overlayGroup");

						query = entityManager.createQuery(queryStr.toString());
						query.setParameter("newAssignShort",
								newAssignedEntity.getAssignShort());
						query.setParameter("newAssignLong",
								newAssignedEntity.getAssignLong());
						
						query.setParameter("workflowObjectId", objId);
						query.setParameter("fieldId", fieldId);
						query.setParameter("actionIndex", actionIndex);
						query.setParameter("overlayGroup", overlayGroup);
						
						query.executeUpdate();
						// The name is recorded only after the update has executed.
						affectedWorkflowNames.add(objName);
					}
					
				}
				
				
			}
			}catch(ARException e)
			{
				// Adds the workflow's name and type to the exception and rethrows it; the outer
				// catch then receives it and hands it to handleException.
				appendARExceptionWithObjectDetails(entityManager,workflowVarName, objId, e);
				throw e;
				
			}
			
		} 
		}catch (Throwable t)
		{		
			// Every failure in the scan ends up here, including ARExceptions rethrown from a row.
			ExceptionUtil.handleException(t, 552,
					t.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
		finally
		{
			//check back decoder and encoder to pool
			if (assignDecoder != null)
			{
				// Coders go back to their pools on every path, including after a failure.
				AssignDecoderPool.getPool().checkIn(assignDecoder);
			}
			if (assignEncoder != null)
			{
				AssignEncoderPool.getPool().checkIn(assignEncoder);
			}
		}
		
	}
	
	/**
	 * Looks up the workflow's name by id in the entity mapped from workflowVarName and sets it as
	 * appended text on the first status, e.g. "Orders Filter [Filter]". A null exception, or no
	 * row found, leaves everything unchanged.
	 */
	private void appendARExceptionWithObjectDetails(EntityManager em,String workflowVarName, int objId, ARException exception) throws ARException
	{
		if (exception == null)
			return;
	StringBuilder queryStrForObjectName = new StringBuilder("Select B.name from ")
	.append(getEntityNameForObject(workflowVarName))
	.append(" B  where B.id = ")
	.append(objId);
	Query queryForObjectName = em.createQuery(queryStrForObjectName.toString());
	 List resultList = queryForObjectName.getResultList();
	if(resultList!= null && !resultList.isEmpty())
	{
		String name = (String) resultList.get(0);
		exception.getLastStatus().first().setAppendedText(name + " [" +
				getWorkflowTypeName(workflowVarName) + "]");
	}
	}

	/**
	 * Maps the relationship property name to a display label; any other value gives "Unknown".
	 */
	private String getWorkflowTypeName(String workflowTypeName) {
		if ("activeLink".equals(workflowTypeName))
			return "Active Link";
		if ("filter".equals(workflowTypeName))
			return "Filter";
		if ("escalation".equals(workflowTypeName))
			return "Escalation";
		return "Unknown";
	}

	/**
	 * Same scan-and-update shape as the push rename, but each row holds one assignment expression.
	 * The whole expression tree is walked, and the row is rewritten only if at least one field
	 * operand matched. Unlike the push variant, no per-row workflow details are added to
	 * exceptions.
	 */
	protected void renameFormInSetAction(String origFormName, String newFormName,
			Set<String> affectedWorkflowNames, String setEntityName,
			String workflowVarName) throws ARException
	{
	//checkout decoder and encoder from pool
	AssignDecoder assignDecoder = null;
	AssignEncoder assignEncoder = null;
	try
	{
	assignDecoder = AssignDecoderPool.getPool().checkOut();
	assignEncoder = AssignEncoderPool.getPool().checkOut();
	//find set fields that need to be updated

	StringBuilder queryStr = new StringBuilder("SELECT A.")
		.append(workflowVarName).append(".id,A.")
		.append(workflowVarName).append(".name,A.fieldId,A.actionIndex,A.overlayGroup,A.assignedValue FROM ")
		.append(setEntityName).append(" A");
	
	Query query = entityManager.createQuery(queryStr.toString());
	
	List<Object[]> objects = query.getResultList();
	
	
	
	for (Object[] obj : objects)
	{
		// Reset for each row so an earlier match does not cause a later row to be rewritten.
		boolean updateWorkFlowAssignment = false;
		int objId = (Integer) obj[0];
		String objName = (String) obj[1];			
		int fieldId    = (Integer)obj[2];
		int actionIndex = (Integer)obj[3];
		String overlayGroup = (String)obj[4];
		AssignedValueEntity assignedEntity = (AssignedValueEntity)obj[5];

		if (objId != 0 && assignedEntity != null)
		{

			String assignStr = assignedEntity.getAssignShort();
			if (assignStr == null)
			{
				assignStr = assignedEntity.getAssignLong();
			}

			Assignment assignment = assignDecoder.decode(assignStr);
			// The matching operands are renamed in place during this call, so the same assignment
			// object is encoded next.
			updateWorkFlowAssignment = processExpressionForAssign(assignment, origFormName, newFormName);
			if(updateWorkFlowAssignment)
			{
				String newAssignStr = assignEncoder.encodeAssignment(assignment);
				AssignedValueEntity newAssignedEntity = new AssignedValueEntity();
				// Same 254-byte split as in the push rename: the unused column stays null and is
				// cleared by the update.
				if ( EncodeDecodeUtil.getStringByteLen(newAssignStr, null) > 254 )
				{
					newAssignedEntity.setAssignLong(newAssignStr);
				}
				else
				{
					newAssignedEntity.setAssignShort(newAssignStr);
				}
				queryStr = new StringBuilder("UPDATE ").append(setEntityName)
						.append(" ce SET ce.assignedValue.assignShort =:newAssignShort, ce.assignedValue.assignLong =:newAssignLong")
						.append(" WHERE ce.workflowObjectId =:workflowObjectId and ce.fieldId=:fieldId and ce.actionIndex=:actionIndex and ce.overlayGroup=:overlayGroup");
				query = entityManager.createQuery(queryStr.toString());
				query.setParameter("newAssignShort",newAssignedEntity.getAssignShort());
				query.setParameter("newAssignLong",newAssignedEntity.getAssignLong());
				query.setParameter("workflowObjectId", objId);
				query.setParameter("fieldId", fieldId);
				query.setParameter("actionIndex", actionIndex);
				query.setParameter("overlayGroup", overlayGroup);
				query.executeUpdate();
				affectedWorkflowNames.add(objName);
			}
			
		}

	} 
	}catch (Throwable t)
	{		
		ExceptionUtil.handleException(t, 552,
				t.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
	}
	finally
	{
		//check back decoder and encoder to pool
		if (assignDecoder != null)
		{
			AssignDecoderPool.getPool().checkIn(assignDecoder);
		}
		if (assignEncoder != null)
		{
			AssignEncoderPool.getPool().checkIn(assignEncoder);
		}
	}
	}
	
	/**
	 * Returns workflow id, overlay group, fieldId and actionIndex of set actions on workflows
	 * mapped to formId. The stored assignment text must contain both the literal marker and the
	 * field name wrapped in dollar signs. Matching is textual: "Status" becomes "%$Status$%",
	 * which matches any text containing "$Status$".
	 */
	protected List<Object[]> getFieldInSetAction(int formId, String origFieldName,
			String setEntityName, String workflowVarName, String mappingEntityName) throws ARException
	{
		
		try
		{		
			StringBuilder queryStr = new StringBuilder("SELECT B.id ,B.overlayGroup  , A.fieldId,A.actionIndex FROM ");
			// A joins B on id and overlay group, and B joins C on id and workflowOverlayGroup, so
			// only set actions of the same overlay variant as their workflow and its mapping are
			// returned.
			queryStr.append(setEntityName).append(" A")
			.append(" JOIN ")
            .append(workflowVarName).append(" B")
            .append(" JOIN ")
			.append(mappingEntityName).append(" C where ")
			.append(" ( C.schemaId = :inputSchemaid ) AND (A.workflowObjectId=B.id and A.overlayGroup=B.overlayGroup) AND (B.id=C.workflowObjectId and B.overlayGroup=C.workflowOverlayGroup) ")
			.append(" AND ( ")
			.append("A.assignedValue.assignShort LIKE :assignShortFilter ").append(" OR ")
			.append("A.assignedValue.assignLong LIKE :assignLongFilter ")
			.append(" ) ")
			.append(" AND (")
			.append("A.assignedValue.assignShort LIKE :assignShortVal ").append(" OR ")
			.append("A.assignedValue.assignLong LIKE :assignLongVal ").append(") order by B.id ,B.overlayGroup , A.actionIndex , A.fieldId ");
			
			String assignVal = new StringBuilder("%$").append(origFieldName).append("$%").toString();
			// Each pattern is tested against both columns because the value lives in one or the
			// other.
			String assignFilter = "%ARSYS.ARF.RESTWEBSERVICE%";
			Query query = entityManager.createQuery(queryStr.toString());
			query.setParameter("inputSchemaid", formId);
			query.setParameter("assignShortVal", assignVal);
			query.setParameter("assignLongVal", assignVal);
			query.setParameter("assignShortFilter", assignFilter);
			query.setParameter("assignLongFilter", assignFilter);
			return query.getResultList();
		}catch (Throwable t)
		{		
			ExceptionUtil.handleException(t, 552,
					t.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
			// Reached only if handleException returns, in which case callers get null rather than
			// an empty list.
			return null;
		}
	}
	
	/**
	 * Walks an assignment tree recursively and renames every field operand whose form is
	 * origFormName, returning whether any was renamed. Unary expressions recurse into their
	 * operand, binary ones into both sides, and filter-API or function results into each input or
	 * parameter. Any other type returns false. Example: for A + B where only A names the old form,
	 * left is true, right is false, and the result is true with only A renamed.
	 */
	protected boolean processExpressionForAssign(Assignment assignment, String origFormName, String newFormName){
		boolean formNameChanged = false;
		if(assignment == null){
			return false;
		}
		if(assignment instanceof AssignFieldOperand){
			formNameChanged = evaluateOperandForFormName(assignment, origFormName, newFormName);
		}
		else if(assignment instanceof UnaryArithmeticExpressionForAssign){
			Assignment unaryOperand = ((UnaryArithmeticExpressionForAssign)assignment).getOperand();
			formNameChanged = processExpressionForAssign(unaryOperand, origFormName, newFormName);
		}else if(assignment instanceof BinaryArithmeticExpressionForAssign){
			boolean leftChanged = false;
			boolean rightChanged = false;
			Assignment leftOperand = ((BinaryArithmeticExpressionForAssign)assignment).getLeft();
			Assignment rightOperand = ((BinaryArithmeticExpressionForAssign)assignment).getRight();
			// Both sides are evaluated before combining, so the right side's operands are renamed
			// even when the left already matched.
			leftChanged = processExpressionForAssign(leftOperand, origFormName, newFormName);
			rightChanged = processExpressionForAssign(rightOperand, origFormName, newFormName);
			formNameChanged = leftChanged || rightChanged;
		}else if(assignment instanceof FilterApiResult || assignment instanceof FunctionResult){
			List<Assignment> assignments = new ArrayList<Assignment>();
			if(assignment instanceof FilterApiResult){
				assignments = ((FilterApiResult)assignment).getInputAssignList();
			}else if(assignment instanceof FunctionResult){
				assignments = ((FunctionResult)assignment).getParameterList();
			}
			List<Boolean> formNameInAssignments = new ArrayList<Boolean>();
			// Every element is visited; the list only records whether any of them returned true.
			for(Assignment inputAssignment: assignments){
				if(processExpressionForAssign(inputAssignment, origFormName, newFormName)){
					formNameInAssignments.add(Boolean.TRUE);
				}
			}
			formNameChanged = !formNameInAssignments.isEmpty() ? true : false;
			return formNameChanged;
		}
		return formNameChanged;
	}
	
	/**
	 * The caller must pass an AssignFieldOperand; the form name must match exactly, case included,
	 * and is replaced in place.
	 */
	protected boolean evaluateOperandForFormName(Assignment assignment, String origFormName, String newFormName){
		AssignFieldOperand assignfo= (AssignFieldOperand)assignment;
		if(assignfo.getFormName().equals(origFormName)){
			assignfo.setFormName(newFormName);
			return true;
		}
		return false;
	}
	
	/**
	 * Scans service action rows, decodes each field map into input and output pairs, and renames
	 * the form in their field operands. It also replaces serviceSchema when it equals
	 * origFormName. The UPDATE sets only the columns that changed for that row.
	 */
	protected void renameFormInServiceAction(String origFormName, String newFormName, Set<String> affectedWorkflowNames, String serviceEntityName,String workflowVarName) throws ARException
	{
		
	//checkout decoder and encoder from pool
	FieldsDecoder fieldsDecoder = null;
	FieldsEncoder fieldsEncoder = null;
	try
	{
	fieldsDecoder = FieldsDecoderPool.getPool().checkOut();
	fieldsEncoder = FieldsEncoderPool.getPool().checkOut();
	
	boolean serviceNameColumnPresent = false;
	//find service actions that need to be updated
	StringBuilder queryStr;
	// Only escalation and filter select serviceName as column 7; any other value selects seven
	// columns and skips the process-action check.
	if ((!workflowVarName.equals("escalation") && !workflowVarName.equals("filter")))
	{
		queryStr = new StringBuilder("SELECT A.workflowObjectId,A.serviceSchema,A.actionIndex,A.fieldMapShort,A.fieldMapLong,A.")
		.append(workflowVarName).append(".name,A.overlayGroup FROM ")
		.append(serviceEntityName).append(" A");
	}
	else
	{
		queryStr = new StringBuilder("SELECT A.workflowObjectId,A.serviceSchema,A.actionIndex,A.fieldMapShort,A.fieldMapLong,A.")
		.append(workflowVarName).append(".name,A.overlayGroup,A.serviceName FROM ")
		.append(serviceEntityName).append(" A");
		serviceNameColumnPresent = true;
	}

	
	Query query = entityManager.createQuery(queryStr.toString());
	List<Object[]> objects = query.getResultList();
	
	
	
	for (Object[] obj : objects)
	{
		boolean mappingNeedToUpdate = false;
		boolean serviceSchemaNeedToUpdate = false;
		int objId = (Integer) obj[0];
		try
		{
		String serviceSchemaName = (String) obj[1];			
		int actionIndex = (Integer)obj[2];
		String fieldMapShort = (String)obj[3];
		String fieldMapLong = (String)obj[4];
		String objName = (String)obj[5];
		String overlayGroup = (String)obj[6];
		
		if (serviceNameColumnPresent) {
			String serviceName = (String)obj[7];
			//skip system process actions
			if (FilterActionServiceActionConverter.isProcessServiecAction(serviceName)) {
				// A process service action is skipped entirely: neither its field map nor its
				// schema is renamed.
				continue;
			}
		}
		
		String fieldMap = fieldMapShort;
		if (fieldMap == null)
		{
			fieldMap = fieldMapLong;
		}
		
		
		
		InputOutputFields inputOutputFields = fieldsDecoder.decode(fieldMap);	
		if (inputOutputFields != null)
		{
			// input
			List<FieldAssignmentPair> inputFieldAssignmentPairList = inputOutputFields.getInputFieldPairs();

			// The compound OR lets both lists be processed whatever the first returns; each call
			// mutates its pairs in place.
			mappingNeedToUpdate |= updateFieldAssignments(origFormName, newFormName, inputFieldAssignmentPairList);
		
			// output
			List<FieldAssignmentPair> outputFieldAssignmentPairList = inputOutputFields.getOutputFieldPairs();
			
			mappingNeedToUpdate |= updateFieldAssignments(origFormName, newFormName, outputFieldAssignmentPairList);
			
			//service schema name
			if(serviceSchemaName.equals(origFormName))
			{
				serviceSchemaNeedToUpdate = true;
			}
			
			if( mappingNeedToUpdate || serviceSchemaNeedToUpdate)
			{
				
				// Tracks whether a separator is needed. With both flags set the clause reads "SET
				// ce.fieldMapShort =:fieldMapShort,ce.fieldMapLong
				// =:fieldMapLong,ce.serviceSchema=:newSchemaName".
				boolean comma=false;
				StringBuilder queryStringBuilder = new StringBuilder(new StringBuilder("UPDATE ").append(serviceEntityName)
						.append(" ce SET ").toString());
				if(mappingNeedToUpdate)
				{
					queryStringBuilder.append("ce.fieldMapShort =:fieldMapShort,")
						.append("ce.fieldMapLong =:fieldMapLong");
					comma = true;
				}
				if(serviceSchemaNeedToUpdate)
				{
					if(comma)
					{
						queryStringBuilder.append(",");
					}
					queryStringBuilder.append("ce.serviceSchema=").append(":").append("newSchemaName");
				}
				// No fieldId here: one field map covers the whole action row.
				queryStringBuilder.append(" WHERE ce.workflowObjectId =:workflowObjectId and ce.actionIndex=:actionIndex and ce.overlayGroup=:overlayGroup");
 				query = entityManager.createQuery(queryStringBuilder.toString());
 				// Parameters are bound only for placeholders present in the query, since JPA
 				// rejects setting a parameter the query does not declare.
 				if(mappingNeedToUpdate)
 				{
					// Encodes the same list objects that were mutated above.
					String newfieldMap = fieldsEncoder.encode(inputFieldAssignmentPairList, outputFieldAssignmentPairList);
					
					// Over 254 bytes goes to the long column; the other column is explicitly set
					// to null so stale text is cleared.
					if ( EncodeDecodeUtil.getStringByteLen(newfieldMap, null) > 254 )
					{
						query.setParameter("fieldMapShort",null);
						query.setParameter("fieldMapLong",newfieldMap);
	
					}
					else
					{
						query.setParameter("fieldMapShort",newfieldMap);
						query.setParameter("fieldMapLong",null);
	
					}
 				}
 				if(serviceSchemaNeedToUpdate)
 				{
 					query.setParameter("newSchemaName", newFormName);
 				}
 				query.setParameter("workflowObjectId", objId);
				query.setParameter("actionIndex", actionIndex);
				query.setParameter("overlayGroup", overlayGroup);
				query.executeUpdate();
				affectedWorkflowNames.add(objName);
			}
		
		}
		} catch(ARException e)
		{
			appendARExceptionWithObjectDetails(entityManager,workflowVarName, objId, e);
			throw e;
		}
	} 
	}catch (Throwable t)
	{		
		// Catches everything from the scan, including ARExceptions rethrown after their workflow
		// details were added.
		ExceptionUtil.handleException(t, 552,
				LogLevel.NOLOGERROR, LogType.SQL, null);
	}
	finally
	{
		//check back decoder and encoder to pool
		if (fieldsDecoder != null)
		{
			FieldsDecoderPool.getPool().checkIn(fieldsDecoder);
		}
		if (fieldsEncoder != null)
		{
			FieldsEncoderPool.getPool().checkIn(fieldsEncoder);
		}
	}
	}
	
	/**
	 * Only top-level assignments that are field operands are checked; nested expressions inside a
	 * pair are not walked. An empty list returns false.
	 */
	protected boolean updateFieldAssignments(String oldFormName, String newFormName, List<FieldAssignmentPair> fieldAssignmentPairs)
	{
		boolean updated = false;
		for (FieldAssignmentPair fieldAssignmentPair : fieldAssignmentPairs)
		{
			Assignment assignement = fieldAssignmentPair.getAssignment();
			if(assignement instanceof AssignFieldOperand)
			{
				AssignFieldOperand assignfieldOperand = (AssignFieldOperand)assignement;
				if(assignfieldOperand.getFormName().equals(oldFormName))
				{
					assignfieldOperand.setFormName(newFormName);
					updated=true;				
				}
			}
		}
		return updated;
		
	}

	/**
	 * Maps the relationship property name to the entity simple name used by the name lookup; null,
	 * empty or unknown names give null.
	 */
	private String getEntityNameForObject(String name) {
		if(name!=null && !name.isEmpty()){
			if ("activeLink".equals(name))
				return ActiveLinkEntity.class.getSimpleName();
			if ("filter".equals(name))
				return FilterEntity.class.getSimpleName();
			if ("escalation".equals(name))
				return EscalationEntity.class.getSimpleName();
			return null;
		}
		return null;
	}
}
