/*
 * Uploads a deployment package file to the server and follows the deployment through to a final
 * status. processCommand parses the arguments into a DeployCommand and calls deployPackage, which
 * runs the inherited init, then deployBundle, then the inherited pollDeploymentStatus.
 * deployBundle must run first because it sets packageGuid, which both the printed status URI and
 * the polling read. A failed upload, a pending status or an error status leaves as an exception
 * whose message BundleDeploymentTool searches to choose an exit code.
 */
package com.zaldetra.arsys.rx.deployment.bundle;

import com.zaldetra.arsys.rx.deployment.common.BundleOperationHandler;
import com.zaldetra.arsys.rx.deployment.common.DeployCommand;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BundleDeployHandler extends BundleOperationHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(BundleDeployHandler.class);
    /**
     * Set to the current epoch milliseconds when deployPackage starts; the elapsed time in the
     * final log is measured from it.
     */
    protected long startTime = Integer.MIN_VALUE;
    protected String commandLineString;
    protected String deployToolRunStatus;
    protected String bundleId;
    protected StringBuilder overallExecutionStatus = new StringBuilder(); // overall success, or error throw
                                                                          // exception
    private DeployCommand deployCommand;
    private String packageGuid;

    /**
     * Statuses that count as a failed deployment; matched with List.contains, so the match is
     * case-sensitive, unlike the pending check, which ignores case.
     */
    private static final List<String> DEPLOYMENT_ERROR_STATUSES_LIST = Collections.unmodifiableList(Arrays.asList(
            DeployStatusEnum.DeployedWithImportError.toString(),
            DeployStatusEnum.Error.toString()));

    /**
     * Lets a caller supply the command and call deployPackage directly; the no-argument
     * constructor leaves the command null until processCommand parses one.
     */
    public BundleDeployHandler(DeployCommand deployCommand) {
        this.deployCommand = deployCommand;
    }

    public BundleDeployHandler() {

    }

    @Override
    public int processCommand(String[] args) throws Exception {
        // Parses into a fresh DeployCommand, replacing any command given to the constructor;
        // failures surface only as exceptions, since 0 is the only value returned.
        deployCommand = parseCommandOptions(args, new DeployCommand());
        deployPackage();
        return 0;
    }

    /**
     * Provides deploy end to end management.
     *
     * @throws Exception
     */
    public void deployPackage() throws Exception {
        // Called before the try, so an init failure skips the error log below.
        init(deployCommand);
        StringBuilder logString = new StringBuilder();
        String status = null;
        try {
            startTime = System.currentTimeMillis();
            LOGGER.info("Deploy Tool Utility Run Start time: " + new Date());
            deployBundle();
            logString.append("\n*********************************************");
            logString.append("\nYou may use the below status URI to check deployment status under a valid logged in session.");
            // Built from the server URL, the path of the inherited root resource and the package
            // id taken from the upload response.
            String statusURI = deployCommand.getServerUrl() + rootResource.getUri().getPath()
                    + "/rx/application/bundle/deploymentstatus/"
                    + packageGuid;

            logString.append(String.format("\nSTATUS URI: %s", statusURI));
            logString.append("\n*********************************************");
            LOGGER.info(logString.toString());
            logString = new StringBuilder();
            LOGGER.info("**** Checking completion status of the scheduled deployment at server. ****");
            status = pollDeploymentStatus(packageGuid);
            // Whole seconds, truncated: 2,999 ms logs as 2 sec.
            logString.append("\nTotal time taken in completing the Deploy Tool run: "
                    + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime)
                    + " sec");
            logString.append("\n*******************************");
            logString.append("\nFinal Status:" + status);
            logString.append("\n*******************************");
            logString.append("\nDeploy Tool Run End time: " + new Date());

            LOGGER.info(logString.toString());
            // A null status matches neither check, and the method returns normally.
            if (DeployStatusEnum.PendingDeploy.toString().equalsIgnoreCase(status)) {
                LOGGER.info("DEPLOYMENT IN PENDING STATE.  Check the status URI for more info on deployment status \n {}",
                        String.format("\nSTATUS URI: %s", statusURI));
                // The message carries the status string, which BundleDeploymentTool searches for
                // the pending names in order to return 3.
                throw new Exception("Deployment is in pending state:" + status);
            } else if (DEPLOYMENT_ERROR_STATUSES_LIST.contains(status)) {
                LOGGER.info("DEPLOYMENT FAILED.  Check the detailed status with below url \n {}",
                        String.format("\nSTATUS URI: %s", statusURI));
                throw new Exception("Deployment Failed with status:" + status);
            }

        } catch (Exception e) {
            // Also catches the pending and failure exceptions thrown above, so each is logged here
            // once and then rethrown unchanged.
            LOGGER.error("***Operation Error*** Please ensure supplied arguments \n" + e.getMessage());
            throw e;
        }
    }

    private void deployBundle() throws Exception {
        LOGGER.info("Deploying the package " + deployCommand.getDeploymentPackageLocation());
        WebTarget targetSignal = rootResource.path("/rx/application/bundle/deploymentpackage");
        FileDataBodyPart filePart = new FileDataBodyPart("file", new File(deployCommand.getDeploymentPackageLocation()));
        // bodyPart returns the base MultiPart type, hence the cast back to FormDataMultiPart.
        FormDataMultiPart multipart = (FormDataMultiPart) new FormDataMultiPart().bodyPart(filePart);

        // Authorization carries the inherited token header, and Expect-Package-Type INSTALL is
        // sent with every upload.
        Invocation invovation = targetSignal.request().header("Authorization", authTokenHeader)
                .header("X-Requested-By", "DeploymentHeader").header("Expect-Package-Type", "INSTALL")
                .buildPost(Entity.entity(multipart, multipart.getMediaType()));

        Response response = deploymentToolRestAdapter.getResponse(invovation);

        LOGGER.info("response status:{} ", response.getStatus());
        // Read before the status check so the error branch can still log the body.
        String responseEntityString = response.readEntity(String.class);
        if (Response.Status.fromStatusCode(response.getStatus()).getFamily() == Response.Status.Family.SUCCESSFUL) {
            // Appended rather than set, so repeated runs on one instance concatenate their
            // markers.
            overallExecutionStatus.append("DEPLOY_SCHEDULED_SUCCESS");
            LOGGER.info("The package is successfully staged (*Not Deployed) and scheduled for deployment.");

            final String packageURI = response.getLocation().toString();
            // The package id is the last path segment of the Location header:
            // ".../deploymentpackage/abc" gives "abc", and because split drops trailing empty
            // strings, a trailing slash gives the same result.
            final String[] tokens = packageURI.split("/");
            packageGuid = tokens[tokens.length - 1];
        } else {
            overallExecutionStatus.append("DEPLOY_SCHEDULED_ERROR");
            LOGGER.error("Error occured in scheduling deploy for the package:{}",
                    deployCommand.getDeploymentPackageLocation());

            JSONArray jsonArray = null;
            // Logs the messageText of each element when the body is a JSON array; any parse or
            // lookup failure lands in the catch, so the scheduling error below is still thrown.
            try {
                jsonArray = new JSONArray(responseEntityString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    LOGGER.error("\n\nError details:\n**********************************************\n {} \n**********************************************\n ",
                            jsonArray.getJSONObject(i).get("messageText"));
                }
            } catch (Exception e) {
                jsonArray = new JSONArray();
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("messageText", responseEntityString); // response body is not a JSON error list
                jsonArray.put(jsonObject);
            }
            // BundleDeploymentTool looks for this text to return 2 outside development mode.
            throw new Exception("DEPLOY_SCHEDULED_ERROR");
        }
    }
}
