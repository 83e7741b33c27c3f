package com.zaldetra.arsys.rx.deployment.common;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.ParameterException;
import com.zaldetra.arsys.rx.deployment.bundle.BundleDeployHandler;
import com.zaldetra.arsys.rx.deployment.bundle.BundleExportHandler;
import com.zaldetra.arsys.rx.deployment.bundle.BundleLicenseHandler;
import com.zaldetra.arsys.rx.deployment.bundle.BundleLocalizationHandler;
import com.zaldetra.arsys.rx.deployment.bundle.BundleUndeployHandler;
import com.zaldetra.arsys.rx.deployment.remote.DeploymentToolRestAdapter;
import com.zaldetra.arsys.rx.deployment.remote.DeploymentToolRestAdapterImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.auth.domain.LoginRequest;
import com.zaldetra.arsys.rx.services.bundle.domain.CreatePackageStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentStatus;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bundle operation handler class.
 * Contains the common code required for a bundle operation.
 */
public abstract class BundleOperationHandler {

	/** LOGGER - To keep track of log entries. */
	private static final Logger LOGGER = LoggerFactory.getLogger(BundleOperationHandler.class);

	/**
	 * This Properties class represents a persistent set of properties. The Properties can be saved to a stream or loaded from a stream. Each key
	 * and its corresponding value in the property list is a string
	 */
	protected static Properties configuration;

	/** CONF_DIR. */
	protected static final String CONF_DIR = "conf";

	/** Web Target. */
	protected WebTarget rootResource;

	/** authTokenHeader. */
	protected String authTokenHeader;

	/**
	 * 5 s between polls and a 45 min budget: 45 × 60 × 1000 = 2,700,000 ms, which is 540 polls.
	 */
	private static final long STATUS_POLL_RETRY_DELAY = 5000; // 5 sec.
	private static final long STATUS_POLL_MAX_TIME = (60 * 45 * 1000); // 45 minutes.

	// lists of status on which need to stop polling for deployment status.
	private static final List<String> DEPLOYMENT_COMPLETE_STATUSES_LIST = Collections.unmodifiableList(Arrays.asList(
			DeployStatusEnum.Deployed.toString(), DeployStatusEnum.DeployedWithImportWarning.toString(),
			DeployStatusEnum.DeployedWithImportError.toString(), DeployStatusEnum.Error.toString()));

	/**
	 * Error ends undeployment polling just as it ends deployment polling.
	 */
	private static final List<String> UNDEPLOYMENT_COMPLETE_STATUSES_LIST = Collections.unmodifiableList(Arrays.asList(
			DeployStatusEnum.Undeployed.toString(), DeployStatusEnum.UndeployedVersion.toString(), DeployStatusEnum.Error.toString()));

	/**
	 * STATUS_URI.
	 */
	protected static final String STATUS_URI = "/rx/application/bundle/deploymentstatus";

	/**
	 * CREATE_PACKAGE_STATUS.
	 */
	protected static final String CREATE_PACKAGE_STATUS_URI = "rx/application/bundle/createpackagestatus";

	/**
	 * Deployment package API.
	 */
	protected static final String DEPLOYMENT_PACKAGE_URI = "/rx/application/bundle/deploymentpackage";

	/**
	 * DEPLOYMENT_IN_PROGRESS.
	 */
	protected static final String DEPLOYMENT_IN_PROGRESS = "Deployment in progress...";

	/**
	 * UNDEPLOYMENT_IN_PROGRESS.
	 */
	protected static final String UNDEPLOYMENT_IN_PROGRESS = "UnDeployment in progress...";

	/**
	 * EXPORT_IN_PROGRESS
	 */
	protected static final String EXPORT_IN_PROGRESS = "Export in progress...";

	/**
	 * Prefix for a token obtained through authenticateUser.
	 */
	private static final String AR_JWT_TOKEN_PREFIX = "AR-JWT ";

	/**
	 * Prefix for a token passed on the command line; it is used only over plain http.
	 */
	private static final String BEARER_TOKEN_PREFIX = "Bearer ";

