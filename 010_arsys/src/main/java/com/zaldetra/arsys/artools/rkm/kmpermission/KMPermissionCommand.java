/*
 * Writes a CSV report of people who hold permission groups whose names start with "Knowledge",
 * joining the CTM:People Permission Groups form with the CTM:People form. Parameters reach execute
 * in one of two ways: main parses the arguments with processCommand, or it calls acceptParameters,
 * which prompts for them. execute then opens the connection, records the server user on the
 * command reference and passes the map to performOperation. performOperation reads the report
 * directory from option R and calls getPeopleFormInfo. getPeopleFormInfo loads every People entry
 * into a map keyed by person ID, then scans every permission entry and writes one row per match to
 * KM_Permission.csv in that directory.
 */
package com.zaldetra.arsys.artools.rkm.kmpermission;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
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
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This tool identifies knowledge permission groups associated with each user on the server.
 *
 */
public class KMPermissionCommand extends ARAbstractCommand {

    // Logger instance.
	private static ARLogger logger = ARLogger.getLogger(KMPermissionCommand.class);
	
	/**
	 * The schema adds the report option R to the connection options x, u, p, a, t and r, which are
	 * the same options printUsage lists.
	 */
	public KMPermissionCommand() {
		super.commandName = "rkm-permission";
		StringBuffer buffer = new StringBuffer();
		buffer.append("x*,u*,p*,a*,t#,r#");
		buffer.append(",");
		buffer.append("R*");/// provide report file path
		super.setSchema(buffer.toString());
	}

	@Override
	public boolean execute(ParameterMap parameterMap) throws ARToolsException {
		this.parameterMap = parameterMap;
		ARServerUser serverUser = null;
		try {
			ARCommandHelper helper = ARCommandHelper.getInstance();
			// The connection is built from the values in the map, and it is registered under
			// "serverUser" on the command reference before the report is written.
			serverUser = helper.getARConnection(parameterMap, 0).getServerUser();// get serverUser
			this.getReference().setCommandReference("serverUser", serverUser);
			return performOperation(serverUser, parameterMap);
		} catch (ARException ex) {
			logger.error("Failed to execute command. " + ex);
			// Query failures arrive already wrapped as ARToolsException from performOperation, so
			// this catch handles only failures while getting the connection.
			throw new ARToolsException(ex);
		}
	}

