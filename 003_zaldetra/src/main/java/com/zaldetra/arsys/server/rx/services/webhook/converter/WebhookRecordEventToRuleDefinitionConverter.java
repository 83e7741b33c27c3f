/*
 * Builds the RuleDefinition that makes record events fire a webhook. convert uses the webhook id
 * as both the rule name and its GUID, turns overlay off and enables the rule. It then assembles
 * four parts: an optional qualification from the event condition, the single record definition
 * being watched, an after-create, after-update or after-delete trigger, and one executeWebhook
 * custom action that receives the webhook id and the record.
 */
package com.zaldetra.arsys.server.rx.services.webhook.converter;

import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.rule.domain.CustomRuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.QualificationExpression;
import com.zaldetra.arsys.rx.services.rule.domain.RecordEventType;
import com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.RuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.TriggerEvent;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookRecordEvent;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class WebhookRecordEventToRuleDefinitionConverter implements Converter<RuleDefinition> {
	private String webhookId;
	private WebhookRecordEvent recordEvent;
	/**
	 * Execution order given to every trigger this converter builds.
	 */
	private static int DEFAULT_EXECUTION_ORDER = 500;

	public WebhookRecordEventToRuleDefinitionConverter(String webhookId, WebhookRecordEvent recordEvent) {
		this.webhookId = webhookId;
		this.recordEvent = recordEvent;
	}

	@Override
	public RuleDefinition convert() {
		RuleDefinition ruleDefinition = new RuleDefinition();
		ruleDefinition.setName(webhookId);
		ruleDefinition.setGuid(webhookId);
		ruleDefinition.setAllowOverlay(false);
		ruleDefinition.setIsEnabled(true);
		ruleDefinition.setLastUpdateTime(new Date(0));
		// The last-changed-by user comes from the current request context, so convert needs an
		// active context.
		ruleDefinition.setLastChangedBy(ContextUtils.getContext().getUser());

		ruleDefinition.setQualification(buildQualification());
		ruleDefinition.setRecordDefinitionNames(buildRecordDefinitionNameList());
		ruleDefinition.setTriggerEvent(buildTriggerEvent());
		ruleDefinition.setActions(buildRuleActionList());

		return ruleDefinition;
	}

	private List<RuleAction> buildRuleActionList() {
		List<RuleAction> actionList = new ArrayList<RuleAction>();
		CustomRuleAction customRuleAction = new CustomRuleAction();
		customRuleAction.setActionTypeName("executeWebhook");
		customRuleAction.setName("executeWebhook");
		customRuleAction.setRunAsUser(false);
		customRuleAction.setInputMap(buildActionInputMap());
		actionList.add(customRuleAction);
		return actionList;
	}

	private List<AssignmentExpression> buildActionInputMap() {
		List<AssignmentExpression> actionInputMap = new ArrayList<AssignmentExpression>();
		// The webhook id is wrapped in double quotes so the input is a string literal expression:
		// the id abc becomes "abc".
		AssignmentExpression assignExpression = new AssignmentExpression(
				"webhookId", new StringBuilder("\"").append(webhookId).append("\"").toString());
		actionInputMap.add(assignExpression);

		// The record input is bound to the expression $ENTRY$.
		assignExpression = new AssignmentExpression("record", "$ENTRY$");
		actionInputMap.add(assignExpression);

		return actionInputMap;
	}

	private TriggerEvent buildTriggerEvent() {
		RecordTriggerEvent triggerEvent = new RecordTriggerEvent();
		triggerEvent.setExecutionOrder(DEFAULT_EXECUTION_ORDER);
		Set<RecordEventType> eventTypes = new HashSet<RecordEventType>();
		// Event names are compared, ignoring case, with the CREATE, UPDATE and DELETE names, and
		// anything else is skipped. The set collapses repeats, so UPDATE listed twice plus an
		// unknown string gives only AFTER_UPDATE. An empty list leaves the trigger with no event
		// types.
		for (String recordEvent : this.recordEvent.getRecordEvents()) {
			if (recordEvent.equalsIgnoreCase(WebhookRecordEvent.RecordEventType.CREATE.getRecordEventName())) {
				eventTypes.add(RecordEventType.AFTER_CREATE);
			} else if (recordEvent.equalsIgnoreCase(WebhookRecordEvent.RecordEventType.UPDATE.getRecordEventName())) {
				eventTypes.add(RecordEventType.AFTER_UPDATE);
			} else if (recordEvent.equalsIgnoreCase(WebhookRecordEvent.RecordEventType.DELETE.getRecordEventName())) {
				eventTypes.add(RecordEventType.AFTER_DELETE);
			}
		}
		triggerEvent.setEventTypes(eventTypes);
		return triggerEvent;
	}

	private List<String> buildRecordDefinitionNameList() {
		List<String> recordDefinitionNames = new ArrayList<String>();
		// Each rule watches exactly one record definition, the one named on the event.
		recordDefinitionNames.add(recordEvent.getRecordDefinitionName());
		return recordDefinitionNames;
	}

	private QualificationExpression buildQualification() {
		String condition = recordEvent.getCondition();
		// A null, empty or whitespace-only condition gives the rule a null qualification.
		if (StringUtils.isBlank(condition)) {
			return null;

		}

		QualificationExpression qual = new QualificationExpression();
		// Every occurrence of webhookContext is rewritten to the rule context name, so conditions
		// written against the webhook context use the rule's context. The pattern is a regular
		// expression, but this one contains no special characters.
		condition = condition.replaceAll("webhookContext", JavaBeanExpression.ContextType.RULE_CONTEXT.getName());
		qual.setExpression(condition);
		return qual;
	}
}
