/*
 * Checks the server's entry-listing path by running one list query on SMO:SampleData as the given
 * user. The result is judged by two things: whether rows came back, and how long the server log,
 * read from the responsetime-log path, says the GLEWF call took for this run's trace ID. The trace
 * ID is fetched before the query. It is reset, and the client type set to 0, in a finally block
 * that runs on every exit.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.server.servermonitor.loganalyser.HealthMonitorLogAnalyser;

import java.util.List;
import java.util.Map;

/**
 * This functionality checks that LIST threads are working fine.
 */
public class ListThread extends ARFunctionalityImpl {

    public ListThread(Map<String, String> propertiesToValues) {
        super(ARMonitoringStatus.ComponentType.LIST_THREAD, propertiesToValues);
    }

    /**
     * Reports ERROR when the list is null or empty, when the GLEWF time is not strictly under its
     * threshold, or when anything is thrown. It reports SUCCESS only when rows exist and the call
     * was timely.
     */
    @Override
    public ARMonitoringStatus monitorFunctionality(ARServerUser user) {

        ARMonitoringStatus errorMonitorStatus = new ARMonitoringStatus();
        errorMonitorStatus.setComponentType(ARMonitoringStatus.ComponentType.LIST_THREAD);
        errorMonitorStatus.setProcessName(getProcessName());

        String logPath = (String) getProperty("responsetime-log");
        logger.info("The log file directory path is: " + logPath);

        long startTime = System.currentTimeMillis();
        String traceId = getTraceID(user);
        logger.info("Setting the trace ID as : " + traceId);

        try {

            // Both sides are the constant 1, so the qualifier refers to no field of the form.
            ArithmeticOrRelationalOperand leftAritOperand = new ArithmeticOrRelationalOperand(new Value(1));
            ArithmeticOrRelationalOperand rightAritOperand = new ArithmeticOrRelationalOperand(new Value(1));
            RelationalOperationInfo relationalOperationInfo = new RelationalOperationInfo(
                    1, leftAritOperand, rightAritOperand);
            QualifierInfo qualifierInfo = new QualifierInfo(relationalOperationInfo);

            errorMonitorStatus.setStartTime(startTime);

            // Set before the query so that the call runs under this client type.
            user.setClientType(4018);
            List<Entry> list = user.getListEntryObjects("SMO:SampleData", qualifierInfo,
                    0, 0, null, null, false, null);

            // The log is searched for this run's trace ID only after the query returns, so the
            // timing comes from server log entries rather than from startTime.
            long apiServiceTimeTaken = getAPIServiceTimeInMilliseconds(HealthMonitorLogAnalyser.getServerCallsForTraceID(traceId, logPath), ARFunctionalityImpl.APICallType.GLEWF);
            long corrspondingThresholdValue = getThreasholdInMilliSecondFor(ARFunctionalityImpl.APICallType.GLEWF);
            // Timely means known and strictly below the threshold. With a threshold of 2000 ms,
            // 1500 passes (2000 - 1500 = 500 > 0), while 2000 fails (0 is not > 0). The unknown
            // sentinel always fails.
            boolean apiCallWithInThresholdPeriod = corrspondingThresholdValue - apiServiceTimeTaken > 0 && apiServiceTimeTaken != ARFunctionalityImpl.CALL_SERVICE_TIME_UNKNOWN;

            String apiTime = apiServiceTimeTaken == ARFunctionalityImpl.CALL_SERVICE_TIME_UNKNOWN ? "UNKNOWN (No Entry found in the log)" : (apiServiceTimeTaken + "");

            errorMonitorStatus.setEndTime(System.currentTimeMillis());

            if ((list == null) || (list.size() == 0) || !apiCallWithInThresholdPeriod) {
                errorMonitorStatus.setStatus(ARMonitoringStatus.Status.ERROR);
                String err = "LIST threads are not working correctly. Issue with GLEWF API call.";
                // A slow or untimed call replaces the generic message even when the list was also
                // empty. An empty list with a timely call keeps the generic text.
                if (!apiCallWithInThresholdPeriod) {
                    err = "Could not complete the LIST thread operation in the stipulated time. Total time taken for a GLEWF call is " + apiTime
                            + "(ms) whereas the call should get completed in max " + corrspondingThresholdValue + "(ms)";
                }
                logger.info(err);

                errorMonitorStatus.setStatusMessage(err);
                return errorMonitorStatus;
            }

            errorMonitorStatus.setStatus(ARMonitoringStatus.Status.SUCCESS);
            String successMessage = "LIST threads are working fine.Total time taken for a GLEWF call is " + apiTime + "(ms). The threshold value for a GLEWF call is "
                    + corrspondingThresholdValue + "(ms)";
            errorMonitorStatus.setStatusMessage(successMessage);
            logger.info(successMessage);
        } catch (Throwable e) {

            errorMonitorStatus.setEndTime(System.currentTimeMillis());
            errorMonitorStatus.setStatus(ARMonitoringStatus.Status.ERROR);
            String msg = "Could not perform opertion using LIST thread." + e.getMessage();

            // The log lookup is repeated here so a thrown failure still reports GLEWF timing when
            // the call was slow or untimed; otherwise the message keeps the exception text.
            long apiServiceTimeTaken = getAPIServiceTimeInMilliseconds(HealthMonitorLogAnalyser.getServerCallsForTraceID(traceId, logPath), ARFunctionalityImpl.APICallType.GLEWF);
            long corrspondingThresholdValue = getThreasholdInMilliSecondFor(ARFunctionalityImpl.APICallType.GLEWF);
            boolean apiCallWithInThresholdPeriod = corrspondingThresholdValue - apiServiceTimeTaken > 0 && apiServiceTimeTaken != ARFunctionalityImpl.CALL_SERVICE_TIME_UNKNOWN;

            String apiTime = apiServiceTimeTaken == ARFunctionalityImpl.CALL_SERVICE_TIME_UNKNOWN ? "UNKNOWN (No Entry found in the log)" : (apiServiceTimeTaken + "");

            if (!apiCallWithInThresholdPeriod) {
                msg = "Error occured while performing the operation using LIST Threads in the stipulated time. Total time taken for a GLEWF call is " + apiTime
                        + "(ms) whereas the call should get completed in max " + corrspondingThresholdValue + "(ms)";
            }

            errorMonitorStatus.setStatusMessage(msg);
            logger.error(msg, e);
            return errorMonitorStatus;
        } finally {
            // Runs after either return as well as after normal completion.
            logger.info("Reseting the trace ID and Client type: " + traceId);
            resetTraceID(user);
            user.setClientType(0);
        }
        // Reached only from the SUCCESS branch; both failure paths return earlier.
        return errorMonitorStatus;
    }

    /**
     * A pod restart is needed unless the needPodRestart property says otherwise.
     */
    @Override
    protected boolean isNeedPodRestart() {

        // Only a missing property forces true. Any value at all, even one reading false, hands the
        // decision to the base class.
        if (getProperty("needPodRestart") == null) {
            return true;
        }
        return super.isNeedPodRestart();
    }

    @Override
    public void populateProcessName(ARServerUser user) {
        setProcessName("ARSERVER");
    }
}