	@Override
	public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
		// If server user is administrator then return true
		try {
			// A non-administrator gets false and a console message, and the RPC queue is left
			// alone; only an administrator is moved to the admin RPC queue before true is
			// returned.
			if (!serverUser.isAdministrator()) {
				System.out.println("  **** Must be an Administrator to update IDs");
				return false;
			}
			serverUser.useAdminRpcQueue();
			return true;
		} catch (ARException ex) {
			throw new ARToolsException(ex);
		}
	}

	@Override
	public String printUsage() {
		return new String("Usage: rkm-permission\n\t[-R Report file path]\n\t[-u user] [-p password] [-a authString] \n\t[-x server] [-t tcpPort] [-r rpc]");
	}


	@Override
	public ParameterMap acceptParameters() throws ARToolsException {
		try {
			int nyesno = 0;
			// Any number other than 1 or 2 re-prompts, so the loop ends only with a valid mode.
			do {
				nyesno = InputReader.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
			} while (nyesno != 1 && nyesno != 2);

			if (nyesno == 1) {
				// Accept arguments
				String args = InputReader.getString("Arguments : ", null);
				// In Command mode the whole argument line is parsed against the constructor's
				// schema, exactly as command-line arguments are.
				parameterMap = processCommand(args);
			} else {
				parameterMap = new ParameterMap();

				ARCommandHelper helper = ARCommandHelper.getInstance();
				// acceptCommandParameters reads the connection back from the helper's context, so
				// that context must be set before it runs.
				if (helper.getContext() == null) {
					InputReader.getARServerUser();
				}
				acceptCommandParameters(parameterMap);// for accept only required parameters
			}

			return parameterMap;
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
	}
	
	/**
	 * Builds the same map a command line would give: R comes from a prompt, and u, x, p, a, t and
	 * r are copied from the context user, with t typed as LONG and r as INTEGER to match the
	 * numeric schema options.
	 */
	private void acceptCommandParameters(ParameterMap parameterMap) throws ARToolsException {
		try {			
			
			//report file path for storing output
			String reportfilepath = acceptReportfilepath();
			Parameter reportparam = new Parameter();
			reportparam.setOption('R');
			reportparam.setValue(reportfilepath);
			reportparam.setType(Parameter.ParameterType.STRING);
			parameterMap.addParameter(reportparam);
			
			ARServerUser user = ARCommandHelper.getInstance().getContext();
			Parameter param;

			param = new Parameter();
			param.setOption('u');
			param.setType(Parameter.ParameterType.STRING);
			param.setValue(user.getUser());
			parameterMap.addParameter(param);

			param = new Parameter();
			param.setOption('x');
			param.setType(Parameter.ParameterType.STRING);
			param.setValue(user.getServer());
			parameterMap.addParameter(param);

			param = new Parameter();
			param.setOption('p');
			param.setType(Parameter.ParameterType.STRING);
			param.setValue(user.getPassword());
			parameterMap.addParameter(param);

			param = new Parameter();
			param.setOption('a');
			param.setType(Parameter.ParameterType.STRING);
			param.setValue(user.getAuthentication());
			parameterMap.addParameter(param);

			param = new Parameter();
			param.setOption('t');
			param.setType(Parameter.ParameterType.LONG);
			param.setValue(user.getPort());
			parameterMap.addParameter(param);

			param = new Parameter();
			param.setOption('r');
			param.setType(Parameter.ParameterType.INTEGER);
			param.setValue(user.getServerRpcQueueNumber());
			parameterMap.addParameter(param);


		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
	}

	private String acceptReportfilepath() throws ARToolsException {
		String filePath = InputReader.getString("Enter Report file path : ", "");
		return filePath;
	}

	private boolean performOperation(ARServerUser serverUser, ParameterMap parameterMap) throws ARToolsException {
		boolean isSuccess = false;

		// Option R names a directory; the fixed file name is appended in getPeopleFormInfo.
		String reportFilePath = parameterMap.getParameterStringValue('R');//path for report file


		try {
			// Call function to get all knowledge permission groups
			isSuccess = getPeopleFormInfo(serverUser, reportFilePath);

		} catch (ARToolsException ex) {
			throw new ARToolsException(ex);
		}

		return isSuccess;
	}

	/**
	 * Method to get People Permission Groups form data
	 *
	 * @param serverUser
	 * @param reportFilePath
	 *
	 */
	private boolean getPeopleFormInfo(ARServerUser serverUser, String reportFilePath) throws ARToolsException {

		boolean isEntryFound = false;
		String peoplePermissionFormName = "CTM:People Permission Groups";
		String peopleFormName = "CTM:People";
		// Field IDs: the permission form's CTM_PEOPLE_PERMISSION_EID holds the person ID that is
		// matched against PEOPLE_ID values of CTM:People.
		final int CTM_PEOPLE_PERMISSION_EID = 1000000080;
		final int PEOPLE_ID = 1;
		final int USER_ID = 4;
		final int CTM_PEOPLE_PERMISSION_FIELD_ID = 1000001578;
		final int FIRST_NAME_ID = 1000000019;
		final int LAST_NAME_ID = 1000000018;
		// The map is keyed by the person ID string; if two People entries share an ID, the later
		// one overwrites the earlier.
		Map<String, PeopleFormData> peopleMap = new HashMap<String, PeopleFormData>();
		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;

		String fileName = "KM_Permission"+ ".csv";
		// For example, a directory of /tmp/out gives /tmp/out/KM_Permission.csv on Unix;
		// FileWriter replaces any existing file of that name.
		String reportFullFilePath = reportFilePath+File.separator+fileName;
		File file = new File(reportFullFilePath);
		logger.info(file.getAbsolutePath() + " file is getting created...");

		try {

			// Create new file writer 
			fileWriter = new FileWriter(reportFullFilePath);

			bufferedWriter = new BufferedWriter(fileWriter);


			// The header columns are in the same order as the values written for each row below.
			bufferedWriter.write("ID,FIRST NAME,LAST NAME,USER ID,KM PERMISSION" );
			bufferedWriter.newLine();

			// Query to pull knowledge permission groups
			String query = "1=1";

			// Field Ids
			int[] fieldIds = { CTM_PEOPLE_PERMISSION_EID, USER_ID,CTM_PEOPLE_PERMISSION_FIELD_ID};//fetching ids

			// Parse Qualification to fetch all entries
			QualifierInfo qualifInfo = serverUser.parseQualification(peoplePermissionFormName, query);
			// The qualification "1=1" matches every entry, so every permission entry is fetched,
			// each carrying only the three listed fields.
			List<Entry> entries = serverUser.getListEntryObjects(peoplePermissionFormName, qualifInfo, 0, 0, null, fieldIds,
					false, null);
			
			// The whole People form is loaded before the loop, so each permission entry is
			// resolved by a map lookup instead of a query per row.
			List<Entry> entriesPeopleForm = serverUser.getListEntryObjects(peopleFormName, serverUser.parseQualification(peopleFormName, "1=1"), 0, 0, null,
					new int[] {PEOPLE_ID, USER_ID, FIRST_NAME_ID, LAST_NAME_ID}, false, null);
			
			for (Entry peopleEntry : entriesPeopleForm) {
				logger.debug("Put people form entries in map");
				Value peopleIdValue = peopleEntry.get(PEOPLE_ID);
				Value firstNameValue = peopleEntry.get(FIRST_NAME_ID);
				Value lastNameValue = peopleEntry.get(LAST_NAME_ID);
				logger.debug("Id: " + peopleIdValue + ", First Name: " + firstNameValue + ", Last Name: " + lastNameValue);
				PeopleFormData peopleFormData = new PeopleFormData(peopleIdValue.toString(),firstNameValue.toString(), lastNameValue.toString());
				peopleMap.put(peopleIdValue.toString(), peopleFormData);
				
			}
			
			for (Entry entry : entries) {
				Value ctmPeoplePermIdValue = entry.get(CTM_PEOPLE_PERMISSION_EID);
				Value ctmUserIdValue = entry.get(USER_ID);
				Value ctmPeoplePermFieldValue = entry.get(CTM_PEOPLE_PERMISSION_FIELD_ID);
				
				
				// Entries with no group value are skipped. A row is written only when the group
				// text begins with "Knowledge" (case-sensitive) and the person ID exists in
				// peopleMap, so a person with several such groups gets several rows.
				if(ctmPeoplePermFieldValue!=null && ctmPeoplePermFieldValue.toString()!=null) {
					String ctmPeopelPermField = ctmPeoplePermFieldValue.toString();
					if( ctmPeopelPermField.startsWith("Knowledge") && peopleMap.containsKey(ctmPeoplePermIdValue.toString())) {
						PeopleFormData pfd = peopleMap.get(ctmPeoplePermIdValue.toString());

						logger.info("Id: " + ctmPeoplePermIdValue.toString() + ", FirstName: " + pfd.getFirstName()+ ", LastName: " + pfd.getLastName()+  ", UserId: " + ctmUserIdValue.toString() + ", Permission: " + ctmPeopelPermField);
						bufferedWriter.write(ctmPeoplePermIdValue.toString() + "," + pfd.getFirstName() + "," + pfd.getLastName() + "," + ctmUserIdValue.toString() + "," + ctmPeopelPermField );
						bufferedWriter.newLine();
					}
				}
				
			}


		} 
		catch (Exception ex) {
			// Any failure from the queries or the writes is logged and rethrown; the finally block
			// still runs.
			logger.error(ex.getMessage(), ex);
			throw new ARToolsException(ex);
		} 
		finally {
			try {
				if (bufferedWriter != null) {
					// Closing the BufferedWriter flushes the rows still held in its buffer and
					// also closes the FileWriter beneath it.
					bufferedWriter.close();
				}
			} catch (IOException ex) {
				logger.error(ex.getMessage(), ex);
				throw new ARToolsException(ex);
			}
		}
		// This point is reached only when nothing was thrown, so the result is true whenever the
		// file was written, even if it holds only the header.
		isEntryFound = true;
		logger.info("File created.");
		return isEntryFound;

	}

	/**
	 * Main method for stand alone execution.
	 */
	public static void main(String args[]) {
		// The command comes from the factory and is placed in the shared context before any
		// parameters are read.
		IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_RKM_PERMISSION);
		ARCommandContext context = ARCommandContext.getInstance();
		command.getParameterMap();
		context.setCommandInContext(command);

		ParameterMap parameterMap = null;
		OutputWriter writer = command.getOutputWriter();

		try {
			// With no arguments the usage text is shown and the user is prompted; otherwise the
			// arguments are parsed directly.
			if (args.length == 0) {
				// Required parameters
				writer.driverPrintPrompt(command.printUsage());
				parameterMap = command.acceptParameters();
			} else {
				parameterMap = command.processCommand(args);
			}

			boolean rv = command.execute(parameterMap);
			if (rv == true) {
				logger.info("Operation performed successfully.");
			}
		} catch (ARToolsException ex) {
		    // Failures are printed here and not rethrown, so main returns normally.
		    ex.printStackTrace();
		    
		}
	}
   
}
