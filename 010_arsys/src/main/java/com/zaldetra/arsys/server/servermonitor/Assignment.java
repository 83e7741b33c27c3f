/*
 * Checks that the assignment engine assigns a newly created sample request, and removes what that
 * check leaves behind. monitorFunctionality creates one entry in the sample request form. It then
 * polls that entry until field 4 holds the expected assignee value or three attempts run out, and
 * reports SUCCESS or ERROR in an ARMonitoringStatus. The new entry's id is kept in a static
 * ThreadLocal, so init, monitorFunctionality and cleanup must run on the same thread, in that
 * order, for cleanup to delete that entry and its Application Pending records. setupApp builds the
 * sample form registrations, rule, process and assignee in the ASE forms, and performSoftCleanup
 * removes leftover request entries tagged with this server's name.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Monitoring of out of box Assignment application out of box driven by Assignment engine
 */
public class Assignment extends ARFunctionalityImpl {
    public static final String SAMPLE_REQUEST_FORM_NAME = "SMO:AssignmentRequest";
    public static final String SAMPLE_ASSIGNEE_FORM_NAME = "SMO:AssignmentAssignee";
    public static final String ASSIGNEMENT_FORM_NAME = "ASE:Form Information";
    public static final String ASSIGNEMENT_PROCESS_FORM_NAME = "ASE:Assignment Process";
    public static final String SAMPLE_PROCESS_NAME = "SMOProcess";
    public static final String ASSIGNEMENT_RULE_FORM_NAME = "ASE:Assignment Rules";
    public static final String ASSIGNMENT_ASSOCIATION_FORM_NAME = "ASE:Assignment Association";
    public static final String ASSIGNMENT_PROCESS_RULE_FORM_NAME = "ASE:ProcessRuleForm";

    private static final String SAMPLE_ASSIGNEE_UNIQE_ID_FIELD_ID = "Driver";
    private static final String SAMPLE_NUMBER_ASSIGNED_FIELD_NAME = "Number Assigned";
    private static final String SAMPLE_CAPACITY_RATING_FIELD_NAME = "Capacity Rating";
    private static final String SAMPLE_LAST_TIME_ASSIGNED_FIELD_NAME = "Last Time Assigned";
    public static final String SAMPLE_RULE_NAME = "SMO select driver";
    private static final String SAMPLE_RULE_QUALIFICATION = "'Car' = $Car$";
    /**
     * Same condition as SAMPLE_RULE_QUALIFICATION with the field written by id, 536870913. That is
     * the field in which createSampleEntry and createSampleAssigneeEntry both store one shared
     * value.
     */
    private static final String SAMPLE_RULE_QUALIFICAITON_WITH_ID = "'Car' = $536870913$";
    /**
     * Number of reads isAssignmentDone makes. With its 3000 ms sleep after each miss, a failing
     * check waits about 9 seconds in all.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * Entry id of the request created on the current thread. monitorFunctionality sets it, init
     * clears it and cleanup reads it, so each thread sees only its own id.
     */
    private static final ThreadLocal<String> ASSIGNMENT_REQUEST_ID = new ThreadLocal<String>();

    public Assignment(Map<String, String> properties) {
        super(ARMonitoringStatus.ComponentType.ASSIGNMENT, properties);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ARMonitoringStatus monitorFunctionality(final ARServerUser server) {
        ARMonitoringStatus monitoringStatus = new ARMonitoringStatus();
        monitoringStatus.setComponentType(ARMonitoringStatus.ComponentType.ASSIGNMENT);
        monitoringStatus.setProcessName(getProcessName());

        long currentTime = System.currentTimeMillis();
        String requestEntryId = null;
        try {
            monitoringStatus.setStartTime(currentTime);
            // A failure here throws into the catch below, so no id is stored and the status
            // becomes ERROR.
            requestEntryId = createSampleEntry(server);
            // Stored before polling so cleanup can still remove the entry when isAssignmentDone
            // throws or reports failure.
            ASSIGNMENT_REQUEST_ID.set(requestEntryId);
            // null means the entry was assigned; any other value is the failure message to report.
            String status = isAssignmentDone(server, requestEntryId);
            monitoringStatus.setEndTime(System.currentTimeMillis());
            if (status == null) {
                monitoringStatus.setStatus(ARMonitoringStatus.Status.SUCCESS);
                monitoringStatus.setStatusMessage("Assignment Engine is working as expected.");
            } else {
                monitoringStatus.setStatus(ARMonitoringStatus.Status.ERROR);
                monitoringStatus.setStatusMessage(status);
            }
        } catch (Throwable e) {
            monitoringStatus.setEndTime(System.currentTimeMillis());
            monitoringStatus.setStatus(ARMonitoringStatus.Status.ERROR);
            String msg = MessageFormat.format("Could not verify Assignment Engine is working OR not. {0}", e.getMessage());
            monitoringStatus.setStatusMessage(msg);
            logger.error(msg, e);
        }

        return monitoringStatus;
    }

    private void cleanUpTestData(ARServerUser serverUser, String formName, String entryId) {
        try {
            // A null or empty id does nothing, which covers cleanup running before any entry was
            // created.
            if (entryId != null && !entryId.isEmpty()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Deleting entry - " + entryId + " from form - " + formName);
                }
                serverUser.deleteEntry(formName, entryId, 0);
            }
        } catch (Throwable e) {    // NOSONAR 
            if (shouldLog(e)) {
                String msg = MessageFormat.format("Could not cleanup entry - {0}, from form - {1}. {2}", entryId, formName, e.getMessage());
                logger.warn(msg, e);
            }
        }
    }


