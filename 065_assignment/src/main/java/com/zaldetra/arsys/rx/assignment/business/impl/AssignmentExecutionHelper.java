/*
 * Works out who gets a request record: it tests an assignment policy's rules against the record,
 * writes the chosen support group and, if asked, a person back onto it, and stores the outcome
 * codes. executeAssignmentPolicy tries each rule by putting the record's own field values into the
 * rule's qualification and querying for that one record. The first rule that matches goes to
 * executeAssignmentRule. That method loads the group's available, enabled people through an
 * association, lets the configured assignment method pick one, and raises that person's assigned
 * count under a per-person lock. The request record is saved once at the end, with its return
 * code. A second entry point picks a person for a bare support group id without touching any
 * request. The helper is shared through getInstance and caches the record service lazily.
 */
package com.zaldetra.arsys.rx.assignment.business.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentPolicy;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentRule;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentStatus;
import com.zaldetra.arsys.rx.assignment.configuration.PersonAssignee;
import com.zaldetra.arsys.rx.assignment.configuration.method.AssignmentMethod;
import com.zaldetra.arsys.rx.assignment.configuration.method.AssignmentMethodExecutor;
import com.zaldetra.arsys.rx.assignment.configuration.method.AssignmentMethodExecutorFactory;
import com.zaldetra.arsys.rx.assignment.utils.AssignmentConstants;
import com.zaldetra.arsys.rx.assignment.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.SelectionFieldDefinition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class AssignmentExecutionHelper {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AssignmentExecutionHelper.class);
    private final Utils util;
    /**
     * Left null until getRecordService first needs it, then reused by every later call.
     */
    private RecordService recordService;
    /**
     * Shared instance handed out by getInstance; the constructor stays public, so other instances
     * can still exist.
     */
    private static AssignmentExecutionHelper assignmentExecutionHelper;

    /**
     * Matches a number between dollar signs, with an optional minus sign, such as $8$ or $-5$.
     * initializeQualificationWithActualValues treats each match as a field id.
     */
    private static final Pattern arKeywordOrFieldIdPattern = Pattern.compile("\\$-?[\\d]+\\$");
    private static final String NODE_A = "nodeA";

    //Association Definition Name between Person and Support Group
    private String PERSON_TO_SUPPORT_SECONDARY_ORGANIZATION_ASSOCIATION = "com.zaldetra.arsys.rx.foundation:Person to Support Secondary Organization";

    //Fields fetched for each person through the association
    private List<String> personAssignmentFields = Arrays.asList(Integer.toString(ReservedFieldId.RECORD_ID.id()),
            Integer.toString(ReservedFieldId.CORE_STATUS.id()),
            Integer.toString(AssignmentConstants.PERSON_ASSIGNMENT_AVAILABILITY),Integer.toString(AssignmentConstants.PERSON_NUMBER_ASSIGNED),
            Integer.toString(AssignmentConstants.PERSON_CAPACITY_RATING),Integer.toString(AssignmentConstants.PERSON_LAST_ASSIGNED_TIME),
            Integer.toString(AssignmentConstants.PERSON_LAST_ASSIGNED_TIME_DISPLAY));

    /**
     * Only the Utils instance is fixed here. The record service is fetched later, on first use.
     */
    public AssignmentExecutionHelper() {
        this.util = Utils.getInstance();
    }

    private RecordService getRecordService() {
        if (recordService == null) {
            recordService = ServiceLocator.getRecordService();
        }
        return recordService;
    }

    public static AssignmentExecutionHelper getInstance() {
        if (assignmentExecutionHelper == null) {
            assignmentExecutionHelper = new AssignmentExecutionHelper();
        }
        return assignmentExecutionHelper;
    }

    /**
     * Picks a person from the given group without changing any request record. It throws
     * RxException if the id is null or empty, or if the group record cannot be read. It returns an
     * empty string when no eligible person exists.
     */
    protected String getPersonIdForAssignmentForGivenSupportOrgId(final String supportGroupId, final int assignmentMethodId) {
        AssignmentMethod selectedAssignmentMethod = AssignmentMethod.getAssignmentMethod(assignmentMethodId);
        // An id that maps to no known method falls back to round robin. executeAssignmentRule has
        // no such fallback.
        if (selectedAssignmentMethod == null) {
            selectedAssignmentMethod = AssignmentMethod.ROUND_ROBIN; //default
        }

        if (supportGroupId != null && !supportGroupId.isEmpty()) {

            // The lookup result is ignored; it is only there to fail. Any exception becomes an
            // RxException with just the id in its message.
            try {
                //Check whether the support org exists or not
                getRecordService().getRecordInstance("com.zaldetra.arsys.rx.foundation:Support Group", supportGroupId);
            } catch (Exception e) {
                throw new RxException("Invalid SupportGroupId provided : " + supportGroupId);
            }

            // Unlike the rule path, this calls the id-based loader directly. A lookup failure
            // still ends in an empty list, and so in an empty string.
            final List<PersonAssignee> personList = getAllPersonsForTheSupportGroupId(supportGroupId);
            PersonAssignee personAssignee = getPersonAssigneeFromMatchingPersonList(selectedAssignmentMethod, personList);

            return personAssignee == null ? "" : personAssignee.getPersonId();
        } else { //no support org passes
            throw new RxException("Invalid SupportGroupId provided : " + supportGroupId);
        }
    }

    /**
     * Returns true only when some rule qualified and was run, even if no person was found then.
     * The request record is saved with a return code on every path, including a definition
     * mismatch or a disabled policy.
     */
    protected boolean executeAssignmentPolicy(final AssignmentPolicy assignmentPolicy,
                                              final RecordInstance requestRecord) {
        LOGGER.debug("Performing assignment for request record '" + assignmentPolicy.getRequestRecordDefinitionName()
                + "' id '" + requestRecord.getId());

        boolean isAssignmentDone = false;
        // Stays FAILED when the policy is enabled but no enabled rule qualifies. In that case the
        // method returns false.
        AssignmentStatus assignmentStatus = AssignmentStatus.FAILED;

        if (!assignmentPolicy.getRequestRecordDefinitionName().equals(requestRecord.getRecordDefinitionName())) {
            //policy does not belong to the record definition of the request
            assignmentStatus = AssignmentStatus.INCORRECT_POLICY_FOR_REQUEST_RECORD_DEFINITION;

        } else if (assignmentPolicy.getStatus().equals("0")) {

            List<AssignmentRule> assignmentRules = assignmentPolicy.getAssignmentRules();

            // Rules are tried in the order the policy lists them, so that order sets priority.
            // Only the first qualifying rule is applied.
            for (AssignmentRule assignmentRule : assignmentRules) {
                if (assignmentRule.getStatus().equals("0")) {
                    boolean isQualificationSuccessful = isQualificationSuccessful(assignmentRule, requestRecord);
                    if (isQualificationSuccessful) {
                        LOGGER.debug("Qualification successful for rule - " + assignmentRule.getRuleName());
                        assignmentStatus = executeAssignmentRule(assignmentPolicy, assignmentRule, requestRecord);
                        isAssignmentDone = true;
                        break; //do not process other assignment rules
                    } else {
                        LOGGER.debug("Qualification unsuccessful for rule - " + assignmentRule.getRuleName());
                    }
                }
            }
        } else {
            assignmentStatus = AssignmentStatus.POLICY_DISABLED;
        }

        LOGGER.info("Assignemnt Status for request record '" + assignmentPolicy.getRequestRecordDefinitionName()
                + "' id '" + requestRecord.getId() + "' is completed with status - " + assignmentStatus.getReturnCode()
                + ": " + assignmentStatus.getReturnCodeDesc());

        //updates the request record
        updateRequestRecord(assignmentPolicy, requestRecord, assignmentStatus);
        return isAssignmentDone;
    }

    /**
     * Checks a rule by query, not by evaluating it in memory. The rule's qualification gets the
     * record's values substituted in, is ANDed with a match on this record's id, and counts as met
     * when the query finds at least one row. Any exception is logged and gives false, so a broken
     * qualification just passes control to the next rule.
     */
    private boolean isQualificationSuccessful(final AssignmentRule assignmentRule,
                                              final RecordInstance requestRecord) {
        boolean isQualificationSuccessful = false;

        try {
            String originalQualification = assignmentRule.getQualificationStringWithFieldIds();

            String initializedQualification = initializeFieldValues(originalQualification, requestRecord);

            Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();

            // The substituted text sits inside parentheses so that any OR in it cannot escape the
            // id restriction. Without them, "A OR B AND id" would bind wrongly.
            String qualification = "(" + initializedQualification + ") AND "
                   + "('379' = \"" + requestRecord.getId() + "\")";  //restrict to the request record itself
            queryPredicatesByName.put("queryExpression", new QueryPredicate("queryExpression", qualification));
            queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", requestRecord.getRecordDefinitionName()));

            DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(-1,0,null,null, queryPredicatesByName);

            DataPage result = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
            // A null total size counts as no match.
            if (result.getTotalSize() != null && result.getTotalSize() > 0) {
                isQualificationSuccessful = true;
            }
        } catch (Exception e) {
            LOGGER.error("Exception occurred while evaluation qualification for rule - " + assignmentRule.getRuleName()
                    + ", Qualification - \"" + assignmentRule.getQualificationString()
                    + "\", Exception occurred: " + e.getLocalizedMessage(), e);
        }
        return isQualificationSuccessful;
    }

    /**
     * Reads the request's record definition so each field id in the qualification can be resolved
     * to a field definition.
     */
    private String initializeFieldValues(final String qualification, final RecordInstance recordInstance) {
        final RecordDefinition requestRecordDefinition = getRecordService()
                .getRecordDefinition(recordInstance.getRecordDefinitionName());

        return initializeQualificationWithActualValues(qualification, requestRecordDefinition, recordInstance);
    }

    /**
     * Swaps each $id$ token for the record's value of that field as a quoted literal. Example: for
     * $8$, with field 8 holding He said "hi", the token becomes "He said ""hi""". A null value
     * becomes "". Tokens whose id gives no field, and tokens for selection fields, are not
     * replaced. They stay as written, because later appendReplacement or appendTail calls copy the
     * skipped text.
     */
    private String initializeQualificationWithActualValues(final String defStr,
                                                           final RecordDefinition requestRecordDefinition,
                                                           final RecordInstance recordInstance) {

        Matcher m = arKeywordOrFieldIdPattern.matcher(defStr);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String match = m.group();
            if (match != null) {
                // Strips the leading and trailing dollar signs. parseInt accepts the optional
                // minus sign, so "$-5$" becomes -5.
                String fieldStr = match.substring(1, match.length() - 1);
                FieldDefinition<? extends StorageType> field = requestRecordDefinition.getFieldDefinitionById(Integer.parseInt(fieldStr));
                if (field != null && !(field instanceof SelectionFieldDefinition)) {
                    String fieldValue = recordInstance.getFieldValue(field.getId());
                    // Display substitution from a named list happens before quoting, so the query
                    // compares against the looked-up value, not the stored one.
                    fieldValue = initializeNamedListFieldValue(field, fieldValue);
                    //double quotes inside the value are escaped by doubling them
                    String newString = "\"" + StringUtils.replace(StringUtils.defaultString(fieldValue), "\"", "\"\"") + "\"";
                    // quoteReplacement is needed because a value holding $ or \ would otherwise be
                    // read as a group reference and break or change the replacement.
                    m.appendReplacement(sb, Matcher.quoteReplacement(newString));
                }
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }
    /**
     * Only character fields linked to a named list are changed, and only when the stored value is
     * non-empty. If the lookup gives an empty result, the original value is kept.
     */
    private String initializeNamedListFieldValue(final FieldDefinition<? extends StorageType> field, final String fieldValue) {
        String returnValue = fieldValue;
        if (field instanceof CharacterFieldDefinition) {

            final CharacterFieldDefinition charField = (CharacterFieldDefinition) field;
            final String namedListDefinitionStr = charField.getNamedListDefinition();

            if (!StringUtils.isEmpty(returnValue) && !StringUtils.isEmpty(namedListDefinitionStr)) {
                final NamedListDefinition namedListDefinition = util.getNamedListDefinition(namedListDefinitionStr);
                final String value = util.getNamedListFieldValue(namedListDefinition, returnValue);

                if (!StringUtils.isEmpty(value)) {
                    returnValue = value;
                }
            }
        }
        return returnValue;
    }

    /**
     * Sets the group field from the rule first; all other changes are only in memory. The caller's
     * updateRequestRecord saves the record. The result is SUCCESSFUL_GROUP when individual
     * assignment is off, SUCCESSFUL_INDIVIDUAL when a person is chosen, and SUCCESSFUL_PARTIAL
     * when the group has no eligible person.
     */
    private AssignmentStatus executeAssignmentRule(final AssignmentPolicy assignmentPolicy,
                                                   final AssignmentRule assignmentRule,
                                                   final RecordInstance requestRecord) {
        AssignmentStatus assignmentStatus = AssignmentStatus.SUCCESSFUL_GROUP;

        //Update the support group field on the request record
        requestRecord.setFieldValue(Integer.parseInt(assignmentPolicy.getGroupAssignmentFieldId()),
                assignmentRule.getSupportGroupId());

        Integer individualLevelAssignment = assignmentPolicy.getIndividualLevelAssignment();

        // Individual assignment
        if (individualLevelAssignment == AssignmentConstants.ASSIGNMENT_RULE_PERFORM_INDIVIDUAL_ASSIGNMENT_YES) {
            final List<PersonAssignee> personList = getAllPersonsForTheSupportGroup(assignmentRule);

            // The rule's method id is passed straight through, with no round-robin default as in
            // getPersonIdForAssignmentForGivenSupportOrgId.
            final AssignmentMethod assignmentMethod = AssignmentMethod.getAssignmentMethod(assignmentRule.getAssignmentMethod());

            PersonAssignee personAssignee = getPersonAssigneeFromMatchingPersonList(assignmentMethod, personList);

            if (personAssignee != null) {
                //update assignment status
                assignmentStatus = AssignmentStatus.SUCCESSFUL_INDIVIDUAL;

                //update request record
                requestRecord.setFieldValue(Integer.parseInt(assignmentPolicy.getIndividualAssignmentFieldId()),
                        personAssignee.getPersonId());

                // Runs only after the person id is written to the request. The person's counters
                // therefore go up even though the request itself is saved later.
                updatePersonAssignee(personAssignee);
            } else {
                assignmentStatus = AssignmentStatus.SUCCESSFUL_PARTIAL;
            }
        }
        return assignmentStatus;
    }

    /**
     * Raises the person's assigned count and last-assigned times in the stored Person record. It
     * reads fresh inside the lock so two assignments to the same person each add one.
     */
    private void updatePersonAssignee(final PersonAssignee personAssignee) {
        // intern() makes equal id strings share one lock object in this JVM, so threads with the
        // same person id block each other. Threads with different ids run in parallel.
        final String personIdForSynchronization = personAssignee.getPersonId().intern();

        //sync block is added here
        //this is to ensure no two threads access the same person  Id
        //for example: 1, both thread acess the same person record, they both get the same time and same values for
        //number of assigned. first would update the record. second will update the same record, overwriting the
        //values of first thread. But the time of assignment is different by few milliseconds.
        //hence for the same person id, we run the code update the assignment details for the person on serial basis
        synchronized (personIdForSynchronization) {
            final RecordInstance personExtRecordInstance = getRecordService().getRecordInstance("com.zaldetra.arsys.rx.foundation:Person", personAssignee.getPersonId());

            // The new count is based on the record read just above, falling back to the value
            // captured when the person list was built if the stored count is empty.
            final String storedNumberAssigned = personExtRecordInstance.getFieldValue(AssignmentConstants.PERSON_NUMBER_ASSIGNED);
            // Example: a stored count of "4" becomes 5. An empty stored count uses the count
            // captured in the person list, so a captured 2 becomes 3. A non-numeric stored value
            // makes parseInt throw.
            int numberAssigned = StringUtils.isEmpty(storedNumberAssigned)
                    ? personAssignee.getNumberAssigned() : Integer.parseInt(storedNumberAssigned);

            //increment the assigned count
            numberAssigned = numberAssigned +1;

            // A single clock reading feeds both time fields, so they hold the same digits. One is
            // written through BigDecimal, the other straight from the long.
            long timeInMilliSec = System.currentTimeMillis();

            final BigDecimal currentTime = new BigDecimal(timeInMilliSec);

            personExtRecordInstance.setFieldValue(AssignmentConstants.PERSON_NUMBER_ASSIGNED, String.valueOf(numberAssigned));
            personExtRecordInstance.setFieldValue(AssignmentConstants.PERSON_LAST_ASSIGNED_TIME, String.valueOf(currentTime));
            personExtRecordInstance.setFieldValue(AssignmentConstants.PERSON_LAST_ASSIGNED_TIME_DISPLAY, String.valueOf(timeInMilliSec));

            //update the person record
            getRecordService().updateRecordInstance(personExtRecordInstance);
        }
    }

    /**
     * Return-code fields are optional on the policy. A null or empty field id skips that write,
     * and a non-numeric id makes parseInt throw. The record is saved either way, which also saves
     * the group and person fields set earlier.
     */
    private void updateRequestRecord(final AssignmentPolicy assignmentPolicy,
                                     final RecordInstance requestRecord,
                                     final AssignmentStatus assignmentStatus) {

        //Update the Return Code Field
        if ((assignmentPolicy.getReturnCodeFieldId() != null)
                && (!assignmentPolicy.getReturnCodeFieldId().isEmpty())) {
            requestRecord.setFieldValue(Integer.parseInt(assignmentPolicy.getReturnCodeFieldId()), assignmentStatus.getReturnCode());
        }

        //Update the Return Code Description Field
        if ((assignmentPolicy.getReturnCodeDescriptionFieldId() != null)
                && (!assignmentPolicy.getReturnCodeDescriptionFieldId().isEmpty())) {
            requestRecord.setFieldValue(Integer.parseInt(assignmentPolicy.getReturnCodeDescriptionFieldId()), assignmentStatus.getReturnCodeDesc());
        }

        //updates the request record
        getRecordService().updateRecordInstance(requestRecord);
    }

    /**
     * With no people it returns null. With exactly one it returns that person without consulting
     * the assignment method. Only with two or more does the method's executor decide.
     */
    private PersonAssignee getPersonAssigneeFromMatchingPersonList(final AssignmentMethod assignmentMethod,
                                                                   final List<PersonAssignee> personList) {
        PersonAssignee selectedPerson = null;

        if (personList.size() > 1) {
            //more than one person, let the assignment method pick one
            selectedPerson = getPersonAssigneeUsingAssignmentMethod(assignmentMethod, personList);

        } else if (personList.size() == 1) {
            //only one person from the assignment group, return that person
            selectedPerson = personList.get(0);
        }
        return selectedPerson;
    }

    private PersonAssignee getPersonAssigneeUsingAssignmentMethod(final AssignmentMethod assignmentMethod,
                                                                  final List<PersonAssignee> personList) {
        PersonAssignee personAssignee = null;

        //the executor picks the person according to the assignment method
        AssignmentMethodExecutor assignmentMethodExecutor = AssignmentMethodExecutorFactory.getInstance().getAssignmentMethod(assignmentMethod);
        LOGGER.debug("Applying Assignment Method:"+AssignmentMethod.getAssignmentMethodAsString(assignmentMethod));

        // If the factory has no executor for the method, no one is picked. The caller then sees
        // the same result as for an empty group.
        if (assignmentMethodExecutor != null) {
            personAssignee = assignmentMethodExecutor.execute(personList);
        }

        return personAssignee;
    }

    /**
     * Keeps the rule path going: a lookup failure is logged with the group name and gives an empty
     * list, which leads to a partial assignment.
     */
    private List<PersonAssignee> getAllPersonsForTheSupportGroup(final AssignmentRule assignmentRule) {
        List<PersonAssignee> associatedPersons = new ArrayList<PersonAssignee>();
        //fetch the persons for the support group
        final String supportGroupId = assignmentRule.getSupportGroupId();

        try {
            associatedPersons = getAllPersonsForTheSupportGroupId(supportGroupId);
        } catch (final RxException e) {
            LOGGER.error("Exception occurred when retrieving Person Assignee for the Support Group - " +
                    assignmentRule.getSupportGroupName(), e);
        }
        return associatedPersons;
    }

    /**
     * Loads each person linked to the group through the association and keeps only those marked
     * available and enabled. It returns whatever it collected if an RxException occurs, often an
     * empty list.
     */
    private List<PersonAssignee> getAllPersonsForTheSupportGroupId(final String supportGroupId) {
        List<PersonAssignee> associatedPersons = new ArrayList<PersonAssignee>();
        try {
            final DataPage personFromAssociation = util.getAssociatedRecords(PERSON_TO_SUPPORT_SECONDARY_ORGANIZATION_ASSOCIATION
                    , supportGroupId, NODE_A, personAssignmentFields);

            final List<? extends Object> allPersons = personFromAssociation.getData();
            for (final Object personObject : allPersons) {
                // Each row is a map keyed by field id strings, matching the ids in
                // personAssignmentFields. PersonAssignee is built from that same map.
                Map<String, Object> personDataMap = (Map<String, Object>) personObject;

                // A missing availability value is treated as 0. Such a person is kept only if 0
                // equals the availability-yes constant.
                Integer personAssignmentAvailability =  (Integer) (personDataMap.get(Integer.toString(AssignmentConstants.PERSON_ASSIGNMENT_AVAILABILITY)) == null ? 0 : personDataMap.get(Integer.toString(AssignmentConstants.PERSON_ASSIGNMENT_AVAILABILITY)));
                Integer personStatus = (Integer) personDataMap.get(Integer.toString(ReservedFieldId.CORE_STATUS.id()));

                if (personAssignmentAvailability.equals(AssignmentConstants.PERSON_ASSIGNMENT_AVAILABILITY_YES)
                        && personStatus.equals(AssignmentConstants.PERSON_STATUS_ENABLED)) {
                    PersonAssignee assignee = new PersonAssignee(personDataMap);
                    associatedPersons.add(assignee);
                }
            }
            // The list keeps the association's order. Assignment methods that care about order
            // receive it as returned.
            return associatedPersons;
        } catch (final RxException e) {
            LOGGER.error("Exception occurred when retrieving Person Assignee for the Support Group Id - " + supportGroupId, e);
        }
        return associatedPersons;
    }
}
