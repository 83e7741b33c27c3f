/*
 * Schedules an asynchronous undeployment of a deployment package, or of one version of it, then
 * waits for the server to report a final state. processCommand parses the arguments into an
 * UndeployCommand and calls undeployPackage, which runs init first. undeployBundle sends a DELETE
 * through deploymentToolRestAdapter and parses the returned Location header into packageGuid and,
 * for a single version, undeployType and bundleVersion. Those fields build the logged status URI
 * and are passed to pollUnDeploymentStatus. A pending status, or one listed in
 * UNDEPLOYMENT_ERROR_STATUSES_LIST, ends in an exception; any other status returns normally.
 */
package com.zaldetra.arsys.rx.deployment.bundle;

import com.zaldetra.arsys.rx.deployment.common.BundleOperationHandler;
import com.zaldetra.arsys.rx.deployment.common.UndeployCommand;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BundleUndeployHandler extends BundleOperationHandler {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(BundleUndeployHandler.class);
	protected long startTime = Integer.MIN_VALUE;
	protected String commandLineString;
	protected String deployToolRunStatus;
	protected String bundleId;
	protected StringBuilder overallExecutionStatus = new StringBuilder();
	private UndeployCommand undeployCommand;
	/**
	 * packageGuid, undeployType and bundleVersion are filled in by undeployBundle from the
	 * Location header. undeployType stays null for a whole-package undeploy.
	 */
	private String packageGuid;
	private String undeployType;
	private String bundleVersion;

	/**
	 * Final statuses that count as a failed undeployment. The match is an exact, case-sensitive
	 * string comparison, unlike the case-insensitive pending check.
	 */
	private static final List<String> UNDEPLOYMENT_ERROR_STATUSES_LIST = Collections
			.unmodifiableList(Arrays.asList(
					DeployStatusEnum.DeployedWithImportWarning.toString(),
					DeployStatusEnum.Deployed.toString(),
					DeployStatusEnum.DeployedWithImportError.toString(),
					DeployStatusEnum.Error.toString()));

	public BundleUndeployHandler(UndeployCommand undeployCommand) {
		this.undeployCommand = undeployCommand;
	}

	public BundleUndeployHandler() {
	}

	@Override
	public int processCommand(String[] args) throws Exception {
		this.undeployCommand = parseCommandOptions(args,
				new UndeployCommand());
		undeployPackage();
		return 0;
	}

	/*
	 * This method is responsible for calling undeployBundle service which kicks
	 * of the asynchronous undeployment of package and call polling method to
	 * check the status of undeployment on server side
	 * 
	 * 
	 * @throws Exception
	 */
	public void undeployPackage() throws Exception {
		// initializing the required details for connecting to rest
		init(undeployCommand);
		StringBuilder logString = new StringBuilder();
		String status = null;
		try {
			startTime = System.currentTimeMillis();
			LOGGER.info("Deploy Tool Utility Run Start time: " + new Date());
			undeployBundle();

			logString
					.append("\n******************************************************");
			logString
					.append("\nYou may use the below status URI to check undeployment status under a valid logged in session.");
			// For server URL S, root path /api and package guid g1, this gives S +
			// "/api/rx/application/bundle/deploymentstatus/g1".
			String statusURI = undeployCommand.getServerUrl()
					+ rootResource.getUri().getPath()
					+ "/rx/application/bundle/deploymentstatus/"
					+ packageGuid;
			// Appends the version only for a single-version undeploy, for example
			// "?bundleVersion=3".
			if (undeployType != null && "UNDEPLOY_VERSION".equals(undeployType)) {
				statusURI += "?bundleVersion=" + bundleVersion;
			}
			logString.append(String.format("STATUS URI: %s", statusURI));

			logString
					.append("\n******************************************************");

			LOGGER.info(logString.toString());
			// A fresh builder keeps the first log block from being repeated in the summary.
			logString = new StringBuilder();
			LOGGER.info("**** Checking completion status of the scheduled undeployment at server. ****");
			// method to poll the deployment status at regular intervals and
			// breaks out once deployment is finished
			status = pollUnDeploymentStatus(packageGuid, undeployType,
					bundleVersion);

			// Elapsed time is truncated to whole seconds, so 59,900 ms is reported as 59 sec.
			logString
					.append("\nTotal time taken in completing the Deploy Tool run: "
							+ TimeUnit.MILLISECONDS
									.toSeconds(System.currentTimeMillis()
											- startTime) + " sec");
			logString.append("\n****************************************");
			logString.append("\nFinal Status:" + status);
			logString.append("\n****************************************");
			logString.append("\nDeploy Tool Run End time: " + new Date());
			LOGGER.info(logString.toString());

			// Pending is checked before the failure list and ignores case, so "pendingundeploy"
			// also counts.
			if (DeployStatusEnum.PendingUndeploy.toString()
							.equalsIgnoreCase(status)) {
				LOGGER.info(
						"UNDEPLOYMENT IN PENDING STATE.  Check the status URI for more info on undeployment status \n {}",
						String.format("\nSTATUS URI: %s", statusURI));
				throw new Exception("UnDeployment is in pending state:" + status);
			}

			// if the returned status is one of error then throw failed.
			if (UNDEPLOYMENT_ERROR_STATUSES_LIST.contains(status)) {
				LOGGER.info(
						"UNDEPLOYMENT FAILED. Check the detailed status with below url \n {}",
						String.format("\nSTATUS URI: %s", statusURI));
				throw new Exception("UnDeployment Failed with status:" + status);
			}

		} catch (Exception e) {
			LOGGER.error("***Operation Error*** Please ensure supplied arguments \n"
					+ e.getMessage());
			// Rethrown after logging so that processCommand fails rather than returning 0.
			throw e;
		}
	}

	private void undeployBundle() throws Exception {
		LOGGER.info("UnDeploying the package "
				+ undeployCommand.getUndeployPackageName());
		// kicking off asynchronous undeployment
		WebTarget targetSignal = rootResource
				.path("/rx/application/bundle/deploymentpackage").path(
						undeployCommand.getUndeployPackageName());
		// The version becomes an extra path segment only when it is non-empty. Package P with
		// version 2 gives deploymentpackage/P/2, and without a version it gives
		// deploymentpackage/P.
		if (undeployCommand.getVersionToUndeploy() != null
				&& !undeployCommand.getVersionToUndeploy().isEmpty()) {
			targetSignal = targetSignal.path(undeployCommand
					.getVersionToUndeploy());
		}
		Invocation invovation = targetSignal.request()
				.header("Authorization", authTokenHeader)
				.header("X-Requested-By", "DeploymentHeader").buildDelete();

		Response response = deploymentToolRestAdapter.getResponse(invovation);
		LOGGER.info("response status:{} ", response.getStatus());
		// Read before the status check so that the error branch can parse it.
		String responseEntityString = response.readEntity(String.class);
		// any successful status code indicates that request is accepted to
		// execute
		if (Response.Status.Family.SUCCESSFUL == Response.Status.fromStatusCode(response.getStatus())
				.getFamily()) {
			overallExecutionStatus.append("UNDEPLOY_SCHEDULED_SUCCESS");
			// The success reply must carry a Location header, because packageGuid and the version
			// are taken from it.
			String packageURI = response.getLocation().toString();
			String[] tokens = packageURI.split("/");

			// PackageURI will be formatted as - URI/PACKAGE_ID/VERSION, where
			// VERSION is "all" when the whole package is undeployed
			int len = tokens.length;

			// we are trying to populate packageGuid and then the version - if
			// version then the name of the undeploy type is UNDEPLOY_VERSION -
			// if package - then nothing is changed.. the default value of null
			// is good for undeploy package.
			packageGuid = tokens[len - 2];
			// For a Location ending ".../abc/all", packageGuid is abc and undeployType stays null.
			// For ".../abc/3", undeployType becomes UNDEPLOY_VERSION and bundleVersion becomes
			// "3".
			String versionString = tokens[len - 1];
			if (versionString != null && !versionString.equals("all")) {
				undeployType = "UNDEPLOY_VERSION";
				bundleVersion = versionString;
			}

			LOGGER.info("The package is successfully staged (*not undeployed) and scheduled for undeployment.");
		} else {
			overallExecutionStatus.append("UNDEPLOY_SCHEDULED_ERROR");
			LOGGER.error(
					"Error occured in scheduling undeploy for the package:{}",
					undeployCommand.getUndeployPackageName());
			// The error body must be a JSON array whose first object holds messageText, and that
			// text becomes the thrown message.
			JSONArray jsonArray = new JSONArray(responseEntityString);
			LOGGER.error(
					"\n\nError details:\n**********************************************\n {} \n**********************************************\n ",
					jsonArray.getJSONObject(0).get("messageText"));
			throw new Exception(jsonArray.getJSONObject(0).get("messageText")
					.toString());
		}
	}

	public String getBundleVersion() {
		return bundleVersion;
	}

	public void setBundleVersion(String bundleVersion) {
		this.bundleVersion = bundleVersion;
	}

	/**
	 * Null after a whole-package undeploy and UNDEPLOY_VERSION after a single-version undeploy.
	 */
	public String getUndeployType() {
		return undeployType;
	}

	public void setUndeployType(String undeployType) {
		this.undeployType = undeployType;
	}

}