    /**
     * Polls the request entry for field 4 only, counting it assigned when the value is a CHAR
     * equal to the fixed assignee name that createSampleAssigneeEntry stores. After each miss it
     * sleeps 3 seconds, so a failing check makes three reads and three sleeps. It returns null on
     * success and a message otherwise, and an ARException from getEntry goes to the caller.
     */
    private String isAssignmentDone(ARServerUser serverObj, final String entryId) throws ARException {
        boolean found = false;
        int retry = 0;
        while (!found && retry < MAX_RETRIES) {
            Entry entry = serverObj.getEntry(Assignment.SAMPLE_REQUEST_FORM_NAME, entryId, new int[]{4});
            Value value = entry.get(4);
            // A missing or non-character value leaves found false and counts as a miss.
            if (value != null && value.getDataType() == DataType.CHAR) {
                found = ("Jack".equals(value.toString()));
            }
            if (!found) {
                try {
                    // An interrupt only cuts the sleep short; the retry is still counted.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // no-op
                }
                retry++;
            }
        }
        String msg = null;
        if (!found) {
            msg = "Assignment did not happen for entryId - " + entryId;
            logger.warn(msg);
        } else {
            logger.info("Assignment happened for entryId - " + entryId);
        }
        return msg;
    }

    /**
     * create sample entry
     */
    private String createSampleEntry(ARServerUser serverObj) throws ARException {
        // Field 8 starts with the server name in brackets, for example "[host1] ..." for server
        // host1, which is the prefix performSoftCleanup searches for to find leftovers.
        Entry entry = new Entry();
        entry.put(2, new Value(serverObj.getUser()));
        entry.put(8, new Value("[" + serverObj.getServer() + "] BMC Test Data - Sample Assignee"));
        // Same value the sample assignee entry holds in this field.
        entry.put(536870913, new Value("BMW"));
        // The returned id is the one monitorFunctionality polls and cleanup later deletes.
        String requestEntryId = serverObj.createEntry(Assignment.SAMPLE_REQUEST_FORM_NAME, entry);
        logger.info("Created entry in form - " + Assignment.SAMPLE_REQUEST_FORM_NAME + ", with entry id - " + requestEntryId);
        return requestEntryId;
    }

    /**
     * Sets up the sample assignment application
     */
    private void setupApp(ARServerUser server) throws ARException {
        // Order matters: the rule reads field 179 of both form registrations, and the association
        // reads field 179 of the process and rule entries. So forms come first, then rule and
        // process, then the association; the sample assignee is added last.
        String assigneeFormEntryId = createSampleAssigneeFormEntry(server);
        String requestFormEntryId = createSampleRequestFormEntry(server);
        String ruleId = createSampleRuleEntry(server, assigneeFormEntryId, requestFormEntryId);
        String driverAssignmentProcessEntryId = createSampleProcessEntry(server);
        associateRuleToProcess(server, assigneeFormEntryId, requestFormEntryId, ruleId, driverAssignmentProcessEntryId);

        createSampleAssigneeEntry(server);
    }

