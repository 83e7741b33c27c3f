package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * This class will be used to test the REST API status.
 * It queries SMO:SampleData over REST using the user's JWT token.
 */
public class RestAPI extends ARFunctionalityImpl {

    /**
     * Used when the jettyPort property is absent or is not a whole number.
     */
    public static final int JETTY_PORT = 8008;

    /**
     * Constructor
     *
     * @param propertiesToValues Monitoring properties of this functionality
     */
    public RestAPI(Map<String, String> propertiesToValues) {
        super(ARMonitoringStatus.ComponentType.REST_API, propertiesToValues);
    }

    @Override
    public ARMonitoringStatus monitorFunctionality(ARServerUser user) {

        // To create Status object to generate health monitoring report.
        ARMonitoringStatus errorMonitorStatus = new ARMonitoringStatus();

        // To set component type for the monitoring status.
        errorMonitorStatus.setComponentType(ARMonitoringStatus.ComponentType.REST_API);

        // To set the Name of the process to be monitored.
        errorMonitorStatus.setProcessName(getProcessName());

        // To set the start time of the functionality.
        long startTime = System.currentTimeMillis();
        errorMonitorStatus.setStartTime(startTime);

        try {
            // Login comes first so that getAuthToken has a token to send.
            user.login();
            // To check whether data can be fetched over REST.
            boolean isReachable = canGetDataFromSampleForm(user, "SMO:SampleData", user.getAuthToken());

            // To set the end time of the functionality.
            errorMonitorStatus.setEndTime(System.currentTimeMillis());
            if (isReachable) {

                errorMonitorStatus.setStatus(ARMonitoringStatus.Status.SUCCESS);
                errorMonitorStatus.setStatusMessage("REST API is working fine.");
            } else {

                errorMonitorStatus.setStatus(ARMonitoringStatus.Status.ERROR);
                errorMonitorStatus.setStatusMessage("Could not verify REST API status.");
            }
        } catch (Throwable e) {

            errorMonitorStatus.setEndTime(System.currentTimeMillis());

            errorMonitorStatus.setStatus(ARMonitoringStatus.Status.ERROR);
            String errorMessage = "Could not verify REST API status." + e.getMessage();
            errorMonitorStatus.setStatusMessage(errorMessage);
            logger.error(errorMessage, e);
        }

        return errorMonitorStatus;
    }

    /**
     * Queries the given form over REST and reports whether any data came back.
     *
     * @param user The user whose server is queried.
     * @param formName The form to query.
     * @param bearerToken The JWT token sent for authorization.
     */
    private boolean canGetDataFromSampleForm(ARServerUser user, String formName, String bearerToken) throws Exception {

        boolean isReachable = false;
        int portInt = JETTY_PORT;
        try {
            // A missing or unparsable value, including null, leaves portInt at JETTY_PORT and logs
            // nothing.
            portInt = Integer.parseInt((String) getProperty("jettyPort"));
        } catch (Exception e) {
        }

        String protocol = "http://";
        // Only exactly 443 switches to HTTPS; any other port, such as 8443, uses plain HTTP.
        if (portInt == 443) {
            protocol = "https://";
        }

        URL url = new URL(protocol + user.getServer() + ":" + portInt + "/api/arsys/v1/entry/" + formName);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Authorization", "AR-JWT " + bearerToken);
        conn.setRequestProperty("X-AR-Client-Type", "4018");
        // Only status 200 can pass, and only if the body has at least one line. A 200 with an
        // empty body returns false.
        if (conn.getResponseCode() == 200) {
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

            String output = null;
            while ((output = br.readLine()) != null) {
                isReachable = true;

            }

        }
        else {
            logger.error("Failed : HTTP error code : " + conn.getResponseCode());
        }
        conn.disconnect();
        return isReachable;
    }


    @Override
    protected boolean isNeedPodRestart() {

        // Without a needPodRestart property, a pod restart is always requested; otherwise the base
        // class decides.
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
