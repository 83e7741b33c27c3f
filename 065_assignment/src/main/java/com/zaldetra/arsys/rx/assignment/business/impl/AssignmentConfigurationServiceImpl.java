/*
 * Maps assignment policies and their rules to and from record instances through a record service
 * that is looked up once and can be replaced for tests. Creating writes the policy record first
 * and then each rule, since every rule stores the new policy id. Reading copies the fields back
 * and, on request, loads the rules found by that id, sorted by execution order. Updating rewrites
 * the policy and reconciles its rules against those stored; deleting removes the rules before the
 * policy. Validation reads a policy with its rules and reports it as valid, invalid or disabled.
 */
package com.zaldetra.arsys.rx.assignment.business.impl;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.assignment.business.AssignmentConfigurationService;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentPolicy;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentRule;
import com.zaldetra.arsys.rx.assignment.utils.AssignmentConstants;
import com.zaldetra.arsys.rx.assignment.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stores assignment policies in the "Assignment Policies" record definition and their rules in
 * "Assignment Rules", each rule pointing at its policy by the policy's record id.
 */
public class AssignmentConfigurationServiceImpl implements AssignmentConfigurationService, Service {

    /** Reserved field ids shared by both record definitions. */
    private static final int RECORD_ID = 379;
    private static final int SUBMITTER = 2;
    private static final int STATUS = 7;
    private static final int DESCRIPTION = 8;

    /** Values returned by validateAssignmentPolicy. */
    public static final String POLICY_VALID = "valid";
    public static final String POLICY_INVALID = "invalid";
    public static final String POLICY_DISABLED = "disabled";

    private RecordService recordService;

    /**
     * Resolves the service through the locator only while none has been set, so a service given to
     * setRecordService beforehand is kept.
     */
    public RecordService getRecordService() {
        if (recordService == null) {
            recordService = ServiceLocator.getRecordService();
        }
        return recordService;
    }

    public void setRecordService(RecordService recordService) {
        this.recordService = recordService;
    }

    @Override
    public AssignmentPolicy getAssignmentPolicy(String policyId, boolean showDetails) {
        // Returns null rather than throwing when no policy record has this id;
        // validateAssignmentPolicy relies on that to report invalid.
        RecordInstance policyRecord = getRecordService().getRecordInstance(AssignmentConstants.FOUNDATION_BASED_ASSIGNMENT_POLICIES, policyId);
        if (policyRecord == null) {
            return null;
        }
        AssignmentPolicy policy = new AssignmentPolicy();
        // The id is read from field 379 of the stored record, not taken from the policyId
        // argument.
        policy.setId(policyRecord.getFieldValue(RECORD_ID));
        policy.setSubmitter(policyRecord.getFieldValue(SUBMITTER));
        policy.setStatus(policyRecord.getFieldValue(STATUS));
        policy.setDescription(policyRecord.getFieldValue(DESCRIPTION));
        policy.setPolicyName(policyRecord.getFieldValue(AssignmentConstants.ASSIGNMENT_PROCESS_PROCESS_NAME));
        policy.setApplicationBundleId(policyRecord.getFieldValue(AssignmentConstants.APPLICATION_BUNDLE_ID));
        policy.setRequestRecordDefinitionName(policyRecord.getFieldValue(AssignmentConstants.ASSIGNMENT_PROCESS_REQUEST_FORM));
        policy.setGroupAssignmentFieldId(policyRecord.getFieldValue(AssignmentConstants.FOUNDATION_BASED_POLICY_GROUP_ASSIGNMENT_FIELD_ID));
        policy.setIndividualAssignmentFieldId(policyRecord.getFieldValue(AssignmentConstants.FOUNDATION_BASED_POLICY_INDIVIDUAL_ASSIGNMENT_FIELD_ID));
        policy.setReturnCodeFieldId(policyRecord.getFieldValue(AssignmentConstants.FOUNDATION_BASED_POLICY_RETURN_CODE_FIELD_ID));
        policy.setReturnCodeDescriptionFieldId(policyRecord.getFieldValue(AssignmentConstants.FOUNDATION_BASED_POLICY_RETURN_CODE_DESCRIPTION_FIELD_ID));
        String individualLevel = policyRecord.getFieldValue(AssignmentConstants.FOUNDATION_BASED_POLICY_INDIVIDUAL_LEVEL_ASSIGNMENT);
        // An empty or missing level leaves the policy's value unset. Any other text must be a
        // whole number, or Integer.valueOf throws NumberFormatException.
        if (individualLevel != null && !individualLevel.isEmpty()) {
            policy.setIndividualLevelAssignment(Integer.valueOf(individualLevel));
        }
        // Rules are read only when details are asked for; they come back in execution order.
        if (showDetails) {
            policy.setAssignmentRules(getAssignmentRules(policy.getId()));
        }
        return policy;
    }

