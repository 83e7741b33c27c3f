package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;

import java.util.List;

/**
 * This class holds monitoring status details and update it to AR System directly.
 * 
 */
public class ARMonitoringStatus {

    /**
     * The logger is shared with the monitor daemon, so status update failures appear in the same
     * log as the checks.
     */
    private ARServerSanityMonitorLogger logger = ARServerSanityMonitor.getLogger();

    /**
     * These are field ids on the health status form. The core ids 2, 7 and 8 are used as literals
     * in updateStatus.
     */
    public static final int COMPONENT_TYPE_FIELD = 10000;

    private static final int START_TIME_FIELD = 10001;

    private static final int END_TIME_FIELD = 10002;

    public static final int SERVER_FIELD = 10003;

    public static final int NEED_POD_RESTART_FIELD = 10004;

    public static final int FAILURE_COUNT_FIELD = 10005;

    public static final int DETAILED_STATUS_FIELD = 10006;

    private long startTime;

    private long endTtime;

    private String statusMessage;

    private Status status;

    private ComponentType componentType;

    public static final String AR_HEALTH_STATUS_FORM = "SMO:ARHealthStatus";

    private boolean needServiceRestart;

    private boolean needPodRestart;

    private String processName;

    // need to signal ARMonitor?
    private boolean signalARMonitor;

    /**
     * Status and component type start null. updateStatus needs both: a null status fails inside
     * the try and is only logged. A null component type also fails in the error handler, so that
     * exception leaves updateStatus.
     */
    public ARMonitoringStatus() {
        startTime = 0;
        endTtime = 0;
        statusMessage = null;
        status = null;
    }

    /**
     * Gets monitoring start time.
     * 
     * @return monitoring start time
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Sets monitoring start time.
     * 
     * @param startTime start time
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Gets monitoring end time.
     * 
     * @return end time of monitoring
     */
    public long getEndTtime() {
        return endTtime;
    }

    /**
     * Sets monitoring end time.
     * 
     * @param endTime end time of monitoring
     */
    public void setEndTime(long endTime) {
        this.endTtime = endTime;
    }

    /**
     * Gets status message.
     * 
     * @return status message
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Sets status message.
     * 
     * @param statusMessage status message
     */
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Gets monitoring status.
     * 
     * @return monitoring status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Sets monitoring status.
     * 
     * @param status monitoring status
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Returns component or service type of which monitoring status will be updated.
     * 
     * @return component type
     */
    public ComponentType getComponentType() {
        return componentType;
    }