    /**
     * Create sample driver assignment rule
     */
    private String createSampleRuleEntry(ARServerUser server, String assigneeFormEntryId, String reqFormEntryId) throws ARException {
        // Any entry id getRuleEntryID returns is reused and creation is skipped. Only when none is
        // found are the field 179 values of both form registrations read and a new rule entry
        // created.
        String ruleEntryId = getRuleEntryID(server);
        if (ruleEntryId == null) {
            Value assigneeFormIid = getFormInstanceID(server, assigneeFormEntryId);
            Value reqFormIid = getFormInstanceID(server, reqFormEntryId);

            Entry entry = new Entry();
            entry.put(2, new Value(server.getUser()));
            entry.put(8, new Value("Sample Rule"));
            entry.put(500067200, new Value(SAMPLE_RULE_NAME));
            entry.put(301086300, new Value(SAMPLE_ASSIGNEE_FORM_NAME));
            entry.put(301186300, new Value(SAMPLE_REQUEST_FORM_NAME));
            entry.put(500001400, new Value(SAMPLE_RULE_QUALIFICATION));
            entry.put(500000600, new Value(SAMPLE_ASSIGNEE_FORM_NAME));
            entry.put(500000400, new Value(SAMPLE_REQUEST_FORM_NAME));
            entry.put(500090900, new Value(SAMPLE_RULE_QUALIFICAITON_WITH_ID));
            // Links the rule to both form registrations through the field 179 values read above.
            entry.put(301115400, assigneeFormIid);
            entry.put(301088800, reqFormIid);
            ruleEntryId = server.createEntry(Assignment.ASSIGNEMENT_RULE_FORM_NAME, entry);
        }
        return ruleEntryId;
    }

    private String getRuleEntryID(ARServerUser server) throws ARException {
        String ruleEntryId = null;

        // Single condition on field 500067200, the field createSampleRuleEntry fills with the rule
        // name, compared with the literal "select driver".
        ArithmeticOrRelationalOperand lhs = new ArithmeticOrRelationalOperand(500067200);
        ArithmeticOrRelationalOperand rhs = new ArithmeticOrRelationalOperand(new Value("select driver"));
        RelationalOperationInfo relationalOperationInfo = new RelationalOperationInfo(1, lhs, rhs);
        QualifierInfo qualifierInfo = new QualifierInfo(relationalOperationInfo);
        List<SortInfo> sortOrder = new ArrayList<SortInfo>(1);
        SortInfo sortInfo = new SortInfo(1, 1);
        sortOrder.add(sortInfo);
        // Requests field 1 only and takes the entry id of the first result. The result is null
        // when nothing matches or the list is null.
        List<Entry> entryList = server.getListEntryObjects(Assignment.ASSIGNEMENT_RULE_FORM_NAME, qualifierInfo, 0, 1, sortOrder, new int[]{1}, false, null);
        if (entryList != null && !entryList.isEmpty()) {
            ruleEntryId = entryList.get(0).getEntryId();
        }
        return ruleEntryId;
    }

    /**
     * Create sample driver form
     */
    private String createSampleAssigneeFormEntry(ARServerUser server) throws ARException { // NOSONAR
        // Registers the sample assignee form in the form-information form, naming its id,
        // number-assigned, capacity and last-assigned fields. The returned id is later used to
        // read field 179 and to update field 300645400.
        Entry entry = new Entry();
        entry.put(2, new Value(server.getUser()));
        entry.put(8, new Value("Sample Assignee Form"));
        entry.put(301086200, new Value(Assignment.SAMPLE_ASSIGNEE_FORM_NAME));
        entry.put(301086300, new Value(Assignment.SAMPLE_ASSIGNEE_FORM_NAME));
        // This registration uses enum 1 in field 301086400, where createSampleRequestFormEntry
        // uses 0.
        entry.put(301086400, new Value(1, DataType.ENUM));
        entry.put(400082000, new Value(SAMPLE_ASSIGNEE_UNIQE_ID_FIELD_ID));
        entry.put(500004600, new Value(SAMPLE_NUMBER_ASSIGNED_FIELD_NAME));
        entry.put(500004500, new Value(SAMPLE_CAPACITY_RATING_FIELD_NAME));
        entry.put(500004400, new Value(SAMPLE_LAST_TIME_ASSIGNED_FIELD_NAME));
        String formEntryId = server.createEntry(Assignment.ASSIGNEMENT_FORM_NAME, entry);

        return formEntryId;
    }

    /**
     * creates sample rquest form
     */
    private String createSampleRequestFormEntry(ARServerUser server) throws ARException { //NOSONAR
        String assignToField = "Assigned To";

        Entry entry = new Entry();
        entry.put(2, new Value(server.getUser()));
        entry.put(8, new Value("Sample Request Form"));
        entry.put(301086200, new Value(SAMPLE_REQUEST_FORM_NAME));
        entry.put(301086300, new Value(SAMPLE_REQUEST_FORM_NAME));
        entry.put(301086400, new Value(0, DataType.ENUM));
        // The request registration names its "Assigned To" field here, where the assignee
        // registration names its id field.
        entry.put(400082000, new Value(assignToField));
        String formEntryId = server.createEntry(Assignment.ASSIGNEMENT_FORM_NAME, entry);
        return formEntryId;

    }