    @Override
    public String createAssignmentPolicy(AssignmentPolicy assignmentPolicy) {
        RecordInstance policyRecord = new RecordInstance();
        policyRecord.setRecordDefinitionName(AssignmentConstants.FOUNDATION_BASED_ASSIGNMENT_POLICIES);
        setPolicyFields(policyRecord, assignmentPolicy);
        getRecordService().createRecordInstance(policyRecord);
        // Read after createRecordInstance and set on the policy before any rule is created,
        // because setRuleFields writes policy.getId() into each rule as its link back.
        String policyId = policyRecord.getId();
        assignmentPolicy.setId(policyId);
        // Each createAssignmentRule call also sets the rule's own id and policy id on the passed
        // object.
        for (AssignmentRule rule : assignmentPolicy.getAssignmentRules()) {
            createAssignmentRule(assignmentPolicy, rule);
        }
        return policyId;
    }

    @Override
    public void updateAssignmentPolicy(AssignmentPolicy assignmentPolicy) {
        RecordInstance policyRecord = getRecordService().getRecordInstance(AssignmentConstants.FOUNDATION_BASED_ASSIGNMENT_POLICIES, assignmentPolicy.getId());
        if (policyRecord == null) {
            // Fails before anything is written when the id has no policy record.
            throw new RxException("Assignment policy not found " + assignmentPolicy.getId());
        }
        // Uses the same field writer as creation, so both paths store the same set of fields;
        // submitter and record id are never written.
        setPolicyFields(policyRecord, assignmentPolicy);
        getRecordService().updateRecordInstance(policyRecord);

        // Rules with an id that is still listed are updated, new ones created, the others deleted.
        List<String> keptRuleIds = new ArrayList<>();
        for (AssignmentRule rule : assignmentPolicy.getAssignmentRules()) {
            if (rule.getId() == null || rule.getId().isEmpty()) {
                createAssignmentRule(assignmentPolicy, rule);
            } else {
                RecordInstance ruleRecord = getRecordService().getRecordInstance(AssignmentConstants.FOUNDATION_BASED_ASSIGNMENT_RULES, rule.getId());
                setRuleFields(ruleRecord, assignmentPolicy, rule);
                getRecordService().updateRecordInstance(ruleRecord);
            }
            // Added after creation, so a new rule contributes the id it was just given and
            // survives the deletion pass below. Example: stored R1, R2, R3; the policy lists R1
            // and one new rule that becomes R4. Kept is R1 and R4, the query returns R1 to R4, and
            // R2 and R3 are deleted.
            keptRuleIds.add(rule.getId());
        }
        // The query runs after the creations, so it also sees the rules just made.
        for (String ruleId : getAssignmentRuleIds(assignmentPolicy.getId())) {
            if (!keptRuleIds.contains(ruleId)) {
                getRecordService().deleteRecordInstance(AssignmentConstants.FOUNDATION_BASED_ASSIGNMENT_RULES, ruleId);
            }
        }
    }

    @Override
    public void deleteAssignmentPolicy(String policyId) {
        // The rules go first, so no rule is left pointing at a deleted policy.
        for (String ruleId : getAssignmentRuleIds(policyId)) {
            getRecordService().deleteRecordInstance(AssignmentConstants.FOUNDATION_BASED_ASSIGNMENT_RULES, ruleId);
        }
        getRecordService().deleteRecordInstance(AssignmentConstants.FOUNDATION_BASED_ASSIGNMENT_POLICIES, policyId);
    }

    /**
     * A policy is valid when it is active, names its request record definition and the group and
     * individual assignment fields, and has at least one active rule with a support group.
     */
    @Override
    public String validateAssignmentPolicy(String policyId) {
        // Reads with details so that the rules are loaded for the last check.
        AssignmentPolicy policy = getAssignmentPolicy(policyId, true);
        if (policy == null) {
            return POLICY_INVALID;
        }
        // Status is checked before the required fields, so an inactive policy reports disabled
        // even when it is also incomplete.
        if (!AssignmentConstants.STATUS_ACTIVE.equals(policy.getStatus())) {
            return POLICY_DISABLED;
        }
        if (isBlank(policy.getRequestRecordDefinitionName()) || isBlank(policy.getGroupAssignmentFieldId())
                || isBlank(policy.getIndividualAssignmentFieldId())) {
            return POLICY_INVALID;
        }
        // Rules arrive sorted by execution order, and the first active rule with a non-blank
        // support group is enough. An empty rule list ends as invalid.
        for (AssignmentRule rule : policy.getAssignmentRules()) {
            if (AssignmentConstants.STATUS_ACTIVE.equals(rule.getStatus()) && !isBlank(rule.getSupportGroupId())) {
                return POLICY_VALID;
            }
        }
        return POLICY_INVALID;
    }