	/**
	 * deploymentToolRestAdapter.
	 */
	protected static DeploymentToolRestAdapter deploymentToolRestAdapter = new DeploymentToolRestAdapterImpl();

	private static final String API_FORMAT_STRING = "%s/api";

	/**
	 * Convenience method to init rootResource from a BaseCommand object. All operations implementations should invoke this to initialize
	 * root target object for Rest calls. The user is authenticated unless an auth token is passed over plain http.
	 * 
	 * @param command
	 *            : Base bundle command object.
	 * @throws Exception
	 *             : exception.
	 */
	protected void init(final BaseCommand command) throws Exception {

		// Create client configuration
		ClientConfig config = new ClientConfig();

		// Multipart and Jackson support let response bodies be read as DeploymentStatus and
		// CreatePackageStatus objects.
		config.register(MultiPartFeature.class).register(JacksonFeature.class);

		// Initialize the web target
		if (command.isHttps()) {
			// Over https a login always happens, and any auth token that was passed is ignored.
			Client client = ClientBuilder.newBuilder().withConfig(config).build();
			rootResource = client.target(String.format(API_FORMAT_STRING, command.getServerUrl()));
			authenticateUser(command.getUser(), command.getPassword());
		} else {

			Client client = ClientBuilder.newClient(config);
			rootResource = client.target(String.format(API_FORMAT_STRING, command.getServerUrl()));

			// Over plain http, a supplied token skips the login request.
			if (command.getAuthToken() == null) {
				authenticateUser(command.getUser(), command.getPassword());
			} else {
				authTokenHeader = BEARER_TOKEN_PREFIX + command.getAuthToken();
			}
		}
	}

	/**
	 * This method polls the deployment status api of deployment service for status of the package passed for deployment. Polling is stopped when
	 * total poll time reaches 45 mins or when a deployment complete status is received.
	 * 
	 * @param packageGuid
	 *            :
	 * @return
	 */
	protected String pollDeploymentStatus(final String packageGuid) {

		// keeping default to pending deploy.
		String status = DeployStatusEnum.PendingDeploy.toString();
		DeploymentStatus packagestatusObject = null;

		long pollTimeElapsed = 0;
		int pollCounter = 0;
		// packageGuid is added as one more path segment after the status path.
		WebTarget targetAuthenticate = rootResource.path(STATUS_URI).path(packageGuid);
		try {
			// Elapsed time counts attempts, not wall-clock time. A non-OK response uses up one 5 s
			// attempt and then sleeps.
			while (pollTimeElapsed < STATUS_POLL_MAX_TIME) {
				Invocation invovation = targetAuthenticate.request().header("Authorization", authTokenHeader).header("X-Requested-By",
						"DeploymentHeader").buildGet();
				Response statusResponse = deploymentToolRestAdapter.getResponse(invovation);
				if (statusResponse.getStatus() == Response.Status.OK.getStatusCode()) {
					packagestatusObject = statusResponse.readEntity(DeploymentStatus.class);

					// Error counts as complete, so a failed deployment also ends polling and is
					// returned as "Error".
					if (DEPLOYMENT_COMPLETE_STATUSES_LIST.contains(packagestatusObject.getPackageDeployStatus())) {
						status = packagestatusObject.getPackageDeployStatus();
						LOGGER.info("Deployment completed with deployment Status as below : \n {}", packagestatusObject.getCompleteStatus());
						status = packagestatusObject.getPackageDeployStatus();
						return status;
					}
					LOGGER.info(String.format("[%s- %s] [PollCount:%d] %s", packagestatusObject.getPackageName(),
							packagestatusObject.getPackageVersion(), pollCounter, DEPLOYMENT_IN_PROGRESS));
				}
				// Sleeps after every response that is not final.
				Thread.sleep(STATUS_POLL_RETRY_DELAY);
				pollTimeElapsed += STATUS_POLL_RETRY_DELAY;
				pollCounter++;
			}
			// Logged so the status can be checked by hand once the limit is reached.
			String deployStatusUri = targetAuthenticate.getUri().toString();
			LOGGER.info(
					"****Status poll time exhausted. Something may be wrong. Please check status with below url ***** \n{}", deployStatusUri);

			status = DeployStatusEnum.PendingDeploy.toString();
		} catch (Exception ex) {
			// log exception and stop polling.
			LOGGER.error("Exception in pollDeploymentStatus", ex);
		}
		// status changes only just before a return, so after a timeout or any exception (including
		// an interrupted sleep) this is still PendingDeploy.
		return status;
	}

