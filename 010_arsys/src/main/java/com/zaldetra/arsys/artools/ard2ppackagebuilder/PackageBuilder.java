/*
 * Builds a deployment package on a server from a staging folder: it reads a per-locale master
 * input file, parses each CDF XML file that file lists into ContentModel objects, then creates a
 * package entry, one content entry per valid model, and precheck entries through the static
 * ARServerUser. main validates arguments, logs in, refuses a name and version that already exist,
 * and hands control to readDirectoryAndCreateDefAndArxContents. That method calls the parsing
 * methods, createPackage, populatePrecheckErrorMessagesMap and createDefOrArxContent in that
 * order. Most input and validation failures print a message and end the process with
 * System.exit(1). All state is static and shared by the methods: the connection, the wait time and
 * two lookup maps that fill on first use.
 */
package com.zaldetra.arsys.artools.ard2ppackagebuilder;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.arx.ARXParser;
import com.zaldetra.arsys.artools.Args;
import com.zaldetra.arsys.artools.ArgsErrorCode;
import com.zaldetra.arsys.artools.ArgsException;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.ard2ppackagebuilder.model.ContentModel;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Has no instance members; main is the entry point and every helper is static, working on the
 * static fields below.
 */
public class PackageBuilder {
	/**
	 * Assigned in main before login; getPackageEntry reads this field instead of taking a
	 * parameter, so it only works after main has set it.
	 */
	private static ARServerUser server;

	/**
	 * Flag names are stored without the leading dash; getSchema uses them bare and the print
	 * helpers add the "-" when naming them to the user.
	 */
	public static final String SERVER_FLAG = "x";
    public static final String PORT_NUM_FLAG = "portnum";
	public static final String USER_FLAG = "u";
	public static final String PASSWORD_FLAG = "p";
	public static final String AUTHENTICATION_FLAG = "w";
	public static final String OPERATION_FILE_FLAG = "f";
	public static final String OPERATION_MODE_FLAG = "m";
	public static final String PACKAGE_NAME_FLAG = "k";
	public static final String PACKAGE_VERSION_FLAG = "v";
	public static final String WAIT_TIME_FLAG = "wt";
	public static final String LOCALE_FLAG = "lo";
	public static final String PACKAGE_DESC_FLAG = "pd";

	public static final int STATE_DEPLOYABLE = 300;
	public static final int STATE_DEPLOYED = 500;
	public static final int STATE_DEPLOYED_WITH_ERRORS = 600;

	/**
	 * Serialises calls to the logger in logDebugMessage.
	 */
	private static final ReentrantLock lock = new ReentrantLock();

	private static ARLogger logger = ARLogger.getLogger(PackageBuilder.class);

	private static long startTime;

	/**
	 * Default of 30, replaced in main only when -wt is given with a non-zero value.
	 */
	private static Integer waitTime = 30;

	// Map to add the locale field ids for the AR System forms and
	// AR Localized Labels Assistant forms. The map will be populated when the first check is done.
	private static HashMap<String, Integer> FORM_LOCALE_FIELD_ID_MAP;

	// To store the module error message for the different components. The map is populated from the
	// precheck error message file.
	// The map will use the module path fragment as the key and the error message will be the value. The map is
	// case sensitive
	private static HashMap<String,String> COMPONENT_PRECHECK_ERROR_MESSAGE_MAP;

	/**
	 * Maps the -m text to an operation; getEnum compares case-insensitively and returns null for
	 * unknown text, and also for null because equalsIgnoreCase(null) is false.
	 */
	enum OPERATION {
	
		CREATE("create"), ADD("add");

		private String operation;

		OPERATION(String operation) {
			this.operation = operation;
		}

		public static OPERATION getEnum(String value) {

			for (OPERATION t : OPERATION.values())

				if (t.operation.equalsIgnoreCase(value))
					return t;

			return null;
		}
	}

	/**
	 * getDisplayName returns "" for any id not listed, including null, since Integer.equals(null)
	 * is false.
	 */
	enum STATUS {

		DRAFT(100, "Draft");

		private Integer id;

		private String displayName;

		STATUS(Integer id, String displayName) {
			this.id = id;
			this.displayName = displayName;
		}

		public static String getDisplayName(Integer id) {

			for (STATUS s : STATUS.values())

				if (s.id.equals(id))

					return s.displayName;

			return "";
		}

	}

	/**
	 * Throws ArgsException when the arguments do not fit the schema; main turns that into a
	 * message and the usage text.
	 */
	private static ParameterMap getParameterMap(String args[])
			throws ArgsException {
		return new Args(getSchema(), args).getParameterMap();
	}

	/**
	 * portnum and wt carry "#" in the schema and the others "*"; main reads wt with
	 * getParameterIntValue and every other flag, portnum included, with getParameterStringValue.
	 */
	private static String getSchema() {

		return SERVER_FLAG + "*, " + PORT_NUM_FLAG + "#, " + USER_FLAG + "*, " + PASSWORD_FLAG + "*,"
				+ AUTHENTICATION_FLAG + "*," + OPERATION_FILE_FLAG + "*,"
				+ OPERATION_MODE_FLAG + "*," + PACKAGE_NAME_FLAG + "*,"
				+ PACKAGE_VERSION_FLAG + "*, " +  WAIT_TIME_FLAG + "#, " +
				LOCALE_FLAG + "*, " + PACKAGE_DESC_FLAG + "*";
	}

	private static void printUsage() {

		StringBuilder usage = new StringBuilder();

		usage.append("Usage: PackageBuilder\n")
				.append("--------------------------------------------------------------------------------------------------------\n")

				.append("\t[-help] [create]\n")
				.append("\t<-u user> <-p password> [-a authString]<-x server> <-portnum tcpPort>\n")
				.append("------------------------------------------------------------------------------------------------------")

				.append("\n")
				.append("\t[-k \"Name of the package to be created/updated.\"]\n")
				.append("\t[-v \"Version of the package to be created/updated.\"]\n")
				.append("\t[-m \"Operation to run on the package. (Valid values are create/update\"]\n")
				.append("\t[-f \"File/folder to be used when mode is create/update.\"]\n")
				.append("\t[-wt \"Wait time before the command line is exited.\"]\n")
				.append("\t[-pd \"Package Description.\"]\n")
				.append("-------------------------------------------------------------------------------------------------------");

		System.out.println(usage.toString());
	}