    /**
     * Sets component type to which monitoring status will be updated.
     * 
     * @param componentType component type.
     */
    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }

    /**
     * Constructs data to be updated into health status form and update it to AR System.
     * 
     * @param serverToBePinged AR System user connection, with which monitoring status will be updated
     */
    public void updateStatus(ARServerUser serverToBePinged) {

        // Keeps one form entry per server and component pair. The existing entry is read first so
        // its failure count can be carried forward.
        try {
            // core fields: submitter (2), short description (8), status (7)
            int[] fieldIds =
                    new int[] { 2, 8,
                            7, COMPONENT_TYPE_FIELD, START_TIME_FIELD,
                            END_TIME_FIELD, NEED_POD_RESTART_FIELD, SERVER_FIELD, FAILURE_COUNT_FIELD };

            // The qualification matches on server and component name. When several entries match,
            // only the first is updated.
            List entryList =
                    serverToBePinged.getListEntryObjects(AR_HEALTH_STATUS_FORM,
                            buildQualificationForHealthStatusUpdate(serverToBePinged, getComponentType()), 0, 0,
                            null, fieldIds, false, null);

            Entry entry = null;
            boolean newEntry = false;
            // A null or empty result means no entry exists yet for this pair, so a new one is
            // built and created below.
            if (entryList != null && !entryList.isEmpty()) {
                entry = (Entry) entryList.get(0);
            } else {
                entry = new Entry();
                newEntry = true;
            }
            // The submitter is rewritten with the connecting user on every update, including
            // updates to an existing entry.
            entry.put(2, new Value(serverToBePinged.getUser()));
            // A missing message falls back to the status name. Any non-SUCCESS status, PENDING
            // included, yields "ERROR".
            if (getStatusMessage() == null) {
                setStatusMessage(getStatus() == Status.SUCCESS ? Status.SUCCESS.name() : Status.ERROR.name());
            }
            // short description field holds at most 254 characters.
            if (getStatusMessage().length() <= 254) {
                entry.put(8, new Value(getStatusMessage()));
            } else {
                entry.put(8, new Value(getStatusMessage().substring(0,
                        254)));
            }
            // The full message is kept here: a 300-character message stores all 300 characters
            // here and the first 254 in field 8.
            entry.put(DETAILED_STATUS_FIELD, new Value(getStatusMessage()));
            // Stores the enum's int value: 0, 1 or 2.
            entry.put(7, new Value(getStatus().getIntValue()));
            entry.put(COMPONENT_TYPE_FIELD, new Value(getComponentType().getComponentName()));
            entry.put(START_TIME_FIELD, new Value(getStartTime()));
            entry.put(END_TIME_FIELD, new Value(getEndTtime()));
            entry.put(SERVER_FIELD, new Value(serverToBePinged.getServer()));
            entry.put(NEED_POD_RESTART_FIELD, new Value(0));// set restart field to false

            // Only ERROR increments the count. SUCCESS and PENDING both reset it to 0, so it
            // counts consecutive failures.
            if (getStatus() == Status.ERROR) {
                int failureCount = 0;
                Value failureCountValue = entry.get(FAILURE_COUNT_FIELD);
                // For a new entry, or a stored NULL value, there are no previous failures.
                if (failureCountValue != null && failureCountValue.getDataType() != DataType.NULL) {
                    failureCount = failureCountValue.getIntValue();
                }
                entry.put(FAILURE_COUNT_FIELD, new Value((failureCount + 1)));
                // failureCount is the value before this failure, so this branch runs from the
                // third consecutive ERROR on: a stored 2 becomes 3 here.
                if (failureCount >= 2) {
                    StringBuffer errorMessage = new StringBuffer();
                    errorMessage.append("Status check for service - ").append(getComponentType().getComponentName());
                    errorMessage.append(" has failed consecutively for more than 3 times. ");
                    // Pod restart is checked before service restart, so it wins when both are set.
                    if (isNeedPodRestart()) {
                        errorMessage.append("Setting Need POD restart field.");
                        entry.put(NEED_POD_RESTART_FIELD, new Value(1));// set restart field to true
                    } else if (isNeedServiceRestart()) {
                        errorMessage.append("Need to send signal to ARMonitor to restart this service.");
                    } else {
                        errorMessage.append("No self healing mechanism is specified for this service.");
                    }
                    logger.error(errorMessage.toString());
                } else {
                    logger.warn("Status check for Service - " + getComponentType().getComponentName()
                            + " has failed.");
                }
            } else {
                logger.info("Status check for Service - " + getComponentType().getComponentName() + " has passed.");
                entry.put(FAILURE_COUNT_FIELD, new Value(0));
            }

            // A modify reuses the entry id of the fetched entry. A new entry has no id until
            // createEntry.
            if (newEntry) {
                serverToBePinged.createEntry(AR_HEALTH_STATUS_FORM, entry);
            } else {
                serverToBePinged.setEntry(AR_HEALTH_STATUS_FORM, entry.getEntryId(), entry, null, 0);
            }
            if (isSignalARMonitor()) {
            }
        } catch (Exception e) {
            // Every failure in this method is logged and swallowed; callers never see it.
            logger.error("Cound not update monitoring status for component - "
                    + getComponentType().getComponentName(), e);
        }
    }

    /**
     * Builds and return a qualification info object matching the health status entry of the given server and
     * component type.
     * 
     * @param conn Monitoring server connection
     * @param compType Component type, which status is been monitored.
     * @return QualifierInfo object
     */
    public static QualifierInfo buildQualificationForHealthStatusUpdate(ARServerUser conn, ComponentType compType) {
        // Builds (SERVER_FIELD = connection server) AND (COMPONENT_TYPE_FIELD = component name),
        // e.g. server "srv1" and "FTS". Operation code 1 means equal for the relations and AND for
        // the join.
        QualifierInfo qualifierInfo = new QualifierInfo();

        int field = SERVER_FIELD; // server field
        ArithmeticOrRelationalOperand leftOperand1 =
                new ArithmeticOrRelationalOperand(OperandType.FIELDID, field);
        ArithmeticOrRelationalOperand rightOperand1 = new ArithmeticOrRelationalOperand(new Value(conn.getServer()));

        // relational operation 1: equal
        QualifierInfo subQualifier1 =
                new QualifierInfo(new RelationalOperationInfo(1, leftOperand1, rightOperand1));

        field = COMPONENT_TYPE_FIELD; // component type field.
        ArithmeticOrRelationalOperand leftOperand2 =
                new ArithmeticOrRelationalOperand(OperandType.FIELDID, field);
        ArithmeticOrRelationalOperand rightOperand2 =
                new ArithmeticOrRelationalOperand(new Value(compType.getComponentName()));
        QualifierInfo subQualifier2 =
                new QualifierInfo(new RelationalOperationInfo(1, leftOperand2, rightOperand2));

        // condition operation 1: and
        qualifierInfo.setOperation(1);
        qualifierInfo.setLeftOperand(subQualifier1);
        qualifierInfo.setRightOperand(subQualifier2);

        return qualifierInfo;
    }

    /**
     * @return the needServiceRestart
     */
    public boolean isNeedServiceRestart() {
        return needServiceRestart;
    }

    /**
     * @param needServiceRestart the needServiceRestart to set
     */
    public void setNeedServiceRestart(boolean needServiceRestart) {
        this.needServiceRestart = needServiceRestart;
    }

    /**
     * @return the needPodRestart
     */
    public boolean isNeedPodRestart() {
        return needPodRestart;
    }

    /**
     * @param needPodRestart the needPodRestart to set
     */
    public void setNeedPodRestart(boolean needPodRestart) {
        this.needPodRestart = needPodRestart;
    }

    /**
     * @return the signalARMonitor
     */
    private boolean isSignalARMonitor() {
        return signalARMonitor;
    }

    /**
     * @param signalARMonitor the signalARMonitor to set
     */
    private void setSignalARMonitor(boolean signalARMonitor) {
        this.signalARMonitor = signalARMonitor;
    }

    /**
     * @param processName the processName to set
     */
    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * Monitoring status.
     * 
     */
    enum Status {
        /**
         * The int values are written to status field 7 of the form, so renumbering changes what
         * stored entries mean.
         */
        SUCCESS(0), ERROR(1), PENDING(2);

        private int status;

        Status(int status) {
            this.status = status;
        }

        /**
         * Return integer value.
         * 
         * @return integer value for enum.
         */
        public int getIntValue() {
            return status;
        }
    }

    /**
     * Configured service type names.
     * 
     */
    enum ComponentType {
        /**
         * These names are stored in COMPONENT_TYPE_FIELD and used to find existing entries.
         * Renaming one leaves entries with the old name unmatched.
         */
        APPROVAL("Approval"), ASSIGNMENT("Assignment"), FTS("FTS"), ADMIN_THREAD("Admin_Thread"), FAST_THREAD(
                "Fast_Thread"), LIST_THREAD("List_Thread"), REST_API("REST_API"), AUTHENTICATION("Authentication"), EMAIL_ENGINE(
                "Email_engine"), PLATFORM_PLUGIN_SERVER("Platform_Plugin_Server"), CMDB_SHARED_PLUGIN_SERVER(
                "CMDB_Shared_Plugin_Server"), AI_UDM_CONFIG("AI_UDM_Config"), CMDB_RE_JOB_RUNS("CMDB_RE_JOB_RUNS"), ITSM_PLUGIN_SERVER(
                "ITSM_Plugin_Server"), ITSM_FUNCTIONALITY("ITSM_Functionality"), INCIDENT_CREATE(
                "Create Incident Service"), INCIDENT_READ("Read Incident Service"), INCIDENT_ASSIGNMENT(
                "Incident Assignment Service"), CHANGE_CREATE("Create Change Service"), CHANGE_READ(
                "Read Change Service"), CHANGE_ASSIGNMENT("Change Assignment Service"), CHANGE_APPROVAL_INIT(
                "Change Approval Initialization Service"), CHANGE_APPROVAL_COMPLETION(
                "Change Approval Completion Service"), ITSM_DEL_TRANSACTION_DATA("Delete Transaction Data Service");

        private String componentName;

        ComponentType(String componentName) {
            this.componentName = componentName;
        }

        public String getComponentName() {
            return componentName;
        }

        /**
         * Exact, case-sensitive match on the display name, not the constant name. Unknown or null
         * names return null.
         */
        public static ComponentType getComponentType(String componentName) {
            ComponentType[] values = values();
            for (ComponentType type : values) {
                if (type.getComponentName().equals(componentName)) {
                    return type;
                }
            }
            return null;
        }
    }

}