	/**
	 * Poll to check create package status
	 * 
	 * @param createPackageStatusURL
	 *            :
	 * @return
	 */
	protected CreatePackageStatus pollCreatePackageStatus(final String createPackageStatusURL) {

		CreatePackageStatus createPackageStatus = null;
		long pollTimeElapsed = 0;

		// A separate client is built for each call, and it targets the full status URL given
		// rather than rootResource.
		ClientConfig config = new ClientConfig();
		config.register(MultiPartFeature.class).register(JacksonFeature.class);
		Client client = ClientBuilder.newClient(config);
		WebTarget targetAuthenticate = client.target(createPackageStatusURL);
		try {
			while (pollTimeElapsed < STATUS_POLL_MAX_TIME) {
				// Each call sleeps 5 s itself while the export is in progress, which paces this
				// loop. A non-OK response or empty body yields null. The next line then throws,
				// and the catch ends polling with a null result.
				createPackageStatus = getCreatePackageStatus(targetAuthenticate);

				DeployStatusEnum deployStatusEnum = DeployStatusEnum.getDeployStatus(createPackageStatus.getPackageExportStatus());
				// A null from getDeployStatus keeps polling; only a terminal status breaks out
				// early.
				if (deployStatusEnum != null && deployStatusEnum.isTerminal()) {
					break;
				}
				pollTimeElapsed += STATUS_POLL_RETRY_DELAY;
			}
			// A break leaves elapsed time below the limit, so this fires only on timeout. The URL
			// below is logged in either case.
			if (pollTimeElapsed >= STATUS_POLL_MAX_TIME) {
				LOGGER.info("****Status poll time exhausted. Something may be wrong.****");
			}
			LOGGER.info("****Please check status with below url ***** \n{}", createPackageStatusURL);
		} catch (Exception ex) {
			LOGGER.error("Exception in pollDeploymentStatus", ex);
		}
		return createPackageStatus;
	}

	/**
	 * Get create package status
	 * 
	 * @param targetAuthenticate
	 * @return
	 * @throws InterruptedException
	 */
	private CreatePackageStatus getCreatePackageStatus(final WebTarget targetAuthenticate) throws InterruptedException {
		CreatePackageStatus packageStatus = null;
		int pollCounter = 0;
		Invocation invovation = targetAuthenticate.request().header("Authorization", authTokenHeader).header("X-Requested-By", "DeploymentHeader")
				.buildGet();
		Response statusResponse = deploymentToolRestAdapter.getResponse(invovation);
		if (statusResponse.getStatus() == Response.Status.OK.getStatusCode()) {
			packageStatus = statusResponse.readEntity(CreatePackageStatus.class);
			if (packageStatus == null) {
				LOGGER.error("Couldn't retrieve package status from package creation status response.");
				return packageStatus;
			}
			try {
				String packageExportUrl = packageStatus.getPackageExportUrl();
				if (org.apache.commons.lang3.StringUtils.isNotEmpty(packageExportUrl)) {
					// Only the last two path segments are kept, bundle id before package id. For
					// ".../deploymentpackage/com.example.app/42", bundleId is "com.example.app"
					// and packageId is "42". A path with fewer than two segments throws
					// ArrayIndexOutOfBoundsException, which the catch below does not cover.
					URI backendUri = new URI(packageExportUrl);
					String[] urlSegments = backendUri.getPath().split("/");
					String packageId = urlSegments[urlSegments.length - 1];
					String bundleId = urlSegments[urlSegments.length - 2];
					String packageUrl = getPackageUrl(rootResource, packageId, bundleId);
					packageStatus.setPackageExportUrl(packageUrl);
				}
			} catch (URISyntaxException e) {
				// On a malformed URL, the backend export URL is left unchanged.
				LOGGER.error("Error while building url", e);
			}
			if (DeployStatusEnum.PackageCreated.name().equals(packageStatus.getPackageExportStatus())) {
				LOGGER.info("Package creation completed ");
				return packageStatus;
			} else if (DeployStatusEnum.Error.name().equals(packageStatus.getPackageExportStatus())) {
				LOGGER.info("Package creation status : {}", packageStatus.getPackageExportStatus());
				return packageStatus;
			} else {
				LOGGER.info("Export in progress... [PollCount:{}]", pollCounter);
			}
			// Reached only for in-progress statuses; PackageCreated and Error return without
			// waiting.
			Thread.sleep(STATUS_POLL_RETRY_DELAY);
			pollCounter++;
		}
		return packageStatus;
	}