	/**
	 * The unlock is in a finally block so an exception thrown by the logger cannot leave the lock
	 * held and block later callers.
	 */
	public static void logDebugMessage(String msg) {

		lock.lock();

		try {
			logger.debug("<" + "ARSYS.ARF.ARMIGRATE.CLI" + ">" + msg);
		}

		finally {
			lock.unlock();
		}
	}

	public static void main(String[] args) {
		startTime = System.currentTimeMillis();

		// The logged argument list has the password value replaced by getArgumentsGivenMessage.
		logDebugMessage(getArgumentsGivenMessage(args));

		// Help path: no arguments or a first argument of help, -help, h or -h prints usage and
		// returns without connecting to any server.
		if (args.length == 0  || args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("-help") || args[0].equalsIgnoreCase("h") || args[0].equalsIgnoreCase("-h")) {

			// Only the argument count decides here, since the help-word test repeats the outer
			// one; for example "-help create" resolves CREATE and calls printExample before the
			// usage text.
			if (args.length > 1
					&& (args[0].equalsIgnoreCase("help")
							|| args[0].equalsIgnoreCase("-help") ||
							args[0].equalsIgnoreCase("h") ||
							args[0].equalsIgnoreCase("-h"))) {

				OPERATION operation = OPERATION.getEnum(args[1]);

				if (operation != null) {
					printExample(operation);

				} else {
					// A blank second argument such as " " gets the missing-operation message; any
					// other unknown word is echoed back as invalid.
					if (args[1].trim().length() == 0) {
						printNoOperationSpecifiedInCommand();
					} else {
						printInvalidOperationSpecifiedInCommand(args[1]);
					}
				}

				printUsage();

			} else {

				printUsage();
			}

			return;
		}

		ParameterMap paramMap = null;

		try {
			paramMap = getParameterMap(args);

		} catch (ArgsException e) {
		
			// An unexpected token gets a fixed message; every other argument error prints the
			// exception's own message.
			if (e.errorCode == ArgsErrorCode.UNEXPECTED_ARGUMENT) {

				System.out.println("Unexpected token found in the command arguments. Please check the arguments passed and rerun with correct argument.."); 

			} else {
			
				System.out.println(e.getMessage());				
			}

			System.out.println(getArgumentsGivenMessage(args));

			printUsage();

			return;
		}

		if (paramMap == null) {
			
			System.out.println("Error occured while populating the paramMap while reading the arguments.");

			printUsage();

			return;
		}

		String serverName = paramMap.getParameterStringValue(SERVER_FLAG);

		String userName = paramMap.getParameterStringValue(USER_FLAG);

		String password = paramMap.getParameterStringValue(PASSWORD_FLAG);

		String portNumber = paramMap.getParameterStringValue(PORT_NUM_FLAG);

		String packageName = paramMap.getParameterStringValue(PACKAGE_NAME_FLAG);

		String packageVersion = paramMap.getParameterStringValue(PACKAGE_VERSION_FLAG);

		String mode = paramMap.getParameterStringValue(OPERATION_MODE_FLAG);

		String stagingAreaLocation = paramMap.getParameterStringValue(OPERATION_FILE_FLAG);

		Integer tempWaitTime = paramMap.getParameterIntValue(WAIT_TIME_FLAG);

		String locale = paramMap.getParameterStringValue(LOCALE_FLAG);

		// A -wt of 0 or an absent -wt keeps the 30 default.
		if (tempWaitTime != null && tempWaitTime != 0) {

			waitTime = tempWaitTime;
		}

		// Server and mode are checked first; each later block checks one more required value, and
		// the first one missing ends the process with exit code 1.
		if (serverName == null || serverName.isEmpty() || mode == null || mode.isEmpty()) {

			System.out.println("Not enough parameters supplied to continue.. Connection details or operation type or both is missing from argument list.");

			System.out.println(getArgumentsGivenMessage(args));

			printUsage();

			System.exit(1);
		}

		if (mode == null || mode.trim().length() == 0) {
			
			printNoOperationSpecifiedInCommand();

			printUsage();

			System.exit(1);
		}

		if( locale == null || locale.isEmpty()) {
			printNoLocaleSpecifiedInCommand();

			System.exit(1);
		}

		if (packageName == null || packageName.isEmpty() || packageVersion == null || packageVersion.isEmpty()) {

			printNoPackageNameOrVersionOrBothSpecifiedInCommand();

			System.exit(1);
		}

		if (stagingAreaLocation == null || stagingAreaLocation.isEmpty()) {

			printNoStagingAreaLocationSpecifiedInCommand();

			System.exit(1);
		}

		// The connection is given the fixed string "en_US.UTF8" rather than the -lo value; -lo is
		// used only for staging folder paths and data qualifications.
		server = new ARServerUser(userName, password, "", "en_US.UTF8", serverName);

		try {

			// An absent port becomes "0"; non-numeric text makes Integer.parseInt throw
			// NumberFormatException, which the catch below prints before logout.
			if (portNumber == null || portNumber.isEmpty()) {

				portNumber = "0";
			}

			server.setPort(Integer.parseInt(portNumber));

			server.login();

			// The existence lookup runs before the mode is validated, so even an unknown mode
			// causes one query against the server.
			Entry entryObject = getPackageEntry(packageName, packageVersion);

			OPERATION operationMode = OPERATION.getEnum(mode);

			if (operationMode == null) {

				printInvalidOperationSpecifiedInCommand(mode);

				printUsage();

				return;
			}

			switch (operationMode) {
				case CREATE: {
						// A package with the same name and version stops creation with exit code 1
						// before any entry is written.
						if (entryObject != null) {

							System.out.println("There is already a package existing with the same name and package version. Please try with a differnt name or delete the existing package first.");

							System.exit(1);
						}
                        readDirectoryAndCreateDefAndArxContents(server, packageName, packageVersion, stagingAreaLocation, locale);
					}
					break;
				default:
					break;
			}
		}

		catch (Exception e) {
			// Any failure, including server errors from the build, is printed here; the finally
			// block then logs the session out.
			e.printStackTrace();

			System.out.println(e.getMessage());

		}

		finally {
			if (server != null) {

				server.logout();
			}
		}
	}

