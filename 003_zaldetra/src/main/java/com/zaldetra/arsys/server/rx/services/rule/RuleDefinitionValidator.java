/*
 * Validates rule definitions before they are created, updated or copied, and throws
 * RxFrameworkException with a numeric code on the first check that fails. Record-triggered rules
 * must use either on-events or after-events, not both, and after-event rules may not have actions
 * with output maps. Timer-triggered rules may not use an escalation pool number reserved for their
 * scope. Every rule then has its qualification checked for the security-label-change function and
 * its name checked for blank or overlong values. Copy also checks, through the injected
 * FormService, that each referenced record definition exists, so setFormService must be called
 * before copy validation.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.rule.domain.CustomRuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RecordEventType;
import com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.RuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.StartProcessInstanceAction;
import com.zaldetra.arsys.rx.services.rule.domain.TimerTriggerEvent;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class RuleDefinitionValidator {
    private FormService formService;

    /**
     * Event types that mark a rule as running on the event; isOnEventSet intersects the trigger's
     * event types with this list.
     */
    private final List<RecordEventType> onEvents = Arrays.asList(RecordEventType.ON_UPDATE, RecordEventType.ON_CREATE, RecordEventType.ON_DELETE, RecordEventType.ON_IMPORT);

    /**
     * Event types that mark a rule as running after the event; isAfterEventSet intersects the
     * trigger's event types with this list.
     */
    private final List<RecordEventType> afterEvents = Arrays.asList(RecordEventType.AFTER_UPDATE, RecordEventType.AFTER_CREATE, RecordEventType.AFTER_DELETE, RecordEventType.AFTER_IMPORT);

    public void setFormService(FormService formService) {
        this.formService = formService;
    }

    /**
     * Create and update run identical checks through validateRuleDefinition.
     */
    public void validateRuleDefinitionForCreate(RuleDefinition ruleDefinition) {
        validateRuleDefinition(ruleDefinition);
    }

    public void validateRuleDefinitionForUpdate(RuleDefinition ruleDefinition) {
        validateRuleDefinition(ruleDefinition);
    }

    /**
     * Trigger events that are neither record nor timer triggers, including a null trigger, fail
     * both instanceof tests. They skip the event and pool checks but still get the qualification
     * and name checks.
     */
    private void validateRuleDefinition(RuleDefinition ruleDefinition) {
        boolean isOnEventSet = false;
        boolean isAfterEventSet = false;
        if (ruleDefinition.getTriggerEvent() instanceof RecordTriggerEvent) {
            isOnEventSet = isOnEventSet((RecordTriggerEvent) ruleDefinition.getTriggerEvent());
            isAfterEventSet = isAfterEventSet((RecordTriggerEvent) ruleDefinition.getTriggerEvent());

            // Mixing the two groups is rejected; for example, ON_CREATE with AFTER_UPDATE sets
            // both flags. A record trigger with neither group, such as a null event list, is
            // rejected except during import.
            if (isOnEventSet && isAfterEventSet) {
                throw new RxFrameworkException(1761, ruleDefinition.getName());
            } else if (!ContextUtils.getContext().isImport() && !isOnEventSet && !isAfterEventSet) {
                throw new RxFrameworkException(1754, ruleDefinition.getName());
            }
            // The after flag is passed on so that actions can be checked for output maps.
            validateRuleAction(ruleDefinition, isAfterEventSet);
        } else if (ruleDefinition.getTriggerEvent() instanceof TimerTriggerEvent) {
            validateEscalationThreadPool(ruleDefinition);
        }
        validateRuleForSecLabelChangeFunction(ruleDefinition);
        validateRuleDefinitionName(ruleDefinition.getName());
    }

    private void validateEscalationThreadPool(RuleDefinition ruleDefinition) throws RxFrameworkException {
        Integer poolNumber = ((TimerTriggerEvent) ruleDefinition.getTriggerEvent()).getPoolNumber();
        if (poolNumber != null) {
            validateEscalationThreadPoolRange(poolNumber, ruleDefinition);
        }
    }
    // Rejects pool numbers that fall in the range reserved for the rule's scope
    private void validateEscalationThreadPoolRange(int poolNumber, RuleDefinition ruleDefinition) {
        String reservedRange = null;
        // For a non-root-scoped name, a core prefix leaves only 9951-9999 reserved, so pool 9920
        // passes. Any other name has 9900-9999 reserved, so pool 9920 yields "9900-9999" and is
        // rejected.
        if (!Definition.isRootScoped(ruleDefinition.getName())){
            boolean isCoreAppEscalationRule = ruleDefinition.getName().startsWith("com.zaldetra.arsys.") || ruleDefinition.getName().startsWith("com.zaldetra.dsm.chabot");
            if (!isCoreAppEscalationRule) {
                reservedRange = getPoolRangeIfReserved(poolNumber, 9900, 9999);
            }
            else if(isCoreAppEscalationRule){
                reservedRange = getPoolRangeIfReserved(poolNumber, 9951, 9999);
            }
        }
        // Root-scoped names have only 9900-9950 reserved, so pool 9960 passes while pool 9920
        // yields "9900-9950".
        if (Definition.isRootScoped(ruleDefinition.getName())){
            reservedRange = getPoolRangeIfReserved(poolNumber, 9900, 9950);
        }
        if (reservedRange != null) {
            // The reserved range string is the error's only parameter.
            throw new RxFrameworkException(5205, new Object[]{reservedRange});
        }
    }

    public void validateRuleDefinitionName(String name) {
        // Blank covers null, empty and whitespace-only names.
        if (StringUtils.isBlank(name)) {
            throw new RxFrameworkException(2, Integer.valueOf(102));
        }
        // Verify that the name is not greater than max allowed name length
        if(name.length() > 254) {
            throw new RxFrameworkException(12180, new Object[0]);
        }

    }

    /**
     * Returns "min-max" when poolNumber lies inside the inclusive bounds and null otherwise; for
     * example, (9950, 9900, 9950) gives "9900-9950". poolNumber is unboxed here, so it must be
     * non-null, which validateEscalationThreadPool ensures.
     */
    private String getPoolRangeIfReserved(Integer poolNumber, int minRange, int maxRange) {
        StringBuilder message = null;
        if (poolNumber >= minRange && poolNumber <= maxRange) {
            message = new StringBuilder(String.valueOf(minRange)).append("-").append(maxRange);
        }
        return message != null ? message.toString() : null;
    }

    private void validateRuleForSecLabelChangeFunction(RuleDefinition ruleDefinition) {
        // Only qualifications whose expression text contains the security-label-change function
        // name are checked; this is a plain substring test.
        if (ruleDefinition.getQualification() != null && ruleDefinition.getQualification().getExpression() != null &&
                ruleDefinition.getQualification().getExpression().contains(FunctionCode.SecurityLabelChange.getFunctionName())) {

            if (!(ruleDefinition.getTriggerEvent() instanceof RecordTriggerEvent)) {
                throw new RxFrameworkException(233, FunctionCode.SecurityLabelChange.getFunctionName() + " can only be used with RecordType Event");
            }

            // The pattern accepts the function name followed by an empty parameter list with
            // optional spaces, such as "Name()" or "Name ( )". An argument inside the parentheses
            // stops the match, and find() passes if any occurrence in the expression matches.
            String regex = FunctionCode.SecurityLabelChange.getFunctionName() + "[ ]{0,}\\([ ]{0,}\\)";
            Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(ruleDefinition.getQualification().getExpression());

            if (!matcher.find()) {
                throw new RxFrameworkException(233, FunctionCode.SecurityLabelChange.getFunctionName() +
                        " function should not have any parameter when it is used in a rule");
            }
        }
    }

    private void validateRuleAction(RuleDefinition ruleDefinition, boolean isAfterEventSet) {
        String name = ruleDefinition.getName();
        List<RuleAction> actions = ruleDefinition.getActions();
        // Null or empty action lists pass without any checks.
        if (actions != null && !actions.isEmpty()) {
            for (RuleAction action : actions) {
                // If event type is AFTER_TYPE then not allowed to have any output action
                if (isAfterEventSet) {
                    // Only custom and start-process actions expose an output map; other action
                    // types leave it null and pass.
                    List<AssignmentExpression> outputMap = null;
                    if (action instanceof CustomRuleAction){
                        outputMap = ((CustomRuleAction) action).getOutputMap();
                    }
                    else if (action instanceof StartProcessInstanceAction) {
                        outputMap = ((StartProcessInstanceAction) action).getOutputMap();
                    }
                    if (outputMap != null && !outputMap.isEmpty()) {
                        throw new RxFrameworkException(1759, name);
                    }
                }
                // If its showAlert action then verify its localizable input texts
                if (action instanceof CustomRuleAction && "showAlert".equals(((CustomRuleAction) action).getActionTypeName())) {
                    validateShowAlterAction(((CustomRuleAction) action).getInputMap(), ruleDefinition.getLocalizableStrings());
                }
            }
        }
    }

    private void validateShowAlterAction(List<AssignmentExpression> inputMap, Map<String, String> localizableStrings) {
        // The whole check is skipped when either collection is empty or the context is an import.
        if (!CollectionUtils.isEmpty(inputMap) && !MapUtils.isEmpty(localizableStrings) && !ContextUtils.getContext().isImport()) {
            for (Iterator<AssignmentExpression> iterator = inputMap.iterator(); iterator.hasNext(); ) {
                AssignmentExpression assignmentExpression = iterator.next();
                String expression = assignmentExpression.getExpression();
                // Each input expression has its surrounding double quotes stripped and is then
                // used as a key into the rule's localizable strings; inputs that hit no key are
                // not checked.
                expression = StringUtils.strip(expression, "\"");
                if (localizableStrings.containsKey(expression)) {
                    String localizableText = localizableStrings.get(expression);
                    // The mapped text passes if it matches the JavaBean expression pattern or the
                    // keyword-name pattern, or if it is non-blank and both starts and ends with a
                    // double quote. For example, "\"Hello\"" passes as a literal, while Hello
                    // without quotes fails unless one of the patterns matches it.
                    if (!ARRegexPattern.JAVABEAN_EXPRESSION_REGEX.matcher(localizableText).find() && !ARRegexPattern.arKeywordNamePattern.matcher(localizableText).find() && ((StringUtils.isBlank(localizableText) || !(localizableText.startsWith("\"") && localizableText.endsWith("\""))))) {
                        throw new RxFrameworkException(233, new StringBuilder().append("Expression does not match the valid pattern for Expression, Name or literal: ").append(localizableText).toString());
                    }
                }
            }
        }
    }
    private boolean isAfterEventSet(RecordTriggerEvent recordTriggerEvent) {
        if (recordTriggerEvent != null  && recordTriggerEvent.getEventTypes() != null) {
            // Copying into a new HashSet keeps retainAll from changing the trigger's own list; a
            // non-empty intersection with afterEvents means at least one after-event is set.
            Set<RecordEventType> recordEventTypes = new HashSet<RecordEventType>();
            recordEventTypes.addAll(recordTriggerEvent.getEventTypes());
            recordEventTypes.retainAll(afterEvents);
            return !recordEventTypes.isEmpty();
        }
        return false;
    }

    private boolean isOnEventSet(RecordTriggerEvent recordTriggerEvent) {
        if (recordTriggerEvent != null  && recordTriggerEvent.getEventTypes() != null) {
            // This is the same intersection as in isAfterEventSet, taken against onEvents instead.
            Set<RecordEventType> recordEventTypes = new HashSet<RecordEventType>();
            recordEventTypes.addAll(recordTriggerEvent.getEventTypes());
            recordEventTypes.retainAll(onEvents);
            return !recordEventTypes.isEmpty();
        }
        return false;
    }

    public void validateRuleDefinitionForCopy(String srcRuleDefinitionName, RuleDefinition ruleDefinition) {
        // Copy runs the full create validation first, so a definition that fails those checks
        // never reaches the formService lookups.
        this.validateRuleDefinitionForCreate(ruleDefinition);
        this.validateRecordDefinitionsExists(ruleDefinition);
    }

    private void validateRecordDefinitionsExists(RuleDefinition ruleDefinition) {
        // Record definitions that formService reports as missing are reduced to relative names and
        // joined with ", ", so two missing records give "A, B". An empty result means every
        // referenced record exists.
        String missingRecordDefinitionRelativeNames = ruleDefinition.getRecordDefinitionNames().stream()
                .filter(name -> !this.formService.isExist(name))
                .map(name -> Definition.getRelativeName(name))
                .collect(Collectors.joining(", "));

        if(StringUtils.isNotEmpty(missingRecordDefinitionRelativeNames)) {
            // The error names the target bundle by its display name when the bundle lookup
            // succeeds and falls back to the bundle id taken from the rule name otherwise.
            String destBundleId = Definition.getBundleIdFromDefinitionName(ruleDefinition.getName());
            RxBundle destBundle = RxBundle.getBundle(destBundleId);
            String bundleName = destBundle != null ? destBundle.getName() : destBundleId;
            throw new RxFrameworkException(14079, bundleName, missingRecordDefinitionRelativeNames);
        }
    }
}