	/**
	 * Get build package url
	 * 
	 * @param webTarget
	 * @param packageId
	 * @param bundleId
	 * @return
	 */
	private String getPackageUrl(final WebTarget webTarget, final String packageId, final String bundleId) {
		URI uri = webTarget.getUri();
		String packageUrl = uri.getScheme() + "://" + uri.getHost();
		// -1 means the URI has no explicit port, so none is appended.
		if (uri.getPort() != -1) {
			packageUrl = packageUrl + ":" + uri.getPort();
		}
		packageUrl = packageUrl + "/api/rx/application/bundle/deploymentpackage/" + bundleId + "/" + packageId;
		return packageUrl;
	}

	/**
	 * This method polls the deployment status api of deployment service for status of the package passed for undeployment. Polling is stopped
	 * when total poll time reaches 45 mins or when an undeployment complete status is received.
	 * 
	 * @param packageGuid
	 *            :
	 * @param undeployType
	 *            : UNDEPLOY_VERSION to poll for a single bundle version.
	 * @param versionToUndeploy
	 *            : .
	 * @return
	 */
	protected String pollUnDeploymentStatus(final String packageGuid, final String undeployType, final String versionToUndeploy) {

		// keeping default to pending undeploy.
		String status = DeployStatusEnum.PendingUndeploy.toString();
		DeploymentStatus packagestatusObject = null;

		long pollTimeElapsed = 0;
		int pollCounter = 0;
		WebTarget targetAuthenticate = rootResource.path(STATUS_URI).path(packageGuid);
		try {

			while (pollTimeElapsed < STATUS_POLL_MAX_TIME) {
				Invocation invovation = null;
				// WebTarget.queryParam returns a new target, so bundleVersion is not added again
				// on later iterations.
				if (undeployType != null && "UNDEPLOY_VERSION".equals(undeployType)) {
					invovation = targetAuthenticate.queryParam("bundleVersion", versionToUndeploy).request().header("Authorization", authTokenHeader)
							.header("X-Requested-By", "DeploymentHeader").buildGet();
				} else {
					invovation = targetAuthenticate.request().header("Authorization", authTokenHeader).header("X-Requested-By", "DeploymentHeader")
							.buildGet();
				}
				Response statusResponse = deploymentToolRestAdapter.getResponse(invovation);

				if (statusResponse.getStatus() == Response.Status.OK.getStatusCode()) {
					packagestatusObject = statusResponse.readEntity(DeploymentStatus.class);

					if (UNDEPLOYMENT_COMPLETE_STATUSES_LIST.contains(packagestatusObject.getPackageDeployStatus())) {
						LOGGER.info("UnDeployment completed. UnDeployment Status as below : \n {}", packagestatusObject.toString());
						status = packagestatusObject.getPackageDeployStatus();
						return status;
					}
					LOGGER.info(String.format("[%s- %s] [PollCount:%d] %s", packagestatusObject.getPackageName(),
							packagestatusObject.getPackageVersion(), pollCounter, UNDEPLOYMENT_IN_PROGRESS));

					// Unlike deployment polling, the counter advances only on OK responses.
					pollCounter++;
				}
				Thread.sleep(STATUS_POLL_RETRY_DELAY);
				pollTimeElapsed += STATUS_POLL_RETRY_DELAY;
			}

			String unDeployStatusUri = targetAuthenticate.getUri().toString();
			LOGGER.info(
					"****Status poll time exhausted. Something may be wrong. Please check status with below url ***** \n{}", unDeployStatusUri);

			status = DeployStatusEnum.PendingUndeploy.toString();
		} catch (Exception ex) {
			// log exception and stop polling.
			LOGGER.error("Exception in pollUnDeploymentStatus", ex);

		}
		// Stays PendingUndeploy after a timeout or any exception.
		return status;
	}

