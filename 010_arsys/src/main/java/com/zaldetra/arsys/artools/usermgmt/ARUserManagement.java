/*
 * Changes AR user passwords for the arusermgmt command. main builds the command, reads arguments
 * from the command line or a prompt, and calls execute. Without -servers, execute works on the one
 * server given by the connection options; with -servers, it connects to each server listed in that
 * file in turn. For each server, performOperation updates either the single user named by -U,
 * using the -P password, or every user listed in the -users file. Each update finds the User form
 * entry by field 101 and merges the new password into field 102.
 */
package com.zaldetra.arsys.artools.usermgmt;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARConnection;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ARUserManagement extends ARAbstractCommand {
	private static ARLogger logger = ARLogger.getLogger("artools");
	
	/**
	 * Builds the option schema by appending this tool's own options (o, servers, users, U, P) to
	 * the connection options, then registers the combined string with the base class through
	 * setSchema.
	 */
	public ARUserManagement() {
		commandName = "arusermgmt";
		String tempSchema = "x*,u*,p*,a*,t#,r#,timeout*";	
		
		StringBuffer tSchemaBuffer = new StringBuffer(tempSchema);
		String auditSchema = "o#,servers*,users*,U*,P*";
		tSchemaBuffer.append("," + auditSchema);
		tempSchema = tSchemaBuffer.toString();			
		super.setSchema(tempSchema);	
	}
	
	
	@Override
	public boolean execute(ParameterMap parameterMap) throws ARToolsException {
		boolean isSuccess = true;
		try {
			// With no -servers option, one connection is built from the map's own connection
			// options, and its session is not logged out here.
			if(!(parameterMap.containsParameter("servers"))) {
				ARConnection arConnection = ARCommandHelper.getInstance().getARConnection(parameterMap, 0);
				ARServerUser serverUser = arConnection.getServerUser();
				isSuccess = performOperation(serverUser, parameterMap);
			} else {
				List<String> serverInfoList = getListOfServers(parameterMap.getParameterStringValue("servers"));
				
				for(String serverInfo: serverInfoList) {
					try {
						// The x parameter is set to this server line before getARConnection reads
						// the map, so every listed server reuses the same user, password and port
						// options.
						parameterMap.addParameter(new Parameter('x', Parameter.ParameterType.STRING, serverInfo));
						
						ARConnection arConnection = ARCommandHelper.getInstance().getARConnection(parameterMap, 0);
						ARServerUser serverUser = arConnection.getServerUser();
						// The &= keeps false once any server reports false. A server whose
						// connection or update throws is only logged, and the loop moves on
						// without changing the result.
						isSuccess &= performOperation(serverUser, parameterMap);
						
						// Ends this server's session and clears it from the connection before the
						// next server line is handled.
						serverUser.logout();
						arConnection.setServerUser(null);					
					} catch (Exception e) {
						logger.error("Error occured while replacing user passwords on server - " + serverInfo, e);
					}
				}			
			}
		} catch (Exception e) {
			throw new ARToolsException("Error occured while executing createUser command - ", e);
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Reads the server file one line per server, trims each line and drops blank ones. For
	 * example, the lines "srvA", "" and "  srvB " yield [srvA, srvB]. Any read error is wrapped in
	 * ARToolsException.
	 */
	private List<String> getListOfServers(String serverFilePath) throws ARToolsException {
		List<String> serverInfoList = new ArrayList<String>();
		String line = "";

		try {
			FileInputStream fstream = new FileInputStream(serverFilePath);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			while ((line = br.readLine()) != null) {
				line = line.trim();
				if(line != null && line.length() > 0) {
					serverInfoList.add(line);
				}
			}

			br.close();
			in.close();
			fstream.close();
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
		return serverInfoList;
	}
	
	
	/**
	 * Picks single-user mode when -U has a non-empty value and file mode otherwise. Only the
	 * presence of -U decides whether a password is read from -P.
	 */
	private boolean performOperation(ARServerUser serverUser, ParameterMap parameterMap) throws ARToolsException {
		boolean isSuccess = true;
		int operationType = 0; 
		String userName = null;
		String password = null;
		int changePasswordPermissions = 0;
		
		try {
	
			if(parameterMap.containsParameter('o') ) {
				operationType = parameterMap.getParameterIntValue('o');
			}
			
			if(parameterMap.containsParameter('U')) {
				userName = parameterMap.getParameterStringValue('U');
				logger.info("Changing password for user - " + userName);
				changePasswordPermissions = 1;
			}			
		
			if(changePasswordPermissions == 1) {
				if(parameterMap.containsParameter('P')) {
					password = parameterMap.getParameterStringValue('P');
				} else {
					// A missing -P sets the user's password to the empty string, with a warning.
					password = "";
					logger.warn("No password or Empty password is passed");
				}
			}

			// An empty -U value falls through to the -users branch. When neither applies, nothing
			// is changed and true is returned.
			if(userName != null && userName.length() > 0) {
				isSuccess &= changePassword(serverUser, userName, password);
			} else if (parameterMap.containsParameter("users")) {
				isSuccess &= changePassword(serverUser, parameterMap.getParameterStringValue("users"));
			}
			
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
		
		return isSuccess; 
	}
	
	
	/**
	 * Processes a file of "user,password" lines. Each line is split on commas and accepted only
	 * with one or two fields. For example, "user1, pw1" sets user1's password to pw1, while
	 * "a,b,c" is logged and skipped.
	 */
	private boolean changePassword(ARServerUser serverUser, String inputFilePath) throws ARToolsException {
		boolean isSuccess = true;
		try {

			String userName = null;
			// password is kept across lines, so a one-field line reuses the password from the last
			// two-field line, or the empty string if none came before it.
			String password = "";
			String line = "";

			FileInputStream fstream = new FileInputStream(inputFilePath);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			while ((line = br.readLine()) != null) {
				String[] recordArray  = line.split(",");
				if(recordArray != null && recordArray.length != 0 && recordArray.length <= 2) {
					if (recordArray.length == 2) {
						userName = new String(recordArray[0]).trim();
						password = new String(recordArray[1]).trim();
					} else if(recordArray.length == 1) {
						userName = new String(recordArray[0]).trim();
					}
					// A failure for one user is logged, and the loop continues with the next line.
					try {
						logger.info("Changing password for user - " + userName);
						// Because && short-circuits, once isSuccess is false the update call is
						// skipped for all later lines, though each is still logged.
						isSuccess = isSuccess && changePassword(serverUser, userName, password);
					} catch (Exception e) {
						e.printStackTrace();
						logger.error("Error occured while changing password of user - " + userName);
					}
				} else {
					logger.warn("Operation not executed for input >> " + line);
				}
				
			}
			
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Fetches the single User entry whose field 101 is compared with userName under operator 1,
	 * reading fields 1, 101 and 102. It writes the password into field 102 and merges the entry
	 * back using the same qualifier. Any API failure, including a null entry, is rethrown as
	 * ARToolsException.
	 */
	private boolean changePassword(ARServerUser serverUser, String userName, String password) throws ARToolsException {
		boolean isSuccess = true;
		int[] fields = new int[] { 1, 101, 102 };
		
		ArithmeticOrRelationalOperand leftOp = new ArithmeticOrRelationalOperand(101);
		ArithmeticOrRelationalOperand rightOp = new ArithmeticOrRelationalOperand(new Value(
				userName)); //$NON-NLS-1$			
		
		RelationalOperationInfo opInfo = new RelationalOperationInfo(
				1, leftOp, rightOp);

		QualifierInfo qInfo = new QualifierInfo(opInfo);
		
		try {
			Entry userEntry = serverUser.getOneEntryObject("User",
					qInfo, null, fields, false, null);			
			
			if(userEntry.get(101) != null) {
				logger.info("Found entry for User - " + userEntry.get(101));
				userEntry.put(102, new Value(password));
				serverUser.mergeEntry("User", userEntry, 4, qInfo, 1);
				logger.info("Password changed successfully for User - " + userEntry.get(101));
			} else {
				logger.warn("Entry not found for User - " + userName);
			}
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
		
		return isSuccess; 
	}
	
	
	@Override
	public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
		return true;
	}
	
	@Override
	public ParameterMap acceptParameters() throws ARToolsException {
		try {
			// Interactive mode reads the whole argument line as one string and parses it into the
			// inherited parameterMap field, which is also returned.
			String cmdLine = InputReader.getString("Arguments : ", null); 
			super.parameterMap =  processCommand(cmdLine);
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
		return parameterMap;		
	}
	
	
	@Override
	public String printUsage() {
		return new String(
				"Usage: arusermgmt\n" +
				"\t[-u user] [-p password] [-a authString] \n" +
				"\t[-x server] [-t tcpPort] [-timeout \"API timeout values in seconds(format:- Medium:Long:XLong) e.g. 120:400:1800\"]\n" +
				"\t[-o Operation code e.g. 1=Change Password]\n" +
				"\t[-servers Input file path e.g. c:\\server-names.csv]\n" +
				"\t[-users Input file path e.g. c:\\user-passwords.csv]\n"
		);
	}


	/**
	 * Registers the command in the shared ARCommandContext, then either prompts for arguments
	 * after printing the usage (when no args are given) or parses args directly. An
	 * ARToolsException is printed rather than rethrown.
	 */
	public static void main(String[] args) {
		
		IARCommand cmd = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_ARUSERMGMT);
		ARCommandContext context  =  ARCommandContext.getInstance();
		context.setCommandInContext(cmd);		
		
		ParameterMap parameterMap = cmd.getParameterMap();
		OutputWriter cmdOut  =  cmd.getOutputWriter();
		
		try {		
			if (args.length == 0) {
				cmdOut.driverPrintPrompt(cmd.printUsage());
				parameterMap = cmd.acceptParameters();
			} else {
				parameterMap = cmd.processCommand(args);
			}
	
			boolean isSuccess = cmd.execute(parameterMap);
			if (isSuccess) {
				logger.info("AR User Management tool executed successfully");
			} else {
				logger.info("Error/Warnings occured while executing AR User Management tool");
			}
		} catch (ARToolsException e) {
			e.printStackTrace();
		}
	}

}