    /**
     * Drives the whole build: parse every CDF line into models, verify all content files exist,
     * create the package, load the precheck message map, then create each content entry with a
     * raised server timeout.
     */
    private static void readDirectoryAndCreateDefAndArxContents(ARServerUser server, String packageName, String packageVersion,
                                                                String stagingAreaLocation, String locale) throws ARException, IOException {

		// Get the location of all the CDf file names
		List<String> filesToParse = getListOfCdfFileToParserFromMasterInputFile(stagingAreaLocation, locale);

		List<ContentModel> importFiles = new ArrayList<ContentModel>();

		String packageDescription = null;
		String packageDefaultDeployPrecheckQualification = null;
		String packageDefaultRollbackPrecheckQualification = null;

		if (filesToParse != null && !filesToParse.isEmpty()) {

			// take the package description from the first entry in the master input file
			packageDescription = filesToParse.get(0);

			// take the package default precheck and rollback precheck parameters from the second and third entries of the master input file
			packageDefaultDeployPrecheckQualification = filesToParse.get(1);

			packageDefaultRollbackPrecheckQualification = filesToParse.get(2);

			// Removing index 0 three times discards those three header lines, leaving only CDF
			// lines for the loop.
			filesToParse.remove(0);

			filesToParse.remove(0);

			filesToParse.remove(0);

			for (String cdf : filesToParse) {

				// if line is empty or if a line is commented out then just skip it
				if (cdf.isEmpty() || cdf.startsWith("#")) {

					// Empty lines are kept by the reader, so they are dropped here.
					continue;
				}

				List<PrecheckQualification> precheckQualificationList = new ArrayList<>();

				String preCheckQualification = null;

				String dataQualification = null;

				String applicationName = null;

				// line format: cdf path, precheck qualification, data qualification, content name
				if (cdf.contains(",")) {

					String[] tokens = cdf.split(",");

					if (tokens.length > 3) {

						cdf = tokens[0];

						preCheckQualification = tokens[1];

						dataQualification = tokens[2];

						applicationName = tokens[3];
					}
				}

				// Populate the precheck qualification from the master input file
                if (preCheckQualification != null && !preCheckQualification.trim().isEmpty()) {

					// Tab-separated precheck pieces are wrapped as they stand, each as the first
					// argument of a PrecheckQualification with null as the second, and are not
					// split into form name and query.
					String preCheckFormsInfos[] = preCheckQualification.split("\t");

					for (String preCheckFormsInfo : preCheckFormsInfos) {

						precheckQualificationList.add(new PrecheckQualification(preCheckFormsInfo, null));
					}
				}

				if (dataQualification == null) {

					// An empty string rather than null lets createDefOrArxContent fall back to the
					// locale-only qualification.
					dataQualification = "";
				}

				// Models are appended to importFiles; every model from this CDF line shares the
				// same precheck list instance.
				buildImportModelFromCdfFile(cdf, importFiles, stagingAreaLocation, locale, precheckQualificationList,
									dataQualification, applicationName, packageDescription);
			}

		}

		// Ends with exit code 1 and no message when no CDF produced a model, before anything is
		// written to the server.
		if (importFiles.isEmpty()) {
			System.exit(1);
		}

		int contentOrder = 1;

		String packageGuid = null;

		List<String> missingContentFiles = new ArrayList<>();

		if (importFiles != null && !importFiles.isEmpty()) {

			// Every content file is checked before the package is created, so a missing file stops
			// the run without leaving a package on the server.
			for (ContentModel model : importFiles) {

				if (!model.doesAttachmentFileExists()) {

					missingContentFiles.add(model.getContentFile());
				}
			}

			if (!missingContentFiles.isEmpty()) {

				System.out.println("Cannot proceed with package creation as the following files corresponding to the CDF entries are not found.");

				for (String missingFile : missingContentFiles) {

					System.out.println(missingFile);
				}

				System.exit(1);
			}

			// create the package
			packageGuid = createPackage(server, packageName, packageVersion, stagingAreaLocation,
										packageDescription, packageDefaultDeployPrecheckQualification, packageDefaultRollbackPrecheckQualification);
		} else {
			System.exit(1);
		}

		// Populate the Precheck Error messages from the file if present
		populatePrecheckErrorMessagesMap(stagingAreaLocation, locale);

		// remember the server timeout so it can be restored afterwards
		int serverTimeout = server.getTimeoutLong();

		try {

			// Raised to 7200 while the content attachments are uploaded; the saved value is put
			// back afterwards.
			server.setTimeoutLong(7200);

			for (ContentModel model : importFiles) {

				try{
					// Models that fail the size or type check are skipped without a message and do
					// not use up an order number, since contentOrder is incremented only in the
					// call; with models A (invalid) and B (valid), B gets order 1.
					if (model.isFileSizeValid() && model.isValidContentDefOrArxFile()) {

						createDefOrArxContent(server, packageGuid, model, contentOrder++, locale);
					}

				} catch (ARException | IOException e) {

					// A failure here leaves the package and any earlier content entries on the
					// server, which is why the user is told to delete the package.
					System.out.println("Error occurred while creating content of type " +
							model.getType() + " for application name " + model.getApplicationName() + "." +
									"Content file is : " + model.getContentFile());

					e.printStackTrace();
					System.out.println("Package creation failed. Please delete the package and retry the operation.");
					// Restored here as well because System.exit does not return, so the finally
					// block below would not run on this path.
					server.setTimeoutLong(serverTimeout);

					System.exit(1);
				}
			}
		} finally {

			server.setTimeoutLong(serverTimeout);
		}

		System.out.println("Package created successfully. Package Name: " + packageName + " ; Package Version : " + packageVersion);
	}