	/**
	 * Auth user based on the command options.
	 * 
	 * @param user
	 *            : user name
	 * @param password
	 *            : password
	 * @throws Exception
	 *             : Exception.
	 */
	protected void authenticateUser(final String user, final String password) throws Exception {

		// Only the user name is logged.
		LOGGER.info(String.format("Authenticating User %s ...", user));

		String token = null;
		String json = buildLoginJson(user, password);
		WebTarget targetAuthenticate = rootResource.path("rx/authentication/loginrequest");
		try {
			Invocation invocation = targetAuthenticate.request().header("X-Requested-By", "DeploymentHeader").buildPost(Entity.json(json));
			// The whole response body is taken as the token.
			token = deploymentToolRestAdapter.getString(invocation);
			authTokenHeader = AR_JWT_TOKEN_PREFIX + token;
			LOGGER.info(String.format("User [%s] is authenticated.", user));
		} catch (Exception ex) {
			// An "Already connected" message is reported as a wrong or unreachable server URL. The
			// port is included only when the URI names one.
			if ("Already connected".equalsIgnoreCase(ex.getMessage())) {
				if (rootResource.getUri().getPort() > 0) {
					String message = String.format("**server url/port [%s/%s] is not correct or is not reachable.**\n  ",
							rootResource.getUri().getHost(), rootResource.getUri().getPort());
					LOGGER.error(message);
					throw new Exception(message);
				} else {
					String message = String.format("**server url/port [%s] is not correct or is not reachable.**\n  ",
							rootResource.getUri().getHost());
					LOGGER.error(message);
					throw new Exception(message);
				}
			} else {
				LOGGER.error("User [{}] is not authenticated.", user, ex.getMessage(), ex);
				// Any other failure is rethrown unchanged.
				throw ex;
			}
		}
	}

	/**
	 * Initial load of the configuration from the given configFile. If configFile is missing then default configFile is loaded.
	 * 
	 * @param propertyFilePath
	 *            : Property file path.
	 * @param defaultPropertyfileName
	 *            : Default property file.
	 * @throws IOException
	 *             : IOException.
	 */
	protected static void loadConfigurations(final String propertyFilePath, final String defaultPropertyfileName) throws IOException {

		LOGGER.info(String.format("loading configuration file %s ...", propertyFilePath));
		try {
			// Any IOException, including one for a missing or empty file, falls back to
			// ./conf/<defaultPropertyfileName>. A failure there propagates.
			loadConfigurations(propertyFilePath);
		} catch (IOException ex) {
			LOGGER.debug("loading default configuration properties ...");
			loadConfigurations(String.format("./%s/%s", CONF_DIR, defaultPropertyfileName));
		}
		LOGGER.debug("loaded configuration properties are: " + configuration.keySet().toString());
		LOGGER.info(String.format("%d configuration properties are loaded.", configuration.size()));
	}

	/**
	 * Helper util to reload or load configurations at run time form a input path.
	 * 
	 * @param propertyFilePath
	 *            : Property file path.
	 * @throws IOException
	 *             : IOException.
	 */
	protected static void loadConfigurations(final String propertyFilePath) throws IOException {

		LOGGER.info(String.format("loading configuration file %s ...", propertyFilePath));
		// configuration is static and is replaced before reading. A failed load therefore leaves
		// it empty for every handler rather than keeping earlier values.
		configuration = new Properties();
		InputStream fis = null;
		File propertyFile = null;
		try {
			propertyFile = new File(propertyFilePath);
			if (!propertyFile.isAbsolute()) {
				// A relative path is resolved against the working directory. On Unix,
				// "conf/app.properties" becomes "<cwd>/conf/app.properties".
				propertyFile = getAbsoluteFile(propertyFilePath);
			}
			// An empty file is treated the same as a missing one.
			if ((propertyFile == null) || (!propertyFile.exists()) || (propertyFile.length() == 0)) {
				throw new FileNotFoundException("Property file does not exists OR is empty !!");
			}

			fis = new FileInputStream(propertyFile);
			configuration.load(fis);
		} finally {
			// closeQuietly accepts a null stream, which happens when the checks above throw before
			// the file is opened.
			IOUtils.closeQuietly(fis);
		}
		LOGGER.debug("loaded configuration properties are: " + configuration.keySet().toString());
		LOGGER.info(String.format("%d configuration properties are loaded.", configuration.size()));
	}

