/*
 * Converts one workflow definition, either a Filter or an Escalation, into a RuleDefinition.
 * convert() copies the form names and picks a trigger event by type: a system event filter, a
 * record event filter or an escalation timer. It turns the qualification into text through the
 * expression service and, when asked, converts the actions and names each one from a property
 * string. Last it copies the overlay, scope and flag properties. Every helper reads the single
 * workflowDef given at construction and writes into the RuleDefinition that convert() passes down.
 */
package com.zaldetra.arsys.server.rx.services.rule.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationInterval;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.impl.WorkflowDefImpl;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.rule.domain.DayOfWeek;
import com.zaldetra.arsys.rx.services.rule.domain.IntervalTime;
import com.zaldetra.arsys.rx.services.rule.domain.QualificationExpression;
import com.zaldetra.arsys.rx.services.rule.domain.RecordEventType;
import com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.RuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinitionOverlayDescriptor;
import com.zaldetra.arsys.rx.services.rule.domain.ScheduleTime;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEventType;
import com.zaldetra.arsys.rx.services.rule.domain.SystemTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.TimeCriteria;
import com.zaldetra.arsys.rx.services.rule.domain.TimerTriggerEvent;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.SystemEventService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.common.ArConverter;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * This is a converter to convert Escalation and Filter to RuleDefinition.
 * 
 */
public class WorkflowDefToRuleDefinitionConverter extends ArConverter implements Converter<RuleDefinition> {

	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(WorkflowDefToRuleDefinitionConverter.class);
	/**
	 * The workflow being converted; helpers cast it to Filter or Escalation, and any workflow that
	 * is not a Filter is treated as an Escalation.
	 */
	private final WorkflowDef workflowDef;
	private final ExpressionService expressionService;
	private final ParseFormatter parseFormatter;
	private final ProcessService arProcessService;
	private final FormService arFormService;
	private final com.zaldetra.arsys.rx.services.process.ProcessService processDefinitionService;
	private final ActionService actionService;
	/**
	 * When false, convert() leaves the rule's action list unset and does not require the workflow
	 * to carry any actions.
	 */
	private final boolean convertActions;
	protected CustomActionTypeFactory customActionTypeFactory;
	private SystemEventService systemEventService;
	private AliasMappingService aliasMappingService;
	private EventService arEventService;

	public WorkflowDefToRuleDefinitionConverter(WorkflowDef workflowDef,
			ExpressionService expressionService,
			AccessControlService arAccessControlService,
			ParseFormatter parseFormatter, ProcessService arProcessService,
			FormService arFormService,
			com.zaldetra.arsys.rx.services.process.ProcessService processDefinitionService,
			ActionService actionService, Configurator configurator,
			boolean convertActions,
			CustomActionTypeFactory customActionTypeFactory,
			SystemEventService systemEventService,
			AliasMappingService aliasMappingService, EventService arEventService) {

		// The configurator goes to the base class, and convert() later hands the inherited
		// configurator on to the action converter.
		super(configurator);
		this.workflowDef = workflowDef;
		this.expressionService = expressionService;
		this.parseFormatter = parseFormatter;
		this.arProcessService = arProcessService;
		this.arFormService = arFormService;
		this.processDefinitionService = processDefinitionService;
		this.actionService = actionService;
		this.convertActions = convertActions;
		this.customActionTypeFactory = customActionTypeFactory;
		this.systemEventService = systemEventService;
		this.aliasMappingService = aliasMappingService;
		this.arEventService = arEventService;
	}