    /**
     * create sample process form
     */
    private String createSampleProcessEntry(ARServerUser server) throws ARException { //NOSONAR
        // Creates the SMOProcess entry for the sample request form. Its id feeds
        // associateRuleToProcess and fireDoCacheCommand.
        Entry entry = new Entry();
        entry.put(2, new Value(server.getUser()));
        entry.put(8, new Value("Sample Process"));
        entry.put(500067200, new Value(SAMPLE_PROCESS_NAME));
        entry.put(301086300, new Value(SAMPLE_REQUEST_FORM_NAME));
        entry.put(500000400, new Value(SAMPLE_REQUEST_FORM_NAME));
        String formEntryId = server.createEntry(ASSIGNEMENT_PROCESS_FORM_NAME, entry);
        return formEntryId;

    }

    private void associateRuleToProcess(ARServerUser serverObj, String assigneeFormEntryId, String reqFormEntryId, String ruleEntryId, String driverAssignmentProcessEntryId) throws ARException {
        // Reads field 179 of the process and rule entries. These values, not the entry ids, are
        // what the association entry links.
        Entry entry = serverObj.getEntry(ASSIGNEMENT_PROCESS_FORM_NAME, driverAssignmentProcessEntryId, new int[]{179});
        Value processInstanceId = entry.get(179);
        entry = serverObj.getEntry(ASSIGNEMENT_RULE_FORM_NAME, ruleEntryId, new int[]{179});
        Value ruleInstanceId = entry.get(179);

        entry = new Entry();
        entry.put(2, new Value(serverObj.getUser()));
        entry.put(8, new Value("Sample Rule To Form Association"));
        entry.put(500000200, processInstanceId);
        entry.put(500000300, ruleInstanceId);
        entry.put(301086000, new Value(0, DataType.ENUM));
        serverObj.createEntry(ASSIGNMENT_ASSOCIATION_FORM_NAME, entry);

        entry = new Entry();
        // Writes the process value into the rule entry and sets the rule's field 300645400 to enum
        // 0.
        entry.put(500000200, processInstanceId);
        entry.put(300645400, new Value(0, DataType.ENUM));
        serverObj.setEntry(ASSIGNEMENT_RULE_FORM_NAME, ruleEntryId, entry, null, 0);

        entry = new Entry();
        // One entry object sets field 300645400 to enum 1 on both form registrations.
        entry.put(300645400, new Value(1, DataType.ENUM));
        serverObj.setEntry(Assignment.ASSIGNEMENT_FORM_NAME, assigneeFormEntryId, entry, null, 0);
        serverObj.setEntry(Assignment.ASSIGNEMENT_FORM_NAME, reqFormEntryId, entry, null, 0);

        // Runs last, after every link above is written.
        fireDoCacheCommand(serverObj, driverAssignmentProcessEntryId, reqFormEntryId);
    }

    private void fireDoCacheCommand(ARServerUser serverObj, String processEntryId, String reqFormEntryId) throws ARException {
        // invoke the special reload command
        Entry entry = new Entry();
        // The merge carries the process entry's id, so it is aimed at that existing entry.
        entry.setEntryId(processEntryId);
        // Despite its name, this value is field 179 of the request form registration, not of the
        // process entry.
        Value processInstanceId = getFormInstanceID(serverObj, reqFormEntryId);
        entry.put(301088800, processInstanceId);
        serverObj.mergeEntry(ASSIGNEMENT_PROCESS_FORM_NAME, entry, 4);
    }

    private Value getFormInstanceID(ARServerUser serverObj, String assigneeFormEntryId) throws ARException {
        // Reads only field 179 of a form-information entry. It is used for both the assignee and
        // the request registrations, whatever the parameter name says.
        Entry entry = serverObj.getEntry(ASSIGNEMENT_FORM_NAME, assigneeFormEntryId, new int[]{179});
        Value assigneeFormIid = entry.get(179);
        return assigneeFormIid;
    }

    /**
     * create sample assignee entry
     */
    private void createSampleAssigneeEntry(ARServerUser serverObj) throws ARException { // NOSONAR
        Entry entry = new Entry();
        entry.put(2, new Value(serverObj.getUser()));
        entry.put(8, new Value("Sample Assignee"));
        // Same value as the sample request's field 536870913, the field the rule's id-based
        // qualification refers to.
        entry.put(536870913, new Value("BMW"));
        // The value isAssignmentDone expects to find in the request's field 4.
        entry.put(536870914, new Value("Jack"));
        serverObj.createEntry(SAMPLE_ASSIGNEE_FORM_NAME, entry);

    }

