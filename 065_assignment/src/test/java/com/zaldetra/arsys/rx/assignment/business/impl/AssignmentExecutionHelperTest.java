/*
 * Tests AssignmentExecutionHelper.executeAssignmentPolicy against fake RecordService and
 * AssociationService objects that are put into ServiceLocator before each test and removed after
 * it. The record fake logs every qualification it is asked, counts a hit only for
 * matchingQualification, serves person records from persons and appends each updated record to
 * updated. The association fake hands back groupMembers as the members of group SG-1. Each test
 * builds a policy from rules, runs it once or more against request, and reads the outcome from the
 * request's fields, the person records and the order of updates.
 */
package com.zaldetra.arsys.rx.assignment.business.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentPolicy;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentRule;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentStatus;
import com.zaldetra.arsys.rx.assignment.utils.AssignmentConstants;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AssignmentExecutionHelperTest {

    private static final String INCIDENT = "com.example.app:Incident";
    private static final String PERSON = "com.zaldetra.arsys.rx.foundation:Person";
    /**
     * Id of the one character field on the Incident definition; rule qualifications compare it
     * with the request's own value.
     */
    private static final int CATEGORY = 536870913;
    /**
     * Ids of the request fields every policy is told to write: the group, the assignee, the
     * outcome code and its text.
     */
    private static final int GROUP_FIELD = 1000000217;
    private static final int ASSIGNEE_FIELD = 1000000218;
    private static final int CODE_FIELD = 536870920;
    private static final int CODE_TEXT_FIELD = 536870921;

    /** Qualifications the request definition was queried with; the one listed here matches. */
    private final List<String> qualifications = new ArrayList<>();
    /**
     * Set in setup to the exact query expected for request; a test sets it to "none" so that no
     * rule matches.
     */
    private String matchingQualification;
    /**
     * Not final because tests replace it with their own rows before running the policy.
     */
    private List<Map<String, Object>> groupMembers = new ArrayList<>();
    /**
     * Keyed by person record id; a person missing here comes back from getRecordInstance as null.
     */
    private final Map<String, RecordInstance> persons = new HashMap<>();
    /**
     * Holds each record passed to updateRecordInstance, in call order, so tests can check which
     * records were saved and in what sequence.
     */
    private final List<RecordInstance> updated = new ArrayList<>();

    private final RecordInstance request = new RecordInstance(INCIDENT, "REQ-1");

    @Before
    public void installPlatformServices() {
        // getRecordDefinition returns this definition only for INCIDENT, and its only field is the
        // CATEGORY character field.
        RegularRecordDefinition incident = new RegularRecordDefinition();
        CharacterFieldDefinition category = new CharacterFieldDefinition(new CharacterFieldStorageType());
        category.setId(CATEGORY);
        incident.setFieldDefinitions(Collections.<FieldDefinition<? extends StorageType>>singletonList(category));
        ServiceLocator.setRecordService(fake(RecordService.class, (method, args) -> {
            switch (method) {
                case "getRecordDefinition":
                    return INCIDENT.equals(args[0]) ? incident : null;
                case "getRecordInstancesByIdDataPage":
                    String qualification = ((DataPageQueryParameters) args[0]).getQueryPredicateValue("queryExpression");
                    qualifications.add(qualification);
                    // Neither page holds rows; only the first constructor argument differs between
                    // a hit (1) and a miss (0).
                    return new DataPage(qualification.equals(matchingQualification) ? 1 : 0, Collections.emptyList());
                case "getRecordInstance":
                    return PERSON.equals(args[0]) ? persons.get(args[1]) : null;
                case "updateRecordInstance":
                    // The same instance is kept, so later assertions see the field values the
                    // helper set on it.
                    updated.add((RecordInstance) args[0]);
                    return null;
                default:
                    throw new UnsupportedOperationException(method);
            }
        }));
        ServiceLocator.setAssociationService(fake(AssociationService.class, (method, args) -> {
            DataPageQueryParameters query = (DataPageQueryParameters) args[0];
            // Every membership query must be for SG-1, so evaluating any rule whose group is not
            // SG-1 fails the test.
            assertEquals("SG-1", query.getQueryPredicateValue("associatedRecordInstanceId"));
            return new DataPage(groupMembers.size(), groupMembers);
        }));
        // The value contains a double quote: Net"work becomes "Net""work" inside the expected
        // query, with the quote doubled, and a condition on field 379 = "REQ-1" is appended.
        request.setFieldValue(CATEGORY, "Net\"work");
        matchingQualification = "('" + CATEGORY + "' = \"Net\"\"work\") AND ('379' = \"REQ-1\")";
    }

    @After
    public void removePlatformServices() {
        ServiceLocator.setRecordService(null);
        ServiceLocator.setAssociationService(null);
    }

    /**
     * The first active rule whose qualification the request meets assigns its support group and,
     * by the rule's method, the eligible member with the fewest assignments; the member's count
     * goes up and the request carries the outcome code.
     */
    @Test
    public void qualifyingRuleAssignsGroupAndLeastLoadedEligibleMember() {
        // Only PPL-1 and PPL-3 have availability 100 and status 1; PPL-2 has availability 200 and
        // PPL-4 has status 0. Of the two, PPL-3 has fewer assignments (2 against 5), so it is the
        // expected pick.
        groupMembers = Arrays.asList(member("PPL-1", 100, 1, 5), member("PPL-2", 200, 1, 0),
                member("PPL-3", 100, 1, 2), member("PPL-4", 100, 0, 1));
        // Only the expected pick has a stored person record, so fetching any other person would
        // return null.
        persons.put("PPL-3", new RecordInstance(PERSON, "PPL-3"));
        AssignmentRule inactive = rule("0", "1");
        // The policy status is "0" (enabled), the first rule has status "1" (inactive, group SG-0)
        // and the second has status "0" (group SG-1).
        AssignmentPolicy policy = policy("0", inactive, rule("1", "0"));

        boolean assigned = new AssignmentExecutionHelper().executeAssignmentPolicy(policy, request);

        assertTrue(assigned);
        // Exactly one qualification was queried, so the inactive first rule was skipped without a
        // query.
        assertEquals(Collections.singletonList(matchingQualification), qualifications);
        assertEquals("SG-1", request.getFieldValue(GROUP_FIELD));
        assertEquals("PPL-3", request.getFieldValue(ASSIGNEE_FIELD));
        assertEquals(AssignmentStatus.SUCCESSFUL_INDIVIDUAL.getReturnCode(), request.getFieldValue(CODE_FIELD));
        assertEquals(AssignmentStatus.SUCCESSFUL_INDIVIDUAL.getReturnCodeDesc(), request.getFieldValue(CODE_TEXT_FIELD));
        // The count goes from 2 to 3 and is stored as the string "3".
        assertEquals("3", persons.get("PPL-3").getFieldValue(AssignmentConstants.PERSON_NUMBER_ASSIGNED));
        // The person record is saved before the request.
        assertEquals(Arrays.asList(persons.get("PPL-3"), request), updated);
    }

    /** The member's count goes up from its stored value, which may be newer than the group list's. */
    @Test
    public void assignmentCountsOnFromTheStoredCount() {
        // The group row says 2 while the stored record says 5, and the expected result of 6 is
        // counted from the stored 5.
        groupMembers = Collections.singletonList(member("PPL-3", 100, 1, 2));
        RecordInstance stored = new RecordInstance(PERSON, "PPL-3");
        stored.setFieldValue(AssignmentConstants.PERSON_NUMBER_ASSIGNED, "5");
        persons.put("PPL-3", stored);

        new AssignmentExecutionHelper().executeAssignmentPolicy(policy("0", rule("1", "0")), request);

        assertEquals("6", stored.getFieldValue(AssignmentConstants.PERSON_NUMBER_ASSIGNED));
    }

    /** With no eligible member the group still stands and the request says so. */
    @Test
    public void qualifyingRuleWithoutEligibleMemberAssignsGroupOnly() {
        // This member's availability is 200, so the group is still set, the assignee stays empty
        // and the code is SUCCESSFUL_PARTIAL.
        groupMembers = Collections.singletonList(member("PPL-2", 200, 1, 0));

        boolean assigned = new AssignmentExecutionHelper().executeAssignmentPolicy(policy("0", rule("1", "0")), request);

        assertTrue(assigned);
        assertEquals("SG-1", request.getFieldValue(GROUP_FIELD));
        assertNull(request.getFieldValue(ASSIGNEE_FIELD));
        assertEquals(AssignmentStatus.SUCCESSFUL_PARTIAL.getReturnCode(), request.getFieldValue(CODE_FIELD));
    }

    /** A policy of another definition, a disabled policy and one whose rules all miss assign nothing. */
    @Test
    public void policyThatCannotAssignWritesTheReasonOnTheRequest() {
        // All three cases reuse the same request, and assertOutcome clears updated before each
        // call.
        AssignmentPolicy otherDefinition = policy("0", rule("1", "0"));
        otherDefinition.setRequestRecordDefinitionName("com.example.app:Change");
        assertOutcome(AssignmentStatus.INCORRECT_POLICY_FOR_REQUEST_RECORD_DEFINITION, otherDefinition);

        assertOutcome(AssignmentStatus.POLICY_DISABLED, policy("1", rule("1", "0")));

        // No built query equals "none", so every rule misses.
        matchingQualification = "none";
        assertOutcome(AssignmentStatus.FAILED, policy("0", rule("1", "0")));
    }

    /**
     * Expects false, an empty group field, the given return code and exactly one update, which is
     * the request itself. Clearing updated first keeps earlier calls from counting.
     */
    private void assertOutcome(AssignmentStatus expected, AssignmentPolicy policy) {
        updated.clear();
        assertFalse(new AssignmentExecutionHelper().executeAssignmentPolicy(policy, request));
        assertNull(request.getFieldValue(GROUP_FIELD));
        assertEquals(expected.getReturnCode(), request.getFieldValue(CODE_FIELD));
        assertEquals(Collections.singletonList(request), updated);
    }

    /**
     * Every policy targets INCIDENT, writes to the four field ids above given as strings, and asks
     * for individual assignment.
     */
    private static AssignmentPolicy policy(String status, AssignmentRule... rules) {
        AssignmentPolicy policy = new AssignmentPolicy();
        policy.setStatus(status);
        policy.setRequestRecordDefinitionName(INCIDENT);
        policy.setGroupAssignmentFieldId(String.valueOf(GROUP_FIELD));
        policy.setIndividualAssignmentFieldId(String.valueOf(ASSIGNEE_FIELD));
        policy.setReturnCodeFieldId(String.valueOf(CODE_FIELD));
        policy.setReturnCodeDescriptionFieldId(String.valueOf(CODE_TEXT_FIELD));
        policy.setIndividualLevelAssignment(AssignmentConstants.ASSIGNMENT_RULE_PERFORM_INDIVIDUAL_ASSIGNMENT_YES);
        // The rules are copied into a mutable ArrayList, in the given order.
        policy.setAssignmentRules(new ArrayList<>(Arrays.asList(rules)));
        return policy;
    }

    /**
     * The qualification compares CATEGORY with the placeholder $CATEGORY$, which is filled from
     * the request; the support group is "SG-" followed by group, and every rule uses assignment
     * method 1.
     */
    private static AssignmentRule rule(String group, String status) {
        AssignmentRule rule = new AssignmentRule();
        rule.setRuleName("rule " + group);
        rule.setStatus(status);
        rule.setQualificationStringWithFieldIds("'" + CATEGORY + "' = $" + CATEGORY + "$");
        rule.setSupportGroupId("SG-" + group);
        rule.setAssignmentMethod(1);
        return rule;
    }

    /**
     * Builds a membership row keyed by field id strings: 379 is the person id, 7 the status, plus
     * availability and the assigned count.
     */
    private static Map<String, Object> member(String id, int availability, int status, int assigned) {
        Map<String, Object> row = new HashMap<>();
        row.put("379", id);
        row.put("7", status);
        row.put(String.valueOf(AssignmentConstants.PERSON_ASSIGNMENT_AVAILABILITY), availability);
        row.put(String.valueOf(AssignmentConstants.PERSON_NUMBER_ASSIGNED), assigned);
        return row;
    }

    /**
     * Receives only the method name and its arguments, so overloads of the same name share one
     * branch.
     */
    interface Handler {
        Object handle(String method, Object[] args);
    }

    /**
     * Wraps the handler in a JDK dynamic proxy that implements only the given interface.
     */
    private static <T> T fake(Class<T> type, Handler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> handler.handle(method.getName(), args)));
    }
}
