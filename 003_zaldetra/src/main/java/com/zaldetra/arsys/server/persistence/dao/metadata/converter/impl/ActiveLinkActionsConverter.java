/*
 * Converts an active link's workflow actions between the domain model and the persistence
 * entities, in both directions. On save, the if-actions are numbered from 0 and the else-actions
 * from 1000. Push-fields and set-fields actions become one assignment row per field. Every other
 * action kind goes to a converter from the factory, which writes into the entity's typed lists. On
 * load, every row is keyed by its action index, rows that share an index are merged back into one
 * action, and the sorted indexes are split into the if-list and else-list at 1000.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromSQL;
import com.zaldetra.arsys.domain.workflow.impl.PushFieldsActionImpl;
import com.zaldetra.arsys.server.domain.util.encode.AssignEncoder;
import com.zaldetra.arsys.server.domain.util.encode.pool.AssignEncoderPool;
import com.zaldetra.arsys.server.persistence.ActionEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionPushAssignmentEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionSetAssignmentEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.AssignedValueEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ConverterChain;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.factory.ActiveLinkActionConverterFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveLinkActionsConverter implements
		ConverterChain<ActiveLink, ActiveLinkEntity> {
	/**
	 * Supplies the sample form and server for saved rows, and rebuilds field-assignment pairs and
	 * set-fields action instances when loading.
	 */
	private final ActionsConverterHelper actionsConverterHelper = new ActionsConverterHelper();
	/**
	 * Picks the converter for each non-push, non-set action, by domain action on save and by
	 * entity on load.
	 */
	private final ActiveLinkActionConverterFactory activeLinkActionConverterFactory = new ActiveLinkActionConverterFactory();
	
	@Override
	public void domainToEntity(ActiveLink domain, ActiveLinkEntity entity)
			throws ARException {
		// Both lists are written into the same entity, so the else offset of 1000 is what keeps
		// their action indexes apart; entityToDomain splits them again at that same value.
		fillActiveLinkActions(domain.getActionList(), entity, 0);
		// The stored counts come from the domain lists, not from the rows written, so a push or
		// set action whose assignments are all skipped still counts as one action.
		entity.setNumActions(domain.getActionList() == null ? 0 : domain
				.getActionList().size());
		fillActiveLinkActions(domain.getElseList(), entity, 1000);
		entity.setNumElses(domain.getElseList() == null ? 0 : domain
				.getElseList().size());
	}

	@Override
	public void entityToDomain(ActiveLinkEntity entity, ActiveLink domain)
			throws ARException {
		// All generic action rows are pooled so that they can be handled by one index-keyed loop;
		// the order of these calls does not decide the final action order, which comes from the
		// sorted indexes below.
		List<ActionEntity> combinedActionList = new ArrayList<ActionEntity>();
		combinedActionList.addAll(entity.getCallEntities());
		combinedActionList.addAll(entity.getExitEntities());
		combinedActionList.addAll(entity.getGotoEntities());
		combinedActionList.addAll(entity.getGotoActionEntities());
		combinedActionList.addAll(entity.getMessageEntities());
		combinedActionList.addAll(entity.getProcessEntities());
		combinedActionList.addAll(entity.getSqlEntities());
		combinedActionList.addAll(entity.getAutoEntities());
		combinedActionList.addAll(entity.getCloseEntities());
		combinedActionList.addAll(entity.getCommitEntities());
		combinedActionList.addAll(entity.getDdeEntities());
		combinedActionList.addAll(entity.getMacroEntities());
		combinedActionList.addAll(entity.getOpenEntities());
		combinedActionList.addAll(entity.getServiceActionEntities());
		combinedActionList.addAll(entity.getWaitEntities());
		combinedActionList.addAll(entity.getSetCharAssignmentEntities());

		Map<Integer, ActiveLinkAction> activeLinkActions = new HashMap<Integer, ActiveLinkAction>();

		for (int i = 0, count = combinedActionList.size(); i < count; i++) {
			ActionEntity actionEntity = combinedActionList.get(i);
			ActiveLinkAction action = (ActiveLinkAction) activeLinkActionConverterFactory
					.getActionConverter(actionEntity).entityToDomain(
							actionEntity);
			// A HashMap keyed by action index: if two rows carry the same index, the one added
			// later replaces the earlier.
			activeLinkActions.put(actionEntity.getActionIndex(), action);
		}

		// push and set
		activeLinkActions.putAll(toPushFieldsActionMapForActiveLink(entity
				.getPushAssignmentEntities()));
		// Set-fields actions are added last, so at an index also used by a push or generic row,
		// the set-fields action is the one kept.
		activeLinkActions.putAll(toSetFieldsActionMapForActiveLink(entity
				.getSetAssignmentEntities()));

		List<ActiveLinkAction> ifActionList = new ArrayList<ActiveLinkAction>();
		List<ActiveLinkAction> elseActionList = new ArrayList<ActiveLinkAction>();

		List<Integer> actionIndexList = new ArrayList<Integer>(
				activeLinkActions.keySet());
		// Sorting restores the saved order, e.g. indexes 2, 0, 1001, 1 become 0, 1, 2 | 1001,
		// giving three if-actions and one else-action.
		Collections.sort(actionIndexList);

		for (Integer currActionIndex : actionIndexList) {
			ActiveLinkAction activeLinkAction = activeLinkActions
					.get(currActionIndex);
			// Indexes below 1000 came from the action list (offset 0), and 1000 and up from the
			// else list.
			if (currActionIndex.intValue() < 1000) {
				ifActionList.add(activeLinkAction);
			} else {
				elseActionList.add(activeLinkAction);
			}
		}
		domain.setActionList(ifActionList);
		domain.setElseList(elseActionList);
	}

	/**
	 * fill the entity with every domain-action
	 * 
	 * @param objectActionList
	 * @param entity
	 * @param offset
	 * @throws ARException
	 */
	private void fillActiveLinkActions(
			List<ActiveLinkAction> objectActionList, ActiveLinkEntity entity,
			int offset) throws ARException {
		// A null list adds nothing and also skips populateParent for this call.
		if (objectActionList == null) {
			return;
		}

		for (int index = 0; index < objectActionList.size(); index++) {
			// Example: the third else-action (index 2) is stored with action index 1002.
			int actionIndex = index + offset;
			ActiveLinkAction activeLinkAction = objectActionList
					.get(index);

			if (activeLinkAction instanceof PushFieldsAction) {
				// Each field assignment becomes its own row, so one push action may yield several
				// rows sharing one action index; these rows are tied to the parent here because
				// populateParent does not cover the push and set lists.
				List<ActiveLinkActionPushAssignmentEntity> assiments = fromDomainActiveLink(
						(PushFieldsAction) activeLinkAction, actionIndex);
				for (ActiveLinkActionPushAssignmentEntity assigment : assiments) {
					assigment.setWorkflowObjectId(entity.getId());
					assigment.setOverlayGroup(entity.getOverlayGroup());
					assigment.setActiveLink(entity);
				}
				entity.getPushAssignmentEntities().addAll(assiments);
			} else if (activeLinkAction instanceof SetFieldsAction) {
				List<ActiveLinkActionSetAssignmentEntity> assiments = fromDomainActiveLink(
						(SetFieldsAction) activeLinkAction, actionIndex);
				for (ActiveLinkActionSetAssignmentEntity assigment : assiments) {
					assigment.setWorkflowObjectId(entity.getId());
					assigment.setOverlayGroup(entity.getOverlayGroup());
					assigment.setActiveLink(entity);
				}
				entity.getSetAssignmentEntities().addAll(assiments);
			} else {
				// The factory converter adds its rows to the matching typed list on the entity
				// itself, which is why populateParent must run afterwards to set their
				// back-references.
				activeLinkActionConverterFactory
						.getActionConverter(activeLinkAction)
						.domainToEntity(activeLinkAction, entity,
						actionIndex);
			}
		}

		// Runs after each of the two fills; setting the same parent again on rows from the first
		// pass has no further effect.
		populateParent(entity);
	}

	/**
	 * Sets the owning active link on every row in each generic action list, skipping lists that
	 * are null.
	 */
	private void populateParent(ActiveLinkEntity entity) {
		if (entity.getAutoEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getAutoEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getCallEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getCallEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getCloseEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getCloseEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getCommitEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getCommitEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getDdeEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getDdeEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getExitEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getExitEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getGotoActionEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity
					.getGotoActionEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getGotoEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getGotoEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getMacroEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getMacroEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getMessageEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getMessageEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getOpenEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getOpenEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getProcessEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getProcessEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getServiceActionEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity
					.getServiceActionEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getSqlEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getSqlEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getWaitEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity.getWaitEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

		if (entity.getSetCharAssignmentEntities() != null) {
			for (ActiveLinkActionEntity newEntity : entity
					.getSetCharAssignmentEntities()) {
				newEntity.setActiveLink(entity);
			}
		}

	}

	/**
	 * Builds the push-field rows for one push action, each holding the encoded target-field
	 * description followed by the encoded value.
	 */
	private List<ActiveLinkActionPushAssignmentEntity> fromDomainActiveLink(
			PushFieldsAction action, int actionIndex) throws ARException {
		AssignEncoder assignEncoder = null;
		List<ActiveLinkActionPushAssignmentEntity> entities = new ArrayList<>();
		// One target operand carries the action's match options, destination server and form, and
		// push qualification, and is shared by every pair; only its field id changes per pair.
		AssignFieldOperand firstAssign = new AssignFieldOperand();
		firstAssign.setMultiMatchOption(action.getAnyMatchOption());
		firstAssign.setNoMatchOption(action.getNoMatchOption());
		firstAssign.setServerName(action.getServerName());
		firstAssign.setFormName(action.getFormName());
		firstAssign.setSetIfQualification(action.getPushIfQualification());
		// An encoder is checked out only when there is something to encode, and the finally block
		// returns it to the pool even if encoding throws.
		if (!action.getFieldAssignments().isEmpty()) {
			try {
				assignEncoder = AssignEncoderPool.getPool().checkOut();
				for (FieldAssignmentPair pair : action.getFieldAssignments()) {
					// Pairs whose field id is zero or negative produce no row.
					if (pair.getFieldId() > 0) {
						ActiveLinkActionPushAssignmentEntity entity = new ActiveLinkActionPushAssignmentEntity();
						entity.setRecordId(0);
						entity.setActionIndex(actionIndex);
						entity.setFieldId(pair.getFieldId());
						FieldOperand fieldOperand = pair.getFieldOperand();
						String assignLine = null;
						// A currency operand already describes its own target, so it is encoded as
						// given instead of through the shared operand.
						if (fieldOperand != null && fieldOperand instanceof CurrencyAssignOperand) {
							assignLine = assignEncoder
									.encodeAssignment((CurrencyAssignOperand) fieldOperand, true) +
									// append the value
									assignEncoder
										.encodeAssignment(pair.getAssignment());
						} else {
							firstAssign.setFieldId(pair.getFieldId());
							assignLine = assignEncoder
									.encodeAssignment(firstAssign, true) +
									// append the value
									assignEncoder
											.encodeAssignment(pair
													.getAssignment());
						}

						AssignedValueEntity assignedValue = new AssignedValueEntity();
						// Lines of up to 254 bytes, as measured by the encoder, go in the short
						// column and longer ones in the long column; e.g. a 300-byte line is
						// stored with setAssignLong.
						if (assignEncoder.getStringByteLen(assignLine) <= 254) {
							assignedValue.setAssignShort(assignLine);
						} else {
							assignedValue.setAssignLong(assignLine);
						}
						entity.setAssignedValue(assignedValue);
						entity.setSampleObject(actionsConverterHelper
								.setSampleFormAndServerToEntity(action));
						entities.add(entity);
					}
				}
			} finally {
				if (assignEncoder != null) {
					AssignEncoderPool.getPool().checkIn(assignEncoder);
				}
			}
		}

		// Rows are sorted by the shared field-assignment comparator, so their stored order need
		// not follow the domain list order.
		Collections.sort(entities,
				MetadataDefConverterHelper.getFieldAssignmentComparator());

		return entities;
	}
	
	/**
	 * Builds the set-field rows for one set action; unlike push, only the assigned value is
	 * encoded, with no target-operand prefix.
	 */
	private List<ActiveLinkActionSetAssignmentEntity> fromDomainActiveLink(
			SetFieldsAction action, int actionIndex) throws ARException {
		AssignEncoder assignEncoder = null;
		List<ActiveLinkActionSetAssignmentEntity> entities = new ArrayList<>();
		if (!action.getFieldAssignments().isEmpty()) {
			try {
				// Checked out and returned in the same way as the push variant above.
				assignEncoder = AssignEncoderPool.getPool().checkOut();
				for (FieldAssignmentPair pair : action.getFieldAssignments()) {
					if (pair.getFieldId() > 0) {
						ActiveLinkActionSetAssignmentEntity entity = new ActiveLinkActionSetAssignmentEntity();
						entity.setRecordId(0);
						entity.setActionIndex(actionIndex);
						entity.setFieldId(pair.getFieldId());
						Assignment assignment = pair.getAssignment();
						String assignLine = assignEncoder
								.encodeAssignment(assignment);
						AssignedValueEntity assignedValue = new AssignedValueEntity();
						if (assignEncoder.getStringByteLen(assignLine) <= 254) {
							assignedValue.setAssignShort(assignLine);
						} else {
							assignedValue.setAssignLong(assignLine);
						}
						entity.setAssignedValue(assignedValue);
						entity.setSampleObject(actionsConverterHelper
								.setSampleFormAndServerToEntity(action));
						// These strings are stored on the row so that
						// toSetFieldsActionMapForActiveLink can put them back on the
						// SetFieldsFromSQL action or the RunProcessResult.
						if (action instanceof SetFieldsFromSQL) {
							entity.setKeywordList(((SetFieldsFromSQL) action)
									.getKeywordString());
							entity.setParameterList(((SetFieldsFromSQL) action)
									.getParameterString());
						}
						// Runs after the SQL branch, so when both apply, the row keeps the
						// run-process strings.
						if (assignment instanceof RunProcessResult) {
							RunProcessResult runProcessResult = (RunProcessResult) assignment;
							entity.setKeywordList(runProcessResult
									.getKeywordString());
							entity.setParameterList(runProcessResult
									.getParameterString());
						}
						entities.add(entity);
					}
				}
			} finally {
				if (assignEncoder != null) {
					AssignEncoderPool.getPool().checkIn(assignEncoder);
				}
			}

		}

		Collections.sort(entities,
				MetadataDefConverterHelper.getFieldAssignmentComparator());

		return entities;
	}
	

	 /**
	 * For {@link ActiveLink}
	 * @param fieldAssignments
	 * @return
	 * @throws ARException
	 */
	public Map<Integer,PushFieldsAction> toPushFieldsActionMapForActiveLink(List<ActiveLinkActionPushAssignmentEntity> fieldAssignments) throws ARException {
		Map<Integer,PushFieldsAction> pfActionMap=new HashMap<Integer, PushFieldsAction>();
		for (int i = 0, count = fieldAssignments.size(); i < count; i++) {
			ActiveLinkActionPushAssignmentEntity entity = fieldAssignments.get(i);
			int actionIndex = entity.getActionIndex();
			
			
			// The first row seen for an index creates a new action; later rows with that index add
			// to it.
			if(!pfActionMap.containsKey(actionIndex)){				
				pfActionMap.put(actionIndex, new PushFieldsActionImpl());
			}
			// Guards against an action whose assignment list starts out null before the first pair
			// is appended.
			if(pfActionMap.get(actionIndex).getFieldAssignments()==null){
				pfActionMap.get(actionIndex).setFieldAssignments(new ArrayList<FieldAssignmentPair>());
			}
			// The helper is given the action being built together with the row, so it has the
			// action as context when it turns the row into a pair.
			pfActionMap.get(actionIndex).getFieldAssignments().add(this.actionsConverterHelper.toFieldAssignmentPair(entity, pfActionMap.get(actionIndex)));
		} 
		return pfActionMap;
	}

	/**
	 * For {@linkplain ActiveLink}
	 * @param fieldAssignments
	 * @return
	 * @throws ARException
	 */
	public Map<Integer,SetFieldsAction> toSetFieldsActionMapForActiveLink(List<ActiveLinkActionSetAssignmentEntity> fieldAssignments) throws ARException {
		Map<Integer,SetFieldsAction> sfActionMap=new HashMap<Integer, SetFieldsAction>();
		for (int i = 0, count = fieldAssignments.size(); i < count; i++) {
			ActiveLinkActionSetAssignmentEntity entity = fieldAssignments.get(i);
			int actionIndex = entity.getActionIndex();


			if(!sfActionMap.containsKey(actionIndex)){
				// The helper gets the whole row list, the index and the position of this first
				// row, so it can look beyond this row when choosing the action type.
				SetFieldsAction action = this.actionsConverterHelper.createSetFieldsActionInstance(fieldAssignments, actionIndex, i);
				// The SQL keyword and parameter strings are read only from the first row for the
				// index; the save side writes the same strings on every row of the action.
				if(action instanceof SetFieldsFromSQL){
					String keyWordList = entity.getKeywordList();
					((SetFieldsFromSQL) action).setKeywordString(keyWordList);

					String parameterList = entity.getParameterList();
					((SetFieldsFromSQL) action).setParameterString(parameterList);
				}
				sfActionMap.put(actionIndex, action);
			}
			if(sfActionMap.get(actionIndex).getFieldAssignments()==null){
				sfActionMap.get(actionIndex).setFieldAssignments(new ArrayList<FieldAssignmentPair>());
			}
			FieldAssignmentPair pair = this.actionsConverterHelper.toFieldAssignmentPair(entity, sfActionMap.get(actionIndex));

			// Run-process strings belong to a single assignment, so each row restores its own onto
			// its own pair.
			if(pair.getAssignment() instanceof RunProcessResult) {
				String keyWordList = entity.getKeywordList();
				((RunProcessResult) pair.getAssignment()).setKeywordString(keyWordList);

				String parameterList = entity.getParameterList();
				((RunProcessResult) pair.getAssignment()).setParameterString(parameterList);
			}
			sfActionMap.get(actionIndex).getFieldAssignments().add(pair);
		}
		return sfActionMap;
	}
}