	/**
	 * Fills the rule in a fixed order: record names, then trigger, enabled flag and qualification
	 * by workflow type, then common metadata, actions, overlay data and flags.
	 */
	@Override
	public RuleDefinition convert() {
		RuleDefinition ruleDefinition = new RuleDefinition();
		List<String> recordDefinitionNames = new ArrayList<String>();
		// Copies the form names into a fresh list, so later edits to the rule's list do not alter
		// the workflow's own list.
		recordDefinitionNames.addAll(workflowDef.getFormList());
		ruleDefinition.setRecordDefinitionNames(recordDefinitionNames);

		// Filters split into system-event and record-event rules; every other workflow goes down
		// the timer path as an Escalation.
		if (workflowDef instanceof Filter) {
			if (((Filter) workflowDef).isSystemEventType()) {

				setSystemEventBasedRuleDefinitionProperties(ruleDefinition);
			} else {
				setRecordEventBasedRuleDefinitionProperties(ruleDefinition);
			}

			ruleDefinition.setGuid(((Filter) workflowDef).getGuid());
		} else {
			setTimeBasedRuleDefinitionProperties(ruleDefinition);
			ruleDefinition.setGuid(((Escalation) workflowDef).getGuid());
		}

		ruleDefinition.setName(workflowDef.getName());
		ruleDefinition.setOwner(workflowDef.getOwner());
		ruleDefinition.setLastChangedBy(workflowDef.getLastChangedBy());
		ruleDefinition.setLastUpdateTime(workflowDef.getLastUpdateTime());
		ruleDefinition.setDescription(workflowDef.getHelpText());

		if (convertActions) {
			List<Action> workflowActions = ((WorkflowDefImpl) workflowDef).getActionList();
			// With action conversion on, a null or empty action list is an error (code 116) rather
			// than a rule with no actions.
			if ((workflowActions == null) || workflowActions.isEmpty()) {
				throw new RxFrameworkException(116, "rule action list null");
			} else {
				List<RuleAction> ruleActionList = new ArrayList<RuleAction>();
				// One action converter serves every action of this workflow, with the primary form
				// and workflow name as its context.
				WorkflowDefActionToRuleActionConverter workflowActionToRuleActionConverter = new WorkflowDefActionToRuleActionConverter(
						arProcessService, arFormService, parseFormatter, null, workflowDef.getPrimaryForm(),
						processDefinitionService, actionService, workflowDef.getName(), configurator, customActionTypeFactory, true,
						aliasMappingService, arEventService);
				int index = 0;
				RuleAction ruleAction;
				// Names are matched by position in the action list, so index counts every action,
				// including ones that convert to null. For example, "0:Notify/2:Assign" names
				// actions 0 and 2, and action 1 gets null from the map lookup.
				Map<Integer, String> actionIndexToNameMap = buildActionIndexToNameMap();
				for (Action action : workflowActions) {
					ruleAction = workflowActionToRuleActionConverter.convert(action);
					if(ruleAction!=null && actionIndexToNameMap.size()>0){
						ruleAction.setName(actionIndexToNameMap.get(index));
					}
					// A null result from the action converter is still added, which keeps later
					// positions aligned with their names.
					ruleActionList.add(ruleAction);
					index++;
				}

				ruleDefinition.setActions(ruleActionList);
			}
		}

		// The descriptor type comes from createOverlayDescriptor below, which supplies a
		// RuleDefinitionOverlayDescriptor for this converter, as the cast expects.
		ruleDefinition
				.setOverlayDescriptor((RuleDefinitionOverlayDescriptor) convertOverlayPropertiesToOverlayDescriptor(workflowDef));
		ruleDefinition.setOverlayGroupId(workflowDef.getOverlayGroupIdStr());
		ObjectPropertyMap objectPropertyMap = workflowDef.getProperties();
		if(objectPropertyMap != null) {
			Value value = objectPropertyMap.get(ObjectPropertyName.RESTRICT_OVERLAYS);	
			if(value != null) {
				// A RESTRICT_OVERLAYS value of 1 forbids overlays and any other number allows
				// them; with no such property the rule's own default stays.
				ruleDefinition.setAllowOverlay(value.getIntValue() != 1);
			}
		}
		// Scope is mapped by ordinal, so both enums must list their constants in the same order.
		ruleDefinition.setScope(Scope.get(workflowDef.getScope().ordinal()));
		ruleDefinition.setDeveloperId(workflowDef.getDeveloperIdProp());
		ruleDefinition.setSaaSAdminOnly(workflowDef.isSaaSAdminOnly());
		ruleDefinition.setInternal(workflowDef.isInternal());
		return ruleDefinition;
	}

	/**
	 * An escalation becomes a timer-triggered rule; the enabled flag and qualification are taken
	 * the same way as for filters.
	 */
	private void setTimeBasedRuleDefinitionProperties(
			RuleDefinition ruleDefinition) {
		Escalation escalation = (Escalation) workflowDef;
		ruleDefinition.setIsEnabled(escalation.isEnable());
		ruleDefinition.setTriggerEvent(getTimerTriggerEvent());
		setQualification(ruleDefinition);
	}

	/**
	 * A filter reacting to record events becomes a record-triggered rule that keeps the filter's
	 * execution order.
	 */
	private void setRecordEventBasedRuleDefinitionProperties(
			RuleDefinition ruleDefinition) {
		Filter filter = (Filter) workflowDef;
		ruleDefinition.setIsEnabled(filter.isEnable());
		ruleDefinition.setTriggerEvent(getRecordTriggerEvent());
		setQualification(ruleDefinition);
	}