    /**
     * Shared by create and update. Null values are passed through as they are, so fields the
     * policy leaves empty are written as null; the level is stored as text.
     */
    private void setPolicyFields(RecordInstance policyRecord, AssignmentPolicy policy) {
        policyRecord.setFieldValue(STATUS, policy.getStatus());
        policyRecord.setFieldValue(DESCRIPTION, policy.getDescription());
        policyRecord.setFieldValue(AssignmentConstants.ASSIGNMENT_PROCESS_PROCESS_NAME, policy.getPolicyName());
        policyRecord.setFieldValue(AssignmentConstants.APPLICATION_BUNDLE_ID, getBundleId(policy));
        policyRecord.setFieldValue(AssignmentConstants.ASSIGNMENT_PROCESS_REQUEST_FORM, policy.getRequestRecordDefinitionName());
        policyRecord.setFieldValue(AssignmentConstants.FOUNDATION_BASED_POLICY_GROUP_ASSIGNMENT_FIELD_ID, policy.getGroupAssignmentFieldId());
        policyRecord.setFieldValue(AssignmentConstants.FOUNDATION_BASED_POLICY_INDIVIDUAL_ASSIGNMENT_FIELD_ID, policy.getIndividualAssignmentFieldId());
        policyRecord.setFieldValue(AssignmentConstants.FOUNDATION_BASED_POLICY_RETURN_CODE_FIELD_ID, policy.getReturnCodeFieldId());
        policyRecord.setFieldValue(AssignmentConstants.FOUNDATION_BASED_POLICY_RETURN_CODE_DESCRIPTION_FIELD_ID, policy.getReturnCodeDescriptionFieldId());
        Integer individualLevel = policy.getIndividualLevelAssignment();
        policyRecord.setFieldValue(AssignmentConstants.FOUNDATION_BASED_POLICY_INDIVIDUAL_LEVEL_ASSIGNMENT,
                individualLevel == null ? null : individualLevel.toString());
    }

    private void createAssignmentRule(AssignmentPolicy policy, AssignmentRule rule) {
        RecordInstance ruleRecord = new RecordInstance();
        ruleRecord.setRecordDefinitionName(AssignmentConstants.FOUNDATION_BASED_ASSIGNMENT_RULES);
        setRuleFields(ruleRecord, policy, rule);
        getRecordService().createRecordInstance(ruleRecord);
        // The record's id is copied back so that updateAssignmentPolicy can note which rules to
        // keep.
        rule.setId(ruleRecord.getId());
        rule.setPolicyId(policy.getId());
    }

    private void setRuleFields(RecordInstance ruleRecord, AssignmentPolicy policy, AssignmentRule rule) {
        ruleRecord.setFieldValue(STATUS, rule.getStatus());
        ruleRecord.setFieldValue(DESCRIPTION, rule.getDescription());
        ruleRecord.setFieldValue(AssignmentConstants.ASSIGNMENT_RULE_RULE_NAME, rule.getRuleName());
        // The qualification is stored twice: the field-id form in one field and the plain form in
        // the condition query field.
        ruleRecord.setFieldValue(AssignmentConstants.ASSIGNMENT_RULE_QUALIFICATION_STRING, rule.getQualificationStringWithFieldIds());
        ruleRecord.setFieldValue(AssignmentConstants.FOUNDATION_BASED_RULE_CONDITION_QUERY_STRING, rule.getQualificationString());
        ruleRecord.setFieldValue(AssignmentConstants.ASSIGNMENT_RULE_ASSIGNMENT_METHOD,
                rule.getAssignmentMethod() == null ? null : rule.getAssignmentMethod().toString());
        // Execution order and assignment method are stored as text and parsed back with toInteger
        // on read.
        ruleRecord.setFieldValue(AssignmentConstants.FOUNDATION_BASED_RULE_EXECUTION_ORDER,
                rule.getExecutionOrder() == null ? null : rule.getExecutionOrder().toString());
        ruleRecord.setFieldValue(AssignmentConstants.FOUNDATION_BASED_RULE_SUPPORT_GROUP_ID, rule.getSupportGroupId());
        ruleRecord.setFieldValue(AssignmentConstants.FOUNDATION_BASED_RULE_SUPPORT_GROUP_NAME, rule.getSupportGroupName());
        // Links the rule to its policy. getAssignmentRuleIds finds rules by this field, so the
        // policy id must already be set.
        ruleRecord.setFieldValue(AssignmentConstants.FOUNDATION_BASED_RULE_ASSOCIATED_POLICY_ID, policy.getId());
        ruleRecord.setFieldValue(AssignmentConstants.APPLICATION_BUNDLE_ID, getBundleId(policy));
    }

