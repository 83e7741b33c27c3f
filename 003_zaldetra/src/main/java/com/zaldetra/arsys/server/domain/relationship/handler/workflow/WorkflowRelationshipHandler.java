/*
 * Builds the relationship records that tie a workflow definition (active link, filter or
 * escalation) to forms, fields, menus, guides and message numbers. getFromRelationships walks the
 * workflow's form list, resolves each form in the workflow's overlay group, records the form-level
 * links and the fields named in the run-if qualification, then passes each if-action and
 * else-action to a per-type inner handler chosen from an EnumMap filled in the constructor. Every
 * handler returns its own collection, which is merged into one result set. All records draw their
 * ids from the shared relationship context's getNextID, so the order in which they are created
 * fixes the order of their ids. Lookup failures are caught per form or per action, so a missing
 * form, guide or menu drops only the records that depended on it.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.workflow;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldIdListType;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.COMMethodInfo;
import com.zaldetra.arsys.domain.workflow.COMMethodParmInfo;
import com.zaldetra.arsys.domain.workflow.COMValue;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.ChangeFieldAction;
import com.zaldetra.arsys.domain.workflow.DDEAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.MessageAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.OleAutomationAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromWebServiceImpl;
import com.zaldetra.arsys.domain.workflow.impl.WorkflowDefImpl;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.handler.AbstractMetadataRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.util.MetadataRelationshipUtils;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Declared abstract, so it is only used through subclasses; it supplies the workflow side of
 * relationship discovery (getFromRelationships) together with the table that dispatches on action
 * type.
 */