	/**
	 * A filter bound to a named system event becomes a system-triggered rule.
	 */
	private void setSystemEventBasedRuleDefinitionProperties(
			RuleDefinition ruleDefinition) {
		Filter filter = (Filter) workflowDef;
		ruleDefinition.setIsEnabled(filter.isEnable());
		ruleDefinition.setTriggerEvent(buildSystemTriggerEvent());
		setQualification(ruleDefinition);
	}

	private SystemTriggerEvent buildSystemTriggerEvent() {
		Filter filter = (Filter) workflowDef;
		SystemTriggerEvent systemTriggerEvent = new SystemTriggerEvent();
		systemTriggerEvent.setEventType(filter.getEventName());
		systemTriggerEvent.setExecutionOrder(filter.getOrder());
		// If the event type lookup fails, the error is logged and the trigger is still returned
		// with its type and order but no display name.
		try {
			SystemEventType systemEventType = systemEventService
					.getSystemEventType(filter.getEventName());
			systemTriggerEvent.setEventTypeDisplayName(systemEventType
					.getEventTypeDisplayName());
		} catch (com.zaldetra.arsys.server.rx.services.RxFrameworkException ex) {
			LOGGER.error(new StringBuilder(
					"Error while retrieving SystemEventType: ").append(
					filter.getEventName()).toString(), ex);
		}
		return systemTriggerEvent;
	}

	/**
	 * The primary form serves both as the context's form and as its third argument when the
	 * expression service formats the qualification. With no qualification, the rule's
	 * qualification is not set at all.
	 */
	private void setQualification(RuleDefinition ruleDefintion) {
		Qualification qual = null;
		if (workflowDef instanceof Filter) {
			qual = ((Filter) workflowDef).getQualification();
		} else {
			qual = ((Escalation) workflowDef).getQualification();
		}
		if (qual != null) {
			ExpressionContext context = new ExpressionContext(
					workflowDef.getPrimaryForm(), null,
					workflowDef.getPrimaryForm());
			String strQual = expressionService.formatConditionExpression(
					context, qual);
			// The qualification's name comes from the RULE_QUAL_NAME property and may be null.
			ruleDefintion.setQualification(new QualificationExpression(
					getQualificationName(), strQual));
		}
	}

	private RecordTriggerEvent getRecordTriggerEvent() {
		Filter filter = (Filter) workflowDef;
		RecordTriggerEvent recordTriggerEvent = new RecordTriggerEvent();
		Set<RecordEventType> recordEventTypes = new HashSet<RecordEventType>();
		Set<Filter.ExecutionEvent> triggerEvents = filter.getExecutionEvents();
		if (triggerEvents != null) {
			// Each execution event's bit mask picks a RecordEventType, and the set drops repeats.
			// A null event set yields an empty set, not null.
			for (Filter.ExecutionEvent triggerEvent : triggerEvents) {
				RecordEventType trigerType = RecordEventType
						.getEnum(triggerEvent.getBitMaskAsInteger());
				recordEventTypes.add(trigerType);
			}
		}
		recordTriggerEvent.setEventTypes(recordEventTypes);
		recordTriggerEvent.setExecutionOrder(filter.getOrder());
		return recordTriggerEvent;
	}

	private TimerTriggerEvent getTimerTriggerEvent() {
		TimerTriggerEvent timerTriggerEvent = new TimerTriggerEvent();
		TimeCriteria timeCriteria = null;
		EscalationTimeCriteria escalationTimeCriteria = ((Escalation) workflowDef)
				.getEscalationTm();
		LOGGER.debug(new StringBuilder("Escalation time criteria:").append(
				escalationTimeCriteria).toString());

		// Interval criteria become an IntervalTime of days, hours, minutes and seconds. Any other
		// criteria are cast to EscalationTime and become a ScheduleTime.
		if (escalationTimeCriteria instanceof EscalationInterval) {
			EscalationInterval escalationInterval = (EscalationInterval) escalationTimeCriteria;
			timeCriteria = new IntervalTime(escalationInterval.getDays(),
					escalationInterval.getHours(),
					escalationInterval.getMinutes(),
					escalationInterval.getSeconds());
		} else {
			EscalationTime escalationTime = (EscalationTime) escalationTimeCriteria;
			timeCriteria = new ScheduleTime(
					convertToMonthDaysFromBitSet(escalationTime.getMonthDays()),
					convertToWeekDaysFromMask(escalationTime.getWeekDays()),
					convertToHoursFromBitSet(escalationTime.getHours()),
					escalationTime.getMinute(), escalationTime.getSeconds());
		}
		timerTriggerEvent.setTimeCriteria(timeCriteria);
		timerTriggerEvent.setPoolNumber(getPoolNumber());
		return timerTriggerEvent;
	}

