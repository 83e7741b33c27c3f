/*
 * Turns a rule definition into a server workflow object: a filter when the rule fires on record or
 * system events, an escalation when it fires on a timer. convert() builds the object through
 * createWorkflowDefObject, which first fills the fields of the chosen kind (trigger, schedule or
 * interval, forms, qualification, actions) and then adds description, overlay settings and
 * server-managed properties. Qualification and action conversion both add entries to the
 * workflow's shared property map, and each record definition name is recorded as a reference while
 * form names are built. Checked ARExceptions raised along the way reach callers wrapped in
 * RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.rule.converter;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.impl.ActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.EscalationImpl;
import com.zaldetra.arsys.domain.workflow.impl.EscalationIntervalImpl;
import com.zaldetra.arsys.domain.workflow.impl.EscalationTimeImpl;
import com.zaldetra.arsys.domain.workflow.impl.FilterImpl;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.rule.domain.CustomRuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.DayOfWeek;
import com.zaldetra.arsys.rx.services.rule.domain.IntervalTime;
import com.zaldetra.arsys.rx.services.rule.domain.ProcessInstanceAction;
import com.zaldetra.arsys.rx.services.rule.domain.QualificationExpression;
import com.zaldetra.arsys.rx.services.rule.domain.RecordEventType;
import com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.RuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.ScheduleTime;
import com.zaldetra.arsys.rx.services.rule.domain.SystemTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.TimerTriggerEvent;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.common.DefinitionToMetaDefConverter;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.text.MessageFormat;
import java.time.Month;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class RuleDefinitionToWorkflowDefConverter extends DefinitionToMetaDefConverter implements Converter<WorkflowDef> {

	/**
	 * The rule being converted; every builder method reads from it, and its trigger event decides
	 * between filter and escalation.
	 */
	private final RuleDefinition ruleDefinition;

	private final ExpressionService expressionService;

	private final ParseFormatter parseFormatter;

	private final ProcessService processService;

	/**
	 * AR-level process service, passed both to the base class and to each action converter;
	 * distinct from the rx ProcessService field above.
	 */
	private com.zaldetra.arsys.server.domain.service.ProcessService arProcessService;

	private final ActionService actionService;

	/**
	 * Workflow already stored for this rule, or null; only its overlay property is copied onto the
	 * new object.
	 */
	private WorkflowDef existingWorkflow;

	private CustomActionTypeFactory customActionTypeFactory;

	private AliasMappingService aliasMappingService;

	private final EventService arEventService;

	/**
	 * Size hint for the weekday BitSet; bits are then set at each DayOfWeek value.
	 */
	private static final int DAYS_IN_WEEK = 7;

	private ContainerService containerService;

	public RuleDefinitionToWorkflowDefConverter(RuleDefinition ruleDefinition, ExpressionService expressionService,
			ParseFormatter parseFormatter, ActionService actionService, ProcessService processService,
			FormService arFormService, com.zaldetra.arsys.server.domain.service.ProcessService arProcessService,
			AssociationService arAssociationService, Configurator configurator, WorkflowDef existingWorkflow,
			CustomActionTypeFactory customActionTypeFactory, AliasMappingService aliasMappingService,
			EventService arEventService, ContainerService containerService) {

		// Besides storing its dependencies, the constructor hands the form, association and
		// process services to the base class and gives the inherited object reference manager the
		// action and container services it uses while actions are converted.
		super(ruleDefinition, configurator);

		this.ruleDefinition = ruleDefinition;
		this.expressionService = expressionService;
		this.parseFormatter = parseFormatter;
		this.actionService = actionService;
		this.processService = processService;
		this.arProcessService = arProcessService;
		this.containerService = containerService;
		this.setFormService(arFormService);
		this.setAssociationService(arAssociationService);
		this.setProcessService(arProcessService);
		objectReferenceManager.setActionService(actionService);
		objectReferenceManager.setArContainerService(containerService);
		this.existingWorkflow = existingWorkflow;
		this.customActionTypeFactory = customActionTypeFactory;
		this.aliasMappingService = aliasMappingService;
		this.arEventService = arEventService;
	}

	@Override
	public WorkflowDef convert() {
		WorkflowDef workflowDef = null;
		try {
			// Kind-specific fields, forms, qualification and actions are all filled inside this
			// call; the lines after it only set fields shared by filters and escalations.
			workflowDef = createWorkflowDefObject();
			workflowDef.setName(RuleDefinition.buildAbsoluteName(ruleDefinition.getName()));
			workflowDef.setOwner(ruleDefinition.getOwner());
			workflowDef.setLastUpdateTime(ruleDefinition.getLastUpdateTime());
			workflowDef.setDeveloperIdProp(ruleDefinition.getDeveloperId());
			// Scope is mapped by ordinal, so the rule scope enum and Scope must keep their
			// constants in the same order.
			// Rules built by the platform (webhooks, training) carry no scope and keep the default.
			if (ruleDefinition.getScope() != null) {
				workflowDef.setScope(Scope.get(ruleDefinition.getScope().ordinal()));
			}
			workflowDef.setInternalProp(ruleDefinition.isInternal());
		} catch (ARException e) {
			// Any ARException from building or from the setters reaches callers of convert only in
			// wrapped form.
			throw new RxFrameworkException(e);
		}

		// Runs once the whole definition, including form list and actions, has been built, so it
		// sees every reference recorded during building.
		validateReferencedBundleScopeObjects(workflowDef);

		return workflowDef;
	}

	private WorkflowDef createWorkflowDefObject() throws ARException {
		WorkflowDef workflowDef = null;

		// Create the object
		MetadataType metadataType = getMetadataTypeForRuleDefinition();

		// getMetadataTypeForRuleDefinition only returns FILTER or ESCALATION, so one of the two
		// cases always runs and workflowDef is set.
		switch (metadataType) {
		case FILTER:
			workflowDef = new FilterImpl();
			setFilterProperties(workflowDef);
			break;

		case ESCALATION:
			workflowDef = new EscalationImpl();
			setEscalationProperties(workflowDef);
			break;

		default:
			break;
		}

		// Set the description
		workflowDef.setHelpText(ruleDefinition.getDescription());

		// Make sure the properties are always initialized
		if (null == workflowDef.getProperties()) {
			workflowDef.setProperties(new ObjectPropertyMap());
		}
		// Placed after the null check so the overlay restriction always has a map to mark, and it
		// applies to the map already holding pool, qualification and action entries.
		if (!ruleDefinition.getAllowOverlay()) {
			OverlayUtil.restrictOverlay(workflowDef.getProperties());
		}

		// Set ServerManaged property of type "Metadata type", "bundle scope"

		SMObjectPropertyMap smPropMap = new SMObjectPropertyMap();

		Value value = new ValueImpl(metadataType.getValue());
		smPropMap.put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE, value);

		// The bundle scope comes from the rule name, so the same name always yields the same
		// bundle id.
		String bundleScope = Definition.getValidBundleIdFromDefnitionName(ruleDefinition.getName());
		smPropMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleScope));
		workflowDef.setServerManagedProperties(smPropMap);

		// Keeps the stored workflow's overlay property on the rebuilt object instead of the
		// default.
		if (existingWorkflow != null) {
			workflowDef.setOverlayProperty(existingWorkflow.getOverlayProperty());
		}

		return workflowDef;
	}

	private void setEscalationProperties(WorkflowDef workflowDef) throws ARException {
		((Escalation) workflowDef).setEnable(ruleDefinition.getIsEnabled());

		// The cast holds because this method is reached only when getMetadataTypeForRuleDefinition
		// saw a TimerTriggerEvent.
		TimerTriggerEvent timerTriggerEvent = (TimerTriggerEvent) ruleDefinition.getTriggerEvent();

		EscalationTimeCriteria escalationTimeCriteria = getEscalationTimeCriteria(timerTriggerEvent);
		((Escalation) workflowDef).setEscalationTm(escalationTimeCriteria);

		// Order matters: setPoolNumber replaces the whole property map, so it runs before
		// setQualification and convertActionList add their entries to the map.
		setPoolNumber(workflowDef, timerTriggerEvent.getPoolNumber());

		List<String> recordDefinitionNames = ruleDefinition.getRecordDefinitionNames();
		// The form list is set before the qualification and actions because both read
		// getPrimaryForm.
		workflowDef.setFormList(buildFormNamesFromRecordDefinitionNames(recordDefinitionNames));

		setQualification(workflowDef, ruleDefinition.getQualification());

		((Escalation) workflowDef).setActionList(convertEscalationActionList(workflowDef));

		((Escalation) workflowDef).setGuid(ruleDefinition.getGuid());
		((Escalation) workflowDef).setSaaSAdminOnly(ruleDefinition.isSaaSAdminOnly());
	}

	/**
	 * A null pool number leaves properties untouched; otherwise a new map holding only POOL_NUMBER
	 * replaces any existing map.
	 */
	private void setPoolNumber(WorkflowDef workflowDef, Integer poolNumber) {

		Value value = null;
		if (poolNumber == null)
			return;

		value = new ValueImpl(poolNumber.intValue());
		ObjectPropertyMap objectProperties = new ObjectPropertyMap();
		objectProperties.put(ObjectPropertyName.POOL_NUMBER, value);
		workflowDef.setProperties(objectProperties);
	}

	/**
	 * Interval criteria become an EscalationIntervalImpl built from the interval's value; any
	 * other criteria is cast to ScheduleTime and turned into month-day, weekday and hour bitmasks
	 * plus minute and seconds. Out-of-range values raise ARException 247 to 250 before anything is
	 * built.
	 */
	private EscalationTimeCriteria getEscalationTimeCriteria(TimerTriggerEvent timerTriggerEvent) throws ARException {
		EscalationTimeCriteria escalationTimeCriteria = null;

		if ((Object) timerTriggerEvent.getTimeCriteria() instanceof IntervalTime) {
			IntervalTime intervalTime = (IntervalTime) (Object) timerTriggerEvent.getTimeCriteria();

			validateIntervalTime(intervalTime);

			escalationTimeCriteria = new EscalationIntervalImpl(intervalTime.getValue());
		} else {
			ScheduleTime scheduleTime = (ScheduleTime) (Object) timerTriggerEvent.getTimeCriteria();
			// Minutes outside 0 to 59 or negative seconds are rejected with error 250.
			if (scheduleTime.getMinute() < 0 || scheduleTime.getSeconds() < 0 || scheduleTime.getMinute() > 59) {
				throw new ARException(2, 250,
						MessageFormat.format("Minute should be between 1-{0}", 59));
			}
			// The masks are built in argument order, month days, weekdays, hours; each throws on a
			// bad value, so the first invalid set aborts the conversion.
			escalationTimeCriteria = new EscalationTimeImpl(convertToMonthDaysMask(scheduleTime.getMonthDays()), convertToWeekDaysBitMask(scheduleTime.getWeekDays()), convertToHoursMask(scheduleTime.getHours()),
					scheduleTime.getMinute(), scheduleTime.getSeconds());
		}
		return escalationTimeCriteria;
	}

	/**
	 * Validates the IntervalTime obeject attribute values
	 * 
	 * @param intervalTime
	 *            {@link IntervalTime} object
	 * @throws ARException
	 */
	private void validateIntervalTime(IntervalTime intervalTime) throws ARException {
		// Bounds per field: days 0 to 24855, hours 0 to 23, minutes and seconds 0 to 59; all share
		// error 247, and the first failing field decides the message.
		if (intervalTime.getDays() < 0 || intervalTime.getDays() > 24855) {
			throw new ARException(2, 247, String.format("Days value must be between 0-%d", 24855));
		}
		if (intervalTime.getHours() < 0 || intervalTime.getHours() > 23) {
			throw new ARException(2, 247, String.format("Hours value must be between 0-%d", 23));
		}
		if (intervalTime.getMinutes() < 0 || intervalTime.getMinutes() > 59) {
			throw new ARException(2, 247, String.format("Minutes value must be between 0-%d", 59));
		}
		if (intervalTime.getSeconds() < 0 || intervalTime.getSeconds() > 59) {
			throw new ARException(2, 247, String.format("Seconds value must be between 0-%d", 59));
		}
	}

	private BitSet convertToWeekDaysBitMask(Set<DayOfWeek> weekDays) {
		BitSet bitMask = new BitSet(DAYS_IN_WEEK);

		// A null or empty set yields an all-zero mask; otherwise a day whose value() is 3 sets bit
		// 3.
		if ((weekDays == null) || (weekDays.isEmpty())) {
			return bitMask;
		}

		for (DayOfWeek dayOfWeek : weekDays) {
			bitMask.set(dayOfWeek.value(), true);
		}

		return bitMask;
	}

	private BitSet convertToMonthDaysMask(Set<Integer> monthdays) throws ARException {
		// Sized 32, one more than January's 31 days. Days are one-based but bits zero-based: day 1
		// sets bit 0 and day 31 sets bit 30. Because the bound is January's maximum length, 31 is
		// accepted for any month.
		BitSet bitMask = new BitSet(Month.JANUARY.maxLength() + 1);
		if ((monthdays == null) || (monthdays.isEmpty())) {
			return bitMask;
		} else {
			for (Integer day : monthdays) {
				if (day < 1 || day > Month.JANUARY.maxLength()) {
					throw new ARException(2, 248,
							MessageFormat.format("Day of a month should be between 1-{0}", Month.JANUARY.maxLength()));
				}
				bitMask.set(day - 1, true);
			}
		}
		return bitMask;
	}

	private BitSet convertToHoursMask(Set<Integer> hours) throws ARException {
		// Hours map directly to bits: hours {0, 13} set bits 0 and 13. Values outside 0 to 23
		// raise error 249, and a null or empty set gives an empty mask.
		BitSet bitMask = new BitSet(24);
		if ((hours == null) || (hours.isEmpty())) {
			return bitMask;
		} else {
			for (Integer hourValue : hours) {
				if (hourValue < 0 || hourValue > 23) {
					throw new ARException(2, 249,
							MessageFormat.format("Hour of day should be between 0-{0}", 23));
				}
				bitMask.set(hourValue, true);
			}
		}
		return bitMask;
	}

	private void setFilterProperties(WorkflowDef workflowDef) {
		((Filter) workflowDef).setEnable(ruleDefinition.getIsEnabled());
		int executionOrder = 0;

		// System-event rules get the event name and cleared record-trigger fields; record rules
		// get execution events from the bitmask plus a form list, and their event name is cleared.
		// Either way, order, qualification and actions follow.
		if (ruleDefinition.getTriggerEvent() instanceof SystemTriggerEvent) {
			SystemTriggerEvent systemTriggerEvent = (SystemTriggerEvent) ruleDefinition.getTriggerEvent();
			((Filter) workflowDef).setEventName(systemTriggerEvent.getEventType());
			executionOrder = systemTriggerEvent.getExecutionOrder();
			// Leaves a system-event filter with a null form list and an empty execution event set.
			removeRecordTriggerEventDetails(workflowDef);
		} else {
			RecordTriggerEvent recordTriggerEvent = (RecordTriggerEvent) ruleDefinition.getTriggerEvent();
			executionOrder = recordTriggerEvent.getExecutionOrder();

			int bitMask = 0;
			// The summed event-type values are turned back into an execution event set by
			// toExecutionEventSet.
			bitMask = getFilterTriggerBitMask(recordTriggerEvent);
			((Filter) workflowDef).setExecutionEvents(Filter.ExecutionEvent.toExecutionEventSet(bitMask));

			List<String> recordDefinitionNames = ruleDefinition.getRecordDefinitionNames();

			workflowDef.setFormList(buildFormNamesFromRecordDefinitionNames(recordDefinitionNames));
			removeSystemTriggerEventDetails(workflowDef);
		}

		// A negative execution order is stored as 0.
		if (executionOrder < 0) {
			((Filter) workflowDef).setOrder(0);
		} else {
			((Filter) workflowDef).setOrder(executionOrder);
		}

		// Runs after the form list is set, since qualification parsing and action conversion read
		// getPrimaryForm.
		setQualification(workflowDef, ruleDefinition.getQualification());
		((Filter) workflowDef).setActionList(convertFilterActionList(workflowDef));
		((Filter) workflowDef).setGuid(ruleDefinition.getGuid());
		((Filter) workflowDef).setSaaSAdminOnly(ruleDefinition.isSaaSAdminOnly());
	}

	private void removeSystemTriggerEventDetails(WorkflowDef workflowDef) {
		((Filter) workflowDef).setEventName(null);
	}

	private void removeRecordTriggerEventDetails(WorkflowDef workflowDef) {
		workflowDef.setFormList(null);
		((Filter) workflowDef).setExecutionEvents(EnumSet.noneOf(Filter.ExecutionEvent.class));
	}

	/**
	 * A null expression or null expression text leaves the qualification unset. The condition is
	 * parsed with the primary form as both context forms and stored on the filter or escalation. A
	 * non-empty qualification name is also kept under RULE_QUAL_NAME, with a property map created
	 * if none exists yet.
	 */
	private void setQualification(WorkflowDef workflowDef, QualificationExpression qualExpression) {
		String condition = null;
		if (qualExpression != null) {
			condition = qualExpression.getExpression();
		}

		if (condition != null) {
			ExpressionContext context = new ExpressionContext(workflowDef.getPrimaryForm(), null, workflowDef.getPrimaryForm());
			Qualification qual = (Qualification) expressionService.parseConditionExpression(context, condition);
			if (workflowDef instanceof Filter) {
				((Filter) workflowDef).setQualification(qual);
			} else {
				((Escalation) workflowDef).setQualification(qual);
			}

			String qualName = qualExpression.getName();
			if (qualName != null && !qualName.isEmpty()) {
				ObjectPropertyMap props = workflowDef.getProperties();
				if (props == null) {
					props = new ObjectPropertyMap();
				}
				props.put(ObjectPropertyName.RULE_QUAL_NAME, new ValueImpl(qualName));
				workflowDef.setProperties(props);
			}
		}
	}

	/**
	 * Adds value() of each event type; a null set yields 0. For example, types valued 1 and 4 give
	 * 5.
	 */
	private int getFilterTriggerBitMask(RecordTriggerEvent recordTriggerEvent) {
		int bitMask = 0;

		Set<RecordEventType> triggerTypes = recordTriggerEvent.getEventTypes();
		if (triggerTypes != null) {
			for (RecordEventType triggerType : triggerTypes) {
				bitMask += triggerType.value();
			}
		} else {
			return bitMask;
		}
		return bitMask;
	}

	private MetadataType getMetadataTypeForRuleDefinition() {
		MetadataType metadataType = null;
		// A timer trigger gives an escalation; any other trigger, including null, gives a filter.
		if (ruleDefinition.getTriggerEvent() instanceof TimerTriggerEvent) {
			metadataType = MetadataType.ESCALATION;
		} else {
			metadataType = MetadataType.FILTER;
		}

		return metadataType;
	}

	protected List<FilterAction> convertFilterActionList(WorkflowDef ruleFilter) {
		List<FilterAction> filterActions = new ArrayList<FilterAction>();

		// Filter Action instances are actually Action instances (only the
		// concrete classes have differences).
		List<Action> actionList = convertActionList(ruleFilter);
		// Each cast relies on the action converter returning objects that also implement
		// FilterAction.
		for (Action action : actionList) {
			filterActions.add((FilterAction) action);
		}

		return filterActions;
	}

	protected List<EscalationAction> convertEscalationActionList(WorkflowDef ruleEscalation) {
		List<EscalationAction> escalationActions = new ArrayList<EscalationAction>();

		// Escalation Action instances are actually Action instances (only the
		// concrete classes have differences).
		List<Action> actionList = convertActionList(ruleEscalation);
		// Each cast relies on the action converter returning objects that also implement
		// EscalationAction.
		for (Action action : actionList) {
			escalationActions.add((EscalationAction) action);
		}

		return escalationActions;
	}

	protected List<Action> convertActionList(WorkflowDef ruleFilter) {
		List<Action> actionList = new ArrayList<Action>();
		String actionNameList = "";
		try {
			List<RuleAction> ruleActionList = ruleDefinition.getActions();

			// One converter serves every action, bound to this workflow's primary form and name.
			RuleActionToWorkflowDefActionConverter ruleActionToFilterActionConverter = new RuleActionToWorkflowDefActionConverter(parseFormatter, null, ruleFilter.getPrimaryForm(), actionService, processService,
					arFormService, ruleFilter.getName(), arProcessService, configurator, objectReferenceManager, customActionTypeFactory, aliasMappingService, arEventService);

			int index = 0;
			// Actions are converted in list order and numbered from 0. Escalations reject
			// showAlert custom actions with error 931, and system-event rules accept only actions
			// passing isSystemEventSupportedAction, otherwise error 1758; the first rejected
			// action stops the loop.
			boolean isSystemEventRule = ruleDefinition.getTriggerEvent() instanceof SystemTriggerEvent;
			for (RuleAction ruleAction : ruleActionList) {
				if (ruleAction instanceof CustomRuleAction && "showAlert".equals(((CustomRuleAction) ruleAction).getActionTypeName()) && ruleFilter instanceof Escalation) {
					throw new ARException(2, 931, CustomRuleAction.class.getSimpleName());
				}
				if (isSystemEventRule && !isSystemEventSupportedAction(ruleAction)) {
					throw new ARException(2, 1758, ruleAction.getName());
				}
				Action workflowAction = ruleActionToFilterActionConverter.convert(ruleAction);
				// The action id is the action's position, so ids match the indexes in the names
				// string.
				if (workflowAction instanceof ActionImpl) {
					((ActionImpl) workflowAction).setActionId(index);
				}
				String actionName = ruleAction.getName();
				if (actionName != null && !actionName.isEmpty()) {
					// The index counts every action, named or not: names "a", none, "c" give
					// "/0:a/2:c".
					actionNameList += "/" + index + ":" + actionName;
				}
				index++;
				if (workflowAction != null) {
					// Each converted action is linked back to the workflow that owns it.
					workflowAction.setWorkflowDef(ruleFilter);
				}
				actionList.add(workflowAction);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}

		// The property is written only when at least one action had a non-empty name; an empty
		// action list leaves properties unchanged.
		if (!actionNameList.isEmpty()) {
			ObjectPropertyMap props = ruleFilter.getProperties();
			if (props == null) {
				props = new ObjectPropertyMap();
			}
			props.put(ObjectPropertyName.RULE_ACTION_NAMES, new ValueImpl(actionNameList));
			ruleFilter.setProperties(props);
		}
		return actionList;
	}

	private boolean isSystemEventSupportedAction(RuleAction ruleAction) {
		// For system-event rules only process instance actions and custom actions of type
		// "connector" are allowed; every other action returns false.
		if (ruleAction instanceof ProcessInstanceAction) {
			return true;
		} else if (ruleAction instanceof CustomRuleAction && "connector".equals(((CustomRuleAction) ruleAction).getActionTypeName())) {
			return true;
		}
		return false;
	}

	private List<String> buildFormNamesFromRecordDefinitionNames(List<String> recordDefinitionNames) {
		// The list must not be null. Each name is made absolute, added to the form list in input
		// order and recorded as a referenced record definition in the base class.
		List<String> formNames = new ArrayList<String>();
		for (String recordDefName : recordDefinitionNames) {
			String recordDefinitionAbsoluteName = RuleDefinition.buildAbsoluteName(recordDefName);
			formNames.add(recordDefinitionAbsoluteName);
			addRecordDefinitionReference(recordDefinitionAbsoluteName);
		}
		return formNames;
	}
}
