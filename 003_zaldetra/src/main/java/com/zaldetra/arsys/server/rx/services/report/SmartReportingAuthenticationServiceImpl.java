/*
 * Logs the current AR user out of a Smart Reporting server by posting a JSON request to its logout
 * endpoint. logout reads the server URL, admin user name, stored password and customer name from
 * the AR server configuration in one getServerInfo call. Small helpers then pull each value out of
 * the returned map. Only when URL, user name and customer name are all non-empty does it build a
 * fresh JAX-RS client, send the escaped payload and read a LogoutResponse. Configuration errors
 * and non-200 statuses are logged and end the call rather than being thrown.
 */
package com.zaldetra.arsys.server.rx.services.report;

import com.zaldetra.arsys.common.utils.ARUtilEgcp;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.report.SmartReportingAuthenticationService;
import com.zaldetra.arsys.rx.services.smartreporting.domain.LogoutResponse;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.slf4j.Logger;

/**
 *
 * Implementation of smart reporting authentication services
 *
 */
public class SmartReportingAuthenticationServiceImpl implements SmartReportingAuthenticationService {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(SmartReportingAuthenticationServiceImpl.class);

    /**
     * Key argument passed with the stored password to funcDUtil; its text is used exactly as
     * written.
     */
    private static final String ENCRYPT_TOKEN = "<ENCRYPT_TOKEN>";

    /**
     * Relative path appended to the configured server URL to reach the logout endpoint.
     */
    private static final String SMART_REPORT_LOGOUT_URL = "AdminConsole/rest/users/userlogout";


    /** JSON Request to remove current user from Smart Reporting server */
    private static final String SMART_REPORT_LOGOUT_JSON_PAYLOAD = "{\"adminUser\" : \"%s\","
            + "\"adminPassword\" : \"%s\","
            + "\"currentArUser\" : \"%s\","
            + "\"customerName\" : \"%s\","
            + "\"serverUrl\" : \"%s\"}";

    /** The AR configuration service. */
    private ConfigurationService arConfigurationService;

    /**
     * Sets the configuration service.
     *
     * @param arConfigurationService the AR configuration service
     */
    public void setArConfigurationService(ConfigurationService arConfigurationService) {
        // Must be called before logout, which uses this service without a null check.
        this.arConfigurationService = arConfigurationService;
    }


    /**
     * Logout of the smart reporting server
     */
    @Override
    public void logout() {
        // A null map means the configuration lookup threw ARException, which was already logged,
        // so there is nothing to act on.
        ServerInfoMap serverInfoMap = getSmartReportingProperties();
        if (serverInfoMap == null) {
            LOGGER.error("Smart Reporting logout flow: Error in getting ServerInfoMap.");
            return;
        }
        String reportingServerUrl = getSmartReportingServerUrlFromConfigSettings(serverInfoMap);

        String reportingServerUserName = getSmartReportingUserNameFromConfigSettings(serverInfoMap);
        // The password is fetched but is not part of the configured check below, so a missing
        // password does not stop the request.
        String reportingServerPassword = getSmartReportingPasswordFromConfigSettings(serverInfoMap);
        String customerName = getSmartReportingCustomerNameFromConfigSettings(serverInfoMap);
        // StringUtils.isEmpty treats null and "" alike, so a setting absent from the map and one
        // stored empty both skip the logout. For example, with URL and user name set but no
        // customer name, only the debug line is logged.
        if (!StringUtils.isEmpty(reportingServerUrl) && !StringUtils.isEmpty(reportingServerUserName) && !StringUtils.isEmpty(customerName)) {
            perfromLogout(reportingServerUrl, reportingServerUserName, customerName, reportingServerPassword, "RxApp");
        } else {
            LOGGER.debug("Smart Reporting is not configured , Will not perfrom smart reporting logout.");
        }

    }

    private Client getClientWithTimeout() {
        ClientConfig configuration = new ClientConfig();
        // Jersey timeouts are in milliseconds: 30 s to connect and 50 s to wait for data, so an
        // unresponsive reporting server cannot block the caller indefinitely.
        configuration.property(ClientProperties.CONNECT_TIMEOUT, 30000);
        configuration.property(ClientProperties.READ_TIMEOUT, 50000);
        // Each call builds a new client, and perfromLogout closes it in its finally block.
        return ClientBuilder.newClient(configuration).register(MultiPartFeature.class).register(JacksonFeature.class);
    }