public abstract class WorkflowRelationshipHandler extends
		AbstractMetadataRelationshipHandler {

	/**
	 * Shared by the outer class and every inner action handler. Most warnings are written only
	 * when debug logging is on or the relationship context is validating, so normal runs drop
	 * lookup failures silently.
	 */
	private static final Logger LOGGER = PlatformLogFactory
			.getLogger(WorkflowRelationshipHandler.class);

	/**
	 * One handler per WorkflowActionType. An action whose type has no entry contributes no
	 * relationships. Because the field is protected, subclasses can read or replace entries after
	 * construction.
	 */
	protected Map<WorkflowActionType, WorkflowActionRelationshipHandler> actionTypeToHandlerMap;

	public WorkflowRelationshipHandler(
			MetadataRelationshipHandlerFactory handlerFactory,
			MetadataRelationshipDAOManager daoManager,
			RelationshipContext relationshipContext) {
		super(handlerFactory, daoManager, relationshipContext);
		// The map must exist before initActionHandlerMap writes into it. Both steps run after
		// super(...), so handlerFactory and relationshipContext are already set when the inner
		// handlers capture them.
		this.actionTypeToHandlerMap = new EnumMap<WorkflowActionType, WorkflowActionRelationshipHandler>(
				WorkflowActionType.class);

		initActionHandlerMap();
	}

	/**
	 * Creates the thirteen inner handlers and keys each by the type it reports. The types shown
	 * are all distinct; if two handlers ever reported the same type, the one added later would
	 * replace the earlier one. The capacity of 15 is only an initial size hint.
	 */
	private void initActionHandlerMap() {
		List<WorkflowActionRelationshipHandler> handlers = new ArrayList<WorkflowActionRelationshipHandler>(
				15);

		handlers.add(new CallGuideActionHandler(handlerFactory,
				relationshipContext));
		handlers.add(new SetFieldsActionHandler(handlerFactory,
				relationshipContext));
		handlers.add(new PushFieldsActionHandler(handlerFactory,
				relationshipContext));
		handlers.add(new MessageActionHandler(handlerFactory,
				relationshipContext));
		handlers.add(new NotifyActionHandler(handlerFactory,
				relationshipContext));
		handlers.add(new DirectSqlActionHandler(handlerFactory,
				relationshipContext));
		handlers.add(new GotoActionHandler(handlerFactory, relationshipContext));
		handlers.add(new RunProcessActionHandler(handlerFactory,
				relationshipContext));
		handlers
				.add(new ServiceActionHandler(handlerFactory, relationshipContext));

		handlers.add(new OpenWindowActionHandler(handlerFactory,
				relationshipContext));
		handlers.add(new OleActionHandler(handlerFactory, relationshipContext));
		handlers.add(new DDEActionHandler(handlerFactory, relationshipContext));

		handlers.add(new ChangeFieldActionHandler(handlerFactory,
				relationshipContext));

		// getSupportedType is the only link between a handler and the action types it receives, so
		// a handler that returns the wrong type would be handed actions it then casts wrongly.
		for (WorkflowActionRelationshipHandler workflowActionRelationshipHandler : handlers) {
			actionTypeToHandlerMap.put(
					workflowActionRelationshipHandler.getSupportedType(),
					workflowActionRelationshipHandler);
		}
	}

	/**
	 * Returns null, not an empty set, when metadataDef is not a WorkflowDefImpl, so callers must
	 * handle null. For a form list [A, B, C], A gets a form record and a primary-form record, B
	 * gets a form record and a secondary-form record, and C gets only a form record. Each form
	 * then adds its qualification-field records and its action records.
	 */
	@Override
	protected Set<MetadataRelationship> getFromRelationships(
			MetadataDef metadataDef) throws ARException {

		Set<MetadataRelationship> result = null;

		if (metadataDef instanceof WorkflowDefImpl) {
			WorkflowDefImpl workflow = (WorkflowDefImpl) metadataDef;

			// This one overlay group is used for every form lookup in the loop below, so forms are
			// resolved in the workflow's own overlay layer.
			int workflowOverlayGroup = workflow.getOverlayGroupId();

			result = new HashSet<MetadataRelationship>();

			List<String> formList = workflow.getFullFormList();

			// add these:
			// * Form A -> AL
			// * AL -> From:Form and To:Field pairs for assignments
			int formIndex = 0;
			for (String formName : formList) {
				// The try block covers the lookup and every recording step for this form. An
				// ARException from the lookup skips the remaining steps for this form only, and
				// the loop moves on to the next form.
				try {
					Form form = relationshipContext.getFormRepository()
							.get(formName, workflowOverlayGroup);
					result.add(generateWorkflowToFormRelationship(workflow,
							form));

					// Only the first two positions in the form list are given primary or secondary
					// status. Indexes 2 and above get only the plain form record added above.
					if (formIndex < 2) {
						if (formIndex == 0) {
							result.add(generateWorkflowToPrimaryFormRelationship(
									workflow, form));
						} else {
							result.add(generateWorkflowToSecondaryFormRelationship(
									workflow, form));
						}
					}

					result.addAll(generateWorkflowToFieldsInQualRelationships(
							workflow, form));

					// The if-list is recorded first with positive action numbers, and the
					// else-list second with negative ones. Both lists are recorded against the
					// same form.
					recordWorkflowActionRelationships(workflow, form, true,
							result);
					recordWorkflowActionRelationships(workflow, form, false,
							result);
				} catch (ARException e) {
					// Debug is checked first, but the message is also built when the context is
					// validating. It is still emitted at debug level.
					if (LOGGER.isDebugEnabled()
							|| relationshipContext.isValidating()) {
						LOGGER.debug(String
								.format("form [%s, %d] not found in the workflow [%s]!",
										new Object[] { formName,
												Integer.valueOf(workflowOverlayGroup),
												workflow.getName() }), e.getMessage());
					}

				}

				// The index advances outside the try block, so a form whose lookup fails still
				// uses up its slot. If the first form is missing, the second form is still
				// recorded as secondary and no primary record is written.
				formIndex++;
			}

			return result;
		}

		return result;
	}

	/**
	 * Looks up a handler for each action in the chosen list and adds whatever that handler returns
	 * to result. The result set is passed in and changed in place, not returned.
	 */
	private void recordWorkflowActionRelationships(
			WorkflowDefImpl<? extends Action> workflow, Form form,
			boolean ifActions, Set<MetadataRelationship> result) {
		List<? extends Action> actionList = null;
		if (ifActions)
			actionList = workflow.getActionList();
		else {
			actionList = workflow.getElseList();
		}

		int actionIndex = 1;
		if (actionList != null) {
			for (Action action : actionList) {
				// Worked example: if-actions are numbered 1, 2, 3 and else-actions -1, -2. The
				// sign is the only thing that tells an else-action from an if-action at the same
				// position.
				int actionNumber = ifActions ? actionIndex : -actionIndex;

				WorkflowActionRelationshipHandler workflowActionRelationshipHandler = this.actionTypeToHandlerMap
						.get(action.getActionType());
				// Actions whose type has no handler are skipped, but actionIndex still advances
				// below. Numbers therefore always match the action's 1-based position in its list,
				// not its position among handled actions.
				if (workflowActionRelationshipHandler != null) {
					result.addAll(workflowActionRelationshipHandler
							.recordRelationships(form, workflow, action,
									actionNumber));
				}

				actionIndex++;
			}
		}
	}

	/**
	 * Maps the workflow type to the matching *_FORM relationship type. Any other type leaves
	 * relType null, and the record is still built with it. The action-number argument is null
	 * because the link belongs to the workflow as a whole. The trailing form-context arguments are
	 * null because the destination is the form itself.
	 */
	protected MetadataRelationship generateWorkflowToFormRelationship(
			WorkflowDefImpl<?> workflow, Form form) {
		MetadataRelationship ret = null;

		RelationshipType relType = null;

		switch (workflow.getType()) {
		case ACTIVE_LINK:
			relType = RelationshipType.ACTIVE_LINK_FORM;
			break;
		case FILTER:
			relType = RelationshipType.FILTER_FORM;
			break;

		case ESCALATION:
			relType = RelationshipType.ESCALATION_FORM;
			break;
		default:
			break;
		}

		// getNextID is called once per record, so every record built here uses up one id from the
		// shared context.
		ret = new MetadataRelationshipImpl(this.relationshipContext.getNextID(),
				relType, workflow.getId(), workflow.getName(),
				workflow.getType(), Integer.valueOf(workflow
						.getOverlayGroupId()), workflow.getOverlayProperty(),
				null, form.getId(), form.getName(), MetadataType.FORM,
				Integer.valueOf(form.getOverlayGroupId()), null, null, null,
				null);

		return ret;
	}

	/**
	 * Same construction as generateWorkflowToFormRelationship, but with the *_PRIMARY_FORM types.
	 * getFromRelationships calls it only for the form at index 0.
	 */
	protected MetadataRelationship generateWorkflowToPrimaryFormRelationship(
			WorkflowDefImpl<?> workflow, Form form) {
		MetadataRelationship ret = null;

		RelationshipType relType = null;

		switch (workflow.getType()) {
		case ACTIVE_LINK:
			relType = RelationshipType.ACTIVE_LINK_PRIMARY_FORM;
			break;
		case FILTER:
			relType = RelationshipType.FILTER_PRIMARY_FORM;
			break;

		case ESCALATION:
			relType = RelationshipType.ESCALATION_PRIMARY_FORM;
			break;
		default:
			break;
		}

		ret = new MetadataRelationshipImpl(this.relationshipContext.getNextID(),
				relType, workflow.getId(), workflow.getName(),
				workflow.getType(), Integer.valueOf(workflow
						.getOverlayGroupId()), workflow.getOverlayProperty(),
				null, form.getId(), form.getName(), MetadataType.FORM,
				Integer.valueOf(form.getOverlayGroupId()), null, null, null,
				null);

		return ret;
	}

	/**
	 * Same construction again with the *_SECONDARY_FORM types. getFromRelationships calls it only
	 * for the form at index 1.
	 */
	protected MetadataRelationship generateWorkflowToSecondaryFormRelationship(
			WorkflowDefImpl<?> workflow, Form form) {
		MetadataRelationship ret = null;

		RelationshipType relType = null;

		switch (workflow.getType()) {
		case ACTIVE_LINK:
			relType = RelationshipType.ACTIVE_LINK_SECONDARY_FORM;
			break;
		case FILTER:
			relType = RelationshipType.FILTER_SECONDARY_FORM;
			break;

		case ESCALATION:
			relType = RelationshipType.ESCALATION_SECONDARY_FORM;
			break;
		default:
			break;
		}

		ret = new MetadataRelationshipImpl(this.relationshipContext.getNextID(),
				relType, workflow.getId(), workflow.getName(),
				workflow.getType(), Integer.valueOf(workflow
						.getOverlayGroupId()), workflow.getOverlayProperty(),
				null, form.getId(), form.getName(), MetadataType.FORM,
				Integer.valueOf(form.getOverlayGroupId()), null, null, null,
				null);

		return ret;
	}

	/**
	 * Returns an empty list when the workflow has no qualification. Otherwise it resolves each
	 * field operand in the qualification on the given form. The relationship type is
	 * ALF_QUAL_FIELD whatever the workflow type.
	 */
	protected List<MetadataRelationship> generateWorkflowToFieldsInQualRelationships(
			WorkflowDefImpl<? extends Action> workflow, Form form) {
		List<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();

		Qualification qualification = workflow.getQualification();
		if (qualification != null) {
			List<QueryFieldLocator> fieldOperands = FieldOperandEvaluator
					.getFieldOperands(qualification);

			for (QueryFieldLocator queryFieldLocator : fieldOperands) {
				// Operands that do not resolve on this form are skipped. No record is written with
				// a null field name, unlike several action handlers below.
				Field field = form.getField(queryFieldLocator);
				if (field != null) {
					MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
							relationshipContext.getNextID(),
							RelationshipType.ALF_QUAL_FIELD,
							workflow.getId(),
							workflow.getName(),
							workflow.getType(),
							Integer.valueOf(workflow.getOverlayGroupId()),
							workflow.getOverlayProperty(), null, field.getId(),
							field.getName(), MetadataType.FIELD,
							Integer.valueOf(field.getOverlayGroupId()),
							Integer.valueOf(form.getId()), form.getName(),
							Integer.valueOf(form.getOverlayGroupId()), null);

					ret.add(rel);
				}
			}
		}

		return ret;
	}

	/**
	 * Records a link to the called guide and, when one is set, to the table field the guide runs
	 * over.
	 */
	private class CallGuideActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public CallGuideActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.CALL_GUIDE;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();

			CallGuideAction callGuideAction = (CallGuideAction) action;

			try {
				// The guide is resolved by name. If this throws, control jumps to the catch, so
				// both the guide record and the table-field record are dropped.
				int guideID = this.relationshipContext.getContainerRepository()
						.getIdByName(callGuideAction.getGuideName());

				// The destination type is ACTIVE_LINK_GUIDE only for active links. Every other
				// workflow type, escalations included, gets FILTER_GUIDE.
				ret.add(new MetadataRelationshipImpl(relationshipContext
						.getNextID(), RelationshipType.ALF_CALL_GUIDE,
						workflow.getId(), workflow.getName(), workflow
								.getType(), Integer.valueOf(workflow
								.getOverlayGroupId()),
						workflow.getOverlayProperty(),
						Integer.valueOf(actionNumber), guideID,
						callGuideAction.getGuideName(),
						workflow.getType() == MetadataType.ACTIVE_LINK ? MetadataType.ACTIVE_LINK_GUIDE
								: MetadataType.FILTER_GUIDE, null, null,
						null, null, null));

				// A table id of 0 means no table field is set, so no second record is written.
				if (callGuideAction.getGuideTableId() != 0) {
					// The field may not exist on the form. The record is still written with the
					// stored id, a null name and a null overlay group.
					Field field = form.getField(callGuideAction
							.getGuideTableId());
					ret.add(new MetadataRelationshipImpl(relationshipContext
							.getNextID(),
							RelationshipType.ALF_CALL_GUIDE_TABLE_FIELD,
							workflow.getId(), workflow.getName(), workflow
									.getType(), Integer.valueOf(workflow
									.getOverlayGroupId()),
							workflow.getOverlayProperty(),
							Integer.valueOf(actionNumber),
							callGuideAction.getGuideTableId(),
							field != null ? field.getName() : null,
							MetadataType.FIELD,
							field != null ? Integer.valueOf(field
									.getOverlayGroupId()) : null, Integer
									.valueOf(form.getId()), form.getName(),
							Integer.valueOf(form.getOverlayGroupId()), null));
				}
			} catch (ARException e) {
				// The warning includes the workflow type and name so the failing action's owner
				// can be found.
				if ((WorkflowRelationshipHandler.LOGGER.isDebugEnabled())
						|| (this.relationshipContext.isValidating())) {
					WorkflowRelationshipHandler.LOGGER
							.warn(new StringBuilder()
									.append("invalid relationship between ")
									.append(workflow.getType()).append(" [")
									.append(workflow.getName())
									.append("] and call guide action: ")
									.append(e.getMessage()).toString());
				}
			}

			return ret;
		}
	}

	/**
	 * Always records the field the action changes. It also records the character menu when a real
	 * menu name is present.
	 */
	private class ChangeFieldActionHandler extends
			AbstractWorkflowActionHandler implements
			WorkflowActionRelationshipHandler {
		public ChangeFieldActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.CHANGE_FIELD;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();

			ChangeFieldAction changeFieldAction = (ChangeFieldAction) action;
			int fieldId = changeFieldAction.getFieldId();
			Field field = form.getField(fieldId);
			// Written even when the field is missing from the form, with a null name and a null
			// overlay group. This record is added before any menu lookup, so a menu failure cannot
			// remove it.
			MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
					relationshipContext.getNextID(),
					RelationshipType.AL_CHANGE_FIELD, workflow.getId(),
					workflow.getName(), workflow.getType(),
					Integer.valueOf(workflow.getOverlayGroupId()),
					workflow.getOverlayProperty(),
					Integer.valueOf(actionNumber), fieldId,
					field != null ? field.getName() : null, MetadataType.FIELD,
					field != null ? Integer.valueOf(field.getOverlayGroupId())
							: null, Integer.valueOf(form.getId()),
					form.getName(),
					Integer.valueOf(form.getOverlayGroupId()), null);

			ret.add(rel);

			// A menu record is tried only when the name is non-null, non-empty and not the literal
			// "$NULL$".
			if ((changeFieldAction.getCharMenu() != null)
					&& (changeFieldAction.getCharMenu().length() > 0)
					&& (!changeFieldAction.getCharMenu().equals("$NULL$"))) {
				try {
					// If the menu lookup throws, only the menu record is lost. The method still
					// returns the field record added above.
					int charMenuId = this.relationshipContext
							.getMenuRepository().getIdByName(
									changeFieldAction.getCharMenu());
					rel = new MetadataRelationshipImpl(relationshipContext
							.getNextID(), RelationshipType.AL_CHANGE_MENU,
							workflow.getId(), workflow.getName(), workflow
									.getType(), Integer.valueOf(workflow
									.getOverlayGroupId()),
							workflow.getOverlayProperty(),
							Integer.valueOf(actionNumber), charMenuId,
							changeFieldAction.getCharMenu(),
							MetadataType.MENU, null,
							Integer.valueOf(form.getId()), form.getName(),
							Integer.valueOf(form.getOverlayGroupId()), null);

					ret.add(rel);
				} catch (ARException e) {
					if ((WorkflowRelationshipHandler.LOGGER.isDebugEnabled())
							|| (this.relationshipContext.isValidating())) {
						WorkflowRelationshipHandler.LOGGER.warn(
								new StringBuilder()
										.append("invalid relationship between ")
										.append(workflow.getType())
										.append(" [")
										.append(workflow.getName())
										.append("] and change field action menu: ")
										.append(e.getMessage()).toString());
					}
				}
			}

			return ret;
		}
	}

	/**
	 * Collects field references found in the five DDE text properties and records one relationship
	 * per distinct field id.
	 */
	private class DDEActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public DDEActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.DDE;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();

			DDEAction ddeAction = (DDEAction) action;
			// A HashSet, so a field referenced in both the topic and the command yields one
			// record, not two. Ids come out in no fixed order, so the order of the ids assigned
			// below is unspecified.
			Set<Integer> fieldIds = new HashSet<Integer>();
			fieldIds
					.addAll(Util.extractFieldIdsFromString(ddeAction.getServiceName()));
			fieldIds.addAll(Util.extractFieldIdsFromString(ddeAction.getTopic()));
			fieldIds.addAll(Util.extractFieldIdsFromString(ddeAction.getItem()));
			fieldIds.addAll(Util
					.extractFieldIdsFromString(ddeAction.getPathToProgram()));
			fieldIds
					.addAll(Util.extractFieldIdsFromString(ddeAction.getCommand()));

			for (Integer fieldId : fieldIds) {
				Field field = form.getField(fieldId.intValue());
				// The action-number argument is null here, so DDE records carry no action
				// position, although actionNumber is available.
				MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
						relationshipContext.getNextID(),
						RelationshipType.AL_DDE_FIELD, workflow.getId(),
						workflow.getName(), workflow.getType(), Integer
								.valueOf(workflow.getOverlayGroupId()),
						workflow.getOverlayProperty(), null, fieldId
								.intValue(), field != null ? field.getName()
								: null, MetadataType.FIELD,
						field != null ? Integer.valueOf(field
								.getOverlayGroupId()) : null, Integer
								.valueOf(form.getId()), form.getName(),
						Integer.valueOf(form.getOverlayGroupId()), null);

				ret.add(rel);
			}

			return ret;
		}
	}

	/**
	 * Records one ALF_SQLCOMMAND_FIELD relationship for each distinct field id found in the SQL
	 * command text.
	 */
	private class DirectSqlActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public DirectSqlActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.DIRECT_SQL;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();

			DirectSqlAction sqlAction = (DirectSqlAction) action;
			// The set removes duplicates, so a field used twice in the same command is recorded
			// once.
			Set<Integer> fieldsSet = new HashSet<Integer>();
			fieldsSet.addAll(Util.extractFieldIdsFromString(sqlAction
					.getCommand()));

			for (Integer fieldId : fieldsSet) {
				Field field = form.getField(fieldId.intValue());
				ret.add(new MetadataRelationshipImpl(relationshipContext
						.getNextID(), RelationshipType.ALF_SQLCOMMAND_FIELD,
						workflow.getId(), workflow.getName(), workflow
								.getType(), Integer.valueOf(workflow
								.getOverlayGroupId()),
						workflow.getOverlayProperty(),
						Integer.valueOf(actionNumber), fieldId.intValue(),
						field != null ? field.getName() : null,
						MetadataType.FIELD,
						field != null ? Integer.valueOf(field
								.getOverlayGroupId()) : null, Integer
								.valueOf(form.getId()), form.getName(),
						Integer.valueOf(form.getOverlayGroupId()), null));
			}

			return ret;
		}
	}

	/**
	 * Records a relationship only for goto actions whose target is read from a field.
	 */
	private class GotoActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public GotoActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.GOTO;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();

			GotoAction gotoAction = (GotoAction) action;

			// Only for FIELD_XREF is getFieldIdOrValue treated as a field id. Every other goto
			// type returns an empty collection.
			if (gotoAction.getGotoType() == GotoAction.GotoType.FIELD_XREF) {
				int fieldId = gotoAction.getFieldIdOrValue();
				Field field = form.getField(fieldId);
				// A field id that does not resolve on the form gives no record.
				if (field != null) {
					MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
							relationshipContext.getNextID(),
							RelationshipType.ALF_GOTO_ACTION_FIELD,
							workflow.getId(),
							workflow.getName(),
							workflow.getType(),
							Integer.valueOf(workflow.getOverlayGroupId()),
							workflow.getOverlayProperty(),
							Integer.valueOf(actionNumber), fieldId,
							field.getName(), MetadataType.FIELD,
							Integer.valueOf(field.getOverlayGroupId()),
							Integer.valueOf(form.getId()), form.getName(),
							Integer.valueOf(form.getOverlayGroupId()), null);

					ret.add(rel);
				}
			}

			return ret;
		}
	}

	/**
	 * Records the fields referenced in the message text and the message number itself.
	 */
	private class MessageActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public MessageActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.MESSAGE;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();

			MessageAction messageAction = (MessageAction) action;

			// The inherited helper appends straight into ret, so its records take their ids before
			// the message-number record below.
			processFieldsInStringRelationships(workflow, form,
					RelationshipType.ALF_MESSAGE_FIELD,
					messageAction.getMessageText(), actionNumber, ret);

			// The message number acts as both the destination id and, in decimal text, the
			// destination name. For example, number 4 gives id 4 and name "4", with type MSGNUM
			// and no overlay group.
			ret.add(new MetadataRelationshipImpl(relationshipContext
					.getNextID(), RelationshipType.ALF_MESSAGE_MSGNUM,
					workflow.getId(), workflow.getName(), workflow
							.getType(), Integer.valueOf(workflow
							.getOverlayGroupId()), workflow
							.getOverlayProperty(), Integer
							.valueOf(actionNumber),
					messageAction.getMessageNum(), Integer
							.toString(messageAction.getMessageNum()),
					MetadataType.MSGNUM, null,
					Integer.valueOf(form.getId()), form.getName(),
					Integer.valueOf(form.getOverlayGroupId()), null));

			return ret;
		}
	}

	/**
	 * Gathers every field referenced by a notify action and records one FILTER_NOTIFY_FIELD
	 * relationship per distinct id, whatever the workflow type.
	 */
	private class NotifyActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public NotifyActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.NOTIFY;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();

			NotifyAction notifyAction = (NotifyAction) action;
			// The union is taken over twelve text properties (body, user, subject, cc, bcc,
			// templates, sender, mailbox, organization, reply-to). The set collapses repeats, so a
			// field used in both the subject and the body gives one record.
			Set<Integer> fieldsSet = new HashSet<Integer>();
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getNotifyText()));
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getUser()));
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getSubjectText()));
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getBcc()));
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getCc()));
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getContentTemplate()));
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getFooterTemplate()));
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getFrom()));
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getHeaderTemplate()));
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getMailboxName()));
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getOrganization()));
			fieldsSet.addAll(Util.extractFieldIdsFromString(notifyAction
					.getReplyTo()));

			// The explicit field id list is included only when its list type is
			// AR_FILTER_FIELD_IDS_LIST. Any other list type leaves it out.
			if (notifyAction.getFieldIdListType() == FieldIdListType.AR_FILTER_FIELD_IDS_LIST) {
				fieldsSet.addAll(notifyAction.getFieldIdList());
			}

			for (Integer fieldId : fieldsSet) {
				Field field = form.getField(fieldId.intValue());
				ret.add(new MetadataRelationshipImpl(relationshipContext
						.getNextID(), RelationshipType.FILTER_NOTIFY_FIELD,
						workflow.getId(), workflow.getName(), workflow
								.getType(), Integer.valueOf(workflow
								.getOverlayGroupId()),
						workflow.getOverlayProperty(),
						Integer.valueOf(actionNumber), fieldId.intValue(),
						field != null ? field.getName() : null,
						MetadataType.FIELD,
						field != null ? Integer.valueOf(field
								.getOverlayGroupId()) : null, Integer
								.valueOf(form.getId()), form.getName(),
						Integer.valueOf(form.getOverlayGroupId()), null));
			}

			return ret;
		}
	}

	/**
	 * Collects field ids used as method values or parameter values in the automation method list,
	 * then records one AL_AUTOMATION_FIELD relationship for each.
	 */
	private class OleActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public OleActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.OLE;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();

			OleAutomationAction oleAction = (OleAutomationAction) action;
			Set<Integer> fieldIds = new HashSet<Integer>();

			// The method list, and each method's parameter list below, are iterated directly, so
			// both must be non-null when this handler runs.
			List<COMMethodInfo> methodList = oleAction.getMethodList();
			for (COMMethodInfo comMethodInfo : methodList) {
				COMValue methodValue = comMethodInfo.getMethodValue();

				// value type 1 refers to a field
				if ((methodValue != null)
						&& (methodValue.getValueType() == 1)) {
					fieldIds.add(Integer.valueOf(methodValue.getFieldId()));
				}

				List<COMMethodParmInfo> parameterList = comMethodInfo
						.getParameterList();
				// Parameters are checked with the same value-type test as the method value. Their
				// field ids go into the same set, so a field used as both a method value and a
				// parameter is recorded once.
				for (COMMethodParmInfo comMethodParmInfo : parameterList) {
					COMValue paramValue = comMethodParmInfo.getParmValue();

					if ((paramValue != null)
							&& (paramValue.getValueType() == 1)) {
						fieldIds.add(Integer.valueOf(paramValue.getFieldId()));
					}
				}
			}

			for (Integer fieldId : fieldIds) {
				Field field = form.getField(fieldId.intValue());
				MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
						relationshipContext.getNextID(),
						RelationshipType.AL_AUTOMATION_FIELD,
						workflow.getId(),
						workflow.getName(),
						workflow.getType(),
						Integer.valueOf(workflow.getOverlayGroupId()),
						workflow.getOverlayProperty(),
						Integer.valueOf(actionNumber), fieldId
								.intValue(), field != null ? field.getName()
								: null, MetadataType.FIELD,
						field != null ? Integer
								.valueOf(field.getOverlayGroupId()) : null,
						Integer.valueOf(form.getId()), form.getName(),
						Integer.valueOf(form.getOverlayGroupId()), null);

				ret.add(rel);
			}

			return ret;
		}
	}

	/**
	 * Records the dialog form, the target-location fields, the open and close field mappings, the
	 * qualification and sort fields, and the fields in the message and report strings. All of them
	 * go into one collection, in this order.
	 */
	private class OpenWindowActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public OpenWindowActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.OPEN_WINDOW;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();
			OpenWindowAction openWindowAction = (OpenWindowAction) action;

			String windowServerName = openWindowAction.getServerName();
			String windowFormName = openWindowAction.getFormName();

			// If either the server name or the form name begins with "$", the whole action is
			// skipped and an empty collection is returned, before any lookup.
			if (((windowServerName != null) && (windowServerName
					.startsWith("$")))
					|| ((
					windowFormName != null) && (windowFormName
							.startsWith("$")))) {
				return ret;
			}

			Form windowForm = null;
			 
			try
			{
				// The form is looked up by name only, without the workflow's overlay group, unlike
				// the lookup in getFromRelationships.
				windowForm = relationshipContext.getFormRepository().get(windowFormName);
				 
				ret.add(new MetadataRelationshipImpl(
						relationshipContext.getNextID(), RelationshipType.AL_OPENWIN_DIALOG_FORM, 
						workflow.getId(), workflow.getName(), workflow.getType(), 
						Integer.valueOf(workflow.getOverlayGroupId()),
						workflow.getOverlayProperty(), 
						Integer.valueOf(actionNumber), windowForm.getId(), windowFormName, MetadataType.FORM, Integer.valueOf(windowForm.getOverlayGroupId()), null, null, null, null));
			}
			catch (ARException e)
			{
				if((LOGGER.isDebugEnabled()) || (relationshipContext.isValidating()))
						LOGGER.warn(new StringBuilder().append("open window action window form [").append(windowFormName).append("] not found in [").append(workflow.getName()).append("]!").toString(), e.getMessage());
			}
			
			// Fields referenced in the target location text are resolved on the current form.
			// Missing fields still give a record with a null name.
			List<Integer> extractFieldIdsFromString = Util
					.extractFieldIdsFromString(openWindowAction
							.getTargetLocation());
			for (Integer fieldId : extractFieldIdsFromString) {
				Field field = form.getField(fieldId.intValue());
				ret.add(new MetadataRelationshipImpl(
						relationshipContext.getNextID(),
						RelationshipType.AL_OPENWIN_TARGET_LOC_FIELD,
						workflow.getId(), workflow.getName(), workflow
								.getType(), Integer.valueOf(workflow
								.getOverlayGroupId()),
						workflow.getOverlayProperty(),
						Integer.valueOf(actionNumber), fieldId
								.intValue(), field != null ? field
								.getName() : null, MetadataType.FIELD,
						field != null ? Integer.valueOf(field
								.getOverlayGroupId()) : null,
						Integer.valueOf(form.getId()), form
								.getName(), Integer
								.valueOf(form
										.getOverlayGroupId()), null));
			}

			// Opening maps values from the current form into the window form, so the window form
			// is the target and windowFormName names it.
			ret.addAll(recordAssignmentsRelationships(openWindowAction
					.getActionType(), windowFormName, openWindowAction.getInputValueFieldPairs(), workflow, form, windowForm, 
					actionNumber, RelationshipType.AL_OPENWIN_MAP_OPEN_TO_FIELD, RelationshipType.AL_OPENWIN_MAP_OPEN_FROM_FIELD, "open window field"));
			
			// Closing reverses the direction: the window form is the source and the current form
			// is the target.
			ret.addAll(recordAssignmentsRelationships(openWindowAction
					.getActionType(), form.getName(), openWindowAction.getOutputValueFieldPairs(), workflow, windowForm, form, 
					actionNumber, RelationshipType.AL_OPENWIN_MAP_CLOSE_TO_FIELD, RelationshipType.AL_OPENWIN_MAP_CLOSE_FROM_FIELD, "close window field"));
			
			// The qualification is handed both forms, so the inherited helper can relate operands
			// to either side.
			ret.addAll(recordQualificationRelationships(form, windowForm, workflow, RelationshipType.AL_OPENWIN_QUAL_FIELD, actionNumber, openWindowAction.getQuery()));
			
			// Sort fields are resolved on the current form, not on the window form. Autoboxing
			// supplies the Integer overlay values here.
			List<SortInfo> sortOrderList = openWindowAction.getSortOrderList();
			if(sortOrderList != null)
			{
				for(SortInfo sortInfo : sortOrderList)
				{
					Field sortField = form.getField(sortInfo.getFieldId());
					MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
							relationshipContext.getNextID(), RelationshipType.AL_OPENWIN_SORT_FIELD, workflow.getId(), workflow.getName(), workflow.getType(), 
							Integer.valueOf(workflow.getOverlayGroupId()), workflow.getOverlayProperty(), 
							Integer.valueOf(actionNumber), sortInfo.getFieldId(), sortField != null ? sortField.getName() : null, MetadataType.FIELD, 
							sortField != null ? sortField.getOverlayGroupId() : null, Integer.valueOf(form.getId()), form.getName(), form.getOverlayGroupId() , null);				
					
					ret.add(rel);
				}
			}
			
			ActiveLinkMessageAction activeLinkMessageAction = openWindowAction.getMsg();
			
			// The message is optional, so its text is scanned only when a message object is
			// present.
			if(activeLinkMessageAction != null)
			{				
				processFieldsInStringRelationships(workflow, form, RelationshipType.AL_OPENWIN_MESSAGE_FIELD,
						activeLinkMessageAction.getMessageText(), actionNumber, ret);
			}
			
			// The report string is always passed on. What the helper does with a null or empty
			// string is left to it.
			processFieldsInStringRelationships(workflow, form, RelationshipType.AL_OPENWIN_REPORT_FIELD,
					openWindowAction.getReportString(), actionNumber, ret);

			return ret;
		}
	}

	/**
	 * Records the push-if qualification and the field assignments between the current form and the
	 * push target. Sample-based pushes are skipped.
	 */
	private class PushFieldsActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public PushFieldsActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.PUSH_FIELDS;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			
			
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();

			PushFieldsAction pushFieldsAction = (PushFieldsAction) action;
			Qualification qual = pushFieldsAction.getPushIfQualification();

			String targetFormName = pushFieldsAction.getFormName();
			String sampleServerName = pushFieldsAction.getSampleServerName();
			String sampleFormName = pushFieldsAction.getSampleFormName();

			// Sample-based pushes return an empty collection before any form lookup.
			if (MetadataRelationshipUtils.isSampleBased(sampleServerName,
					sampleFormName)) {
				return ret;
			}

			Form targetForm = null;
			try {
				// Relationships are recorded only when the action targets the current server and
				// names a target form. Any other push returns an empty collection without logging.
				if (MetadataRelationshipUtils.isCurrentServerName(pushFieldsAction.getServerName()) && (targetFormName != null)) {
					// "@" refers to the current form
					if (!targetFormName.equals("@")) {
						// If this lookup throws, control skips both the qualification and the
						// assignment steps.
						targetForm = this.relationshipContext.getFormRepository().get(targetFormName);
					}
					else
						targetForm = form;
					

					ret.addAll(recordQualificationRelationships(form,
							targetForm, workflow,
							RelationshipType.ALF_PUSH_QUAL_FIELD, actionNumber,
							qual));

					// The direction runs from the current form to targetForm, keyed by
					// targetFormName exactly as stored, which may be "@".
					ret.addAll(recordAssignmentsRelationships(
							WorkflowActionType.PUSH_FIELDS, targetFormName,
							pushFieldsAction.getFieldAssignments(), workflow,
							form, targetForm, actionNumber,
							RelationshipType.ALF_PUSH_TO_FIELD,
							RelationshipType.ALF_PUSH_FROM_FIELD,
							"push field assignment"));
				}
			} catch (ARException e) {
				if (WorkflowRelationshipHandler.LOGGER.isDebugEnabled()
						|| this.relationshipContext.isValidating()) {
					WorkflowRelationshipHandler.LOGGER
							.warn(new StringBuilder()
									.append("failed to get push field action target form: ")
									.append(e.getMessage()).toString());
				}
			}

			return ret;
		}
	}

	/**
	 * Records one ALF_PROCESS_FIELD relationship for each distinct field id referenced in the
	 * process command line.
	 */
	private class RunProcessActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public RunProcessActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.RUN_PROCESS;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();

			RunProcessAction runProcessAction = (RunProcessAction) action;
			Set<Integer> fieldsSet = new HashSet<Integer>();
			fieldsSet.addAll(Util.extractFieldIdsFromString(runProcessAction
					.getCommandLine()));

			for (Integer fieldId : fieldsSet) {
				Field field = form.getField(fieldId.intValue());
				MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
						relationshipContext.getNextID(),
						RelationshipType.ALF_PROCESS_FIELD, workflow.getId(),
						workflow.getName(), workflow.getType(), Integer
								.valueOf(workflow.getOverlayGroupId()),
						workflow.getOverlayProperty(),
						Integer.valueOf(actionNumber), fieldId.intValue(),
						field != null ? field.getName() : null,
						MetadataType.FIELD,
						field != null ? Integer.valueOf(field
								.getOverlayGroupId()) : null, Integer
								.valueOf(form.getId()), form.getName(),
						Integer.valueOf(form.getOverlayGroupId()), null);

				ret.add(rel);
			}

			return ret;
		}
	}

	/**
	 * Records the service form, the input and output field mappings, and the field that receives
	 * the request id. Sample-based actions and actions with no form name give an empty collection.
	 */
	private class ServiceActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public ServiceActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.SERVICE;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();
			FormServiceAction serviceAction = (FormServiceAction) action;

			if (MetadataRelationshipUtils.isSampleBased(serviceAction
					.getSampleServerName(), serviceAction.getSampleFormName())) {
				return ret;
			}

			String serviceFormName = serviceAction.getFormName();
			// A null service form name skips everything below and returns an empty collection.
			if (serviceFormName != null) {

				Form serviceForm = null;
				// A failed lookup logs and continues with serviceForm null. The mapping calls
				// below still run with that null.
				try {
					serviceForm = relationshipContext.getFormRepository().get(
							serviceFormName);
					ret.add(new MetadataRelationshipImpl(relationshipContext
							.getNextID(), RelationshipType.ALF_SERVICE_FORM,
							workflow.getId(), workflow.getName(), workflow
									.getType(), Integer.valueOf(workflow
									.getOverlayGroupId()),
							workflow.getOverlayProperty(),
							Integer.valueOf(actionNumber), serviceForm
									.getId(), serviceFormName,
							MetadataType.FORM, Integer.valueOf(serviceForm
									.getOverlayGroupId()), null, null, null,
							null));
				} catch (ARException e) {
					if ((WorkflowRelationshipHandler.LOGGER.isDebugEnabled())
							|| (this.relationshipContext.isValidating())) {
						WorkflowRelationshipHandler.LOGGER.warn(
								new StringBuilder()
										.append("service action service form [")
										.append(serviceFormName)
										.append("] not found!").toString(),
								e.getMessage());
					}
				}

				// Input mapping copies from the current form into the service form, so
				// serviceFormName names the target.
				ret.addAll(recordAssignmentsRelationships(serviceAction
						.getActionType(), serviceFormName, serviceAction.getInputFieldMapping(), workflow, form, serviceForm, 
						actionNumber, RelationshipType.ALF_SERVICE_INPUT_TO_FIELD, RelationshipType.ALF_SERVICE_INPUT_FROM_FIELD, "input mapping field"));
			
				// Output mapping is the reverse: the service form is the source and the current
				// form is the target.
				ret.addAll(recordAssignmentsRelationships(serviceAction
						.getActionType(), form.getName(), serviceAction.getOutputFieldMapping(), workflow, serviceForm, form, 
						actionNumber, RelationshipType.ALF_SERVICE_OUTPUT_TO_FIELD, RelationshipType.ALF_SERVICE_OUTPUT_FROM_FIELD, "output mapping field"));
				
				int requestIdMapFieldId = serviceAction.getRequestIdMap();
				// Only a positive id is treated as a request-id field. 0 or a negative value gives
				// no record.
				if(requestIdMapFieldId > 0)
				{
					Field field = form.getField(requestIdMapFieldId);
					
					// A request-id field missing from the form gives no record.
					if(field != null)
					{
						ret.add(new MetadataRelationshipImpl(relationshipContext
								.getNextID(),
								RelationshipType.ALF_SERVICE_REQUESTID_FIELD,
								workflow.getId(), workflow.getName(), workflow
										.getType(), Integer.valueOf(workflow
										.getOverlayGroupId()),
								workflow.getOverlayProperty(),
								Integer.valueOf(actionNumber), field.getId(), field
										.getName(), MetadataType.FIELD, Integer
										.valueOf(field.getOverlayGroupId()), Integer
										.valueOf(form.getId()), form.getName(),
								Integer.valueOf(form.getOverlayGroupId()), null));
					}
				}
			}

			return ret;
		}
	}

	/**
	 * Records the set-if qualification and the field assignments that flow into the current form.
	 * The source is the current form unless the action reads from another form.
	 */
	private class SetFieldsActionHandler extends AbstractWorkflowActionHandler
			implements WorkflowActionRelationshipHandler {
		public SetFieldsActionHandler(
				MetadataRelationshipHandlerFactory handlerFactory,
				RelationshipContext idGenerator) {
			super(handlerFactory, idGenerator);
		}

		@Override
		public WorkflowActionType getSupportedType() {
			return WorkflowActionType.SET_FIELDS;
		}

		@Override
		public Collection<MetadataRelationship> recordRelationships(
				Form form, WorkflowDefImpl<?> workflow, Action action,
				int actionNumber) {
			Collection<MetadataRelationship> ret = new LinkedList<MetadataRelationship>();
			SetFieldsAction setFieldsAction = (SetFieldsAction) action;

			// Defaults cover plain set-fields actions: the source is the current form and there is
			// no qualification.
			Form fromForm = form;
			Qualification qual = null;
			String sourceFormName = form.getName();

			String sampleServerName = setFieldsAction.getSampleServerName();
			// A sample form name is supplied, set to the current form's name, only when a
			// non-empty sample server name is present. Otherwise it is null.
			String sampleFormName = (sampleServerName != null)
					&& (sampleServerName.length() > 0) ? sourceFormName : null;

			if ((action instanceof SetFieldsFromForm)) {
				SetFieldsFromForm setFieldsFromForm = (SetFieldsFromForm) action;

				qual = setFieldsFromForm.getSetIfQualification();
				sourceFormName = setFieldsFromForm.getFormName();

				// If the lookup fails, fromForm keeps its default, the current form. This failure
				// is logged at debug level whatever the validation setting.
				try {
					fromForm = this.relationshipContext.getFormRepository()
							.get(sourceFormName);
				} catch (ARException e) {
					WorkflowRelationshipHandler.LOGGER.debug(
							new StringBuilder()
									.append("set field action from form [")
									.append(sourceFormName)
									.append("] not found!").toString(), e);
				}
			}

			// This check runs after the source-form lookup, so a sample-based from-form action
			// still performs that lookup before returning empty. The web-service variant is exempt
			// and always records its relationships.
			if ((MetadataRelationshipUtils
					.isSampleBased(sampleServerName, sampleFormName))
					&& (!(setFieldsAction instanceof SetFieldsFromWebServiceImpl))) {
				return ret;
			}

			// qual is null unless the action is a SetFieldsFromForm, so plain set-fields actions
			// pass no qualification.
			ret.addAll(recordQualificationRelationships(form, fromForm,
					workflow, RelationshipType.ALF_SET_QUAL_FIELD, actionNumber,
					qual));

			// The direction runs from fromForm into the current form, which is always the
			// assignment target here, keyed by the current form's name.
			ret.addAll(recordAssignmentsRelationships(
					WorkflowActionType.SET_FIELDS,
					form.getName(), setFieldsAction.getFieldAssignments(),
					workflow, fromForm, form, actionNumber,
					RelationshipType.ALF_SET_TO_FIELD,
					RelationshipType.ALF_SET_FROM_FIELD,
					"set field assignment"));

			return ret;
		}
	}
}
