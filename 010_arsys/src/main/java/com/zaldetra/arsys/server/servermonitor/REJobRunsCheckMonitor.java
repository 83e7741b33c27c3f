/*
 * Checks reconciliation job health in two stages. First, as the admin user, it confirms that a
 * ranking row exists for reconciliation and that exactly one server has the
 * Reconciliation-Engine-Suspended setting equal to F, then logs in to that server to prove it is
 * reachable. Only if that passes does it look for job runs and Application Pending records whose
 * last-modified date is compared with a cutoff thirty minutes before now, collecting their job
 * names into one set. Both stages write into the same ARMonitoringStatus, so the last stage that
 * runs decides what is reported.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class REJobRunsCheckMonitor extends ARFunctionalityImpl {

    /**
     * Limits the ranking query to fields 731 and 732. The rows are only tested for presence, never
     * read.
     */
    private final int[] RANKING_FIELD_IDS = new int[]{731, 732};
    private static com.zaldetra.arsys.api.QualifierInfo defaultQualifier = null;
    private static QualifierInfo rankingQualifier = null;
    private static final String RE_JOB_RUNS_FORM_NAME = "RE:Job_Runs";
    /**
     * Field ids on RE:Job_Runs: the run status, the last-modified date and the job instance id
     * that links a run to RE:Job. The last-modified id is also reused in the Application Pending
     * filter.
     */
    private static final int RE_JOB_RUNS_STATUS = 301068600;
    private static final int LAST_MODIFIED_DATE = 6;
    private static final int RE_JOB_RUN_JOB_INSTANCE_ID = 301066000;
    private static final int[] RE_JOB_RUN_FIELDS = new int[]{RE_JOB_RUN_JOB_INSTANCE_ID};
    /**
     * Minutes subtracted from now to form the cutoff; CONV_FACTOR turns the resulting milliseconds
     * into seconds, the unit the date comparison is given.
     */
    private static final int THIRTY_MINUTES = 30;
    private static final int CONV_FACTOR = 1000;

    private static final String RE_JOB_FORM_NAME = "RE:Job";
    private static final int RE_JOB_NAME = 301065600;
    /**
     * Field on RE:Job matched against each run's instance id to find the job name held in
     * RE_JOB_NAME.
     */
    private static final int RE_JOB_INSTANCE_ID = 179;
    private static final int[] JOB_FIELD_IDS = new int[]{RE_JOB_NAME};

    private static final String APPLICATION_PENDING = "Application Pending";
    /**
     * Field ids on the Application Pending form: two are used in the filter, and the third's text
     * is reported as the job name.
     */
    private static final int APP_PENDING_STATUS = 7;
    private static final int APP_PENDING_CATEGORY = 8;
    private static final int APP_PENDING_OTHER_SHORT = 508;
    private static final int[] APP_PENDING_FIELD_IDS = new int[]{APP_PENDING_OTHER_SHORT};


    protected static final String AR_SYSTEM_CONFIG_COMPONENT_SETTING = "AR System Configuration Component Setting";
    protected static final int AR_SYSTEM_CONFIG_COMPONENT_TYPE = 3201;
    protected static final int AR_SYSTEM_CONFIG_SETTING_NAME = 3204;
    protected static final int AR_SYSTEM_CONFIG_SETTING_VALUE = 3205;
    protected static final int AR_SYSTEM_CONFIG_SETTING_COMPONENT_NAME = 3200;

    /**
     * Requests component name, setting name and setting value, though only the first and last are
     * read from the results.
     */
    protected static final int[] COMPONENT_CONFIG_Field_IDs = new int[]{AR_SYSTEM_CONFIG_SETTING_COMPONENT_NAME,
            AR_SYSTEM_CONFIG_SETTING_NAME, AR_SYSTEM_CONFIG_SETTING_VALUE};

    private static QualifierInfo configComponentQualifier = null;

    static {
        // Built once at class load and shared by all instances, since these qualifiers depend on
        // no runtime value.
        ArithmeticOrRelationalOperand leftOperand = new ArithmeticOrRelationalOperand(731);
        ArithmeticOrRelationalOperand rightOperand = new ArithmeticOrRelationalOperand(new Value("Reconciliation Engine"));
        RelationalOperationInfo relOp = new RelationalOperationInfo(1, leftOperand, rightOperand);

        ArithmeticOrRelationalOperand leftOperand1 = new ArithmeticOrRelationalOperand(733);
        ArithmeticOrRelationalOperand rightOperand1 = new ArithmeticOrRelationalOperand(new Value(1));
        RelationalOperationInfo relOp1 = new RelationalOperationInfo(
                1, leftOperand1, rightOperand1);

        rankingQualifier = new QualifierInfo(1, new QualifierInfo(relOp), new QualifierInfo(relOp1));

        // This selects the Reconciliation-Engine-Suspended setting of component type
        // com.zaldetra.arsys.server, one row per server.
        ArithmeticOrRelationalOperand leftOperand2 = new ArithmeticOrRelationalOperand(AR_SYSTEM_CONFIG_COMPONENT_TYPE);
        ArithmeticOrRelationalOperand rightOperand2 = new ArithmeticOrRelationalOperand(new Value("com.zaldetra.arsys.server"));
        RelationalOperationInfo relOp2 = new RelationalOperationInfo(1, leftOperand2, rightOperand2);
        ArithmeticOrRelationalOperand leftOperand3 = new ArithmeticOrRelationalOperand(AR_SYSTEM_CONFIG_SETTING_NAME);
        ArithmeticOrRelationalOperand rightOperand3 = new ArithmeticOrRelationalOperand(new Value("Reconciliation-Engine-Suspended"));

        RelationalOperationInfo relOp3 = new RelationalOperationInfo(
                1, leftOperand3, rightOperand3);
        configComponentQualifier = new QualifierInfo(1, new QualifierInfo(relOp2), new QualifierInfo(relOp3));
    }

    public REJobRunsCheckMonitor(Map<String, String> propertiesToValues) {
        super(ARMonitoringStatus.ComponentType.CMDB_RE_JOB_RUNS, propertiesToValues);
    }

    /**
     * If the server check fails, it has already written ERROR, and skipping the job-run check
     * keeps that message. Any exception from either stage becomes ERROR carrying the exception
     * text.
     */
    @Override
    public ARMonitoringStatus monitorFunctionality(ARServerUser user) {

        ARMonitoringStatus errorMonitorStatus = new ARMonitoringStatus();
        errorMonitorStatus.setComponentType(ARMonitoringStatus.ComponentType.CMDB_RE_JOB_RUNS);
        errorMonitorStatus.setProcessName(getProcessName());
        long startTime = System.currentTimeMillis();

        try {
            errorMonitorStatus.setStartTime(startTime);
            boolean serverReachable = checkActiveREServer(errorMonitorStatus);
            if (serverReachable) {
                checkREJobQueuedRuns(user, errorMonitorStatus);
            }
            errorMonitorStatus.setEndTime(System.currentTimeMillis());
        } catch (Throwable e) {
            errorMonitorStatus.setEndTime(System.currentTimeMillis());
            errorMonitorStatus.setStatus(ARMonitoringStatus.Status.ERROR);
            String msg = MessageFormat.format("Error in validating RE Ranking status: {0}", e.getMessage());
            errorMonitorStatus.setStatusMessage(msg);
            logger.error(msg, e);
        }
        return errorMonitorStatus;
    }

    /**
     * Returns true only when no stuck job names were found.
     */
    private boolean checkREJobQueuedRuns(ARServerUser user, ARMonitoringStatus errorMonitorStatus) throws ARException {
        Set<String> errorJobs = new HashSet<>();
        boolean serverReachable = false;
        ArithmeticOrRelationalOperand leftOperand1 = new ArithmeticOrRelationalOperand(RE_JOB_RUNS_STATUS);
        ArithmeticOrRelationalOperand rightOperand1 = new ArithmeticOrRelationalOperand(new Value(5));
        RelationalOperationInfo relOp1 = new RelationalOperationInfo(
                1, leftOperand1, rightOperand1);
        // Cutoff example: if now minus thirty minutes is 5,400,000 ms, the value compared with the
        // last-modified field is 5,400.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -THIRTY_MINUTES);
        long _31minutesConv = calendar.getTimeInMillis() / CONV_FACTOR;
        ArithmeticOrRelationalOperand leftOperand2 = new ArithmeticOrRelationalOperand(LAST_MODIFIED_DATE);
        ArithmeticOrRelationalOperand rightOperand2 = new ArithmeticOrRelationalOperand(new Value(_31minutesConv));
        RelationalOperationInfo relOp2 = new RelationalOperationInfo(5, leftOperand2, rightOperand2);
        QualifierInfo qualInfo = new QualifierInfo(1, new QualifierInfo(relOp1), new QualifierInfo(relOp2));

        // Runs as the monitored user and fetches only the instance id field, whose value is cast
        // to String for each row.
        List<Entry> queuedJobs = user.getListEntryObjects(RE_JOB_RUNS_FORM_NAME, qualInfo, 0, 0, null, RE_JOB_RUN_FIELDS, false, null);
        List<String> jobInstances = new ArrayList<>();
        for (Entry entry : queuedJobs) {
            String instanceId = (String) entry.get(RE_JOB_RUN_JOB_INSTANCE_ID).getValue();
            jobInstances.add(instanceId);
        }
        // This guard is required because getJobNamesForInstanceIds leaves its qualifier null for
        // an empty list.
        if (!jobInstances.isEmpty()) {
            getJobNamesForInstanceIds(user, errorJobs, jobInstances);
        }

        ArithmeticOrRelationalOperand leftOperand3 = new ArithmeticOrRelationalOperand(APP_PENDING_STATUS);
        ArithmeticOrRelationalOperand rightOperand3 = new ArithmeticOrRelationalOperand(new Value(0));
        RelationalOperationInfo relOp3 = new RelationalOperationInfo(
                1, leftOperand3, rightOperand3);

        ArithmeticOrRelationalOperand leftOperand4 = new ArithmeticOrRelationalOperand(APP_PENDING_CATEGORY);
        ArithmeticOrRelationalOperand rightOperand4 = new ArithmeticOrRelationalOperand(new Value("Reconciliation"));
        RelationalOperationInfo relOp4 = new RelationalOperationInfo(
                1, leftOperand4, rightOperand4);
        QualifierInfo qualInfo1 = new QualifierInfo(1,
                new QualifierInfo(relOp3), new QualifierInfo(relOp4));
        // relOp2 is reused, so Application Pending records get the same thirty-minute cutoff,
        // applied to this form's field 6.
        QualifierInfo qualInfo2 = new QualifierInfo(1, qualInfo1, new QualifierInfo(relOp2));

        // Unlike the job-run query above, this query runs as the admin user.
        List<Entry> applicationPendingEntries = ARMonitoringServicesHandler.getAdminUser().
                getListEntryObjects(APPLICATION_PENDING, qualInfo2, 0, 0, null,
                        APP_PENDING_FIELD_IDS, false, null);

        // Names from both sources go into one HashSet, so a job found in both is listed once and
        // the listing order is not fixed.
        for (Entry entry : applicationPendingEntries) {
            String jobName = (String) entry.get(APP_PENDING_OTHER_SHORT).getValue();
            errorJobs.add(jobName);
        }
        // The message embeds the set's toString, for example [JobA, JobB].
        if (!errorJobs.isEmpty()) {
            errorMonitorStatus.setStatus(ARMonitoringStatus.Status.ERROR);
            StringBuffer errorMessage = new StringBuffer("Following RE job runs are stuck for more than half an hour: ");
            errorMessage.append(errorJobs);
            errorMonitorStatus.setStatusMessage(errorMessage.toString());
            logger.error(errorMessage.toString());
        } else {
            serverReachable = true;
            errorMonitorStatus.setStatus(ARMonitoringStatus.Status.SUCCESS);
            errorMonitorStatus.setStatusMessage("RE Job Runs is fine");
        }
        return serverReachable;
    }

    /**
     * Builds one qualifier covering all given instance ids and adds each matching job's name to
     * errorJobs. Terms nest to the left: ids a, b, c give ((a, b), c), joined with code 2 at each
     * step. The list must be non-empty, because an empty one leaves the qualifier null.
     */
    private void getJobNamesForInstanceIds(ARServerUser user, Set<String> errorJobs, List<String> jobInstances) throws ARException {
        QualifierInfo qualInfo = null;
        for (String instanceId : jobInstances) {
            ArithmeticOrRelationalOperand leftOperand = new ArithmeticOrRelationalOperand(RE_JOB_INSTANCE_ID);
            ArithmeticOrRelationalOperand rightOperand = new ArithmeticOrRelationalOperand(new Value(instanceId));
            RelationalOperationInfo relOp = new RelationalOperationInfo(1,
                    leftOperand, rightOperand);
            QualifierInfo jobQuery = new QualifierInfo(relOp);
            if (qualInfo != null) {
                qualInfo = new QualifierInfo(2, qualInfo, jobQuery);
            } else {
                qualInfo = jobQuery;
            }
        }
        List<Entry> jobs = user.getListEntryObjects(RE_JOB_FORM_NAME, qualInfo, 0, 0, null,
                JOB_FIELD_IDS, false, null);
        for (Entry entry : jobs) {
            String jobName = (String) entry.get(RE_JOB_NAME).getValue();
            errorJobs.add(jobName);
        }
    }

    /**
     * Returns true only when exactly one server matches and a fresh login to it succeeds. Every
     * other outcome writes ERROR into the status and returns false, except that a thrown lookup
     * error propagates to the caller.
     */
    private boolean checkActiveREServer(ARMonitoringStatus errorMonitorStatus) throws ARException {
        ARServerUser adminUser = ARMonitoringServicesHandler.getAdminUser();
        List<Entry> list = adminUser.getListEntryObjects("AR System Server Group Operation Ranking", rankingQualifier, 0, 0, null,
                RANKING_FIELD_IDS, false, null);
        boolean serverReachable = false;
        // A null or empty ranking result stops here, and the component settings are never read.
        if (list == null || list.isEmpty()) {
            errorMonitorStatus.setStatus(ARMonitoringStatus.Status.ERROR);
            String errorMessage = "No server is configured as ranked 1 for RE in AR System Server Group Operation Ranking Form";
            errorMonitorStatus.setStatusMessage(errorMessage);
            logger.error(errorMessage);
        } else {
            List<Entry> list1 = adminUser.getListEntryObjects(AR_SYSTEM_CONFIG_COMPONENT_SETTING, configComponentQualifier, 0, 0, null,
                    COMPONENT_CONFIG_Field_IDs, false, null);
            List<String> errorServers = new ArrayList<>();
            // errorServers collects servers whose setting value equals F exactly and
            // case-sensitively; null or other values are skipped.
            for (Entry entry : list1) {
                String server = (String) entry.get(3200).getValue();
                String value = (String) entry.get(AR_SYSTEM_CONFIG_SETTING_VALUE).getValue();

                if ("F".equals(value)) {
                    errorServers.add(server);
                }
            }
            // Zero matches and more than one match are both errors; only a single match goes on to
            // the login test.
            if (errorServers.isEmpty()) {
                errorMonitorStatus.setStatus(ARMonitoringStatus.Status.ERROR);
                String errorMessage = "None of the servers are set to serve RE requests currently!";
                errorMonitorStatus.setStatusMessage(errorMessage);
                logger.error(errorMessage);
            } else {
                if (errorServers.size() > 1) {
                    errorMonitorStatus.setStatus(ARMonitoringStatus.Status.ERROR);
                    String errorMessage = "More than one servers are set to serve RE requests!";
                    errorMonitorStatus.setStatusMessage(errorMessage);
                    logger.error(errorMessage);
                    System.out.println("ERROR: More than one servers are set to serve RE requests!");
                } else {
                    String activeServerName = errorServers.get(0);
                    // Opens a new session with the admin's user, password and port, pointed at the
                    // matched server with a fixed en_US locale, so reachability of that server is
                    // tested directly.
                    ARServerUser activeUser = new ARServerUser(adminUser.getUser(), adminUser.getPassword() ,"en_US",activeServerName, adminUser.getPort());
                    try {
                        activeUser.login();
                        serverReachable = true;
                        errorMonitorStatus.setStatus(ARMonitoringStatus.Status.SUCCESS);
                        errorMonitorStatus.setStatusMessage("RE Job Runs is fine");
                    } catch (ARException ex) {
                        errorMonitorStatus.setStatus(ARMonitoringStatus.Status.ERROR);
                        String errorMessage = "Server set for serving RE requests is unreachable!" +ex.getLocalizedMessage() ;
                        errorMonitorStatus.setStatusMessage(errorMessage);
                        logger.error(errorMessage);
                    } finally {
                        activeUser.logout();
                    }
                }
            }
        }
        return serverReachable;
    }

    @Override
    protected boolean isNeedServiceRestart(ARServerUser user) {

        // Only a missing needServiceRestart property forces true; any value defers to the base
        // class.
        if (getProperty("needServiceRestart") == null) {
            return true;
        }
        return super.isNeedServiceRestart(user);
    }

    @Override
    public void populateProcessName(ARServerUser user) {
        setProcessName("");

    }

    /**
     * Limits this check to users that ARMonitorUtil.isAdminServer accepts.
     */
    @Override
    public boolean canMonitorFunctionality(ARServerUser user) {
        return ARMonitorUtil.isAdminServer(user);
    }
}