    private void perfromLogout(String reportingServerUrl, String reportingServerUserName, String customerName, String plainTextPassword,
                               String appName) {
        // The client is created outside the try so the finally block always has a non-null client
        // to close.
        Client client = getClientWithTimeout();
        try {
            WebTarget smartReportTokenResource = client.target(reportingServerUrl).path(SMART_REPORT_LOGOUT_URL);
            // The AR user to remove comes from the current request context, not from
            // configuration, so this must run where such a context exists.
            String arServerUserName = ContextUtils.getContext().getActualUser();

            // Values are escaped so that quotes or backslashes cannot break the JSON payload
            String jsonPayLoad = String.format(SMART_REPORT_LOGOUT_JSON_PAYLOAD, StringEscapeUtils.escapeJson(reportingServerUserName),
                    StringEscapeUtils.escapeJson(plainTextPassword), StringEscapeUtils.escapeJson(arServerUserName),
                    StringEscapeUtils.escapeJson(customerName), StringEscapeUtils.escapeJson(reportingServerUrl));

            // Posts synchronously; connection and timeout errors surface as runtime exceptions
            // from this call rather than as a status code.
            Response response = smartReportTokenResource.request(MediaType.APPLICATION_JSON).post(Entity.entity(jsonPayLoad, MediaType.APPLICATION_JSON));

            // Any status other than 200, including other 2xx codes, counts as failure, and the
            // body is not read.
            if (response.getStatus() != Status.OK.getStatusCode()) {
                LOGGER.error(new StringBuilder("Error in logging out of smart reporting. Reporting server response status: ").append(response.getStatus()).toString());
                return;
            }
            LogoutResponse logoutResponse = response.readEntity(LogoutResponse.class);
            // The server can answer 200 yet report failure in the body; that case is logged only
            // at debug level.
            final boolean success = logoutResponse.getSuccess();
            if ( success ) {
                LOGGER.debug("Successfully Logged out from smart reporting.");
            } else {
                LOGGER.debug(new StringBuilder("Could not Logout from smart reporting. Error is :").append(logoutResponse.getErrorMessage()).toString());
            }
        } finally {
            // Releases the client's resources whether the request succeeded, failed or threw.
            client.close();
        }
    }

    /**
     * Requests all four settings in one call and returns null instead of throwing when the lookup
     * fails.
     */
    private ServerInfoMap getSmartReportingProperties() {
        ServerInfoMap serverInfoMap = null;
        List<ServerInfo> requestServerInfoTagList = new ArrayList<>();
        requestServerInfoTagList.add(ServerInfo.AR_SMART_REPORTING_SERVER_URL);
        requestServerInfoTagList.add(ServerInfo.AR_SMART_REPORTING_USER_NAME);
        requestServerInfoTagList.add(ServerInfo.AR_SMART_REPORTING_PASSWORD);
        requestServerInfoTagList.add(ServerInfo.AR_SMART_REPORTING_CUSTOMER_NAME);
        try {
             serverInfoMap = arConfigurationService.getServerInfo(requestServerInfoTagList);
        } catch (ARException e) {
            LOGGER.error("Smart Reporting Logout flow: Error in retrieving the serverInfoMap");
        }
        return serverInfoMap;
    }

    private String getSmartReportingServerUrlFromConfigSettings(ServerInfoMap serverInfoMap) {
        String smartReportingUrl = null;
        // A tag missing from the map yields null rather than an exception, which logout then
        // treats as not configured.
        Value value = serverInfoMap.get(ServerInfo.AR_SMART_REPORTING_SERVER_URL);
        smartReportingUrl = (value == null) ? null : value.getStringValue();
        return smartReportingUrl;
    }

    private String getSmartReportingUserNameFromConfigSettings(ServerInfoMap serverInfoMap) {
        String userName = null;
        Value value = serverInfoMap.get(ServerInfo.AR_SMART_REPORTING_USER_NAME);
        userName = (value == null) ? null : value.getStringValue();
        return userName;
    }

    private String getSmartReportingPasswordFromConfigSettings(ServerInfoMap serverInfoMap) {
        String password = null;
        Value value = serverInfoMap.get(ServerInfo.AR_SMART_REPORTING_PASSWORD);
        password = (value == null) ? null : value.getStringValue();
        // The stored value always passes through decryptPassword, so callers receive the
        // transformed text and never the raw setting.
        String decryptPassword = decryptPassword(password);
        return decryptPassword;
    }

    private String getSmartReportingCustomerNameFromConfigSettings(ServerInfoMap serverInfoMap) {
        String customerName = null;
        Value value = serverInfoMap.get(ServerInfo.AR_SMART_REPORTING_CUSTOMER_NAME);
        customerName = (value == null) ? null : value.getStringValue();
        return customerName;
    }

    private String decryptPassword(String encryptedPassword) {
        String plainTextpassword = null;
        // Null or whitespace-only input skips funcDUtil and returns null.
        if (StringUtils.isNotBlank(encryptedPassword)) {
            plainTextpassword = new ARUtilEgcp().funcDUtil(encryptedPassword, ENCRYPT_TOKEN);
            // A null result from funcDUtil becomes an empty string, so a stored but unreadable
            // password is sent as "" rather than null.
            if (plainTextpassword == null) {
                plainTextpassword = "";
            }
        }
        return plainTextpassword;
    }

}
