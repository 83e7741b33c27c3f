/*
 * Converts an escalation's if and else action lists to and from the rows held by an
 * EscalationEntity. On write, if actions are indexed from 0 and else actions from 1000. Push
 * Fields and Set Fields actions become assignment entities built by FilterActionsConverter, and
 * every other action is written into the entity by a converter from FilterActionConverterFactory.
 * On read, all action rows are gathered into one map keyed by index, sorted, and split back into
 * the two lists at 1000.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.server.persistence.ActionEntity;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.FilterActionEntity;
import com.zaldetra.arsys.server.persistence.FilterActionPushAssignmentEntity;
import com.zaldetra.arsys.server.persistence.FilterActionSetAssignmentEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ConverterChain;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.factory.FilterActionConverterFactory;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EscalationActionsConverter implements ConverterChain<Escalation, EscalationEntity> {
	private final FilterActionsConverter filterActionsConverterHelper;
	private final FilterActionConverterFactory filterActionConverterFactory;

	public EscalationActionsConverter(Configuration config) {
		filterActionsConverterHelper = new FilterActionsConverter(config);
		filterActionConverterFactory = new FilterActionConverterFactory(config);
	}

	@Override
	public void domainToEntity(Escalation domain, EscalationEntity entity) throws ARException {
		// Two if actions and one else action get indices 0, 1 and 1000, with numActions 2 and
		// numElses 1; a null list writes nothing and counts as 0.
		fillEscalationActions(domain.getActionList(), entity, 0);
		entity.setNumActions(domain.getActionList() == null ? 0 : domain.getActionList().size());
		fillEscalationActions(domain.getElseList(), entity, 1000);
		entity.setNumElses(domain.getElseList() == null ? 0 : domain.getElseList().size());
	}

	@Override
	public void entityToDomain(EscalationEntity entity, Escalation domain) throws ARException {
		List<ActionEntity> combinedActionList = new ArrayList<>();
		combinedActionList.addAll(entity.getLogEntities());
		combinedActionList.addAll(entity.getNotifyEntities());
		combinedActionList.addAll(entity.getProcessEntities());
		combinedActionList.addAll(entity.getSqlEntities());
		combinedActionList.addAll(entity.getServiceActionEntities());

		Map<Integer, EscalationAction> escalationActions = new HashMap<>();
		int count = combinedActionList.size();
		for (int i = 0; i < count; i ++) {
			ActionEntity actionEntity = combinedActionList.get(i);
			EscalationAction action = (EscalationAction) filterActionConverterFactory.getActionConverter(actionEntity).entityToDomain(actionEntity);
			escalationActions.put(actionEntity.getActionIndex(), action);
		}
		// These maps are merged last, so if an index already came from the generic rows, the push
		// or set action replaces it. Only the push map is built with the domain escalation passed
		// in.
		escalationActions.putAll(filterActionsConverterHelper.toPushFieldsActionMap(entity.getPushAssignmentEntities(), domain));
		escalationActions.putAll(filterActionsConverterHelper.toSetFieldsActionMap(entity.getSetAssignmentEntities()));

		List<EscalationAction> ifActionList = new ArrayList<>();
		List<EscalationAction> elseActionList = new ArrayList<>();
		List<Integer> actionIndexList = new ArrayList<>(escalationActions.keySet());
		// HashMap order is arbitrary, so the keys are sorted to restore action order: keys 1000,
		// 0, 1 sort to 0, 1, 1000, giving if list [0, 1] and else list [1000]. The split holds
		// only while the if list has fewer than 1000 actions.
		Collections.sort(actionIndexList);
		for (Integer currActionIndex: actionIndexList) {
			EscalationAction escalationAction = escalationActions.get(currActionIndex);
			// Each action is linked back to the owning escalation before it is placed in a list.
			escalationAction.setWorkflowDef(domain);
			if (currActionIndex < 1000) {
				ifActionList.add(escalationAction);
			} else {
				elseActionList.add(escalationAction);
			}
		}
		domain.setActionList(ifActionList);
		domain.setElseList(elseActionList);
	}

	private void fillEscalationActions(List<EscalationAction> objectActionList, EscalationEntity entity, int offset) throws ARException {
		if (objectActionList != null) {
			for (int index = 0; index < objectActionList.size(); index ++) {
				// offset is 0 for if actions and 1000 for else actions, so item 2 of the else list
				// is stored as 1002.
				int actionIndex = index + offset;
				EscalationAction escalationAction = objectActionList.get(index);
				if (escalationAction instanceof PushFieldsAction) {
					List<FilterActionPushAssignmentEntity> assiments = filterActionsConverterHelper.fromDomain((PushFieldsAction) escalationAction, actionIndex, entity.getOverlayGroup());
					for (FilterActionPushAssignmentEntity assigment: assiments) {
						// Assignment rows copy the escalation's id and a back-reference, so the id
						// must already be set on entity before this runs.
						assigment.setWorkflowObjectId(entity.getId());
						assigment.setEscalation(entity);
					}
					entity.getPushAssignmentEntities().addAll(assiments);
				} else if (escalationAction instanceof SetFieldsAction) {
					List<FilterActionSetAssignmentEntity> assiments = filterActionsConverterHelper.fromDomain((SetFieldsAction) escalationAction, actionIndex, entity.getOverlayGroup());
					for (FilterActionSetAssignmentEntity assigment: assiments) {
						assigment.setWorkflowObjectId(entity.getId());
						assigment.setEscalation(entity);
					}
					entity.getSetAssignmentEntities().addAll(assiments);
				} else {
					// Other action types are written into the entity's own collections by the
					// factory's converter; populateParent then links those rows to the escalation.
					filterActionConverterFactory.getActionConverter(escalationAction).domainToEntity(escalationAction, entity, actionIndex);
				}
			}
			// Runs after each list is filled, so it runs twice per domainToEntity; setting the
			// same parent again changes nothing.
			populateParent(entity);
		}
	}

	/**
	 * Sets the escalation back-reference on every row of the five generic action collections,
	 * skipping any collection that is null.
	 */
	private void populateParent(EscalationEntity entity) {
		if (entity.getLogEntities() != null) {
			for (FilterActionEntity newEntity : entity.getLogEntities()) {
				newEntity.setEscalation(entity);
			}
		}
		if (entity.getNotifyEntities() != null) {
			for (FilterActionEntity newEntity : entity.getNotifyEntities()) {
				newEntity.setEscalation(entity);
			}
		}
		if (entity.getProcessEntities() != null) {
			for (FilterActionEntity newEntity : entity.getProcessEntities()) {
				newEntity.setEscalation(entity);
			}
		}
		if (entity.getSqlEntities() != null) {
			for (FilterActionEntity newEntity : entity.getSqlEntities()) {
				newEntity.setEscalation(entity);
			}
		}
		if (entity.getServiceActionEntities() != null) {
			for (FilterActionEntity newEntity : entity.getServiceActionEntities()) {
				newEntity.setEscalation(entity);
			}
		}
	}

	public ActionEntity setActionIndex(ActionEntity actionEntity, int actionIndex) {
		actionEntity.setActionIndex(actionIndex);
		return actionEntity;
	}
}
