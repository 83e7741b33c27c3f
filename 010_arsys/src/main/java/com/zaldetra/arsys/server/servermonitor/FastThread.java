/*
 * Checks that the AR server's fast threads answer in time. It fetches a form under a trace ID,
 * reads how long the logged GS call for that trace took, and compares that time with the
 * configured GS threshold. The result is an ARMonitoringStatus that is SUCCESS only when the form
 * came back and the GS time is known and below the threshold. The trace ID and client type are set
 * before the call and reset in a finally block, so every path leaves the user restored.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.server.servermonitor.loganalyser.HealthMonitorLogAnalyser;

import java.util.Map;

/**
 *
 * This class implements the functionality to monitor the fast threads
 *
 */

public class FastThread extends ARFunctionalityImpl {

    /**
     * Tags the component as FAST_THREAD and passes the configured attributes to the base class.
     */
    public FastThread(Map<String,String> attributesMap) {
        super(ARMonitoringStatus.ComponentType.FAST_THREAD,attributesMap);
    }

    /**
     * The process name is fixed and does not depend on the user passed in.
     */
    @Override
	public void populateProcessName(ARServerUser auser) {
        setProcessName("ARSERVER");
    }

	@Override
	protected boolean isNeedPodRestart() {
		// With no "needPodRestart" property configured, a pod restart is always requested; only an
		// explicit property hands the decision to the base class.
		if (null == this.getProperty("needPodRestart")) {
			return true;
		}		
		return super.isNeedPodRestart();
	}

	@Override
	public ARMonitoringStatus monitorFunctionality(ARServerUser auser) {
        ARMonitoringStatus status = new ARMonitoringStatus();
        status.setComponentType(ARMonitoringStatus.ComponentType.FAST_THREAD);
        status.setProcessName(getProcessName());

        // Directory of the response-time log that is searched for this call's trace ID.
        String responseTimeLogFileDirectory = (String) this.getProperty("responsetime-log");        
        
        logger.info("The log file directory path is: "+responseTimeLogFileDirectory);
        
        Form ARSHealthForm = null;
        long startTime =System.currentTimeMillis();
        // The trace ID links the form fetch below to its line in the response-time log, so it must
        // be obtained before the fetch; it is cleared in finally.
        String traceIDForThisCall = getTraceID(auser);
        logger.info("Setting the trace ID as : "+traceIDForThisCall);
        try {
            status.setStartTime(startTime);            
            
            //Use a dedicated client type for this check; it is reset in the finally block
            auser.setClientType(4018); 
            
            //Fetch the SMO:ARHealthStatus form
            ARSHealthForm = auser.getForm("SMO:ARHealthStatus");

            // The service time comes from the log entries for this trace ID, filtered to the GS
            // call; it equals CALL_SERVICE_TIME_UNKNOWN when no entry is found.
            long GSCallServiceTime = getAPIServiceTimeInMilliseconds(HealthMonitorLogAnalyser.getServerCallsForTraceID(traceIDForThisCall,responseTimeLogFileDirectory),APICallType.GS);
            long GSCallServiceTimeThreashold = getThreasholdInMilliSecondFor(APICallType.GS);
            String GSCallServiceTimeMessgae = ""+GSCallServiceTime;
            if (GSCallServiceTime == CALL_SERVICE_TIME_UNKNOWN) {
            	GSCallServiceTimeMessgae = "UNKNOWN (No Entry found in the log)";
            }
            
            boolean isFastthreadWorkingWIthinSpecifiedThreashold = false;
            // Example: a threshold of 500 and a time of 120 give 380 > 0, which is true; a time of
            // 500 gives 0, which is false; an unknown time is always false.
            isFastthreadWorkingWIthinSpecifiedThreashold = GSCallServiceTimeThreashold - GSCallServiceTime >0 && GSCallServiceTime != CALL_SERVICE_TIME_UNKNOWN;
            
            status.setEndTime(System.currentTimeMillis());

            // Both conditions must hold, so a form that came back too slowly is still an ERROR.
            if (ARSHealthForm != null && isFastthreadWorkingWIthinSpecifiedThreashold) {
                status.setStatus(ARMonitoringStatus.Status.SUCCESS);
                status.setStatusMessage("Fast Threads are working fine."+ "Total time taken for a GS call is "+GSCallServiceTimeMessgae+"(ms). The threshold value for a GS call is "+GSCallServiceTimeThreashold+"(ms)"
                		);
                logger.info("Total time taken for a GS call was "+GSCallServiceTimeMessgae+"(ms). The threshold value for a GS call is "+GSCallServiceTimeThreashold+"(ms)");
            } else {
                status.setStatus(ARMonitoringStatus.Status.ERROR);
                String errorMessage = "Could not perform operation using Fast Threads.";
                
                // The timing message replaces the generic one, so the generic text survives only
                // when the timing passed but the form came back null.
                if (!isFastthreadWorkingWIthinSpecifiedThreashold) {
                	errorMessage = "Could not complete the operation using Fast Threads in the stipulated time. Total time taken for a GS call is "+GSCallServiceTimeMessgae+"(ms) whereas the call should get completed in max "+GSCallServiceTimeThreashold+"(ms)"; 
                }
                status.setStatusMessage(errorMessage);
                logger.info(errorMessage);
            }
        } catch (Throwable e) {
            status.setEndTime(System.currentTimeMillis());
            status.setStatus(ARMonitoringStatus.Status.ERROR);

            // The timing is looked up again so the message can report the GS time even when the
            // fetch threw.
            long GSCallServiceTime = getAPIServiceTimeInMilliseconds(HealthMonitorLogAnalyser.getServerCallsForTraceID(traceIDForThisCall,responseTimeLogFileDirectory),APICallType.GS);
            long GSCallServiceTimeThreashold = getThreasholdInMilliSecondFor(APICallType.GS);
            String GSCallServiceTimeMessgae = ""+GSCallServiceTime;
            if (GSCallServiceTime == CALL_SERVICE_TIME_UNKNOWN) {
            	GSCallServiceTimeMessgae = "UNKNOWN (No Entry found in the log)";
            }
            
            boolean isFastthreadWorkingWIthinSpecifiedThreashold = false;
            isFastthreadWorkingWIthinSpecifiedThreashold = GSCallServiceTimeThreashold - GSCallServiceTime >0 && GSCallServiceTime != CALL_SERVICE_TIME_UNKNOWN;
            
            String errorMessage = "Could not perform operation using Fast Threads."+e.getMessage();
            // When the timing was within the threshold, the message keeps the exception text;
            // otherwise the timing message replaces it, though the exception is still passed to
            // the logger.
            if (!isFastthreadWorkingWIthinSpecifiedThreashold) {
            	errorMessage = "Error occured while performing the operation using Fast Threads in the stipulated time. Total time taken for a GS call is "+GSCallServiceTimeMessgae+"(ms) whereas the call should get completed in max "+GSCallServiceTimeThreashold+"(ms)";
            }
            status.setStatusMessage(errorMessage);
            logger.info(errorMessage,e);
        } finally {
        	// Runs on every path, including after a Throwable, so the client type always returns
        	// to 0 and the trace ID is cleared.
        	logger.info("Reseting the trace ID and Client type: "+traceIDForThisCall);
            resetTraceID(auser);  
            auser.setClientType(0);
        }
        return status;
    }
}