    private List<AssignmentRule> getAssignmentRules(String policyId) {
        List<AssignmentRule> rules = new ArrayList<>();
        for (String ruleId : getAssignmentRuleIds(policyId)) {
            // One fetch per rule id after the query. The rule's own id and policy id come from the
            // arguments, not from the record.
            RecordInstance ruleRecord = getRecordService().getRecordInstance(AssignmentConstants.FOUNDATION_BASED_ASSIGNMENT_RULES, ruleId);
            AssignmentRule rule = new AssignmentRule();
            rule.setId(ruleId);
            rule.setPolicyId(policyId);
            rule.setSubmitter(ruleRecord.getFieldValue(SUBMITTER));
            rule.setStatus(ruleRecord.getFieldValue(STATUS));
            rule.setDescription(ruleRecord.getFieldValue(DESCRIPTION));
            rule.setRuleName(ruleRecord.getFieldValue(AssignmentConstants.ASSIGNMENT_RULE_RULE_NAME));
            rule.setQualificationStringWithFieldIds(ruleRecord.getFieldValue(AssignmentConstants.ASSIGNMENT_RULE_QUALIFICATION_STRING));
            // Both the qualification string and the condition query string are filled from the
            // condition query field; the field-id form comes back from its own field above.
            rule.setQualificationString(ruleRecord.getFieldValue(AssignmentConstants.FOUNDATION_BASED_RULE_CONDITION_QUERY_STRING));
            rule.setConditionQueryString(ruleRecord.getFieldValue(AssignmentConstants.FOUNDATION_BASED_RULE_CONDITION_QUERY_STRING));
            rule.setAssignmentMethod(toInteger(ruleRecord.getFieldValue(AssignmentConstants.ASSIGNMENT_RULE_ASSIGNMENT_METHOD)));
            rule.setExecutionOrder(toInteger(ruleRecord.getFieldValue(AssignmentConstants.FOUNDATION_BASED_RULE_EXECUTION_ORDER)));
            rule.setSupportGroupId(ruleRecord.getFieldValue(AssignmentConstants.FOUNDATION_BASED_RULE_SUPPORT_GROUP_ID));
            rule.setSupportGroupName(ruleRecord.getFieldValue(AssignmentConstants.FOUNDATION_BASED_RULE_SUPPORT_GROUP_NAME));
            rule.setApplicationBundleId(ruleRecord.getFieldValue(AssignmentConstants.APPLICATION_BUNDLE_ID));
            rules.add(rule);
        }
        // Sorts by execution order and places rules lacking one last: orders 2, none and 1 give 1,
        // 2, none.
        rules.sort(Comparator.comparing(AssignmentRule::getExecutionOrder, Comparator.nullsLast(Comparator.naturalOrder())));
        return rules;
    }

    /** Ids of the rules of one policy, found by the policy id the rules carry. */
    private List<String> getAssignmentRuleIds(String policyId) {
        List<String> ids = new ArrayList<>();
        // Queries the rules record definition for rows whose associated policy id field equals
        // policyId, passing the field id as a string.
        DataPage rulesPage = Utils.getInstance().getDataPageForGivenDetails(AssignmentConstants.FOUNDATION_BASED_ASSIGNMENT_RULES,
                AssignmentConstants.FOUNDATION_BASED_RULE_ASSOCIATED_POLICY_ID.toString(), policyId);
        if (rulesPage != null && rulesPage.getData() != null) {
            for (Object row : rulesPage.getData()) {
                // Each row is read as a map keyed by the field id as text, here "379"; rows
                // without a record id are skipped.
                Object id = ((Map<?, ?>) row).get(Integer.toString(RECORD_ID));
                if (id != null) {
                    ids.add(id.toString());
                }
            }
        }
        // Returns an empty list, never null, when the page or its data is missing, so callers can
        // loop over the result directly.
        return ids;
    }

    /** The bundle of the policy, or else the bundle of its request record definition. */
    private String getBundleId(AssignmentPolicy policy) {
        if (!isBlank(policy.getApplicationBundleId())) {
            return policy.getApplicationBundleId();
        }
        return Definition.getBundleIdFromDefinitionName(policy.getRequestRecordDefinitionName());
    }

    private static Integer toInteger(String value) {
        // Null, empty and whitespace-only text give null; other text must parse as a whole number.
        return isBlank(value) ? null : Integer.valueOf(value);
    }

    private static boolean isBlank(String value) {
        // Trimmed, so a value of only spaces counts as blank.
        return value == null || value.trim().isEmpty();
    }
}