	/**
	 * Returns null when the workflow has no properties or no POOL_NUMBER entry, leaving the pool
	 * unset on the trigger.
	 */
	private Integer getPoolNumber() {
		Integer poolNumber = null;
		if (workflowDef.getProperties() != null) {
			Value value = workflowDef.getProperties().get(
					ObjectPropertyName.POOL_NUMBER);
			if (value != null) {
				poolNumber = value.getIntValue();
			}
		}
		return poolNumber;
	}

	/**
	 * Bit i maps to DayOfWeek.valueOf(i). size() is the BitSet's capacity, but bits past the
	 * highest set bit read false, so only set bits add days. A null or empty mask returns null,
	 * not an empty set.
	 */
	private Set<DayOfWeek> convertToWeekDaysFromMask(BitSet bitSet) {
		Set<DayOfWeek> weekDays = new HashSet<DayOfWeek>();
		if ((bitSet != null) && !bitSet.isEmpty()) {
			for (int i = 0; i < bitSet.size(); i++) {
				if (bitSet.get(i)) {
					weekDays.add(DayOfWeek.valueOf(i));
				}
			}

		} else {
			return null;
		}
		return weekDays;
	}

	/**
	 * Bits are zero-based but month days start at 1: bits {0, 14} give days {1, 15}. A null or
	 * empty BitSet returns null.
	 */
	private Set<Integer> convertToMonthDaysFromBitSet(BitSet bitSet) {
		Set<Integer> intValues = new HashSet<Integer>();
		if ((bitSet != null) && !bitSet.isEmpty()) {
			for (int i = 0; i < bitSet.size(); i++) {
				if (bitSet.get(i)) {
					intValues.add(i + 1);
				}
			}

		} else {
			return null;
		}
		return intValues;
	}

	/**
	 * Bit positions are used as hours unchanged: bits {0, 13} give hours {0, 13}. A null or empty
	 * BitSet returns null.
	 */
	private Set<Integer> convertToHoursFromBitSet(BitSet bitSet) {
		Set<Integer> intValues = new HashSet<Integer>();
		if ((bitSet != null) && !bitSet.isEmpty()) {
			for (int i = 0; i < bitSet.size(); i++) {
				if (bitSet.get(i)) {
					intValues.add(i);
				}
			}

		} else {
			return null;
		}
		return intValues;
	}

	/**
	 * Supplies the rule-specific descriptor type that the base class fills from the workflow's
	 * overlay properties.
	 */
	@Override
	protected OverlayDescriptor createOverlayDescriptor() {
		return new RuleDefinitionOverlayDescriptor();
	}

	/**
	 * Returns null when the property map is missing or empty, or when RULE_QUAL_NAME is absent.
	 */
	private String getQualificationName() {
		ObjectPropertyMap propMap = workflowDef.getProperties();
		Value propertyValue = null;
		if (propMap == null || propMap.isEmpty()) {
			return null;
		} else {
			propertyValue = (ValueImpl) propMap.get(ObjectPropertyName.RULE_QUAL_NAME);
			return (propertyValue != null) ? propertyValue.getStringValue()
					: null;
		}		
	}

	/**
	 * Parses the RULE_ACTION_NAMES property, "index:name" pairs joined by "/", into a map. For
	 * example, "0:Approve/3:Notify" gives {0=Approve, 3=Notify}. A missing or empty property gives
	 * an empty map, which makes convert() skip naming.
	 */
	private Map<Integer, String> buildActionIndexToNameMap() {
		Map<Integer, String> actionIndexToNameMap = new HashMap<Integer, String>();
		ObjectPropertyMap propMap = workflowDef.getProperties();
		Value propertyValue = null;
		if (propMap == null || propMap.isEmpty()) {
			return actionIndexToNameMap;
		} else {
			propertyValue = (ValueImpl) propMap.get(ObjectPropertyName.RULE_ACTION_NAMES);
			
			String nameList = (propertyValue != null) ? propertyValue.getStringValue(): null;
			if(nameList==null || nameList.isEmpty()){
				return actionIndexToNameMap;
			}else{
				String[] indexNameArray = nameList.split("/");
				String[] indexNameElement ;
				for(String indexName : indexNameArray){
					indexNameElement=indexName.split(":");
					// A piece without exactly one colon, such as "4" or "1:a:b", is skipped; a
					// non-numeric index makes parseInt throw NumberFormatException.
					if(indexNameElement != null && indexNameElement.length == 2){
						actionIndexToNameMap.put(Integer.parseInt(indexNameElement[0]), indexNameElement[1]);
					}
				}
				
				return actionIndexToNameMap;
			}
				
		}		
		
	}	

}
