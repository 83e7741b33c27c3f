/*
 * Marks a bundle as requiring a license by posting a JSON command to the server's application
 * command endpoint. processCommand parses the arguments into a LicenseCommand and calls
 * licensePackage. licensePackage runs the inherited init with that command before any request is
 * sent. licenseApplication then builds the body with buildLicenseAppBundleJson and posts it
 * through the inherited rootResource and authTokenHeader. A non-2xx reply ends in an exception
 * carrying the server's message, so the caller sees the failure.
 */
package com.zaldetra.arsys.rx.deployment.bundle;

import com.zaldetra.arsys.rx.application.bundledeploy.command.BundleLicenseCommand;
import com.zaldetra.arsys.rx.deployment.common.BundleOperationHandler;
import com.zaldetra.arsys.rx.deployment.common.LicenseCommand;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BundleLicenseHandler extends BundleOperationHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(BundleDeployHandler.class);
    /**
     * Each licensing attempt appends LICENSE_APPLIED_SUCCESS or LICENSE_APPLIED_ERROR here, so
     * repeated runs on one instance concatenate their tokens.
     */
    private StringBuilder overallStatus = new StringBuilder();
    protected long startTime = Integer.MIN_VALUE;
    /**
     * Set by the constructor or by processCommand, and must be set before licensePackage runs,
     * because init and every request field read from it.
     */
    private LicenseCommand licenseCommand;
    private String bundleId;


    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    @Override
    public int processCommand(String[] args) throws Exception {
        this.licenseCommand = parseCommandOptions(args, new LicenseCommand());
        licensePackage();
        // Success always yields 0, because failures leave this method as exceptions rather than as
        // non-zero codes.
        return 0;
    }

    public void licensePackage() throws Exception {
        init(licenseCommand);
        try {
            startTime = System.currentTimeMillis();
            LOGGER.info("Marking the bundle as requiring license Utility Run Start time: " + new Date());
            licenseApplication();
            LOGGER.info("Marking the bundle as requiring license Utility Run End time: " + new Date());
        } catch (Exception e) {
            LOGGER.error("***Operation Error*** Please ensure supplied arguments {} \n" + e.getMessage());
            // Rethrown after logging so that the caller of processCommand still sees the failure.
            throw e;
        }
    }

    private void licenseApplication() throws Exception {
        LOGGER.info("Marking the bundle as requiring license {}", licenseCommand.getBundleId());
        LOGGER.info("Licensing Application as:[{}] ", licenseCommand.getAppAuthorType());
        LOGGER.info("Setting end user license check to:[{}] ", licenseCommand.getEnforceEndUserLicenses());
        WebTarget targetSignal = rootResource.path("rx/application/command");
        String json = buildLicenseAppBundleJson();
        Response response = targetSignal.request().header("Authorization", authTokenHeader).header("X-Requested-By", "DeploymentHeader").post(Entity.json(json));
        LOGGER.info("response status:{} ", response.getStatus());
        // The body is read before the status check so that it is still available for the error
        // branch.
        String responseEntityString = response.readEntity(String.class);
        // Any 2xx code counts as success, for example 200 or 204, while a 400 takes the error
        // branch.
        if(Response.Status.fromStatusCode(response.getStatus()).getFamily() == Response.Status.Family.SUCCESSFUL) {
            this.overallStatus.append("LICENSE_APPLIED_SUCCESS");
            LOGGER.info("Marking the bundle as requiring license completed successfully. License Type is " + licenseCommand.getAppAuthorType());
            LOGGER.info(licenseCommand.getAppAuthorType()+ " License Applied to bundleid:[{}] ", licenseCommand.getBundleId());
        } else {
            this.overallStatus.append("LICENSE_APPLIED_ERROR");
            LOGGER.error("Error occured in marking the bundle as " + licenseCommand.getAppAuthorType() + " license:{}", licenseCommand.getBundleId());
            // The error body must be a JSON array whose first object has messageText, otherwise
            // org.json throws a JSONException here instead of the exception below.
            JSONArray jsonArray = new JSONArray(responseEntityString);
            LOGGER.error("Error details:{} ", jsonArray.getJSONObject(0).get("messageText"));
            throw new Exception(jsonArray.getJSONObject(0).get("messageText").toString());
        }
    }


    private String buildLicenseAppBundleJson() throws JsonProcessingException, Exception {

        // Copies the five request fields from the parsed command into a BundleLicenseCommand.
        // Jackson then serialises it, so the JSON property names come from that class's getters.
        BundleLicenseCommand bundleLicenseCommand = new BundleLicenseCommand();
        LOGGER.info("License Command input details: operation=license  endpoint={}", licenseCommand.getServerUrl());
        bundleLicenseCommand.setBundleId(licenseCommand.getBundleId());
        bundleLicenseCommand.setDevelopmentMode(licenseCommand.isDevelopmentMode());
        bundleLicenseCommand.setBundleDeveloperId(licenseCommand.getBundleDeveloperId());
        bundleLicenseCommand.setAppAuthorType(licenseCommand.getAppAuthorType());
        bundleLicenseCommand.setEnforceEndUserLicenses(licenseCommand.getEnforceEndUserLicenses());
        ObjectMapper jsonObjectMapper = new ObjectMapper();

        return jsonObjectMapper.writeValueAsString(bundleLicenseCommand);

    }

    public BundleLicenseHandler() {
    }

    public BundleLicenseHandler(LicenseCommand licenseCommand) {
        this.licenseCommand = licenseCommand;
    }
}
