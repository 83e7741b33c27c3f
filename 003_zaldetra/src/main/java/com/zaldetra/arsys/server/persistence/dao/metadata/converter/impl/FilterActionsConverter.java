/*
 * Converts a workflow filter's if and else action lists to and from the rows held by a
 * FilterEntity. On write, each list is walked in order. Push-fields and set-fields actions become
 * encoded per-field assignment rows, and every other action goes to a converter chosen by
 * FilterActionConverterFactory. Else actions are numbered from 1000 so that both lists share one
 * index space. On read, the typed action rows are gathered, push and set actions are rebuilt by
 * grouping assignment rows on their action index, and everything is merged in ascending index
 * order and split back into if and else lists using the stored counts.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.workflow.CustomActionResult;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromCustomAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.impl.CustomActionResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.PushFieldsActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromCustomActionImpl;
import com.zaldetra.arsys.server.domain.util.encode.AssignEncoder;
import com.zaldetra.arsys.server.domain.util.encode.pool.AssignEncoderPool;
import com.zaldetra.arsys.server.persistence.ActionEntity;
import com.zaldetra.arsys.server.persistence.AssignedValueEntity;
import com.zaldetra.arsys.server.persistence.FilterActionEntity;
import com.zaldetra.arsys.server.persistence.FilterActionPushAssignmentEntity;
import com.zaldetra.arsys.server.persistence.FilterActionSetAssignmentEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ConverterChain;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.factory.FilterActionConverterFactory;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class FilterActionsConverter implements ConverterChain<Filter, FilterEntity> {

	/**
	 * Shared by both directions: it builds sample form/server objects for stored rows, creates
	 * set-fields action instances and turns assignment rows back into FieldAssignmentPair objects.
	 */
	private final ActionsConverterHelper actionsConverterHelper;
	/**
	 * Picks the converter for each action that is neither push-fields nor set-fields, looked up by
	 * the action entity on read and by the domain action on write.
	 */
	private final FilterActionConverterFactory filterActionConverterFactory ;
		/**
		 * Both collaborators are created per converter instance; only the factory receives the
		 * configuration.
		 */
		public FilterActionsConverter(final Configuration config) {
        this.actionsConverterHelper = new ActionsConverterHelper();
        filterActionConverterFactory=  new FilterActionConverterFactory(config);
    }

    
    /**
     * Else actions are written after the if actions with an offset of 1000, so 3 if actions get
     * indexes 0 to 2 and 2 else actions get 1000 and 1001. entityToDomain relies on this split and
     * on the two counts stored here.
     */
    @Override
    public void domainToEntity(final Filter domain, final FilterEntity entity) throws ARException {
        // actions
    	fillFilterActions(domain.getActionList(), entity, 0);
    	// A null list stores a count of 0; the count later caps how many sorted actions are placed
    	// in the if list, so it must match what was written.
    	entity.setNumActions(domain.getActionList() == null ? 0 : domain.getActionList().size());

    	// else actions are indexed from 1000
    	fillFilterActions(domain.getElseList(), entity, 1000);
    	entity.setNumElses(domain.getElseList() == null ? 0 : domain.getElseList().size());

    }

    /**
     * Rebuilds both action lists from ten typed action collections plus the push and set
     * assignment rows. Every action goes into one map keyed by action index, so when two sources
     * share an index the one put later replaces the earlier, and set-fields actions are put last.
     */
    @Override
    public void entityToDomain(final FilterEntity entity, final Filter domain) throws ARException {

        // The concatenation order only matters for duplicate indexes, since the map below keeps
        // the last action put for a key.
        List<ActionEntity> combinedActionList = new ArrayList<>();
        combinedActionList.addAll(entity.getCallEntities());
        combinedActionList.addAll(entity.getExitEntities());
        combinedActionList.addAll(entity.getGotoEntities());
        combinedActionList.addAll(entity.getGotoActionEntities());
        combinedActionList.addAll(entity.getLogEntities());
        combinedActionList.addAll(entity.getMessageEntities());
        combinedActionList.addAll(entity.getNotifyEntities());
        combinedActionList.addAll(entity.getProcessEntities());
        combinedActionList.addAll(entity.getSqlEntities());
        combinedActionList.addAll(entity.getServiceActionEntities());

        
        Map<Integer, FilterAction> filterActions = new HashMap<>();
        int count = combinedActionList.size();
        for (int i = 0; i < count; i++) {
            ActionEntity actionEntity = combinedActionList.get(i);
            FilterAction action =
                (FilterAction) filterActionConverterFactory.getActionConverter(actionEntity).entityToDomain(actionEntity);
            
            // The stored index, not the position in the combined list, decides where the action
            // lands after sorting.
            filterActions.put(actionEntity.getActionIndex(), action);
        }

        // Push-fields actions are reassembled from per-field rows grouped by action index; the
        // domain is passed so that each action gets the filter's primary form.
        filterActions.putAll(toPushFieldsActionMap(
            entity.getPushAssignmentEntities(), domain));

        filterActions.putAll(toSetFieldsActionMap(
            entity.getSetAssignmentEntities()));

        List<FilterAction> ifActionList = new ArrayList<FilterAction>();
        List<FilterAction> elseActionList = new ArrayList<FilterAction>();

        // sort the actions from both maps to re-construct if and else action lists  
        List<Integer> actionIndexList = new ArrayList<>(filterActions.keySet());
        // Ascending order puts the if actions 0 to n-1 before the else actions numbered 1000 and
        // up.
        Collections.sort(actionIndexList);
        
        for (Integer currActionIndex : actionIndexList) {
        	FilterAction filterAction = filterActions.get(currActionIndex);
            // Every rebuilt action is linked back to this filter, including any that ends up in
            // neither list.
            filterAction.setWorkflowDef(domain);
          
            // An action joins the if list only while fewer than numActions have been taken and its
            // index is below 1000. Example: with numActions 2, numElses 1 and indexes 0, 1, 1000,
            // the if list is [0, 1] and the else list is [1000].
            if ((ifActionList.size() < entity.getNumActions()) && (currActionIndex < 1000)) {  
            	// else actions have an index of 1000 or more
            	ifActionList.add(filterAction);
            	continue;
            }

            // Anything not taken by the if list goes to the else list until numElses is reached;
            // actions beyond both counts are left out of the domain.
            if (elseActionList.size() < entity.getNumElses()) {
                elseActionList.add(filterAction);
            }
        }

        // The new lists replace whatever action and else lists the domain held before.
        domain.setActionList(ifActionList);

        domain.setElseList(elseActionList);

    }
    
    /**
     * Adds the rows for one list to the entity, forming each stored action index as list position
     * plus offset (0 or 1000). A null list adds nothing and also skips the parent linking.
     */
    private void fillFilterActions(List<FilterAction> objectActionList, FilterEntity entity , int offset) throws ARException {
        if (objectActionList != null) {
            for (int index = 0; index < objectActionList.size(); index++) {
            	int actionIndex = index + offset;
            	FilterAction filterAction =  objectActionList.get(index);
                // Push and set actions become one row per field assignment. Each row is stamped
                // with the entity's current id and linked to the filter here, because
                // populateParent does not walk these two collections.
                if ((filterAction instanceof PushFieldsAction)) {
                	List<FilterActionPushAssignmentEntity> assiments = fromDomain((PushFieldsAction)filterAction, actionIndex, entity.getOverlayGroup());
                    for (FilterActionPushAssignmentEntity assigment : assiments) {
                        assigment.setWorkflowObjectId(entity.getId());
                        assigment.setFilter(entity);
                    }
                    entity.getPushAssignmentEntities().addAll(assiments);
                } else if (filterAction instanceof SetFieldsAction) {
                	List<FilterActionSetAssignmentEntity> assiments = fromDomain((SetFieldsAction)filterAction, actionIndex, entity.getOverlayGroup());
                    for (FilterActionSetAssignmentEntity assigment : assiments) {
                        assigment.setWorkflowObjectId(entity.getId());
                        assigment.setFilter(entity);
                    }
                    entity.getSetAssignmentEntities().addAll(assiments);
                } else {
                   // Other action types are written by their own converter, which adds its rows to
                   // the entity under the given index.
                   filterActionConverterFactory.getActionConverter(filterAction).domainToEntity(filterAction, entity, actionIndex);
                }
            }
            // Runs after each non-null list, so rows added by the per-type converters get their
            // back-reference to the filter; rows linked on an earlier call are simply set again.
            populateParent(entity);
        }
    }
    
    /**
     * Points every row in the ten typed action collections back at the owning filter; a null
     * collection is skipped.
     */
    private void populateParent(FilterEntity entity) {
        if(entity.getCallEntities() != null) {
            for (FilterActionEntity newEntity : entity.getCallEntities()) {
                newEntity.setFilter(entity);
            }
        }
        if(entity.getExitEntities() != null) {
            for(FilterActionEntity newEntity : entity.getExitEntities()) {
                newEntity.setFilter(entity);
            }
        }
        if (entity.getGotoActionEntities() != null) {
            for (FilterActionEntity newEntity : entity.getGotoActionEntities()) {
                newEntity.setFilter(entity);
            }
        }
        if (entity.getGotoEntities() != null) {
            for (FilterActionEntity newEntity : entity.getGotoEntities()) {
                newEntity.setFilter(entity);
            }
        }
        if(entity.getLogEntities() != null) {
            for(FilterActionEntity newEntity : entity.getLogEntities()) {
                newEntity.setFilter(entity);
            }
        }
        if(entity.getMessageEntities() != null) {
            for(FilterActionEntity newEntity : entity.getMessageEntities()) {
                newEntity.setFilter(entity);
            }
        }
        if(entity.getNotifyEntities() != null) {
            for(FilterActionEntity newEntity : entity.getNotifyEntities()) {
                newEntity.setFilter(entity);
            }
        }
        if(entity.getProcessEntities() != null) {
            for(FilterActionEntity newEntity : entity.getProcessEntities()) {
                newEntity.setFilter(entity);
            }
        }
        if(entity.getSqlEntities() != null) {
            for(FilterActionEntity newEntity : entity.getSqlEntities()) {
                newEntity.setFilter(entity);
            }
        }

        if (entity.getServiceActionEntities() != null) {
            for (FilterActionEntity newEntity : entity.getServiceActionEntities()) {
                newEntity.setFilter(entity);
            }
        }
    }
    

    /**
     * Encodes a set-fields action into assignment rows sorted with the shared field-assignment
     * comparator. A plain action yields one row per pair whose field id is above 0, so pairs with
     * id 0 or below are dropped. A custom-operation action yields a single row with field id 0,
     * whose assignment bundles the action type name, the input assignments and the field
     * assignments.
     */
    public List<FilterActionSetAssignmentEntity> fromDomain(SetFieldsAction action, int actionIndex, String overlayGroup) throws ARException {
        List<FilterActionSetAssignmentEntity> entities = new ArrayList<FilterActionSetAssignmentEntity>();
        AssignEncoder assignEncoder = null;
        try {
			// The encoder is borrowed from a shared pool and handed back in the finally block,
			// even if encoding throws.
			assignEncoder = AssignEncoderPool.getPool().checkOut();
			if (!(action instanceof SetFieldsFromCustomAction)) {
				// Action result is not from custom operation
				for (FieldAssignmentPair pair : action.getFieldAssignments()) {
					if (pair.getFieldId() > 0) {

					FilterActionSetAssignmentEntity entity =
					    buildFilterActionSetAssignmentEntity(action, actionIndex,
					    overlayGroup, assignEncoder, pair.getFieldId(), pair.getAssignment());
					    entities.add(entity);
					    }
				}
			}

			else {
				// Action result is from custom operation
				SetFieldsFromCustomActionImpl customFilterAction = (SetFieldsFromCustomActionImpl) action;
				List<FieldAssignmentPair> fieldAssignments = customFilterAction.getFieldAssignments();
				List<WorkflowVariableAssignmentPair> inputMap = customFilterAction.getInputAssignments();
				// The whole custom result is encoded as one assignment rather than per field,
				// which is why its row carries field id 0.
				CustomActionResult customActionResult = new CustomActionResultImpl(customFilterAction
				    .getActionTypeName(), inputMap, fieldAssignments);
				FilterActionSetAssignmentEntity entity = buildFilterActionSetAssignmentEntity(action, actionIndex,
				    overlayGroup, assignEncoder, 0, customActionResult);
				entities.add(entity);
			}
		} finally {
			if (assignEncoder != null) {
				AssignEncoderPool.getPool().checkIn(assignEncoder);
			}
		}
		// Sorting happens after the encoder is returned, so only the row list is touched here.
		Collections.sort(entities, 
		    MetadataDefConverterHelper.getFieldAssignmentComparator());
        return entities;
    }

	/**
	 * Builds one stored row with record id 0, the action index, field id and overlay group, the
	 * encoded assignment, and a sample form/server object taken from the action.
	 */
	protected FilterActionSetAssignmentEntity buildFilterActionSetAssignmentEntity(SetFieldsAction action,
	    int actionIndex, String overlayGroup, AssignEncoder assignEncoder, int fieldId, Assignment assignment)
	    throws ARException {
		FilterActionSetAssignmentEntity entity = new FilterActionSetAssignmentEntity();
		entity.setRecordId(0);
		entity.setActionIndex(actionIndex);
		entity.setFieldId(fieldId);
		entity.setOverlayGroup(overlayGroup);
		// store on the record
		String assignLine = assignEncoder.encodeAssignment(assignment);
		AssignedValueEntity assignedValue = new AssignedValueEntity();
		// Encoded text whose byte length, as measured by the encoder, is at most 254 goes in the
		// short column, and longer text goes in the long column; only one of the two is set.
		if (assignEncoder.getStringByteLen(assignLine) <= 254) {
			assignedValue.setAssignShort(assignLine);
		} else {
			assignedValue.setAssignLong(assignLine);
		}
		entity.setAssignedValue(assignedValue);
		entity.setSampleObject(actionsConverterHelper.setSampleFormAndServerToEntity(action));
		return entity;
	}

    /**
     * Encodes a push-fields action into one row per field assignment with a field id above 0,
     * sorted like the set rows. Each row's text is the encoded target spec (form, server, match
     * options, qualification, field id) followed by the encoded assignment, so every row carries
     * the full target on its own.
     */
    public List<FilterActionPushAssignmentEntity> fromDomain(PushFieldsAction action, int actionIndex, String overlayGroup) throws ARException {
        AssignEncoder assignEncoder = null;
        List<FilterActionPushAssignmentEntity> entities = new ArrayList<FilterActionPushAssignmentEntity>();

        // this is a spec object to represent form, server, noMatch, anyMatch etc
        AssignFieldOperand firstAssign = new AssignFieldOperand();
        // The spec object is built once and reused for every pair; only its field id changes per
        // pair, just before it is encoded.
        firstAssign.setMultiMatchOption(action.getAnyMatchOption());
        firstAssign.setNoMatchOption(action.getNoMatchOption());
        firstAssign.setServerName(action.getServerName());
        firstAssign.setFormName(action.getFormName());
        firstAssign.setSetIfQualification(action.getPushIfQualification());

        // With no field assignments, no encoder is checked out and an empty list is returned.
        if(!action.getFieldAssignments().isEmpty()) {
        try {

            assignEncoder = AssignEncoderPool.getPool().checkOut();

            for (FieldAssignmentPair pair : action.getFieldAssignments()) {

                if(pair.getFieldId() > 0) {
                FilterActionPushAssignmentEntity entity = new FilterActionPushAssignmentEntity();
                entity.setRecordId(0);
                entity.setActionIndex(actionIndex);
                entity.setFieldId(pair.getFieldId());
                entity.setOverlayGroup(overlayGroup);

                // setup field key and so on
                firstAssign.setFieldId(pair.getFieldId());

                // the spec object with form and server info comes first, followed by the field assignment
                String assignLine = String.valueOf(assignEncoder.encodeAssignment(firstAssign, true))
                        + assignEncoder.encodeAssignment(pair.getAssignment());

                AssignedValueEntity assignedValue = new AssignedValueEntity();

                // store on the record
                if (assignEncoder.getStringByteLen(assignLine) <= 254) {
                    assignedValue.setAssignShort(assignLine);
                } else {
                    assignedValue.setAssignLong(assignLine);
                }

                entity.setAssignedValue(assignedValue);
                entity.setSampleObject(actionsConverterHelper.setSampleFormAndServerToEntity(action));

                entities.add(entity);
                }
            }
        } 
        finally {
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
     * Groups push assignment rows by action index into PushFieldsActionImpl objects. Rows for one
     * index need not be adjacent, because the map lookup finds the action already started. Each
     * new action gets the primary form of the given workflow definition.
     */
    public Map<Integer, PushFieldsAction> toPushFieldsActionMap(List<FilterActionPushAssignmentEntity> fieldAssignments, WorkflowDef domain) throws ARException {
        Map<Integer, PushFieldsAction> pfActionMap = new HashMap<Integer, PushFieldsAction>();

        for (FilterActionPushAssignmentEntity assignmentEntity : fieldAssignments) {
            List<FieldAssignmentPair> filterAssignmentList = null;

            int actionIndex = assignmentEntity.getActionIndex();
            PushFieldsAction pushFieldsAction = pfActionMap.get(actionIndex);

            if (pushFieldsAction == null) {
                pushFieldsAction = new PushFieldsActionImpl();
                pushFieldsAction.setPrimaryForm(domain.getPrimaryForm());   
                filterAssignmentList = new ArrayList<FieldAssignmentPair>();
                pushFieldsAction.setFieldAssignments(filterAssignmentList);
                pfActionMap.put(actionIndex, pushFieldsAction);
            } else {
                filterAssignmentList = pushFieldsAction.getFieldAssignments();
            }
            // Pairs are appended in row order; the sort runs once, after all rows are read.
            filterAssignmentList.add(actionsConverterHelper.toFieldAssignmentPair(assignmentEntity, pushFieldsAction));
        }

        fixAssignmentInputListForPushFields(pfActionMap);

        return pfActionMap;
    }

    /**
     * Sorts the field assignments of each push fields action.
     * @param actions
     */
    public void fixAssignmentInputListForPushFields(Map<Integer, PushFieldsAction> actions) {
        // The sort uses the pairs' natural ordering through a TreeSet, so pairs that compare as
        // equal keep only one copy. The list is refilled in place, so each action keeps the same
        // list object. A null map is ignored.
        if (actions != null) {
            Collection<PushFieldsAction> pushActions = actions.values();
            for (PushFieldsAction pfa : pushActions) {
                List<FieldAssignmentPair> assignments = pfa.getFieldAssignments();
                SortedSet<FieldAssignmentPair> orderedAssignmentSet = new TreeSet<>();
                orderedAssignmentSet.addAll(assignments);
                assignments.clear();
                assignments.addAll(orderedAssignmentSet);
            }
        }
    }
    /**
     * Rebuilds set-fields actions from rows keyed by action index. The helper chooses the action
     * type from the row at position i. A plain action is given the fresh list that the converted
     * pairs go into, while a custom-operation action is not.
     */
    public Map<Integer, SetFieldsAction> toSetFieldsActionMap(List<FilterActionSetAssignmentEntity> fieldAssignments) throws ARException {
        Map<Integer, SetFieldsAction> pfActionMap = new HashMap<Integer, SetFieldsAction>();
        int count = fieldAssignments.size();
        for (int i = 0; i < count; i++) {
            FilterActionSetAssignmentEntity entity = fieldAssignments.get(i);
            int actionIndex = entity.getActionIndex();

            SetFieldsAction existingAction = pfActionMap.get(actionIndex);
            List<FieldAssignmentPair> tempFieldAssignmentList = null;
            SetFieldsAction action = null;

            if (existingAction == null) {

                action = actionsConverterHelper.createSetFieldsActionInstance(fieldAssignments, actionIndex, i);
                List<FieldAssignmentPair> fieldAssignmentList = new ArrayList<FieldAssignmentPair>();
                tempFieldAssignmentList = fieldAssignmentList;

                if (!(action instanceof SetFieldsFromCustomAction)) {
                	((SetFieldsActionImpl) action).setFieldAssignments(fieldAssignmentList);
                }
                pfActionMap.put(actionIndex, action);

            } else {
                // Rows for an index already seen, but not adjacent to its earlier rows, are
                // appended to that action's list.
                tempFieldAssignmentList = existingAction.getFieldAssignments();
                action = existingAction;
            }
            tempFieldAssignmentList.add(actionsConverterHelper.toFieldAssignmentPair(entity, action));

            // consume the following entries that belong to the same action
            while(i < count - 1) {
                // Takes the following rows while they share the index. On the first different
                // index, i steps back by one so the outer loop's increment lands on that row.
                // Example: for indexes 3, 3, 5, row 0 starts action 3, row 1 joins it, and row 2
                // is put back and starts action 5 on the next outer pass.
                i++;
                FilterActionSetAssignmentEntity assignCandidate = fieldAssignments.get(i);
                if (assignCandidate.getActionIndex() != actionIndex) {
                    i--;
                    break;
                }
                tempFieldAssignmentList.add(actionsConverterHelper.toFieldAssignmentPair(assignCandidate, action));
                
                // For form-based set actions, the sample form and server are set again from each
                // following row of the same action.
                if (action instanceof SetFieldsFromForm) {
                    actionsConverterHelper.setSampleFormAndServerToDomain((SetFieldsFromForm) action, assignCandidate.getSampleObject());
                }

            } 
        }
        // Same in-place natural-order sort as for push actions.
        fixAssignmentInputListForSetFields(pfActionMap);
        return pfActionMap;
    }
    
    /**
     * Sorts the field assignments of each set fields action.
     * @param actions
     */
    public void fixAssignmentInputListForSetFields(Map<Integer, SetFieldsAction> actions ) {
        // Null-map and equal-pair behaviour match the push-fields version.
        if (actions != null) {
            Collection<SetFieldsAction> setActions = actions.values();
            for (SetFieldsAction sfa : setActions) {
                List<FieldAssignmentPair> assignments = sfa.getFieldAssignments();
                SortedSet<FieldAssignmentPair> orderedAssignmentSet = new TreeSet<>();
                orderedAssignmentSet.addAll(assignments);
                assignments.clear();
                assignments.addAll(orderedAssignmentSet);
            }
        }
    }

}