    /**
     * Cleanup data which is generated in Application Pending for request form.
     */
    private void cleanUpDataFromApplicationPending(ARServerUser serverObj, String requestEntryId) {
        QualifierInfo operationInfo = null;

        try {
            operationInfo = buildQualificationForAppPending(requestEntryId);
            String formName = "Application Pending";
            // Query and deletes go through the admin user from ARMonitoringServicesHandler, not
            // through the passed user; every returned entry is deleted.
            List<Entry> entries = ARMonitoringServicesHandler.getAdminUser().getListEntryObjects(formName, operationInfo, 0, 0, null, null, false, null);
            if (entries != null) {
                for (Entry entry : entries) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("removing entry - " + entry.getEntryId() + " from Application Pending" + " related to - " + requestEntryId);
                    }
                    try {
                        ARMonitoringServicesHandler.getAdminUser().deleteEntry(formName, entry.getEntryId(), 0);
                    } catch (ARException e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Failed to delete entry from Application Pending - " + entry.getEntryId(), e);
                        }
                    }
                }
            }
        } catch (Throwable e) {     // NOSONAR
            logger.warn("Could not clear application pending entries." + e.getMessage(), e);
        }

    }

    private QualifierInfo buildQualificationForAppPending(final String requestEntryId) {
        // assign application
        ArithmeticOrRelationalOperand lhs2 = new ArithmeticOrRelationalOperand(8);
        // Matches pending entries whose field 8 equals this fixed string and whose field 503
        // equals the request's entry id.
        ArithmeticOrRelationalOperand rhs2 = new ArithmeticOrRelationalOperand(new Value("AE-ASSIGN"));
        RelationalOperationInfo relationInfo2 = new RelationalOperationInfo(1, lhs2, rhs2);

        // entry Id of request
        ArithmeticOrRelationalOperand lhs = new ArithmeticOrRelationalOperand(503);
        ArithmeticOrRelationalOperand rhs = new ArithmeticOrRelationalOperand(new Value(requestEntryId));
        RelationalOperationInfo relationInfo = new RelationalOperationInfo(1, lhs, rhs);

        // perform AND operation
        QualifierInfo qualInfo1 = new QualifierInfo(relationInfo2);
        QualifierInfo qualInfo2 = new QualifierInfo(relationInfo);
        QualifierInfo operationInfo = new QualifierInfo(1, qualInfo1, qualInfo2);
        return operationInfo;
    }


    /**
     * Do clean up of Application Pending form & old unprocessed request entries
     */
    @Override
    public void performSoftCleanup(ARServerUser serverUser) {
        try {
            // Matches request entries whose field 8 begins with the bracketed server name that
            // createSampleEntry writes. For example, server host1 gives "[host1]%", which finds
            // leftovers from earlier runs against this server.
            QualifierInfo qualification = buildQualification(8, "[" + serverUser.getServer() + "]%", 7);
            List<Entry> entryList = serverUser.getListEntryObjects(Assignment.SAMPLE_REQUEST_FORM_NAME, qualification, 0, 0, null, null, false, null);
            if (entryList != null && !entryList.isEmpty()) {
                for (Entry entry : entryList) {
                    // Pending records are removed before the request entry they belong to.
                    cleanUpDataFromApplicationPending(serverUser, entry.getEntryId());
                    cleanUpTestData(serverUser, Assignment.SAMPLE_REQUEST_FORM_NAME, entry.getEntryId());
                }
            }
        } catch (Throwable t) {  // NOSONAR
            // Any failure stops the sweep and is logged only when shouldLog accepts it.
            if (shouldLog(t)) {
                logger.warn("Could not clear application pending entries for assignment component.", t);
            }
        }

    }

    @Override
    public void populateProcessName(final ARServerUser serverUser) {
        // Fixed process name, no lookup.
        setProcessName("ARSERVER");
    }

    @Override
    public void init(ARServerUser serverUser) {
        // Clears any id left from an earlier run on this thread, so cleanup cannot delete a stale
        // entry if this run fails before creating one.
        ASSIGNMENT_REQUEST_ID.set(null);
    }

    @Override
    public void cleanup(ARServerUser serverUser) {
        // Uses the id stored by monitorFunctionality on this thread. When it is null,
        // cleanUpTestData does nothing.
        cleanUpDataFromApplicationPending(serverUser, ASSIGNMENT_REQUEST_ID.get());
        cleanUpTestData(serverUser, SAMPLE_REQUEST_FORM_NAME, ASSIGNMENT_REQUEST_ID.get());
    }
}
