package com.zaldetra.arsys.rx.approval.utils;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfiguration;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the queries on the foundation Person record that the approval engine runs to turn an
 * approval flow's approvers into people. A user (U) or application role (AR) approver needs no
 * query; an organization (PORG, SORG) or functional role (FR) approver becomes a query for the
 * enabled persons of that organization or role, and an advanced approver qualification written
 * with Person field names becomes the same qualification with field ids, limited to enabled
 * persons. Each query is one line "approver=qualification"; the advanced qualification's line is
 * keyed by {@link #ADVANCED_QUALIFICATION_KEY}. Values are quoted with embedded double quotes
 * doubled, so a value cannot end its literal.
 */
public final class PersonQueryHelper {

    /**
     * Key of the line that holds the advanced approver qualification.
     */
    public static final String ADVANCED_QUALIFICATION_KEY = "QUAL";

    private static final String LINE_SEPARATOR = "\n";
    private static final String KEY_SEPARATOR = "=";

    private static PersonQueryHelper instance;

    private PersonQueryHelper() {
    }

    public static synchronized PersonQueryHelper getInstance() {
        if (instance == null) {
            instance = new PersonQueryHelper();
        }
        return instance;
    }

    /**
     * @param approvalFlowConfiguration the flow whose approvers and approver qualification are
     *        read
     * @param recordDefinitionName the application record the flow belongs to; the queries are on
     *        the Person record and do not depend on it
     * @return the query lines, or "" when no approver needs a query
     */
    public String getExecutableApproverQueryExpressions(ApprovalFlowConfiguration approvalFlowConfiguration,
                                                        String recordDefinitionName) {
        Set<String> lines = new LinkedHashSet<String>();
        String approvers = approvalFlowConfiguration.getApprovers();
        if (StringUtils.isNotBlank(approvers)) {
            for (String approver : approvers.split(ApprovalConstants.APPROVER_SEPERATOR)) {
                String query = getApproverQuery(approver.trim());
                if (query != null) {
                    lines.add(approver.trim() + KEY_SEPARATOR + query);
                }
            }
        }
        String approverQualification = approvalFlowConfiguration.getApproverQualification();
        if (StringUtils.isNotBlank(approverQualification)) {
            String withIds = Utils.getInstance().getQualificationWithId(ApprovalConstants.FOUNDATION_PERSON_SCHEMA,
                    approverQualification);
            lines.add(ADVANCED_QUALIFICATION_KEY + KEY_SEPARATOR + "(" + withIds + ") " + ApprovalConstants.KEYWORD_AND + " "
                    + getEnabledPersonCondition());
        }
        return StringUtils.join(lines, LINE_SEPARATOR);
    }

    /**
     * @return the query for one approver entry, or null when the entry needs none
     */
    String getApproverQuery(String approver) {
        if (approver.isEmpty() || approver.equalsIgnoreCase(ApprovalConstants.NO_APPROVER_PROVIDED)) {
            return null;
        }
        String[] tokens = approver.split(ApprovalConstants.SCOPE_SEPERATOR);
        if (tokens.length < 2) {
            return null;
        }
        String type = tokens[0];
        String id = tokens[1];
        String condition;
        if (ApprovalConstants.PREFIX_APPROVER_TYPE_PRIMARY_ORG.equals(type)) {
            condition = getAssociationCondition(ApprovalConstants.FOUNDATION_PERSON_TO_PRIMARY_ORG_ASSOCIATION, id);
        } else if (ApprovalConstants.PREFIX_APPROVER_TYPE_SECONDARY_ORG.equals(type)) {
            condition = "(" + getAssociationCondition(ApprovalConstants.FOUNDATION_PERSON_TO_SECONDARY_ORG_ASSOCIATION, id)
                    + " " + ApprovalConstants.KEYWORD_OR + " "
                    + getAssociationCondition(ApprovalConstants.FOUNDATION_PERSON_TO_SUPPORT_SECONDARY_ORG_ASSOCIATION, id) + ")";
        } else if (ApprovalConstants.PREFIX_APPROVER_TYPE_FUNCTIONAL_ROLE.equals(type)) {
            condition = fieldOperand(ApprovalConstants.FOUNDATION_PERSON_FUNCTIONAL_ROLE_FIELD_ID) + " "
                    + ApprovalConstants.KEYWORD_LIKE + " " + quote(ApprovalConstants.ARAPP_PARAM_PREFIX + id
                    + ApprovalConstants.ARAPP_PARAM_PREFIX);
        } else {
            // users and application roles are resolved by the engine itself
            return null;
        }
        return condition + " " + ApprovalConstants.KEYWORD_AND + " " + getEnabledPersonCondition();
    }

    /**
     * Person is node A of its organization associations, so the organization is node B.
     */
    private String getAssociationCondition(String associationGuid, String organizationId) {
        String operand = ApprovalConstants.FIELD_ID_DELIMETER + ApprovalConstants.RECORD_CONTEXT_ASSOCIATIONS
                + ApprovalConstants.FOUNDATION_ASSOCIATION_SEPARATOR + associationGuid
                + ApprovalConstants.FOUNDATION_ASSOCIATION_SEPARATOR + ApprovalConstants.NODE_B
                + ApprovalConstants.FOUNDATION_ASSOCIATION_SEPARATOR + ApprovalConstants.RECORD_ID
                + ApprovalConstants.FIELD_ID_DELIMETER;
        return operand + " " + ApprovalConstants.KEYWORD_EQUALS + " " + quote(organizationId);
    }

    private String getEnabledPersonCondition() {
        return fieldOperand(ApprovalConstants.FOUNDATION_PERSON_STATUS_FIELD_ID) + " " + ApprovalConstants.KEYWORD_EQUALS
                + " " + ApprovalConstants.FOUNDATION_PERSON_STATUS_ENABLED;
    }

    private String fieldOperand(int fieldId) {
        return ApprovalConstants.FOUNDATION_FIELD_SEPARATOR_CHAR + String.valueOf(fieldId)
                + ApprovalConstants.FOUNDATION_FIELD_SEPARATOR_CHAR;
    }

    private String quote(String value) {
        return ApprovalConstants.DOUBLE_QUOTE + value.replace(ApprovalConstants.DOUBLE_QUOTE,
                ApprovalConstants.DOUBLE_QUOTE + ApprovalConstants.DOUBLE_QUOTE) + ApprovalConstants.DOUBLE_QUOTE;
    }
}
