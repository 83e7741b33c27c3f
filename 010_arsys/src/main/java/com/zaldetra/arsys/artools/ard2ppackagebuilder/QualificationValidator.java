/*
 * Checks the stored qualification of each content entry in one deployment package against the
 * server, and logs the result for each entry. main parses the command line with the schema from
 * getSchema and checks that server, package name, version and staging folder are present. It then
 * logs in through the shared static server. getPackageEntry finds the package by name and version,
 * its instance ID feeds getDataDetailsEntry, and each returned qualification is parsed against
 * that entry's form name. Each result is appended to ValidationOutput1.log in the staging folder,
 * and the session is logged out in a finally block.
 */
package com.zaldetra.arsys.artools.ard2ppackagebuilder;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.Args;
import com.zaldetra.arsys.artools.ArgsErrorCode;
import com.zaldetra.arsys.artools.ArgsException;
import com.zaldetra.arsys.artools.ParameterMap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class QualificationValidator {
    /**
     * These field IDs and form names repeat values in PackageBuilderConstants rather than
     * referring to them, so a change to one copy does not reach the other.
     */
    public static final int PACKAGE_NAME_FIELD_ID = 304401321;
    public static final int PACKAGE_VERSION_FIELD_ID = 304401341;
    public static final String RDA_DEPLOYMENT_PACKAGE_DETAILS = "RDA:DeploymentPackageDetails";
    public static final String RDA_DEPLOYMENT_DATA_DETAILS = "RDA:DeploymentDataDetails";
    public static final int PACKAGE_DETAILS_PACKAGE_INSTANCE_FIELD_ID = 179;
    public static final int DATA_DETAILS_SEQUENCE_NO_FIELD_ID = 301376100;
    public static final int DATA_DETAILS_PACKAGE_INSTANCE_FIELD_ID = 304323520;
    public static final int DATA_DETAILS_FORM_NAME_FIELD_ID = 300070100;
    public static final int DATA_DETAILS_STATIC_DATA_QUAL_FIELD_ID = 304416549;
    public static final int STATUS_FIELD_ID = 7;


	/**
	 * Created once in main and then used by both lookup methods, which rely on it already being
	 * logged in.
	 */
	private static ARServerUser server;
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

	private static final ReentrantLock lock = new ReentrantLock();
	private static long startTime;
	private static Integer waitTime = 30;

	private static HashMap<String, Integer> FORM_LOCALE_FIELD_ID_MAP = null;
	private static HashMap<String, String> COMPONENT_PRECHECK_ERROR_MESSAGE_MAP = null;

	/**
	 * Parses every flag against the schema from getSchema; an ArgsException propagates to main,
	 * which prints the error and the usage text.
	 */
	private static ParameterMap getParameterMap(String[] arguments) throws ArgsException {
		ParameterMap remedyParams = null;
		Args args = new Args(getSchema(), arguments);
		remedyParams = args.getParameterMap();
		return remedyParams;
	}

	/**
	 * Builds the schema as comma-separated entries, each a flag name followed by a type mark:
	 * portnum and wt carry '#' and the rest carry '*'. main reads wt back with
	 * getParameterIntValue but reads portnum as a string and parses it itself.
	 */
	private static String getSchema() {
		StringBuilder mySchema = new StringBuilder();
		mySchema.append(SERVER_FLAG).append("*, ");
		mySchema.append(PORT_NUM_FLAG).append("#, ");
		mySchema.append(USER_FLAG).append("*, ");
		mySchema.append(PASSWORD_FLAG).append("*,");
		mySchema.append(AUTHENTICATION_FLAG).append("*,");
		mySchema.append(OPERATION_FILE_FLAG).append("*,");
		mySchema.append(OPERATION_MODE_FLAG).append("*,");
		mySchema.append(PACKAGE_NAME_FLAG).append("*,");
		mySchema.append(PACKAGE_VERSION_FLAG).append("*, ");
		mySchema.append(WAIT_TIME_FLAG).append("#, ");
		mySchema.append(LOCALE_FLAG).append("*, ");
		mySchema.append(PACKAGE_DESC_FLAG).append("*");
		return mySchema.toString();
	}

	static enum OPERATION {
		CREATE("create"),
		ADD("add");

		private String operation;

		private OPERATION(String op) {
			this.operation = op;
		}

		public static OPERATION getEnum(String op) {
			for(OPERATION oper : OPERATION.values()) {
				if(oper.operation.equalsIgnoreCase(op)) {
					return oper;
				}
			}

			return null;
		}
	};

	/**
	 * Only prints to standard output; each caller decides whether to return or exit afterwards.
	 */
	private static void printUsage() {
		StringBuilder help = new StringBuilder();
		help.append("Usage: PackageBuilder\n");

		help.append("--------------------------------------------------------------------------------------------------------\n");
		help
		.append("	[-help] [create]\n");
		help
		.append("	<-u user> <-p password> [-a authString]<-x server> <-portnum tcpPort>\n");
		help
		.append("------------------------------------------------------------------------------------------------------\n");
		help
		.append("	[-k \"Name of the package to be created/updated.\"]\n");
		help
		.append("	[-v \"Version of the package to be created/updated.\"]\n");
		help
		.append("	[-m \"Operation to run on the package. (Valid values are create/update\"]\n");
		help
		.append("	[-f \"File/folder to be used when mode is create/update.\"]\n");
		help
		.append	("	[-wt \"Wait time before the command line is exited.\"]\n");
		help
		.append("	[-pd \"Package Description.\"]\n");

		help
		.append("-------------------------------------------------------------------------------------------------------");
		System.out.println(help.toString());
	}

	public static void main(String[] args) {
		ParameterMap paramMap = null;
		try {
			paramMap = getParameterMap(args);
		} catch (ArgsException ae) {
			// An unexpected argument gets a fixed hint, while any other parse error prints the
			// exception's own message; both cases then echo the arguments and the usage text.
			if(ae.errorCode == ArgsErrorCode.UNEXPECTED_ARGUMENT) {
				System.out.println("Unexpected token found in the command arguments. Please check the arguments passed and rerun with correct argument..");
			} else {
				System.out.println(ae.getMessage());
			}
			System.out.println(getArgumentsGivenMessage(args));
			printUsage();
			return;
		}

		// This path returns without exiting with a status code, unlike the missing-parameter
		// checks below.
		if(paramMap == null) {
			System.out.println("Error occured while populating the paramMap while reading the arguments.");
			printUsage();
			return;
		}

		final String serverName = paramMap.getParameterStringValue(SERVER_FLAG);
		final String userName = paramMap.getParameterStringValue(USER_FLAG);
		final String password = paramMap.getParameterStringValue(PASSWORD_FLAG);
		final String portNum = paramMap.getParameterStringValue(PORT_NUM_FLAG);
		final String packageName = paramMap.getParameterStringValue(PACKAGE_NAME_FLAG);
		final String packageVersion = paramMap.getParameterStringValue(PACKAGE_VERSION_FLAG);
		String operationMode = paramMap.getParameterStringValue(OPERATION_MODE_FLAG);
		final String stagingArea = paramMap.getParameterStringValue(OPERATION_FILE_FLAG);
		final Integer waitTimeInCommandLine = paramMap.getParameterIntValue(WAIT_TIME_FLAG);
		final String locale = paramMap.getParameterStringValue(LOCALE_FLAG);

		// A missing or zero wait time keeps the default of 30; any other value, including a
		// negative one, replaces it.
		if(waitTimeInCommandLine != null && waitTimeInCommandLine != 0) {
			waitTime = waitTimeInCommandLine;
		}

		// These three checks exit with status 1 before any connection exists, so no logout is
		// needed on these paths.
		if(serverName == null || serverName.isEmpty()) {
			System.out.println("Not enough parameters supplied to continue.. Connection details or operation type or both is missing from argument list.");
			System.out.println(getArgumentsGivenMessage(args));
			printUsage();
			System.exit(1);
		}

		if(packageName == null || packageName.isEmpty() || packageVersion == null || packageVersion.isEmpty()) {
			printNoPackageNameOrVersionOrBothSpecifiedInCommand();
			System.exit(1);
		}

		if (stagingArea == null || stagingArea.isEmpty()) {
			printNoStagingAreaLocationSpecifiedInCommand();
			System.exit(1);
		}

		server = new ARServerUser(userName, password, "", "en_US.UTF8", serverName);

		try {

			// Without -portnum the port is 0; a non-numeric value throws NumberFormatException,
			// which the outer catch reports like any other failure.
			int port = (portNum != null && !portNum.isEmpty()) ? Integer.parseInt(portNum) : 0;
			server.setPort(port);
			server.login();

			//Get the package instance.
			String PackageInstanceID = (String) getPackageEntry(packageName, packageVersion)
					.get(PACKAGE_DETAILS_PACKAGE_INSTANCE_FIELD_ID).getValue();
			System.out.println("Package InstanceID is: " + PackageInstanceID);
			// The instance ID read from field 179 of the package entry is matched against the Data
			// Details package-instance field, which links the package to its content rows.
			List<Entry> entries = getDataDetailsEntry(PackageInstanceID);
			System.out.println(entries.size());
			// The log is opened in append mode, so repeated runs against the same staging folder
			// add to one file instead of replacing it.
			File output = new File(stagingArea + File.separator + "ValidationOutput1.log");
			FileWriter fileWriter = new FileWriter(output, true);
			BufferedWriter buffWriter = new BufferedWriter(fileWriter);
			// The finally block closes the writer even when a write fails, and the outer catch
			// then reports that failure.
			try {
				for(Entry ent:entries) {
					Value val = ent.get(DATA_DETAILS_STATIC_DATA_QUAL_FIELD_ID);
					Integer contentSeq = ent.get(DATA_DETAILS_SEQUENCE_NO_FIELD_ID).getIntValue();
					// The try sits inside the loop, so an ARException from one entry is logged and
					// the loop moves on to the next sequence.
					try {
						// Entries without a qualification value are skipped and get no log line,
						// so the log lists only the entries that had one.
						if(val != null && val.getValue() != null) {
							String qual = (String)val.getValue();
							String formName = (String)ent.get(DATA_DETAILS_FORM_NAME_FIELD_ID).getValue();
							// The result of parseQualification is discarded; the call serves only
							// as a check, and a throw means the text does not parse for that form.
							server.parseQualification(formName, qual);
							System.out.println("Correct qualification found for content sequence: " +contentSeq );
							String msg = "Correct qualification found for content sequence: " +contentSeq ;
							buffWriter.write(msg+"\n");
							// Flushing after each line keeps earlier results on disk if a later
							// step fails.
							buffWriter.flush();
						}
					} catch (ARException e) {
						String msg = "Incorrect/Wrong qualification found for content sequence:" +contentSeq ;
						// The exception text is appended in braces right after the sequence
						// number; for example, sequence 3 gives a line that starts with 'content
						// sequence:3{ '.
						buffWriter.write(msg + "{ " + e.toString() + " }\n");
						buffWriter.flush();
						System.out.println("Parsing problem for package content sequence no "+contentSeq);
					}
				}
			} finally {
				buffWriter.close();
			}

		} catch (Exception arx) {
			arx.printStackTrace();
			System.out.println(arx.getMessage());

		} finally {
			// Logout runs on every path that reaches the try, whether it succeeds or fails.
			if(server != null) {
				server.logout();
			}
		}
	}

	/**
	 * Formats the raw argument array; for example, {-x, host} becomes 'Arguments given : [-x,
	 * host]'.
	 */
	private static String getArgumentsGivenMessage(String[] args) {
		StringBuilder argumentsGiven = new StringBuilder();
		argumentsGiven.append("Arguments given : "  + Arrays.toString(args));
		return argumentsGiven.toString();
	}

	private static void printNoOperationSpecifiedInCommand() {
		StringBuilder error = new StringBuilder();
		error
		.append("Command line is missing the operation parameter. Please specify the operation to perform using '-")
		.append(OPERATION_MODE_FLAG).append("' argument.");
		System.out.println(error.toString());
	}

	private static void printNoLocaleSpecifiedInCommand() {
		StringBuilder error = new StringBuilder();
		error
		.append("Command line is missing the locale parameter. Please specify the locale to perform using '-")
		.append(LOCALE_FLAG).append("' argument.");
		System.out.println(error.toString());
	}

	private static void printNoPackageNameOrVersionOrBothSpecifiedInCommand() {
		StringBuilder error = new StringBuilder();
		error
		.append("Command line is missing the package name or package version parameter. Please specify the package name using '-")
		.append(PACKAGE_NAME_FLAG).append("' and package version using '-").append(PACKAGE_VERSION_FLAG).append("' arguments.");
		System.out.println(error.toString());
	}

	private static void printNoStagingAreaLocationSpecifiedInCommand() {
		StringBuilder error = new StringBuilder();
		error
		.append("Command line is missing the staging area location parameter. Please specify the staging area location to perform using '-")
		.append(OPERATION_FILE_FLAG).append("' argument.");
		System.out.println(error.toString());
	}

	/**
	 * Returns all Data Details entries of the given package instance, or null if there are none.
	 */
	private static List<Entry> getDataDetailsEntry(String packageInstance) throws ARException {
		// operand type 1 is a field operand, relational operation 1 is equality
		ArithmeticOrRelationalOperand PackageInstance = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1), DATA_DETAILS_PACKAGE_INSTANCE_FIELD_ID);
		// The package instance is passed as a string value and compared for equality with the Data
		// Details field.
		ArithmeticOrRelationalOperand PackageInstancevalue = new ArithmeticOrRelationalOperand(new Value(packageInstance));
		RelationalOperationInfo rel_PackageInstance = new RelationalOperationInfo(1, PackageInstance, PackageInstancevalue);
		QualifierInfo PackageInstance_Qual = new QualifierInfo(rel_PackageInstance);
		// field 1 is the entry id
		int[] fields = {1,DATA_DETAILS_PACKAGE_INSTANCE_FIELD_ID, DATA_DETAILS_SEQUENCE_NO_FIELD_ID, DATA_DETAILS_FORM_NAME_FIELD_ID,DATA_DETAILS_STATIC_DATA_QUAL_FIELD_ID, STATUS_FIELD_ID };
		// Only these six fields are requested, so each returned Entry holds just these values;
		// main reads the sequence, form name and qualification from them.
		List<Entry> DataDetailsEntry = server.getListEntryObjects(RDA_DEPLOYMENT_DATA_DETAILS, PackageInstance_Qual, 0, 999, null, fields, false,
				null);
		// An empty result comes back as null, not as an empty list.
		if(DataDetailsEntry.size() == 0) {
			return null;
		}
		return DataDetailsEntry;
	}

	/**
	 * Package-private and static, this method uses the shared server, so main must have created it
	 * and logged it in first.
	 */
	static Entry getPackageEntry(String packageName, String packageVersion) throws ARException {
		ArithmeticOrRelationalOperand PName = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1), PACKAGE_NAME_FIELD_ID);
		ArithmeticOrRelationalOperand PNamevalue = new ArithmeticOrRelationalOperand(new Value(packageName));
		RelationalOperationInfo rel_PName = new RelationalOperationInfo(1, PName, PNamevalue);

		ArithmeticOrRelationalOperand PVersion = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1), PACKAGE_VERSION_FIELD_ID);
		ArithmeticOrRelationalOperand PVersionValue = new ArithmeticOrRelationalOperand(new Value(packageVersion));
		RelationalOperationInfo rel_Version = new RelationalOperationInfo(1, PVersion, PVersionValue);

		QualifierInfo PName_Qual = new QualifierInfo(rel_PName);
		QualifierInfo PVersion_Qual = new QualifierInfo(rel_Version);
		// condition operation 1 joins both qualifiers with AND
		QualifierInfo Finaldata = new QualifierInfo(1, PName_Qual, PVersion_Qual);
		// Requests the entry id, the package instance field and the status; main reads only the
		// instance field.
		int[] fields = {1,PACKAGE_DETAILS_PACKAGE_INSTANCE_FIELD_ID, STATUS_FIELD_ID };
		List<Entry> PackageEntries = server.getListEntryObjects(RDA_DEPLOYMENT_PACKAGE_DETAILS, Finaldata, 0, 1, null, fields, false,
				null);

		// No match gives null; when several entries share the name and version, only the one at
		// index 0 is returned.
		if (PackageEntries.size() == 0)
		{
			return null;
		} else {
			return PackageEntries.get(0);
		}
	}
}
