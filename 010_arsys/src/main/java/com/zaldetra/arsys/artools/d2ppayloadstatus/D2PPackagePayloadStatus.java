/*
 * Runs a list of deployment packages through import, deploy and payload checks, or through
 * rollback. Each step launches a separate Java command-line process and then polls its printed
 * status about once a minute. performOperation reads the package list from the -f file and, for
 * each entry, calls the import, status, deploy and payload methods in order. Every step goes
 * through performD2POperation, which builds the command line, and executeCommand, which runs it
 * and parses its output. Package and payload state is also read straight from server forms through
 * the shared serverUser connection, which execute opens before performOperation logs in.
 */
package com.zaldetra.arsys.artools.d2ppayloadstatus;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class D2PPackagePayloadStatus extends ARAbstractCommand {
	/**
	 * Field on RDA:DeploymentDataDetails that fixSequenceNoFor sets to 1.
	 */
	private static final int CONTENT_SEQ_NO_FIELD_ID = 301376100;
	/**
	 * fixSequenceNoFor acts when the package name equals this value or the version equals the next
	 * constant; either match alone is enough.
	 */
	private static final String DB_ONLY_AR_SERVER_19_02_PATCH_1_CUMULATIVE_HOTFIX_PACKAGE_NAME = "DB Only ARServer 19.02 Patch 1 Cumulative Hotfix";
	private static final String ARS_DBONLY_1902001_HOT_FIX_190709_VERSION = "ars_DBONLY_1902001HotFix_190709";
	private static final String D2PPAYLOADSTATUS = "d2ppayloadstatus";
	private static final String INPUT_VALUE_SEPARATOR = ",";
	private static ARLogger logger = ARLogger.getLogger("artools");
	/**
	 * Mode of the package being processed, copied from each input line. 3 turns upgrade mode on
	 * before deploy; -1 (two- or three-field lines) and 0 do not.
	 */
	private Integer appUpgradeMode = 0;

	String apiVersion = null;
	/**
	 * Used when -w is missing or given as 0.
	 */
	private int defaultWaitTimeMinutes = 30;
	/**
	 * Bounds both polling loops, which stop once the attempt count exceeds it. So w=30 allows up
	 * to 31 checks, about one minute apart.
	 */
	private int waitTimeMinutes = 0;
	/**
	 * Set from -o. rollback sets doRollbackPackage; any other value clears isContinueWithUtility,
	 * so no package is imported or rolled back.
	 */
	private boolean doRollbackPackage = false;
	private boolean isContinueWithUtility = true;
	private boolean continueOnError = false;
	/**
	 * Set when any mode-3 package reaches the enable step and never cleared during the run; read
	 * only in performOperation's finally block.
	 */
	private boolean applicationUpgradeModeSetByUtility = false;
	/**
	 * Set by executeCommand when a status line shows Rejected or an error state, and read by the
	 * polling loop to stop early. resetFlagVariables clears both before each package.
	 */
	private boolean isStatusdeployError = false;
	private boolean isStatusrollbackError = false;
	/**
	 * Payload form and the fields getEntriesFromPayloadForm queries by group name and reads back
	 * as payload name and status.
	 */
	private static final String AR_PAYLOAD_FORM_NAME = "AR System Single Point Deployment Payload";
	private static final int AR_FIELD_ID_DEPLOYMENT_GROUP_NAME = 49113;
	private static final int AR_FIELD_ID_DEPLOYMENT_ID = 49102;
	private static final int AR_FIELD_ID_DEPLOYMENT_PAYLOAD_NAME = 49120;
	private static final int AR_FIELD_ID_DEPLOYMENT_PAYLOAD_STATUS = 7;

	public static final String AR_RDA_DEPLOYMENT_PACKAGE_DETAILS_FORM = "RDA:DeploymentPackageDetails";
	public static final int AR_RDA_DEPLOYMENTPACKAGEDETAILS_INSTANCEID = 179;
	public static final int AR_RDA_DEPLOYMENTPACKAGEDETAILS_PACKAGENAME = 304401321;
	public static final int AR_RDA_DEPLOYMENTPACKAGEDETAILS_PACKAGEVERSION = 304401341;

	public static final String AR_RDA_DEPLOYMENTDATADETAILS_FORM = "RDA:DeploymentDataDetails";
	public static final int AR_RDA_DEPLOYMENTDATADETAILS_PACKAGEINSTANCEID = 304323520;
	/**
	 * Same field id as AR_FIELD_ID_DEPLOYMENT_GROUP_NAME, read from the data details form.
	 */
	private static final int AR_RDA_DEPLOYMENTDATADETAILS_DEPLOYMENTGROUPNAME = 49113;

	private static final int AR_RDA_DEPLOYMENTDATADETAILS_CONTENTTYPE = 304277480;

	/**
	 * getPackageStatus reads this state field, and isPackageDeployed treats only the value 500 as
	 * deployed. That value is separate from the STATUS ids parsed from command output.
	 */
	public static final int AR_RDA_DEPLOYMENTPACKAGEDETAILS_STATE_FIELD_ID = 304403711;
	public static final int AR_RDA_DEPLOYMENTPACKAGEDETAILS_STATE_FIELD_DEPLOYED_VALUE = 500;

	/**
	 * Set by execute. It is used by every server query, by the login/logout pair in
	 * performOperation and, through its server, user, password and port, by each child command
	 * line.
	 */
	private ARServerUser serverUser = null;

	private static final String AR_SEQL_DEPL_REMOTE_JAR_NAME = "seqDeplUtilityRemote.jar";
	/**
	 * Read once when the command object is built. javaPath wraps JAVA_HOME/bin/java in double
	 * quotes so a path with spaces stays one word. If JAVA_HOME is unset the path holds the text
	 * null, but performOperation stops before launching anything in that case.
	 */
	boolean isWindowsOS = System.getProperty("os.name").toUpperCase().contains("WINDOWS");
	String arServerHome = System.getenv("BMC_AR_SERVER_HOME");
	String javaHome = System.getenv("JAVA_HOME");
	String javaPath = "\"" + javaHome + File.separator + "bin" + File.separator + "java" + "\"";

	public D2PPackagePayloadStatus() {

		commandName = D2PPAYLOADSTATUS;
		// Mandatory and optional names are joined with the same comma used as the input line
		// separator. ce and w are later read as ints, while f and o are read as strings.
		String mandatory = "x*,u*,p*,a*,t#,r#,timeout*,f*";
		String optional = "packageName*,packageVersion*,w#,ce#,o*";
		StringBuffer schemaBuffer = new StringBuffer(mandatory);
		schemaBuffer.append(INPUT_VALUE_SEPARATOR);
		schemaBuffer.append(optional);
		super.setSchema(schemaBuffer.toString());

	}

	@Override
	public boolean execute(ParameterMap params) throws ARToolsException {
		// A failed connection is only logged here. performOperation still runs and starts by
		// calling login on the field.
		boolean result = false;
		try {
			ARServerUser user = ARCommandHelper.getInstance()
					.getARConnection(params, 0).getServerUser();
			serverUser = user;
		} catch (Exception e) {
			logger.warn("D2P :Unable to get AR Connection " + e);
		}

		// Any failure, including an ARToolsException already thrown by performOperation, is
		// wrapped once more here.
		try {
			result = performOperation(params);
		} catch (Exception ex) {
			throw new ARToolsException("Error occured while executing D2P command - ", ex);
		}
		return result;
	}

	private boolean performOperation(ParameterMap params) throws ARToolsException {
		// Starts true and becomes false on any failed package. The caller then reports failure
		// even if later packages succeed.
		boolean result = true;
		String inputFileName = null;
		String zipFileName = null;
		String packageName = null;
		String packageVersion = null;

		try {
			// Login comes first because every step below queries the server through this user; the
			// finally block logs out on every exit.
			serverUser.login();
			// The child command is launched through javaPath, which is built from this variable,
			// so an unset value stops the run before any package is touched.
			String javaHome = System.getenv("JAVA_HOME");
			if (javaHome == null || javaHome.isEmpty()) {
				String errMsg = "JAVA_HOME ENV variable is not set. Please set JAVA_HOME";
				throw new ARToolsException(errMsg);
			}
			if (params.containsParameter("ce")) {
				int continueOnErrParamVal = params.getParameterIntValue("ce");
				continueOnError = (continueOnErrParamVal == 1);
			}
			if (params.containsParameter('w')) {
				waitTimeMinutes = params.getParameterIntValue("w");
				// -w 0 is treated as unset and falls back to 30 minutes.
				if (waitTimeMinutes == 0) {
					waitTimeMinutes = this.defaultWaitTimeMinutes;
				}
				logger.info("D2P : 'w' , timeout parameter is set to " + waitTimeMinutes);
			} else {
				logger.info("'w' , timeout parameter not defined so using the default one " + defaultWaitTimeMinutes);
				waitTimeMinutes = this.defaultWaitTimeMinutes;
			}
			// The value is matched case-insensitively against Rollback, e.g. -o rollback. Any
			// other value marks the run failed and skips every package, but the input file is
			// still read.
			if (params.containsParameter("o")) {
				String operationValue = params.getParameterStringValue("o");
				if (operationValue.equalsIgnoreCase(Operation.Rollback.getOperationName())) {
					doRollbackPackage = true;
					logger.info("D2P : Rollback Parameter passed to rollback the packages.");
				} else {
					isContinueWithUtility = false;
					String errMsg = "D2P : -o rollback parameter should be sent to roll back the packages.";
					logger.warn(errMsg);
					result = false;
				}
			}
			// An empty -f value takes the else branch at the end. A missing file fails inside
			// getPackageDetailsFromInputFile, whose read error surfaces as an ARToolsException.
			inputFileName = params.getParameterStringValue('f');
			if (!inputFileName.isEmpty()) {
				logger.info("D2P : Reading the input file " + inputFileName
						+ " to get zipfilename, packagename and packageversion in sequence.");

				List<PackageDetails> packageDetailList = getPackageDetailsFromInputFile(inputFileName);
				for (PackageDetails packageDetail : packageDetailList) {
					// Clears the error flags so that a Deploy Error seen for an earlier package
					// cannot cut short this package's polling.
					resetFlagVariables();
					appUpgradeMode = packageDetail.getAppUpgradeMode();
					if (appUpgradeMode.intValue() == 3) {
						logger.info("D2P: Application Upgrade Mode : " + appUpgradeMode);
					}
					// Rollback mode uses only the name and version. A failed rollback status marks
					// the run failed but always moves on, whatever -ce says.
					if (doRollbackPackage) {
						packageName = packageDetail.getPackageName();
						packageVersion = packageDetail.getPackageVersion();
						logger.info("D2P : Rolling back Package : packagename : " + packageName
								+ " and packageversion : " + packageVersion);

						// An exception from the rollback launch is not caught inside the loop. It
						// ends the whole run through the outer catch.
						rollbackPackage(packageName, packageVersion);

						boolean checkPackageState = checkOperationStatusPerMinTillWaitTimeExpires(
								Operation.RollbackStatus, STATUS.ROLLBACK.displayName, packageName, packageVersion);
						if (checkPackageState) {
							logger.info("D2P :The Rollback status for package name " + packageName
									+ " and package version " + packageVersion
									+ " is successful. So moving to next entry in package list.");
							logger.info("------------------------------------------------------------------------------------------------------------------------------------------------------------");
							continue;
						} else {
							String errMsg = "D2P :The Rollback status for package name " + packageName
									+ " and package version " + packageVersion
									+ " is not successful. But still continuing with next package.";
							logger.warn(errMsg);
							result = false;
							// continue processing the other packages
							// irrespective of status of current package.
							continue;
						}

					}
					if (isContinueWithUtility) {
						try {
							zipFileName = packageDetail.getPackageZipFile();
							// An empty zip name, which every two-field line produces, returns from
							// the whole method with the current result, and later lines are not
							// processed. The finally block still runs.
							if (zipFileName.length() == 0) {
								String errMsg = "D2P : Package zip not provided, can't proceed.";
								logger.warn(errMsg);
								return result;
							}
							packageName = packageDetail.getPackageName();
							packageVersion = packageDetail.getPackageVersion();
							logger.info("D2P : Package Details : zipfileName : " + zipFileName + " packagename : "
									+ packageName + " and packageversion : " + packageVersion);
							logger.info("D2P : Importing the package " + zipFileName);
							// A package the server already reports as deployed is skipped with no
							// import, deploy or payload check.
							if (isPackageDeployed(packageName, packageVersion, this.serverUser)) {
								logger.info("Package " + packageName + " with version " + packageVersion
										+ " is already Deployed.");
								continue;
							}
							importPackage(zipFileName, packageName, packageVersion);
						} catch (Exception e) {
							logger.warn("D2P :The Import operation for package name " + packageName
									+ " and package version " + packageVersion + " is not successful. So "
									+ getContinueOnErrorActionString()
									+ " to next entry in package list since continue on error flag is set to "
									+ continueOnError + " .");
							result = false;
							if (continueOnError) {
								continue;
							}
							return result;
						}
						// Waits for Ready to Deploy. A Rejected line ends one attempt, but polling
						// goes on until the attempt limit, because there is no import error flag
						// to stop it sooner.
						boolean checkImportState = checkOperationStatusPerMinTillWaitTimeExpires(Operation.ImportStatus,
								STATUS.READY_TO_DEPLOY.displayName, packageName, packageVersion);
						if (checkImportState) {

							// Below call is specific to D2P utility for
							// DBOnly_19.02_Patch_1 package
							fixSequenceNoFor(packageName, packageVersion);



							// Packages with mode -1 or 0 go straight to deploy. Mode 3 enables
							// upgrade mode first and records that it did, even when enabling
							// reports failure.
							boolean appUpgradeModeSet = true;
							if (appUpgradeMode.intValue() == 3) {
								logger.info("D2P : Setting the application upgrade mode for packageName " + packageName
										+ " and packageVersion " + packageVersion);
								appUpgradeModeSet = enableDisableUpgradeMode(appUpgradeMode);
								applicationUpgradeModeSetByUtility = true;
							}
							if (appUpgradeModeSet) {
								logger.info("D2P : Deploying the package with packageName " + packageName
										+ " and packageVersion " + packageVersion);
								// deployPackage itself returns early for a deployed package. An
								// exception here is not caught in the loop and ends the run
								// through the outer catch.
								deployPackage(packageName, packageVersion);
								boolean deployState = checkOperationStatusPerMinTillWaitTimeExpires(
										Operation.DeployStatus, STATUS.DEPLOYED.displayName, packageName,
										packageVersion);
								if (deployState) {

									// Deploy success alone is not enough. Every payload group of
									// the package must also reach an allowed status within the
									// wait time.
									boolean payloadState = getPayloadStatusPerPackageNameAndVersion(this.serverUser,
											packageName, packageVersion);

									if (payloadState) {
										logger.info("D2P :The payload status for package name " + packageName
												+ " and package version " + packageVersion
												+ " is successful. So moving to next entry in package list.");
										logger.info("------------------------------------------------------------------------------------------------------------------------------------------------------------");
										continue;
									} else {
										logger.warn("D2P :The payload status for package name " + packageName
												+ " and package version " + packageVersion + " is not successful. So "
												+ getContinueOnErrorActionString()
												+ " to next entry in package list since continue on error flag is set to "
												+ continueOnError + ".");
										result = false;
										if (continueOnError) {
											continue;
										}
										return result;
									}
								} else {
									String errMsg = "D2P: The deploy status for package name " + packageName
											+ " and package version " + packageVersion + " is not "
											+ STATUS.DEPLOYED.displayName + ". So "
											+ getContinueOnErrorActionString()
											+ " to next entry in package list since continue on error flag is set to  "
											+ continueOnError + ".";
									logger.warn(errMsg);
									result = false;
									if (continueOnError) {
										continue;
									}
									return result;
								}
							} else {
								String errMsg = "D2P :Setting application upgrade mode is not successful. So "
										+ getContinueOnErrorActionString()
										+ " to next entry in package list since continue on error flag is set to "
										+ continueOnError + ".";
								logger.warn(errMsg);
								result = false;
								if (continueOnError) {
									continue;
								}
								return result;
							}

						} else {
							String errMsg = "D2P :The Import status for package name " + packageName
									+ " and package version " + packageVersion + " is not "
									+ STATUS.READY_TO_DEPLOY.displayName + ". So "
									+ getContinueOnErrorActionString()
									+ " to next entry in package list since continue on error flag is set to "
									+ continueOnError + ".";
							logger.warn(errMsg);
							result = false;
							if (continueOnError) {
								continue;
							}
							return result;
						}
					}
				}
			} else {

				// Reached only for an empty -f value; a non-empty name that does not exist fails
				// earlier with an exception.
				String errMsg = "D2P : Input file " + inputFileName
						+ " to get zipfilename, packagename and packageversion in sequence doesn't exist";
				logger.warn(errMsg);
				result = false;
			}
		} catch (Throwable e) {
			// Any throwable, including those from the unguarded steps inside the loop, ends the
			// run. It is rethrown after the finally block has run.
			result = false;
			logger.error("Exception " + e.getMessage());
			throw new ARToolsException("D2P : Not able to run the utility. ", e);
		} finally {
			// Upgrade mode is switched off at the end only when some package had mode 3 and the
			// run finished with result true, whatever the mode of the last package read; after any
			// failure it is left as it is. logout runs on every path.
			if (result && applicationUpgradeModeSetByUtility) {
				logger.info("D2P : Disabling Application Upgrade Mode at the end.");
				enableDisableUpgradeMode(Integer.valueOf(0));
			}
			serverUser.logout();
		}
		return result;
	}

	/**
	 * Sets the content sequence number to 1 on the data-details row of one specific package,
	 * chosen by the name or version constant. It finds the package's instance id with an AND of
	 * name-equals and version-equals on RDA:DeploymentPackageDetails, limited to one row. It then
	 * reads at most one RDA:DeploymentDataDetails row with that instance id and updates it. A
	 * missing row or value leaves the server untouched. An ARException becomes an
	 * ARToolsException, which ends the whole run because the caller does not catch it.
	 */
	private void fixSequenceNoFor(String packageName, String packageVersion) throws ARToolsException {
		if (packageName.equals(DB_ONLY_AR_SERVER_19_02_PATCH_1_CUMULATIVE_HOTFIX_PACKAGE_NAME)
				|| packageVersion.equals(ARS_DBONLY_1902001_HOT_FIX_190709_VERSION)) {
			ArithmeticOrRelationalOperand valueA = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1),
					AR_RDA_DEPLOYMENTPACKAGEDETAILS_PACKAGENAME);
			ArithmeticOrRelationalOperand valueB = new ArithmeticOrRelationalOperand(new Value(packageName));
			RelationalOperationInfo info = new RelationalOperationInfo(1, valueA, valueB);

			ArithmeticOrRelationalOperand valueC = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1),
					AR_RDA_DEPLOYMENTPACKAGEDETAILS_PACKAGEVERSION);
			ArithmeticOrRelationalOperand valueD = new ArithmeticOrRelationalOperand(new Value(packageVersion));
			RelationalOperationInfo info1 = new RelationalOperationInfo(1, valueC, valueD);
			QualifierInfo leftQual = new QualifierInfo(info);
			QualifierInfo rightQual = new QualifierInfo(info1);
			QualifierInfo qualifierInfo = new QualifierInfo(1, leftQual, rightQual);
			String instanceId = null;
			try {
				// The limit of 1 returns only the first matching package row, and only its
				// instance id field is requested.
				List<Entry> listEntryObjects = serverUser.getListEntryObjects("RDA:DeploymentPackageDetails",
						qualifierInfo, 0, 1, null, new int[] { AR_RDA_DEPLOYMENTPACKAGEDETAILS_INSTANCEID }, false,
						null);
				Value value;
				if (listEntryObjects != null && !listEntryObjects.isEmpty()) {
					Entry entry = listEntryObjects.get(0);
					value = entry.get(AR_RDA_DEPLOYMENTPACKAGEDETAILS_INSTANCEID);

					if (value != null && value.getValue() != null) {
						instanceId = value.getValue().toString();
						ArithmeticOrRelationalOperand arORl = new ArithmeticOrRelationalOperand(
								OperandType.getOperandType(1), AR_RDA_DEPLOYMENTDATADETAILS_PACKAGEINSTANCEID);
						ArithmeticOrRelationalOperand arORl1 = new ArithmeticOrRelationalOperand(new Value(instanceId));
						RelationalOperationInfo info2 = new RelationalOperationInfo(1, arORl, arORl1);
						QualifierInfo leftQual1 = new QualifierInfo(info2);
						// Only field 1 is requested, since the row is needed just for its entry
						// id.
						List<Entry> listEntryObjects1 = serverUser.getListEntryObjects(
								"RDA:DeploymentDataDetails", leftQual1, 0, 1, null,
								new int[] { 1 }, false, null);
						if (listEntryObjects1 != null && !listEntryObjects1.isEmpty()) {
							// With a limit of one row, this check passes only when exactly one
							// entry came back.
							if (listEntryObjects1.size() == 1) {
								Entry entry2update = new Entry();
								entry2update.put(CONTENT_SEQ_NO_FIELD_ID, new Value(1));
								serverUser.setEntry("RDA:DeploymentDataDetails",
										listEntryObjects1.get(0).getEntryId(), entry2update, null, 0);
							}
						}
					}
				}
				return;
			} catch (ARException e) {

				logger.error("Exception " + e.getMessage());
				throw new ARToolsException("D2P : Not able fix the sequence for the package: " + packageName
						+ " : Version : " + packageVersion, e);
			}
		}
		return;
	}

	/**
	 * Mode 3 enables application upgrade mode, and any other value, including the 0 passed from
	 * the finally block, disables it. The boolean comes from executeCommand's output check. Launch
	 * failures become an ARToolsException without the original cause attached.
	 */
	private boolean enableDisableUpgradeMode(Integer mode) throws ARToolsException {
		boolean enableDisableUpgradeMode = false;

		if (mode.intValue() == 3) {
			try {
				enableDisableUpgradeMode = performD2POperation(Operation.EnableAppUpgradeMode, null, null, null);
			} catch (Throwable e) {
				logger.error("Exception " + e.getMessage());
				throw new ARToolsException("D2P : Not able to enable the application Upgrde Mode.");
			}
		} else {
			try {
				enableDisableUpgradeMode = performD2POperation(Operation.DisableAppUpgradeMode, null, null, null);
			} catch (Throwable e) {
				logger.error("Exception " + e.getMessage());
				throw new ARToolsException("D2P : Not able to disable the application Upgrde Mode.");
			}
		}
		return enableDisableUpgradeMode;
	}

	/**
	 * Fills the shared log text, so the message says whether the run goes on to the next package
	 * under -ce.
	 */
	private String getContinueOnErrorActionString() {
		String action = "not moving";
		if (continueOnError) {
			action = "moving";
		}
		return action;
	}

	/**
	 * These three wrappers discard the boolean from performD2POperation. Success is judged only by
	 * the status polling that follows in performOperation.
	 */
	private void deployPackage(String packageName, String packageVersion) throws ARToolsException, ARException {
		performD2POperation(Operation.Deploy, packageName, packageVersion, null);
	}

	private void importPackage(String zipFileName, String packageName, String packageVersion)
			throws ARToolsException, ARException {

		performD2POperation(Operation.Import, packageName, packageVersion, zipFileName);
	}

	private void rollbackPackage(String packageName, String packageVersion) throws ARToolsException, ARException {
		performD2POperation(Operation.Rollback, packageName, packageVersion, null);
	}

	/**
	 * Called at the start of each package so the error flags describe only that package's polling.
	 */
	private void resetFlagVariables() {
		isStatusdeployError = false;
		isStatusrollbackError = false;
	}

	/**
	 * Runs the status command until it reports success, an error flag stops it, or the attempts
	 * exceed waitTimeMinutes. A failed check always sleeps 60 seconds, even the last one. Example
	 * with -w 2 and no success: attempts 1, 2 and 3 each sleep a minute, and the loop ends after
	 * about three minutes because 3 <= 2 fails. An exception from a check is logged and counts as
	 * a failed attempt.
	 */
	private boolean checkOperationStatusPerMinTillWaitTimeExpires(Operation operation, String statusToCheck,
			String packageName, String packageVersion) throws ARToolsException {
		boolean packageState = false;
		int maxTimeAtempts = 0;

		do {
			try {
				logger.info("D2P : Checking the " + operation);
				packageState = performD2POperation(operation, packageName, packageVersion, null);
			} catch (Throwable e) {
				logger.error("Exception " + e.getMessage());
			}
			// The count drives both the log line and the loop bound. Each error flag only ends
			// polling for its own status operation, and ImportStatus is bounded by the count
			// alone.
			maxTimeAtempts++;
			if (packageState) {
				logger.info(
						"D2P :The status for package name  " + packageName + " and package version is " + statusToCheck);
				break;
			} else {
				logger.info("D2P : Performing Operation " + operation + " , " + maxTimeAtempts
						+ " attempt, minutes passed " + maxTimeAtempts);
				try {
					Thread.sleep(60000L);
				} catch (InterruptedException e) {
					logger.debug(e.getMessage());
				}
			}
		} while (((!operation.equals(Operation.DeployStatus)) || (!this.isStatusdeployError))
				&& ((!operation.equals(Operation.RollbackStatus)) || (!this.isStatusrollbackError))
				&& (maxTimeAtempts <= this.waitTimeMinutes));

		return packageState;
	}

	/**
	 * Builds one command line and runs it with executeCommand. The line holds the java launcher
	 * with its classpath and main class, the -m fragment of the Operation, that operation's own
	 * arguments, then server, user, password and port. String values are escaped with
	 * escapeForShell and wrapped in double quotes. For Deploy, an already deployed package returns
	 * true without starting any process.
	 */
	private boolean performD2POperation(Operation operation, String packageName, String packageVersion, String zipFile)
			throws ARToolsException, ARException {
		boolean result = false;
		int maxTimeAtempts = 0;

		// build the command line for the requested operation
		StringBuilder command = new StringBuilder(getJavaCommandForAllOperations());
		switch (operation) {
		case Import:
			command.append(getOperationCommandString(Operation.Import));
			command.append(" -f " + "\"" + escapeForShell(zipFile) + "\"");
			break;
		case ImportStatus:
			command.append(getOperationCommandString(Operation.ImportStatus));
			command.append(" -k " + "\"" + escapeForShell(packageName) + "\"");
			command.append(" -v " + "\"" + escapeForShell(packageVersion) + "\"");
			break;
		case Deploy:
			if (isPackageDeployed(packageName, packageVersion, this.serverUser)) {
				logger.info("Package " + packageName + " with version " + packageVersion + " is already Deployed.");
				return true;
			}
			command.append(getOperationCommandString(Operation.Deploy));
			command.append(" -k " + "\"" + escapeForShell(packageName) + "\"");
			command.append(" -v " + "\"" + escapeForShell(packageVersion) + "\"");
			break;
		case DeployStatus:
			command.append(getOperationCommandString(Operation.DeployStatus));
			command.append(" -k " + "\"" + escapeForShell(packageName) + "\"");
			command.append(" -v " + "\"" + escapeForShell(packageVersion) + "\"");
			break;
		case Rollback:
			command.append(getOperationCommandString(Operation.Rollback));
			command.append(" -k " + "\"" + escapeForShell(packageName) + "\"");
			command.append(" -v " + "\"" + escapeForShell(packageVersion) + "\"");
			break;
		case RollbackStatus:
			command.append(getOperationCommandString(Operation.RollbackStatus));
			command.append(" -k " + "\"" + escapeForShell(packageName) + "\"");
			command.append(" -v " + "\"" + escapeForShell(packageVersion) + "\"");
			break;
		case EnableAppUpgradeMode:
			command.append(getOperationCommandString(Operation.EnableAppUpgradeMode));
			break;
		case DisableAppUpgradeMode:
			command.append(getOperationCommandString(Operation.DisableAppUpgradeMode));
			break;

		default:
			break;
		}
		command.append(getCommonCommandForAllOperations());

		// The password appears in the command in escaped form, so the same escaping is applied
		// before masking. An empty password is skipped because String.replace with an empty target
		// would insert the mask between every character.
		String password = this.serverUser.getPassword();
		String maskedPassword = "";
		String maskedCommand = command.toString();
		if (!password.isEmpty()) {
			maskedCommand = maskedCommand.replace(escapeForShell(password), "******");
		}
		logger.info("\n Command for operation " + operation + " is " + maskedCommand);
		try {
			// Only ARToolsException is caught and rewrapped; IO failures and interrupts have
			// already become false inside executeCommand.
			result = executeCommand(command.toString(), operation);
		} catch (ARToolsException ex) {
			maxTimeAtempts = 0;
			logger.error("Exception " + ex.getMessage());
			throw new ARToolsException(ex);
		}

		return result;
	}

	/**
	 * True only when the package's state field reads 500. A missing package (-1) or any other
	 * state gives false.
	 */
	private boolean isPackageDeployed(String packageName, String packageVersion, ARServerUser serverUser)
			throws ARException {
		boolean packageState = false;
		Integer packageStatus = getPackageStatus(packageName, packageVersion, serverUser);
		if (packageStatus != null && (packageStatus.equals(AR_RDA_DEPLOYMENTPACKAGEDETAILS_STATE_FIELD_DEPLOYED_VALUE))) {
			packageState = true;
		} else {
			packageState = false;
		}
		return packageState;
	}

	/**
	 * Returns the integer state field of the first RDA:DeploymentPackageDetails entry whose name
	 * and version both match, asking the server for at most one entry. Returns -1 when nothing
	 * matches, the first entry is null or the field is absent. It never returns null, although
	 * isPackageDeployed still checks for it.
	 */
	static Integer getPackageStatus(String packageName, String packageVersion, ARServerUser serverUser)
			throws ARException {
		ArithmeticOrRelationalOperand valueA = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1),
				AR_RDA_DEPLOYMENTPACKAGEDETAILS_PACKAGENAME);
		ArithmeticOrRelationalOperand valueB = new ArithmeticOrRelationalOperand(new Value(packageName));
		RelationalOperationInfo info = new RelationalOperationInfo(1, valueA, valueB);

		ArithmeticOrRelationalOperand valueC = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1),
				AR_RDA_DEPLOYMENTPACKAGEDETAILS_PACKAGEVERSION);
		ArithmeticOrRelationalOperand valueD = new ArithmeticOrRelationalOperand(new Value(packageVersion));
		RelationalOperationInfo info1 = new RelationalOperationInfo(1, valueC, valueD);
		QualifierInfo leftQual = new QualifierInfo(info);
		QualifierInfo rightQual = new QualifierInfo(info1);
		QualifierInfo qualifierInfo = new QualifierInfo(1, leftQual, rightQual);

		List<Entry> listEntryObjects = serverUser.getListEntryObjects("RDA:DeploymentPackageDetails", qualifierInfo, 0,
				1, null, new int[] { AR_RDA_DEPLOYMENTPACKAGEDETAILS_STATE_FIELD_ID }, false, null);

		if (listEntryObjects != null && listEntryObjects.size() != 0) {
			Entry entry;
			if (listEntryObjects.get(0) != null) {
				entry = listEntryObjects.get(0);
			} else {
				return Integer.valueOf(-1);
			}
			if (entry.get(AR_RDA_DEPLOYMENTPACKAGEDETAILS_STATE_FIELD_ID) != null) {
				return Integer.valueOf(entry.get(AR_RDA_DEPLOYMENTPACKAGEDETAILS_STATE_FIELD_ID).getIntValue());
			}
			return Integer.valueOf(-1);
		}

		return Integer.valueOf(-1);
	}

	/**
	 * Appends the connection arguments taken from serverUser, with the numeric port left unquoted.
	 * Because the password travels on this command line, performD2POperation masks it in its log
	 * line.
	 */
	private String getCommonCommandForAllOperations() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(" -x " + "\"" + escapeForShell(serverUser.getServer()) + "\"");

		strBuilder.append(" -u " + "\"" + escapeForShell(serverUser.getUser()) + "\"");
		strBuilder.append(" -p " + "\"" + escapeForShell(serverUser.getPassword()) + "\"");

		strBuilder.append(" -portnum " + serverUser.getPort());

		return strBuilder.toString();
	}

	/**
	 * On non-Windows systems values sit inside double quotes for bash -c, where backslash, double
	 * quote, dollar and backtick keep a special meaning, so each gets a leading backslash.
	 * Backslash is replaced first so that the backslashes added afterwards are not doubled.
	 * Example: a$b"c becomes a\$b\"c. On Windows, and for null, the value is returned unchanged.
	 */
	private String escapeForShell(String value) {
		if (value == null || isWindowsOS) {
			return value;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
	}

	/**
	 * Gives the child process the current JVM's classpath. Entries are split on the JVM's own path
	 * separator and rejoined with : or ;, chosen from the OS check, with
	 * ./lib/seqDeplUtilityRemote.jar added last and every entry followed by a separator. The
	 * result is the quoted java path, a log4j configuration file name, the quoted classpath and
	 * the ARD2PUtil main class. The operation flags are appended by the caller.
	 */
	private String getJavaCommandForAllOperations() {

		String pathSeparator = null;
		if (!isWindowsOS) {
			pathSeparator = ":";
		} else {
			pathSeparator = ";";
		}

		String[] paths = System.getProperty("java.class.path").split(System.getProperty("path.separator"));
		StringBuffer classPathBuffer = new StringBuffer();
		for (String path : paths) {
			classPathBuffer.append(path + pathSeparator);
		}
		classPathBuffer.append("." + File.separator + "lib" + File.separator + AR_SEQL_DEPL_REMOTE_JAR_NAME
				+ pathSeparator);

		String classPath = classPathBuffer.toString();

		String com = javaPath + " -Dlog4j.configurationFile=log4j_d2pcli.xml" + " -cp " + "\"" + classPath + "\""
				+ " com.zaldetra.arsys.plugins.armigrate.utility.ARD2PUtil";

		return com;
	}

	/**
	 * Copies one file into destDir under its own name in 1 KB blocks, creating destDir when it
	 * does not exist. Before opening any stream, it checks that the source is a readable regular
	 * file and that the destination is a writable directory. Both streams are closed in the
	 * finally block, each in its own try.
	 */
	public static void copyFileToDirectory(File source, File destDir) throws IOException {
		File newFile = new File(destDir, source.getName());
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			if (!source.exists() || !source.isFile()) {
				throw new IOException("No such source file: " + source.getAbsolutePath());
			}
			if (!source.canRead()) {
				throw new IOException("Source file is unreadable: " + source.getAbsolutePath());
			}
			if (destDir.exists()) {
				if (!destDir.isDirectory()) {
					throw new IOException("Destination is not a directory: " + destDir.getAbsolutePath());
				}
				if (!destDir.canWrite()) {
					throw new IOException("Destination directory is unwriteable: " + destDir.getAbsolutePath());
				}
			} else {
				destDir.mkdirs();
				if (!destDir.canWrite()) {
					throw new IOException("Destination directory is unwriteable: " + destDir.getPath());
				}
			}
			in = new FileInputStream(source);
			out = new FileOutputStream(newFile);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Returns the operation's -m fragment, which already starts with a space so it can be appended
	 * directly.
	 */
	private String getOperationCommandString(Operation operation) {
		return operation.getOperation();
	}

	/**
	 * Runs the built command and decides success from the child's standard output, which is read
	 * line by line and logged. On non-Windows the command is prefixed with exports that put the AR
	 * server home on PATH and its bin directory on LD_LIBRARY_PATH, then run by bash -c, so
	 * escapeForShell's quoting applies. On Windows the string goes straight to Runtime.exec.
	 */
	private boolean executeCommand(String cmd, Operation operation) throws ARToolsException {
		boolean result = false;

		String line = null;
		Process process = null;
		Runtime runtime = Runtime.getRuntime();
		String[] cmdArray = new String[3];
		StringBuilder cmdLdPath = new StringBuilder();
		String[] dbPropCommandArgs = null;
		if (!isWindowsOS) {
			cmdLdPath.append("export PATH=" + arServerHome + ":$PATH" + ";");
			cmdLdPath.append("export LD_LIBRARY_PATH=" + arServerHome + File.separator + "bin"
					+ ":$LD_LIBRARY_PATH" + ";");
			cmd = cmdLdPath.toString() + cmd;
			cmdArray[0] = "/bin/bash";
			cmdArray[1] = "-c";
			cmdArray[2] = cmd;
		}
		int currentStep = 1;
		try {
			if (!isWindowsOS) {
				process = runtime.exec(cmdArray);
			} else {
				process = runtime.exec(cmd);
			}

			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			line = null;
			String status = "";
			while ((line = bufferReader.readLine()) != null) {
				logger.info(line);

				// For ImportStatus, a line containing Ready to Deploy or 1100 anywhere counts as
				// success, and Rejected or 2500 stops reading with false. Any other line is only
				// logged.
				if ((operation.equals(Operation.ImportStatus)) && (line.contains(STATUS.READY_TO_DEPLOY.displayName)
						|| line.contains(STATUS.READY_TO_DEPLOY.id.toString()))) {
					logger.info(operation + " operation is successful as status is  " + STATUS.READY_TO_DEPLOY.displayName);
					result = true;

					break;
				} else if ((operation.equals(Operation.ImportStatus))
						&& (line.contains(STATUS.REJECTED.displayName) || line.contains(STATUS.REJECTED.id.toString()))) {
					String errorMsg = "D2P : Deploy status is : " + status;
					logger.info(errorMsg);
					result = false;

					break;
				} else if ((operation.equals(Operation.EnableAppUpgradeMode))
						|| (operation.equals(Operation.DisableAppUpgradeMode))) {
					if ((!line.contains("Failed")) && (!line.contains("Error"))) {
						result = true;

					}
				} else if (operation.equals(Operation.DeployStatus)) {
					// The state is the text after the last colon of any line containing Status.
					// For example, a line ending in ": Deploy Error" gives Deploy Error, which is
					// compared case-insensitively with both the display name and the numeric id.
					// Rejected, Init Error and Deploy Error set isStatusdeployError so the poll
					// loop stops, and Deployed returns true. Other states such as Pending Deploy
					// keep reading.
					if (line.contains("Status")) {
						String[] arr = line.split(":");
						if (arr.length > 0) {
							status = arr[(arr.length - 1)].trim();
							logger.info("D2P : Deploy status is : " + status);
						}

						if ((status.equalsIgnoreCase(STATUS.REJECTED.displayName))
								|| (status.equalsIgnoreCase(STATUS.REJECTED.id.toString()))) {
							logger.info(operation + " operation is not successful as status is  "
									+ STATUS.REJECTED.displayName);
							isStatusdeployError = true;

							result = false;

							break;
						} else if ((status.equalsIgnoreCase(STATUS.DEPLOYED.displayName))
								|| (status.equalsIgnoreCase(STATUS.DEPLOYED.id.toString()))) {
							logger.info(operation + " operation is successful as status is  "
									+ STATUS.DEPLOYED.displayName);
							result = true;

							break;
						} else if ((status.equalsIgnoreCase(STATUS.INIT_ERROR.displayName))
								|| (status.equalsIgnoreCase(STATUS.INIT_ERROR.id.toString()))) {
							logger.info(operation + " operation is not successful as status is  "
									+ STATUS.INIT_ERROR.displayName);
							isStatusdeployError = true;

							logger.info("Setting the isStatusdeployError flag to true  as status is  "
									+ STATUS.INIT_ERROR.displayName);

							break;
						} else if ((status.equalsIgnoreCase(STATUS.DEPLOY_ERROR.displayName))
								|| (status.equalsIgnoreCase(STATUS.DEPLOY_ERROR.id.toString()))) {

							logger.info(operation + " operation is not successful as status is  "
									+ STATUS.DEPLOY_ERROR.displayName);
							isStatusdeployError = true;
							logger.info("Setting the isStatusdeployError flag to true  as status is  "
									+ STATUS.DEPLOY_ERROR.displayName);

							break;
						}
					}
				} else if (operation.equals(Operation.RollbackStatus)) {
					// Same parsing for rollback. Rollback means success; Rejected, Init Error and
					// Rollback Error set isStatusrollbackError and return false.
					if (line.contains("Status")) {
						String[] arr = line.split(":");
						if (arr.length > 0) {
							status = arr[(arr.length - 1)].trim();
							logger.info("D2P : Rollback status is : " + status);
						}

						if ((status.equalsIgnoreCase(STATUS.REJECTED.displayName))
								|| (status.equalsIgnoreCase(STATUS.REJECTED.id.toString()))) {
							logger.info(operation + " operation is not successful as status is  "
									+ STATUS.REJECTED.displayName);
							isStatusrollbackError = true;

							result = false;

							break;
						} else if ((status.equalsIgnoreCase(STATUS.ROLLBACK.displayName))
								|| (status.equalsIgnoreCase(STATUS.ROLLBACK.id.toString()))) {
							logger.info(operation + " operation is successful as status is  "
									+ STATUS.ROLLBACK.displayName);
							result = true;

							break;
						} else if ((status.equalsIgnoreCase(STATUS.INIT_ERROR.displayName))
								|| (status.equalsIgnoreCase(STATUS.INIT_ERROR.id.toString()))) {
							logger.info(operation + " operation is not successful as status is  "
									+ STATUS.INIT_ERROR.displayName);
							isStatusrollbackError = true;

							result = false;
							logger.info("Setting the isStatusrollbackError flag to true  as status is  "
									+ STATUS.INIT_ERROR.displayName);

							break;
						} else if ((status.equalsIgnoreCase(STATUS.ROLLBACK_ERROR.displayName))
								|| (status.equalsIgnoreCase(STATUS.ROLLBACK_ERROR.id.toString()))) {
							logger.info(operation + " operation is not successful as status is  "
									+ STATUS.ROLLBACK_ERROR.displayName);
							isStatusrollbackError = true;

							result = false;
							logger.info("Setting the isStatusrollbackError flag to true  as status is  "
									+ STATUS.ROLLBACK_ERROR.displayName);

							break;
						}
					}
				}

			}

			if (!operation.equals(Operation.ImportStatus) || !operation.equals(Operation.DeployStatus)) {
				if (((operation.equals(Operation.Import)) || (operation.equals(Operation.Deploy))
						|| (operation.equals(Operation.Rollback))) && (process.waitFor(600L, TimeUnit.SECONDS))) {
					int exitValue = process.exitValue();
					if (exitValue == 0) {
						logger.info(operation + " operation exited with code " + exitValue);
						result = true;
					} else {
						logger.warn(operation + " operation exited with code " + exitValue);
						result = false;
					}
				}
			}

		}

		catch (IOException | InterruptedException e) {
			// Launch or read failures and interrupts give false; any other exception is rethrown
			// wrapped.
			result = false;
			logger.warn("Operation " + operation + " failed " + e.getMessage());
		} catch (Exception ex) {
			currentStep = 0;
			logger.error("Exception " + ex.getMessage());
			throw new ARToolsException(ex);
		}

		return result;
	}

	// Validate the payload status
	private boolean getPayloadStatusPerPackageNameAndVersion(ARServerUser serverUser, String packageName,
			String packageVersion) {
		boolean payloadState = false;
		boolean result = false;
		// Declared once for all groups, so later groups get only the attempts earlier groups left
		// over. With -w 30, a group that passed on attempt 5 leaves the next group attempts 6 to
		// 31.
		int maxTimeAtempts = 0;

		ArrayList<String> deploymentGroupNames = getDeploymentGroupNames(serverUser, packageName, packageVersion);
		// No instance id, no matching groups or a failed query all give a null or empty list, and
		// that counts as success.
		if ((deploymentGroupNames != null) && (!deploymentGroupNames.isEmpty())) {
			for (int i = 0; i < deploymentGroupNames.size(); i++) {
				String deplymentGroupName = deploymentGroupNames.get(i);

				if (deplymentGroupName != null) {
					// each payload group has to reach an allowed status on its own
					payloadState = false;
					result = false;
					logger.debug(
							"D2P :Get the overall payload group status from deplymentGroupName on form : AR System Single Point Deployment Payload for combination of "
									+ packageName + " , " + packageVersion);
					do {
						try {
							payloadState = getOverallStatusOnPayloadForm(serverUser, "AR System Single Point Deployment Payload", deplymentGroupName);
						} catch (ARToolsException e) {

							logger.error(e.getMessage());
						}
						maxTimeAtempts++;
						if (payloadState) {
							logger.info("D2P :Payload status of all packages in payload group is successful.");
							result = true;
							break;
						} else {
							logger.debug("D2P :max attempts count " + maxTimeAtempts);
							try {
								Thread.sleep(60000L);
							} catch (InterruptedException e) {

								logger.error("Exception " + e.getMessage());
								e.printStackTrace();
							}
						}
					}

					while (maxTimeAtempts <= this.waitTimeMinutes);
				} else {
					// A null group name counts as a failure and returns false at the check below.
					payloadState = false;
					result = payloadState;
					logger.info("D2P :No deployment payload group for combination of " + packageName + " , "
							+ packageVersion);
				}
				// Returns after the last group or at the first failed group, so true means every
				// group passed.
				if (i == deploymentGroupNames.size() - 1 || !result) {
					return result;
				}
			}
		} else {
			logger.info("D2P :No deployment payload group for combination of " + packageName + " , " + packageVersion);

			result = true;
		}

		return result;
	}

	/**
	 * Each line is comma separated and not trimmed, in one of three forms. name,version has no zip
	 * and mode -1. zip,name,version also has mode -1. zip,name,version,mode takes mode exactly 3
	 * or 0; anything else becomes 0. Example: pkg.zip,MyPkg,1.0,3 imports, enables upgrade mode
	 * and deploys. Blank lines are skipped, and a line with fewer than two fields ends the JVM. A
	 * read error is logged and thrown as an ARToolsException.
	 */
	private List<PackageDetails> getPackageDetailsFromInputFile(String inputFileName) throws ARToolsException, FileNotFoundException {
		List<PackageDetails> packageDetailList = new ArrayList<PackageDetails>();
		File inputFile = new File(inputFileName);
		BufferedReader bufferReader = null;
		FileReader reader = null;
		String line = "";
		try {
			reader = new FileReader(inputFile);
			bufferReader = new BufferedReader(reader);

			while ((line = bufferReader.readLine()) != null) {
				if (line.trim().length() > 0) {
					PackageDetails packageDetail = new PackageDetails();
					// split drops trailing empty fields, so a line like pkg.zip,MyPkg,1.0, yields
					// three fields and mode -1.
					String[] inputVal = line.split(INPUT_VALUE_SEPARATOR);
					if (inputVal.length < 2) {
						logger.warn("Please provide appropriate input values.");
						System.exit(1);
					}
					if (inputVal.length == 2) {
						packageDetail.setPackageZipFile("");
						packageDetail.setPackageName(inputVal[0].toString());
						packageDetail.setPackageVersion(inputVal[1].toString());
						packageDetail.setAppUpgradeMode(Integer.valueOf(-1));
						logger.info("Input values are " + inputVal[0].toString() + " , " + inputVal[1].toString());
					} else if (inputVal.length == 3) {
						packageDetail.setPackageZipFile(inputVal[0].toString());
						packageDetail.setPackageName(inputVal[1].toString());
						packageDetail.setPackageVersion(inputVal[2].toString());
						packageDetail.setAppUpgradeMode(Integer.valueOf(-1));
						logger.info("Input values are " + inputVal[0].toString() + " , " + inputVal[1].toString()
								+ " , " + inputVal[2].toString());

					} else if (inputVal.length == 4) {
						packageDetail.setPackageZipFile(inputVal[0].toString());
						packageDetail.setPackageName(inputVal[1].toString());
						packageDetail.setPackageVersion(inputVal[2].toString());
						if ((!inputVal[3].isEmpty())
								&& ((inputVal[3].equals("3")) || (inputVal[3].equals("0")))) {
							packageDetail.setAppUpgradeMode(Integer.valueOf(inputVal[3].toString()));
							logger.info("Input values are " + inputVal[0].toString() + " , " + inputVal[1].toString()
									+ " , " + inputVal[2].toString() + " , " + inputVal[3].toString());
						} else {
							logger.warn(
									"Invalid parameter provided for Application Upgrade mode so setting it to 0, default value.");
							packageDetail.setAppUpgradeMode(Integer.valueOf(0));
						}

					}
					packageDetailList.add(packageDetail);
				}
			}

		} catch (IOException e) {
			logger.warn("Not able to read the input file " + inputFileName + " " + e.getMessage());
			e.printStackTrace();
			throw new ARToolsException("D2P : Not able to read the input file " + inputFileName, e);
		} finally {
			// Closing the buffered reader also closes the FileReader underneath; the second close
			// is a no-op.
			if (bufferReader != null) {
				try {
					bufferReader.close();
					reader.close();
				} catch (IOException e) {
					logger.warn("Not able to close the input file " + inputFileName + " " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return packageDetailList;
	}

	/**
	 * Chains two queries: package name and version give an instance id, and the instance id gives
	 * group names. Returns null when no instance id is found or a query fails. The caller treats
	 * null like an empty list.
	 */
	private ArrayList<String> getDeploymentGroupNames(ARServerUser serverUser, String packageName,
			String packageVersion) {
		ArrayList<String> deploymentGroupNames = null;
		try {
			String instanceIdfromPackageName = getInstanceIdfromPackageName(serverUser, packageName, packageVersion);

			if ((instanceIdfromPackageName != null) && (!instanceIdfromPackageName.isEmpty())) {
				deploymentGroupNames = getDeploymentGroupNamefromPackageInstanceId(serverUser,
						instanceIdfromPackageName);
			}
		} catch (ARToolsException e) {
			logger.warn("Not able to read the deploymentGroupName based on package details " + e.getMessage());
			e.printStackTrace();
		}

		return deploymentGroupNames;
	}

	/**
	 * Fetches every matching row (limit 0) and keeps the instance id of the last one read. Returns
	 * null when none match.
	 */
	private String getInstanceIdfromPackageName(ARServerUser serverUser, String packageName, String packageVersion) throws ARToolsException {
		logger.info(
				"D2P :In method getInstanceIDfromPackageName, to get Instance ID from package name + package version on RDA:DeploymentPackageDetails Form");
		logger.info("D2P :package name :  " + packageName + " , package version : " + packageVersion);

		ArithmeticOrRelationalOperand valueA = new ArithmeticOrRelationalOperand(
				AR_RDA_DEPLOYMENTPACKAGEDETAILS_PACKAGENAME);
		ArithmeticOrRelationalOperand valueB = new ArithmeticOrRelationalOperand(new Value(packageName));
		RelationalOperationInfo info = new RelationalOperationInfo(1, valueA, valueB);
		QualifierInfo leftQual = new QualifierInfo(info);

		ArithmeticOrRelationalOperand valueC = new ArithmeticOrRelationalOperand(
				AR_RDA_DEPLOYMENTPACKAGEDETAILS_PACKAGEVERSION);
		ArithmeticOrRelationalOperand valueD = new ArithmeticOrRelationalOperand(new Value(packageVersion));
		RelationalOperationInfo info1 = new RelationalOperationInfo(1, valueC, valueD);
		QualifierInfo rightQual = new QualifierInfo(info1);
		QualifierInfo qualifierInfo = new QualifierInfo(1, leftQual, rightQual);

		String instanceId = null;
		try {

			List<Entry> listEntryObjects = serverUser.getListEntryObjects(AR_RDA_DEPLOYMENT_PACKAGE_DETAILS_FORM,
					qualifierInfo, 0, 0, null,
					new int[] { AR_RDA_DEPLOYMENTPACKAGEDETAILS_INSTANCEID, AR_RDA_DEPLOYMENTPACKAGEDETAILS_PACKAGENAME },
					false, null);
			if (!listEntryObjects.isEmpty()) {
				for (Entry entry : listEntryObjects) {
					Value value = entry.get(AR_RDA_DEPLOYMENTPACKAGEDETAILS_INSTANCEID);
					instanceId = value.toString();
					logger.info("D2P :Package Instance ID is : " + instanceId);
				}

			}

		} catch (ARException e) {
			logger.error("D2P :Error occurred while getting package instance ID from - "
					+ AR_RDA_DEPLOYMENT_PACKAGE_DETAILS_FORM);
			throw new ARToolsException(e);
		}

		return instanceId;
	}

	/**
	 * Collects the group name of every data-details row with this instance id and content type 70,
	 * in the order the server returns them. Duplicates are kept, so a group can be polled twice.
	 */
	private ArrayList<String> getDeploymentGroupNamefromPackageInstanceId(ARServerUser serverUser,
			String packageInstanceId) throws ARToolsException {
		logger.info(
				"D2P :In method getDeploymentGroupNamefromPackageInstanceID, to get payload staus package name from PackageInstanceID and content type = Deployment Payload on form RDA:DeploymentDataDetails");

		ArrayList<String> deplymentGroupNames = new ArrayList<String>();

		ArithmeticOrRelationalOperand valueA = new ArithmeticOrRelationalOperand(
				AR_RDA_DEPLOYMENTDATADETAILS_PACKAGEINSTANCEID);
		ArithmeticOrRelationalOperand valueB = new ArithmeticOrRelationalOperand(new Value(packageInstanceId));
		RelationalOperationInfo info = new RelationalOperationInfo(1, valueA, valueB);
		QualifierInfo leftQual = new QualifierInfo(info);

		ArithmeticOrRelationalOperand valueC = new ArithmeticOrRelationalOperand(
				AR_RDA_DEPLOYMENTDATADETAILS_CONTENTTYPE);
		ArithmeticOrRelationalOperand valueD = new ArithmeticOrRelationalOperand(new Value(70));
		RelationalOperationInfo info1 = new RelationalOperationInfo(1, valueC, valueD);
		QualifierInfo rightQual = new QualifierInfo(info1);
		QualifierInfo qualifierInfo = new QualifierInfo(1, leftQual, rightQual);

		try {

			List<Entry> listEntryObjects = serverUser.getListEntryObjects(AR_RDA_DEPLOYMENTDATADETAILS_FORM,
					qualifierInfo, 0, 0, null,
					new int[] { AR_RDA_DEPLOYMENTDATADETAILS_PACKAGEINSTANCEID, AR_RDA_DEPLOYMENTDATADETAILS_DEPLOYMENTGROUPNAME },
					false, null);
			if (!listEntryObjects.isEmpty()) {
				for (Entry entry : listEntryObjects) {
					deplymentGroupNames.add(entry.get(Integer.valueOf(AR_RDA_DEPLOYMENTDATADETAILS_DEPLOYMENTGROUPNAME)).toString());

					logger.info("D2P :Package group name is "
							+ entry.get(Integer.valueOf(AR_RDA_DEPLOYMENTDATADETAILS_DEPLOYMENTGROUPNAME))
									.toString());
				}

			}

		} catch (ARException e) {
			logger.error("D2P :Error occurred while getting package instance ID from - "
					+ AR_RDA_DEPLOYMENT_PACKAGE_DETAILS_FORM);
			throw new ARToolsException(e);
		}

		return deplymentGroupNames;
	}

	/**
	 * True when every payload in the group has one of the statuses 2, 3, 5, 6, 7, 8 or 9, compared
	 * as strings, or when the group has no payload rows. Returns false at the first other status.
	 * The result is rechecked once a minute by getPayloadStatusPerPackageNameAndVersion.
	 */
	private boolean getOverallStatusOnPayloadForm(ARServerUser serverUser, String formName,
			String deplymentGroupName) throws ARToolsException {

		boolean isValidStatus = true;
		Map<String, String> payloadValues = getEntriesFromPayloadForm(serverUser, deplymentGroupName);

		ArrayList<String> allowedStatuses = new ArrayList<String>(
				Arrays.asList(new String[] { "2", "3", "5", "6", "7", "8", "9" }));
		String packageName;
		String status;
		if (payloadValues.size() > 0) {
			for (Map.Entry<String, String> entry : payloadValues.entrySet()) {
				packageName = entry.getKey();
				status = entry.getValue();
				if (allowedStatuses.contains(status)) {
					logger.debug("D2P :Package Name  " + packageName + " Status : " + status + " Status in allowable range");
				} else {
					logger.info("D2P : " + packageName + "/" + status + " Status not in allowable range");
					return false;
				}
			}
		}
		return isValidStatus;
	}

	/**
	 * Maps payload name to status text for all rows of the group. LinkedHashMap keeps server
	 * order, and a repeated payload name keeps only the status of the later row.
	 */
	private Map<String, String> getEntriesFromPayloadForm(ARServerUser serverUser, String deplymentGroupName) throws ARToolsException {
		Map<String, String> payloadInfo = new LinkedHashMap<>();

		ArithmeticOrRelationalOperand valueA = new ArithmeticOrRelationalOperand(
				AR_FIELD_ID_DEPLOYMENT_GROUP_NAME);
		ArithmeticOrRelationalOperand valueB = new ArithmeticOrRelationalOperand(new Value(deplymentGroupName));
		RelationalOperationInfo info = new RelationalOperationInfo(1, valueA, valueB);
		QualifierInfo leftQual = new QualifierInfo(info);
		try {

			List<Entry> listEntryObjects = serverUser.getListEntryObjects(
					AR_PAYLOAD_FORM_NAME, leftQual, 0, 0, null,
					new int[] { AR_FIELD_ID_DEPLOYMENT_ID, AR_FIELD_ID_DEPLOYMENT_PAYLOAD_NAME,
							AR_FIELD_ID_DEPLOYMENT_GROUP_NAME, AR_FIELD_ID_DEPLOYMENT_PAYLOAD_STATUS }, false,
					null);
			if (!listEntryObjects.isEmpty()) {
				for (Entry entry : listEntryObjects) {
					payloadInfo.put(entry.get(Integer.valueOf(AR_FIELD_ID_DEPLOYMENT_PAYLOAD_NAME))
							.toString(),
							entry.get(Integer.valueOf(AR_FIELD_ID_DEPLOYMENT_PAYLOAD_STATUS)).toString());
				}

			}

		} catch (ARException e) {
			logger.error("D2P :Error occurred while getting Status from - " + AR_PAYLOAD_FORM_NAME);
			throw new ARToolsException(e);
		}

		return payloadInfo;
	}

	@Override
	public boolean isSupported(ARServerUser user) throws ARToolsException {
		boolean isSupoORt = true;

		try {
			if (user.isAdministrator()) {
				isSupoORt = true;
			} else {
				isSupoORt = false;
			}
		} catch (ARException e) {
			logger.error("Exception " + e.getMessage());
			throw new ARToolsException(e);
		}

		return isSupoORt;
	}

	@Override
	public ParameterMap acceptParameters() throws ARToolsException {
		String cmd;
		// Reads one console line of arguments and parses it with the same schema that the
		// constructor set.
		try {
			cmd = InputReader.getString("Arguments : ", null);
			parameterMap = processCommand(cmd);

			return parameterMap;
		} catch (Exception e) {
			logger.error("Exception " + e.getMessage());
			throw new ARToolsException(e);
		}

	}

	@Override
	public String printUsage() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("Usage: d2ppayloadstatus" + "\n");
		buffer.append("\t");
		buffer.append("[-u user] [-p password] [-a authString]\n");
		buffer.append("\t");
		buffer.append("[-x server] [-t tcpPort] \n");
		buffer.append("\t");
		buffer.append("[-f filename file containing deployment/rollback package name and package version]\n");
		buffer.append("\t");
		buffer.append(
				"[-w wait time in minutes for payload or deploy status check, default value is 30 minutes , int value e.g -w 20]\n");
		buffer.append("\t");
		buffer.append("[-o rollback , pass this paramter to rollback packages]\n");

		return buffer.toString();
	}

	/**
	 * With no arguments, prints usage and reads one argument line from the console; otherwise it
	 * parses args. The boolean from execute only chooses the log message. An ARToolsException is
	 * printed, and main then returns normally.
	 */
	public static void main(String[] args) {
		String text = "-------------------------D2P: Verify Payload Status Utility execution Started.-------------------------";

		logger.info(text);

		IARCommand cmd = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_D2PPAYLOADSTATUS);

		ARCommandContext context = ARCommandContext.getInstance();
		ParameterMap inputArguments = cmd.getParameterMap();
		context.setCommandInContext(cmd);

		OutputWriter outputBuffer = cmd.getOutputWriter();

		try {
			ParameterMap params;
			if (args.length == 0) {
				outputBuffer.driverPrintPrompt(cmd.printUsage());
				params = cmd.acceptParameters();
			} else {
				params = cmd.processCommand(args);
			}
			if (cmd.execute(params)) {
				logger.info("D2P: Verify Payload Status Utility executed successfully.");
			} else {
				logger.info("D2P: Error/Warnings occurred while executing Verify Payload Status Utility");
			}
			logger.info(
					"-------------------------D2P: Verify Payload Status Utility execution completed.-------------------------\n\n\n");
		} catch (ARToolsException e) {
			e.printStackTrace();
		}

	}

	/**
	 * One parsed input line. The reader fills it through the no-argument constructor and setters,
	 * with an empty zip for name,version lines.
	 */
	private class PackageDetails {

		String packageZipFile;
		String packageName;
		String packageVersion;
		Integer appUpgradeMode;

		public PackageDetails(String packageZipFile, String packageName, String packageVersion,
				Integer appUpgradeMode) {
			this.packageZipFile = packageZipFile;
			this.packageName = packageName;
			this.packageVersion = packageVersion;
			this.appUpgradeMode = appUpgradeMode;
		}

		public Integer getAppUpgradeMode() {
			return appUpgradeMode;
		}

		public void setAppUpgradeMode(Integer appUpgradeMode) {
			this.appUpgradeMode = appUpgradeMode;
		}

		public PackageDetails() {
		}

		public String getPackageZipFile() {
			return packageZipFile;
		}

		public void setPackageZipFile(String packageZipFile) {
			this.packageZipFile = packageZipFile;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getPackageVersion() {
			return packageVersion;
		}

		public void setPackageVersion(String packageVersion) {
			this.packageVersion = packageVersion;
		}

	}

	/**
	 * Ids and display names matched against status command output, where executeCommand accepts
	 * either form. Lookup scans every constant, so the order, with READY_TO_EXPORT after
	 * READY_TO_DEPLOY, does not matter. getDisplayName returns an empty string for an unknown id.
	 */
	enum STATUS {
		DRAFT(100, "Draft"), INIT_PENDING(150, "Init Pending"), INIT_ERROR(160, "Init Error"),
		BUILD_PENDING(200, "Build Pending"), BUILD_ERROR(300, "Build Error"), BUILD_SUCCESSFULL(400, "Build Successful"),
		PENDING_VALIDATION(500, "Pending Validation"), VALIDATION_ERROR(600, "Validation Error"),
		VALIDATION_SUCCESSFULL(700, "Validation Successful"), APPROVAL_PENDING(800, "Approval Pending"),
		APPROVAL_REJECTED(900, "Approval Rejected"), APPROVED(1000, "Approved"),
		READY_TO_DEPLOY(1100, "Ready to Deploy"), READY_TO_EXPORT(1050, "Ready to Export"),
		INIT_DEPLOYED(1150, "Init Deployed"), INIT_PENDING_DEPLOYED(1160, "Init Pending Deployed"),
		PENDING_DEPLOY(1200, "Pending Deploy"), DEPLOY_ERROR(1300, "Deploy Error"), DEPLOYED(1400, "Deployed"),
		PENDING_ROLLBACK(1500, "Pending Rollback"), ROLLBACK_ERROR(1600, "Rollback Error"), ROLLBACK(1700, "Rollback"),
		DELETE(1800, "Delete"), COMPLETE(1900, "Complete"), FILE_CREATION_PENDING(2000, "File Creation Pending"),
		FILE_CREATION_ERROR(2100, "File Creation Error"), INIT_ROLLBACK(2200, "Init Rollback"),
		INIT_ROLLBACK_PENDING(2300, "Init Rollback Pending"), PROCESSING_ERROR(2400, "Processing Error"),
		REJECTED(2500, "Rejected");

		private Integer id;
		private String displayName;

		private STATUS(Integer id, String displayName) {
			this.id = id;
			this.displayName = displayName;
		}

		public static String getDisplayName(Integer id) {
			for (STATUS status : STATUS.values()) {
				if (status.id.equals(id)) {
					return status.displayName;
				}
			}

			return "";
		}

	}

	/**
	 * Each constant carries the -m fragment appended to the command and a name used to match the
	 * -o value. ImportStatus, DeployStatus and RollbackStatus send the same -m status and differ
	 * only in how executeCommand reads the output. The one-argument constructor leaves the name
	 * null.
	 */
	enum Operation {
		Import(" -m " + "\"" + "import" + "\"", "Import"), Export(" -m " + "\"" + "export" + "\"", "Export"),
		Deploy(" -m " + "\"" + "deploy" + "\"", "Deploy"), ImportStatus(" -m " + "\"" + "status" + "\"", "Status"),
		DeployStatus(" -m " + "\"" + "status" + "\"", "Status"),
		EnableAppUpgradeMode(" -m " + "\"" + "enableappsupgrademode" + "\"", "EnableAppUpgradeMode"),
		DisableAppUpgradeMode(" -m " + "\"" + "disableappsupgrademode" + "\"", "DisableAppUpgradeMode"),
		Rollback(" -m " + "\"" + "rollback" + "\"", "Rollback"),
		RollbackStatus(" -m " + "\"" + "status" + "\"", "Status");

		private String operation;
		private String operationName;

		private Operation(String operation, String operationName) {
			this.operation = operation;
			this.operationName = operationName;
		}

		public String getOperation() {
			return this.operation;
		}

		public String getOperationName() {
			return this.operationName;
		}

		private Operation(String operation) {
			this.operation = operation;
		}
	}
}