	/**
	 * get absolute file for relative property file path
	 * 
	 * @param propertyFilePath
	 *            : Property file path.
	 * @return
	 * @throws IOException
	 *             : IOException.
	 */
	private static File getAbsoluteFile(final String propertyFilePath) throws IOException {
		File absoluteFile = null;
		int index = -1;
		try {
			LOGGER.debug("getAbsoluteFile() - relative property file path: " + propertyFilePath);
			// Uses the platform separator, so on Windows no separator is found in a path that uses
			// only "/".
			index = propertyFilePath.lastIndexOf(System.getProperty("file.separator"));
			String fileName = propertyFilePath.substring(index + 1);
			// A path ending in a separator gives an empty name and so returns null.
			if (!org.apache.commons.lang3.StringUtils.isEmpty(fileName)) {
				absoluteFile = new File(propertyFilePath).getAbsoluteFile();
			}
		} catch (Exception e) {
			absoluteFile = null;
			LOGGER.error("Absolute file could not be created using relative property file path .. [" + propertyFilePath + "]");
		}
		return absoluteFile;
	}

	/**
	 * Base method to instantiate the app operation implementation instance on the basis of the operation on which it is executing.
	 * 
	 * @param command
	 *            : Command Object.
	 * @return BundleOperationHandler : BundleOperationHandler.
	 * @throws ParameterException
	 *             : for an unknown operation.
	 */
	public static BundleOperationHandler getAppInstance(BaseCommand command) throws ParameterException {
		// Matching ignores case; a null operation throws NullPointerException.
		switch (command.getOperation().toLowerCase()) {
		case "export":
			return new BundleExportHandler();
		case "deploy":
			return new BundleDeployHandler();
		case "undeploy":
			return new BundleUndeployHandler();
		case "license":
			return new BundleLicenseHandler();
		case "localization":
			return new BundleLocalizationHandler();
		default:
			LOGGER.error("Pass the correct operation type for option 'o'. Possible operations are: export/deploy/undeploy/license/localization");
			throw new ParameterException("Invalid operation");
		}
	}

	/**
	 * Convenience method to initialize JCommander objet and return initialized object.
	 * 
	 * @param <T>
	 *            : Base command object.
	 * 
	 * @param args
	 *            : .
	 * @param commandObj
	 *            : .
	 * @return
	 */
	protected <T extends BaseCommand> T parseCommandOptions(final String[] args, final T commandObj) {

		JCommander commander = new JCommander(commandObj);
		try {
			// Unknown options are accepted, and option names are matched regardless of case.
			commander.setAcceptUnknownOptions(true);
			commander.setCaseSensitiveOptions(false);
			// This first pass skips validation, so a help request works even when required options
			// such as -l are absent.
			commander.parseWithoutValidation(args);
			if (commandObj.isHelp()) {
				LOGGER.info("Help parameter passed. Here is the Information about various tool options:\n");
				printToolUsageHelpInfo();
				// Ends the JVM after help is printed.
				System.exit(0);

			}
			// A fresh JCommander parses again with validation, so missing required options now
			// throw.
			commander = new JCommander(commandObj);
			commander.setAcceptUnknownOptions(true);
			commander.setCaseSensitiveOptions(false);
			commander.parse(args);
			return commandObj;
		} catch (Exception e) {
			LOGGER.error("Bundle Deployment Tool run failed. Check paramaters passed.{}", e.getMessage());
			printToolUsageHelpInfo();
			// The exception is rethrown after help is printed.
			throw e;
		}

	}