	/**
	 * Creates one content entry of type 16 or 35 in RDA:DeploymentDataDetails and then one
	 * precheck entry per precheck qualification of the model; for any other type, or when no entry
	 * is created, nothing is written apart from the GUID request.
	 */
	private static void createDefOrArxContent(ARServerUser server, String packageGuid, ContentModel contentModel, int contentOrder
													, String locale)
			throws ARException, IOException {

		int type = contentModel.getType();

		String dataDetailsForm = "RDA:DeploymentDataDetails";

		Entry entry = null;

		// flag to check if the content was created successfully or not
		boolean contentCreated = false;

		// generate the guid for the content instance
		String contentGuid = generateGUID(server);

		switch(type) {

			// Type 16 stores the content file as an attachment in field 304416546, together with
			// the content GUID, package GUID, type, content name and order.
			case 16 : {

				entry = new Entry();

				entry.put(179, new Value(contentGuid));

				entry.put(7, new Value(100));

				entry.put(304323520, new Value(packageGuid));

				entry.put(304277480, new Value(type));

				entry.put(304416546, new Value(new AttachmentValue(contentModel.getContentFile())));

				entry.put(304401781, new Value(contentModel.getContentName()));

				entry.put(301376100, new Value(contentOrder));

				server.createEntry(dataDetailsForm, entry);

				// after successful creation of the Data Details entry, set the flag as true
				contentCreated = true;
			}

			break;

			case 35 : {

				// Only the first form found in the ARX file is used; a file with no form
				// information returns without creating an entry or any precheck.
				ARXParser welp = new ARXParser();

				try {

					// Extract any and all form information
					List<FormInformation> formInformationList = welp.extractFormInformation(contentModel.getContentFile(), true);

					if (formInformationList == null || formInformationList.isEmpty()) {
						return;
					}

					FormInformation form = formInformationList.get(0);

					String formName = form.getName();

					String duplicateCheck = contentModel.getMatchDuplicatesBy();

					Integer duplicateOption = contentModel.getDuplicateOption();

					// A missing duplicate option becomes 4, the same value getDuplicateOptionValue
					// gives for an absent or unknown mode.
					duplicateOption = duplicateOption == null ? 4 : duplicateOption;

					Integer batchSize = 20;

					entry = new Entry();

					entry.put(179, new Value(contentGuid));

					entry.put(7, new Value(100));

					entry.put(304323520, new Value(packageGuid));

					entry.put(304277480, new Value(type));

					entry.put(304416556, new Value(new AttachmentValue(contentModel.getContentFile())));

					entry.put(304401781, new Value(contentModel.getContentName()));

					entry.put(301376100, new Value(contentOrder));

					entry.put(304416559, new Value(formName));

					// The form name is written both to field 304416559 and to the object-name
					// field from PackageBuilderConstants.
					entry.put(PackageBuilderConstants.DATA_DETAILS_OBJECT_NAME_FIELD_ID, new Value(formName));

					entry.put(304416551, new Value(duplicateOption.intValue()));

					entry.put(304416552, new Value(batchSize.intValue()));

					entry.put(304416550, new Value(contentModel.getSuppressFilter()));

					entry.put(304416554, new Value(duplicateCheck));

					// Reference Point is always set to 0
					entry.put(304416561, new Value(0));
					
					boolean attachmentZipFileAdded = false;

					// A zip path exists only when buildImportModelFromCdfFile found a folder named
					// after the ARX file and zipped it.
					if (contentModel.getAttachmentZipPath() != null && !contentModel.getAttachmentZipPath().isEmpty()) {

						entry.put(304416560, new Value(new AttachmentValue(contentModel.getAttachmentZipPath())));

						attachmentZipFileAdded = true;
					}

					// Forms listed in the locale map use their own field id and every other form
					// uses 160; for "AR System Message Catalog" with locale fr_FR the clause
					// becomes '152'="fr_FR".
					Integer localeFieldId = getLocaleFieldIdForForm(formName);

					localeFieldId = localeFieldId == null ? 160 : localeFieldId;

					String newQualification = "\'" + localeFieldId + "\'=\"" + locale + "\"";

					String dataQual = contentModel.getDataQualification();

					if (dataQual != null && !dataQual.isEmpty()) {
						// Only the exact text '160'="<locale>" inside a supplied qualification is
						// swapped for the form's clause; for example '160'="fr_FR" AND '1'!=$NULL$
						// on the message catalog becomes '152'="fr_FR" AND '1'!=$NULL$, and a
						// qualification without that text is kept unchanged with no locale clause
						// added.
						dataQual = dataQual.replace("\'" + 160 +  "\'=\"" + locale + "\"", newQualification);
					}

					else {
						dataQual = newQualification;
					}

					entry.put(304416549, new Value(dataQual));

					server.createEntry(dataDetailsForm, entry);

					// after successful creation of the Data Details entry, set the flag as true
					contentCreated = true;

					// delete the attachment zip file that has been created.
					if (attachmentZipFileAdded) {
						// The zip is removed only after createEntry has succeeded, so it still
						// exists while the entry is being created; if createEntry throws, the zip
						// stays on disk.
						File temp = new File(contentModel.getAttachmentZipPath());

						try {
							temp.delete();
						} catch (Exception e) {
							System.out.println("Temp attachment zip file could not be deleted: "+ temp.getAbsolutePath());
						}
					}

				} catch (ARImportException aie) {
					// An import error is printed and swallowed: no entry and no prechecks are
					// created, and the caller moves on to the next model.
					aie.printStackTrace();
				}

				break;
			}		
		}

		// For content that was created, add a precheck entry for each precheck qualification. The error
		// message is taken from the precheck error message file, or a default message is used.
		if (contentCreated && contentModel.getPrecheckContentQualification() != null && !contentModel.getPrecheckContentQualification().isEmpty()) {

			for (PrecheckQualification precheckQualification : contentModel.getPrecheckContentQualification()) {

				Entry precheckEntry = new Entry();

				precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_FORM_FIELD_ID, new Value(precheckQualification.getFormName()));

				precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_NAME_FIELD_ID,
						new Value("Deployment check for " + contentModel.getApplicationName()));

				precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_CONTENT_QUALIFICATION_FIELD_ID,
						new Value(precheckQualification.getQualification()));

				precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_PRECHECK_TYPE_FIELD_ID,
						new Value(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_CONTENT_DEPLOY));

				precheckEntry.put(304401781, new Value(contentModel.getContentName()));

				// Looks up the message by module fragment in the content file path; with no match
				// or no message file it falls back to "<application> is not installed.", for
				// example "Mod is not installed." for module Mod.
				String errorMessage = getPrecheckErrorMessage(contentModel.getContentFile());

				precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_ERROR_MESSAGE_FIELD_ID,
						new Value(errorMessage != null ? errorMessage : (contentModel.getApplicationName() + " is not installed.")));

				precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_CONTENT_INSTANCE_FIELD_ID,
						new Value(contentGuid));

				precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_PACKAGE_INSTANCE_FIELD_ID, new Value(packageGuid));

				server.createEntry("RDA:DeploymentPackagePreCheck", precheckEntry);
			}
		}
	}

	/**
	 * The map is built on the first call and reused; lookup is an exact, case-sensitive form-name
	 * match and returns null for any other form.
	 */
	private static Integer getLocaleFieldIdForForm(String formName) {

		if (FORM_LOCALE_FIELD_ID_MAP == null) {

			FORM_LOCALE_FIELD_ID_MAP = new HashMap<>();

			FORM_LOCALE_FIELD_ID_MAP.put("AR System Message Catalog", 152);
			FORM_LOCALE_FIELD_ID_MAP.put("AP:Vendor-ViewLabels", 13441);
			FORM_LOCALE_FIELD_ID_MAP.put("AR System Form Field Info", 90006);
			FORM_LOCALE_FIELD_ID_MAP.put("AR System Currency Localized Labels", 1523);
			FORM_LOCALE_FIELD_ID_MAP.put("AR System User Preference", 536883772);
			FORM_LOCALE_FIELD_ID_MAP.put("AR System Version Control: Object Reservation Label", 2886);
			FORM_LOCALE_FIELD_ID_MAP.put("AR System Version Control: Object Reservation Ext", 2813);
			FORM_LOCALE_FIELD_ID_MAP.put("AR System Version Control: Object Reservation", 2813);
			FORM_LOCALE_FIELD_ID_MAP.put("AR System Metadata: vui", 20016);
			FORM_LOCALE_FIELD_ID_MAP.put("ReportSelection", 2000033);
			FORM_LOCALE_FIELD_ID_MAP.put("AR System Currency Label Catalog", 1523);
		}

		return FORM_LOCALE_FIELD_ID_MAP.get(formName);
	}

	/**
	 * Turns one CDF path into models appended to importContentList, which is also returned. The
	 * path needs at least three "/" segments: "Mod/Cat/cdf_a.xml" gives module Mod, category Cat
	 * and file cdf_a.xml, read from <root>/<locale>/Mod/Cat. Shorter paths leave the list
	 * unchanged.
	 */
	private static List<ContentModel> buildImportModelFromCdfFile(String filePath, List<ContentModel> importContentList,
											String rootFolder, String locale, List<PrecheckQualification> precheckFormsWithQualification,
																	String dataQualification, String applicationName,
												String packageDescription) {

		String[] tokens = filePath.split("/");

		String moduleName = null;

		String categoryName = null;

		String cdfName = null;

		if (tokens.length >= 3) {

			moduleName = tokens[0];

			cdfName = tokens[tokens.length - 1];

			categoryName = tokens[tokens.length - 2];
		}

		// if any of these are null then just return the list as the cdf file is not in expected format.
		if (moduleName == null || categoryName == null || cdfName == null) {

			return importContentList;
		}

		StringBuffer temp = new StringBuffer(500);

		temp.append(rootFolder).append(File.separator).append(locale);

		// Rebuilds the CDF's folder from every segment except the last; content files and
		// attachment folders are resolved relative to this same folder.
		for (int i = 0; i < tokens.length - 1; i ++) {

			temp.append(File.separator).append(tokens[i]);
		}

		File cdfFile = new File(temp.toString() + File.separator + cdfName);

		// A missing CDF file, or a folder in its place, ends the process.
		if (!cdfFile.exists() || cdfFile.isDirectory()) {

			System.out.println(cdfFile.getName() + " is not a valid CDF File. :" + cdfFile.getAbsolutePath());

			System.exit(1);
		}

		XMLInputFactory factory = XMLInputFactory.newInstance();

		// do not resolve external entities from the CDF file
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

		try {
			XMLEventReader reader = factory.createXMLEventReader(new FileInputStream(cdfFile));

			ContentModel contentModel = null;

			// Walks the XML events: a "pl" element whose text ends in .def, or a "df" element
			// whose text ends in .arx, creates a model, and the model is completed when the
			// matching end tag arrives.
			while(reader.hasNext()){

				XMLEvent rawEvent = reader.nextEvent();

				if(rawEvent.isStartElement()) {

					StartElement startElement = rawEvent.asStartElement();

					if (startElement.getName().getLocalPart().equals("pl")) {

						 // The file name is read from the single event right after the start tag,
						 // so it has to be the element's first child, with no comment or nested
						 // element before it.
						 rawEvent = reader.nextEvent();

						 String fileName = rawEvent.asCharacters().getData();

						 if (fileName != null && !fileName.trim().isEmpty() && fileName.trim().endsWith(".def")) {

						   contentModel = new ContentModel();

						   contentModel.setContentFile(temp + File.separator + fileName.trim());
						 }
					}

					// Checked against rawEvent, which the "pl" branch may already have moved on to
					// the text, while the attributes below come from startElement, the "df" start
					// tag itself.
					if (rawEvent.isStartElement() && rawEvent.asStartElement().getName().getLocalPart().equals("df")) {

						 String duplicateCheck = null;
					
						 Integer duplicateOption = null;

						 Iterator<Attribute> attributes = startElement.getAttributes();

						 while (attributes.hasNext()) {

						    Attribute attr = attributes.next();

						    // "altfid" sets the match-duplicates value and "mode" sets the numeric
						    // duplicate option through getDuplicateOptionValue.
						    if (attr.getName().toString().trim().equals("altfid")) {
								duplicateCheck = attr.getValue();
							}

						    if (attr.getName().toString().trim().equals("mode")) {
								duplicateOption = getDuplicateOptionValue(attr.getValue());
							}
						 }

						 rawEvent = reader.nextEvent();

						 String fileName = rawEvent.asCharacters().getData();

						 if (fileName != null && !fileName.isEmpty() && fileName.endsWith(".arx")) {

							contentModel = new ContentModel();

							contentModel.setMatchDuplicatesBy(duplicateCheck);

							contentModel.setDuplicateOption(duplicateOption);

							String fileNameWithoutExtension = fileName.trim();
					
							// Removes the four characters of ".arx", so "data.arx" gives "data",
							// the name of an optional attachment folder next to the ARX file.
							fileNameWithoutExtension = fileNameWithoutExtension.substring(0, fileNameWithoutExtension.length() - 4);

							contentModel.setContentFile(temp + File.separator + fileName.trim());

							// CDF files whose names start with cdf_SHARE_App_Prop_ get the
							// suppress-filter flag set to false; other models keep ContentModel's
							// own default.
							if (cdfName.startsWith("cdf_SHARE_App_Prop_")) {

								contentModel.setSuppressFilter(false);
							}

							File folderPath = new File(temp + File.separator + fileNameWithoutExtension);

							try {
								// Every file under the folder is zipped into "<folder>.zip" beside
								// it; for /s/en/Mod/Cat/data/sub/a.jpg the entry parent is
								// "data/sub" and the entry "data/sub/a.jpg", with "/" used
								// whatever the platform separator.
								if (folderPath.exists() && folderPath.isDirectory()) {

									 List<String> files = new ArrayList<>();

									 populateFilesList(folderPath, files);

									 File zipFile = new File(folderPath.getAbsolutePath() + ".zip");

									 ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));

									 try {
										 for (String file : files) {
										 	File entryFile = new File(file);
										 	String entryParent = folderPath.getName() + entryFile.getParent().substring(folderPath.getAbsolutePath().length()).replace(File.separatorChar, '/');
										 	addDirToZipArchive(zos, entryFile, entryParent);
										 }
									 } catch (Exception e) {
										  // A failure while adding entries is printed, the stream
										  // is still closed, and the zip is still set on the
										  // model.
										  System.out.println("Exception occured while adding creating attachment zip.");
										  e.printStackTrace();
									 }
									 finally {
										 zos.close();
									 }
									 contentModel.setAttachmentZip(zipFile.getAbsolutePath());
								 }
							 } catch (IOException e) {
							 	e.printStackTrace();
							 }
						 }
					}
				}

				if(rawEvent.isEndElement()){

					String closedTagName = rawEvent.asEndElement().getName().getLocalPart();
				
					if (closedTagName.equals("pl") || closedTagName.equals("df")) {
					
						// The model gets the shared precheck list, the module name as application
						// name, the content name from the master line and the data qualification
						// before being added.
						if (contentModel != null) {

							contentModel.setPrecheckContentQualification(precheckFormsWithQualification);

							contentModel.setApplicationName(moduleName);

							contentModel.setContentName(applicationName);

							contentModel.setDataQualification(dataQualification);

							importContentList.add(contentModel);
						}
					}
				 }
			}
			
		} catch (FileNotFoundException e) {
			// A missing file is reported and the method returns the list as built so far, whereas
			// malformed XML ends the process.
			System.out.println("CDF file is not not found.[ " + cdfFile.getAbsolutePath() + " ]");
			
			e.printStackTrace();
			
		} catch (XMLStreamException exp) {
			
			System.out.println("Malformed XML document. CDF file is not properly formatted. [ " + cdfFile.getAbsolutePath() + " ]");
			
			exp.printStackTrace();
			
			System.exit(1);
		}

		return importContentList;
	}

	/**
	 * Case-sensitive mapping from the CDF "mode" attribute; null, empty and unrecognised text all
	 * give 4, the same as "update", so "Replace" gives 4 while "replace" gives 3.
	 */
	private static Integer getDuplicateOptionValue(String duplicateMode) {

		if (duplicateMode == null || duplicateMode.isEmpty()) {

			return 4;
		}

		if (duplicateMode.equals("newall")) {

			return 0;

		} else if (duplicateMode.equals("skipduplicate")) {

			return 1;

		} else if (duplicateMode.equals("newdup")) {

			return 2;

		}  else if (duplicateMode.equals("replace")) {

			return 3;

		}  else if (duplicateMode.equals("update")) {

			return 4;

		} else {

			return 4;
		}
	}

	/**
	 * Reads masterinput.txt from <staging>/<locale>, ending the process if it is missing. Lines
	 * starting with "#" are dropped and every other line, empty ones included, is kept in file
	 * order; a read error returns the lines gathered so far.
	 */
	private static List<String> getListOfCdfFileToParserFromMasterInputFile(String stagingAreaLocation, String locale) {

		String compFolder = stagingAreaLocation + File.separator + locale;

		File masterInput = new File(compFolder + File.separator + "masterinput.txt");

		if (!masterInput.exists()) {

			System.out.println("Package Creation failed as the Master input file does not exist :" + masterInput);

			System.exit(1);
		}

		BufferedReader reader = null;
		
		List<String> cdfList = new ArrayList<>();

		try {

			reader = new BufferedReader(new FileReader(masterInput));
			
			String line = reader.readLine();
			
			while (line != null) {
				
				if (!line.startsWith("#")) {
				
					cdfList.add(line);
				}
				
				line = reader.readLine();
			}

			// The reader is also closed in the finally block; closing a BufferedReader a second
			// time has no effect.
			reader.close();
			
		} catch (IOException exp) {
			System.out.println("Error while reading the master input file ");
			exp.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return cdfList;
	}

	/**
	 * Creates the package entry with a new GUID, then one deploy precheck and one rollback
	 * precheck entry per form in the default qualification lines, and returns the package GUID.
	 */
	private static String createPackage(ARServerUser server, String packageName, String packageVersion,
										 String stagingFolder, String packageDescription,
										 String packageDefaultDeployPrecheckQualification,
									String packageDefaultRollbackPrecheckQualification) throws ARException, IOException {

		if (packageDescription == null) {
			// An empty string keeps the check names built below from reading "Deployment check for
			// null".
			packageDescription = "";
		}

		String deploymentForm = "RDA:DeploymentPackageDetails";

		Entry entry = new Entry();

		String packageInstanceId = generateGUID(server);

		entry.put(179, new Value(packageInstanceId));

		entry.put(7, new Value(100));

		entry.put(304401321, new Value(packageName));

		entry.put(304401341, new Value(packageVersion));

		entry.put(304403711, new Value(100));

		entry.put(304401331, new Value(packageDescription));

		server.createEntry(deploymentForm, entry);

		String deployQualification = null;

		String deployErrorMessage = null;

		String rollbackErrorMessage = null;

		String rollbackQualification = null;

		// Default precheck lines have the form "<qualifications>,<error message>"; "FormA
		// ['1'=0]\tFormB,App missing" gives qualifications "FormA ['1'=0]\tFormB" and message "App
		// missing". A line with no comma creates no prechecks of that kind.
		if (packageDefaultDeployPrecheckQualification != null && !packageDefaultDeployPrecheckQualification.isEmpty()) {

			String temp[] = packageDefaultDeployPrecheckQualification.split(",");

			if (temp.length >= 2) {
				deployQualification = temp[0];
				deployErrorMessage = temp[1];
			}
		}

		if (packageDefaultRollbackPrecheckQualification != null && !packageDefaultRollbackPrecheckQualification.isEmpty()) {

			String temp[] = packageDefaultRollbackPrecheckQualification.split(",");

			if (temp.length >= 2) {
				rollbackQualification = temp[0];
				rollbackErrorMessage = temp[1];
			}
		}

		List<PrecheckQualification> deployPrechecks = new ArrayList<>();

		List<PrecheckQualification> rollbackPrechecks = new ArrayList<>();

		// A null qualification adds nothing, so the loops below then create no entries.
		buildPrecheckQualification(deployQualification, deployPrechecks);

		buildPrecheckQualification(rollbackQualification, rollbackPrechecks);

		// One entry per form; every deploy precheck of the package shares the same error message,
		// and the rollback loop below does the same with its own message.
		for (PrecheckQualification precheckQualification : deployPrechecks) {

			Entry precheckEntry = new Entry();

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_FORM_FIELD_ID, new Value(precheckQualification.getFormName()));

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_NAME_FIELD_ID,
					new Value("Deployment check for " + packageDescription));

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_CONTENT_QUALIFICATION_FIELD_ID,
					new Value(precheckQualification.getQualification()));

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_PRECHECK_TYPE_FIELD_ID,
					new Value(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_PACKAGE_DEPLOY));

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_ERROR_MESSAGE_FIELD_ID,
					new Value(deployErrorMessage));

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_PACKAGE_INSTANCE_FIELD_ID, new Value(packageInstanceId));

			server.createEntry("RDA:DeploymentPackagePreCheck", precheckEntry);
		}

		for (PrecheckQualification precheckQualification : rollbackPrechecks) {

			Entry precheckEntry = new Entry();

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_FORM_FIELD_ID, new Value(precheckQualification.getFormName()));

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_NAME_FIELD_ID,
					new Value("Rollback check for " + packageDescription));

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_CONTENT_QUALIFICATION_FIELD_ID,
					new Value(precheckQualification.getQualification()));

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_PRECHECK_TYPE_FIELD_ID,
					new Value(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_PACKAGE_ROLLBACK));

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_ERROR_MESSAGE_FIELD_ID,
					new Value(rollbackErrorMessage));

			precheckEntry.put(PackageBuilderConstants.DEPLOYMENT_PACKAGE_PRECHECK_PACKAGE_INSTANCE_FIELD_ID, new Value(packageInstanceId));

			server.createEntry("RDA:DeploymentPackagePreCheck", precheckEntry);
		}

		return packageInstanceId;
	}

	/**
	 * Splits tab-separated "Form [query]" pieces. For "FormA ['1'=0]" the query is the text after
	 * "[" minus the final character and the form name is the text before "[" minus one character,
	 * giving "FormA" and "'1'=0"; the format therefore expects one space before "[" and a closing
	 * "]" at the end. A piece without "[" is used whole as the form name with a null query.
	 */
	private static void buildPrecheckQualification(String precheckFormsQual, List<PrecheckQualification> precheckFormsWithQualification) {

		if (precheckFormsQual != null && !precheckFormsQual.trim().isEmpty()) {
			String[] formsWithQualification = precheckFormsQual.split("\t");

			for (String formWithQualification : formsWithQualification) {
				String query = null;
				String formName = null;
				// need to parse the query and form name is any only if [] exists in the string
				if (formWithQualification.contains("[")) {
					query = formWithQualification.substring(formWithQualification.indexOf("[") + 1, formWithQualification.length() - 1);
					formName = formWithQualification.substring(0, formWithQualification.indexOf("[") - 1);
				} else {
					formName = formWithQualification;
				}

				precheckFormsWithQualification.add(new PrecheckQualification(query, formName));
			}
		}
	}

	/**
	 * Each call runs the named process on the server and returns its output text as the GUID.
	 */
	public static String generateGUID(ARServerUser server) throws ARException {
		return server.executeProcess("Application-Generate-GUID").getOutput();
	}

	// auxiliary methods
	private static String getArgumentsGivenMessage(String args[]) {
		String[] maskedArgs = args.clone();

		// hide the password value
		for (int i = 0; i < maskedArgs.length - 1; i++) {
			if (("-" + PASSWORD_FLAG).equals(maskedArgs[i])) {
				maskedArgs[i + 1] = "****";
			}
		}

		return "Arguments given : " + Arrays.toString(maskedArgs);
	}

	private static void printNoOperationSpecifiedInCommand() {
		System.out.println("Command line is missing the operation parameter. Please specify the operation to perform using '" + "-"
				+ PackageBuilder.OPERATION_MODE_FLAG + "' argument.");
	}

	private static void printNoLocaleSpecifiedInCommand() {
		System.out.println("Command line is missing the locale parameter. Please specify the locale to perform using '" + "-"
				+ PackageBuilder.LOCALE_FLAG + "' argument.");
	}

	private static void printNoPackageNameOrVersionOrBothSpecifiedInCommand() {
		System.out.println(
				"Command line is missing the package name or package version parameter. Please specify the package name using '" +
						"-" + PackageBuilder.PACKAGE_NAME_FLAG + "' and package version using '" + "-" + PackageBuilder.PACKAGE_VERSION_FLAG + "' arguments.");
	}

	private static void printInvalidOperationSpecifiedInCommand(String operation) {
		System.out.println(
				"Operation :'" + operation + "' specified in the command line is unknown. "
						+ "Please specify correct operation to perform using '-" + PackageBuilder.OPERATION_MODE_FLAG + "' argument.");
	}

	private static void printNoStagingAreaLocationSpecifiedInCommand() {
		System.out.println("Command line is missing the staging area location parameter. Please specify the staging area location to perform using '" + "-"
				+ PackageBuilder.OPERATION_FILE_FLAG + "' argument.");
	}

	private static void printExample(OPERATION operation) {
	}

	/**
	 * Returns the first entry of RDA:DeploymentPackageDetails whose field 304401321 matches
	 * packageName and 304401341 matches packageVersion, the fields createPackage writes them to,
	 * or null if none. The two tests are joined with operator code 1 and at most one entry is
	 * requested, fetching fields 1, 179 and 7.
	 */
	static Entry getPackageEntry(String packageName, String packageVersion) throws ARException {

		ArithmeticOrRelationalOperand op1 = new ArithmeticOrRelationalOperand(
				OperandType.getOperandType(1),
				304401321);

		ArithmeticOrRelationalOperand op2 = new ArithmeticOrRelationalOperand(new Value(packageName));

		RelationalOperationInfo info1 = new RelationalOperationInfo(1, op1, op2);

		op1 = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1),
				304401341);

		op2 = new ArithmeticOrRelationalOperand(new Value(packageVersion));

		RelationalOperationInfo info2 = new RelationalOperationInfo(1, op1, op2);

		QualifierInfo infoqual1 = new QualifierInfo(info1);

		QualifierInfo infoqual2 = new QualifierInfo(info2);

		QualifierInfo andQual = new QualifierInfo(1, infoqual1, infoqual2);

		List<Entry> entries = server.getListEntryObjects("RDA:DeploymentPackageDetails", andQual, 0,
				1, null,
				new int[] { 1, 179, 7 },
				false, null);

		if (entries.size() == 0) {
			return null;
		}

		return entries.get(0);
	}

	/**
	 * Names each entry "<parent>/<name>", or just the name when the parent is null or empty; a
	 * directory adds no entry of its own but recurses with its entry name as the new parent.
	 */
	public static void addDirToZipArchive(ZipOutputStream zos, File fileToZip, String parrentName) throws Exception {
		if (fileToZip == null || !fileToZip.exists()) {
			return;
		}

		String zipEntryName = fileToZip.getName();
		
		if (parrentName != null && !parrentName.isEmpty()) {
			zipEntryName = parrentName + "/" + fileToZip.getName();
		}

		if (fileToZip.isDirectory()) {
			File[] files = fileToZip.listFiles();

			for (File file : files) {

				addDirToZipArchive(zos, file, zipEntryName);
			}
		} else {
			byte[] buffer = new byte[1024];

			FileInputStream fis = new FileInputStream(fileToZip);

			zos.putNextEntry(new ZipEntry(zipEntryName));

			int length;

			// Copies in 1024-byte chunks until read returns -1 at end of file.
			while ((length = fis.read(buffer)) > 0) {
				zos.write(buffer, 0, length);
			}

			zos.closeEntry();

			fis.close();
		}

	}

	/**
	 * Depth-first walk that appends the absolute path of every regular file under dir; directories
	 * themselves are not listed.
	 */
	private static void populateFilesList(File dir, List<String> files) throws IOException {
		File[] listDir = dir.listFiles();

		for (File file : listDir) {

			if (file.isFile()) {
				files.add(file.getAbsolutePath());
			} else {
				populateFilesList(file, files);
			}
		}
	}

	/**
	 * Returns the message of the first key contained in the content file path, or null when the
	 * map is absent, empty or has no match. Keys are wrapped in separators, so "/Mod/" matches
	 * ".../Mod/Cat/x.arx" but not ".../Module/...". HashMap order is unspecified, so when several
	 * keys match, which message wins is not defined.
	 */
	private static String getPrecheckErrorMessage(String contentFile) {

		if (COMPONENT_PRECHECK_ERROR_MESSAGE_MAP == null || COMPONENT_PRECHECK_ERROR_MESSAGE_MAP.isEmpty()) {

			return null;
		}

		for (String compPath : COMPONENT_PRECHECK_ERROR_MESSAGE_MAP.keySet()) {

			if (contentFile.contains(compPath)) {

				return COMPONENT_PRECHECK_ERROR_MESSAGE_MAP.get(compPath);
			}
		}

		return null;
	}

	/**
	 * Fills the module message map from ModulePrecheckErrorMessage.txt in <staging>/<locale>;
	 * without that file the map stays null and content prechecks use the default "is not
	 * installed" message.
	 */
	private static void populatePrecheckErrorMessagesMap(String stagingAreaLocation, String locale) {

		File errorMessageFile = new File(stagingAreaLocation + File.separator + locale + File.separator + "ModulePrecheckErrorMessage.txt");

		if (!errorMessageFile.exists()) {

			return;
		}

		// initialize the map to hold the data
		COMPONENT_PRECHECK_ERROR_MESSAGE_MAP = new HashMap<>();

		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(errorMessageFile));

			String line = reader.readLine();

			while (line != null) {

				if (line.startsWith("#") || line.trim().isEmpty()) {
					line = reader.readLine();
					continue;
				}

				String[] temp = line.split(",");

				if (temp.length == 2) {

					// "Mod,Install Mod first" maps key File.separator + "Mod" + File.separator to
					// "Install Mod first"; the separators match the way content file paths are
					// built.
					COMPONENT_PRECHECK_ERROR_MESSAGE_MAP.put(File.separator + temp[0] + File.separator, temp[1]);

				} else {

					// A line with no comma or with several commas stores an empty message, and
					// because "" is not null it is used instead of the default text.
					COMPONENT_PRECHECK_ERROR_MESSAGE_MAP.put(File.separator + temp[0] + File.separator, "");

				}

				line = reader.readLine();
			}

			reader.close();

		} catch (IOException exp) {
			System.out.println("Error while reading the Precheck Error message file ");

			exp.printStackTrace();

		} finally {
			try {

				if (reader != null) {
					reader.close();
				}

			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}
}