	/**
	 * Method to print tool usage help info.
	 */
	private void printToolUsageHelpInfo() {

		JCommander commander = new JCommander(new ExportCommand());
		commander.setAcceptUnknownOptions(true);
		commander.setCaseSensitiveOptions(false);

		StringBuilder helpInfoBuilder = new StringBuilder();
		// The help text covers deploy, undeploy and localization, and is logged as a single entry.
		commander = new JCommander(new DeployCommand());
		commander.setAcceptUnknownOptions(true);
		commander.setCaseSensitiveOptions(false);
		helpInfoBuilder.append("\n\n\n\t\t**********************************************************\n");
		helpInfoBuilder.append("\t\t Operation: deploy\t" + "(* indicates mandatory fields.)");
		helpInfoBuilder.append("\n\t\t**********************************************************\n");
		commander.usage(helpInfoBuilder);
		helpInfoBuilder.append("\nSample deploy command usage:\n");
		helpInfoBuilder.append(BundleDeployConstants.SAMPLE_DEPLOY_CMD);

		commander = new JCommander(new UndeployCommand());
		commander.setAcceptUnknownOptions(true);
		commander.setCaseSensitiveOptions(false);
		helpInfoBuilder.append("\n\n\n\t\t**********************************************************\n");
		helpInfoBuilder.append("\t\t Operation: Undeploy\t" + "(* indicates mandatory fields.)");
		helpInfoBuilder.append("\n\t\t**********************************************************\n");
		commander.usage(helpInfoBuilder);
		helpInfoBuilder.append("\nSample Undeploy command usage:\n");
		helpInfoBuilder.append(BundleDeployConstants.SAMPLE_UNDEPLOY_CMD);

		commander = new JCommander(new StringLocalizationCommand());
		commander.setAcceptUnknownOptions(true);
		commander.setCaseSensitiveOptions(false);
		helpInfoBuilder.append("\n\n\n\t\t**********************************************************\n");
		helpInfoBuilder.append("\t\t Operation: Add Localized String\t" + "(* indicates mandatory fields.)");
		helpInfoBuilder.append("\n\t\t**********************************************************\n");
		commander.usage(helpInfoBuilder);
		helpInfoBuilder.append("\nSample Add Localized String command usage:\n");
		helpInfoBuilder.append(BundleDeployConstants.SAMPLE_STRING_LOCALIZATION_ADDER_CMD);
		LOGGER.info(helpInfoBuilder.toString());

	}

	/**
	 * Get login json
	 * 
	 * @param saasAdminName
	 * @param saasAdminPassword
	 * @return
	 */
	private String buildLoginJson(final String saasAdminName, final String saasAdminPassword) {

		// Create login resource for accessing rx api.
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setUserName(saasAdminName);
		loginRequest.setPassword(saasAdminPassword);

		try {
			ObjectMapper jsonObjectMapper = new ObjectMapper();
			String json = jsonObjectMapper.writeValueAsString(loginRequest);
			return json;
		} catch (JsonProcessingException ex) {
			LOGGER.error("Cannot create JSON for login.");
			// RxException is thrown without a throws clause, so it is unchecked.
			throw new RxException(ex);
		}

	}

	/**
	 * Process/execute the command passed.
	 * 
	 * @param args
	 *            : command arguments
	 * @return result code of the processing
	 * @throws Exception
	 *             : Exception.
	 */
	public abstract int processCommand(String[] args) throws Exception;

	/**
	 * Getter for DeploymentToolRestAdapter.
	 * 
	 * @return
	 */
	public static DeploymentToolRestAdapter getDeploymentToolRestAdapter() {
		return deploymentToolRestAdapter;
	}

	/**
	 * Setter method for DeploymentToolRestAdapter;
	 * 
	 * @param deploymentToolRestAdapter
	 *            : deploymentToolRestAdapter
	 */
	public static void setDeploymentToolRestAdapter(final DeploymentToolRestAdapter deploymentToolRestAdapter) {
		// The adapter is static, so replacing it affects every handler, including ones already
		// created.
		BundleOperationHandler.deploymentToolRestAdapter = deploymentToolRestAdapter;
	}

}
