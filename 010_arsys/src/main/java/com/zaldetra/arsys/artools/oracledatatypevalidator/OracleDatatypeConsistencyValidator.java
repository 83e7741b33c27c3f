/*
 * Command-line tool that logs into an AR server and asks it for the database type. When that
 * type's text contains "oracle", it opens a JDBC connection with auto-commit off and runs the
 * attachment and long-type validators, either scan-only (-o 0) or scan-and-fix (-o 1).
 * performOperation owns the transaction. If either validator reports a change, long-type tables
 * are dropped according to -rt, the work is committed, the server is told to recache, and
 * modifyServerFieldForViewGeneration is called for each schema the long-type validator returns. On
 * failure, changes are rolled back. The server session is passed from execute to performOperation
 * through the command reference key "serverUser".
 */
package com.zaldetra.arsys.artools.oracledatatypevalidator;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.SignalType;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;
import com.zaldetra.install.utility.jdbc.DatabaseHelperInternalPropertyNames;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class OracleDatatypeConsistencyValidator extends ARAbstractCommand {
	
	private static ARLogger logger = ARLogger.getLogger("artools");
	private ARCommandReference reference = null;
	
	public OracleDatatypeConsistencyValidator(){		
		reference = getReference();
		this.commandName = "oracledbconsistencyvalidator";
		// The options marked # include the three this class reads with getParameterIntValue: o,
		// oct and rt.
		super.setSchema("u*,p*,x*,a*,t#,L*" + "," + "o#,du*,dp*,oct#,dh*,di*,dt*,rt#");
	}
	
	/**
	 * dbType stays -1 when server info or its entry 1 is missing; then false is returned without
	 * an exception. A value such as "Oracle 19c" lowercases to contain "oracle" and gives 0. Any
	 * other non-null value gives 1, which counts as success with nothing done. Every exception,
	 * including the ARToolsException from performOperation, is wrapped in a new ARToolsException.
	 */
	@Override
	public boolean execute(ParameterMap parameterMap) throws ARToolsException {
		boolean wasOperationSucessful = false;
		logger.info("Started OracleDatabaseConsistencyValidator command execution");
		this.parameterMap = parameterMap;
		try {
			this.initCommand(parameterMap);
			ARServerUser serverUser = getConnection(this.parameterMap);
			reference.setCommandReference("serverUser", serverUser);
			
			// Only key 1 is requested, and the same key is read back below; its text alone decides
			// the database type.
			ServerInfoMap serverInfo = serverUser.getServerInfo(new int[]{1});
			int dbType = -1;
			if(serverInfo != null) {
				Value serverType = serverInfo.get(1);
				if(serverType != null) {
					String sType = serverType.toString();
					if(sType.toLowerCase().indexOf("oracle") > -1) {
						dbType = 0;
					} else {
						dbType = 1;
					}
					
				}
			}
			
			if(dbType == 1) {
				logger.info("Database for current AR Server is not Oracle, utility can be skipped safely.");
				wasOperationSucessful = true;
			} else if(dbType == 0) {
				/*
				 * If mode == 0, do scanning of db for any invalid table
				 * Else if mode == 1, do scanning and fixing the issue
				 * Else throw an error for invalid value of mode
				 */
				wasOperationSucessful = this.performOperation(parameterMap);
			} else {
				logger.error("Unable to retrieve Database Type of current AR Server. Utility cannot proceed further.");
			}
		}
		catch(Exception e){
			throw new ARToolsException(e);
		}
		
		return wasOperationSucessful;
	}
	
	/**
	 * With -o 1, -rt must be 0 or 1, or an exception is thrown before any scan; -o 0 accepts any
	 * -rt. The finally block logs out the server session and closes the connection on every path
	 * once the try is entered.
	 */
	private boolean performOperation(ParameterMap parameterMap) throws Exception {
		OracleAttachmentTypeValidator attachmentTypeValidator = new OracleAttachmentTypeValidator(logger);
		OracleLongDatatypeValidator longTypeValidator = new OracleLongDatatypeValidator(logger);
		ARServerUser serverUser = (ARServerUser)reference.getCommandReference("serverUser");
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(DatabaseHelper.DatabaseHelperImplType.valueOf(DatabaseHelper.DatabaseHelperImplType.ORACLE.toString()));
		Connection connection = this.getDatabaseConnection(parameterMap, databaseHelper);
		connection.setAutoCommit(false);
		
		int operationCode = parameterMap.getParameterIntValue('o');
		int removeTable = parameterMap.getParameterIntValue("rt");
		int mode = 1;
		boolean wasOperationSucessful = false;
		try {
			if(operationCode == 1) {
				if(removeTable == 1 || removeTable == 0) {
					wasOperationSucessful = this.performScanAndFixOperation(serverUser, attachmentTypeValidator, longTypeValidator, databaseHelper, connection);
				} else {
					throw new Exception("Invalid value for option [o - operationcode], expected values [0 - scan for db inconsistencies, 1 - scan and fix db inconsistencies], value provided : " + operationCode);
				}
			} else if(operationCode == 0) {
				wasOperationSucessful = this.performScanOperation(serverUser, attachmentTypeValidator, longTypeValidator, databaseHelper, connection);
			} else {
				throw new Exception("Invalid value for option [o - operationcode], expected values [0 - scan for db inconsistencies, 1 - scan and fix db inconsistencies], value provided : " + operationCode);
			}
			
			/* 
			 * At the completion of db inconsistency check, if any DB operation is performed, perform commit and cache clearing
			 */
			if(attachmentTypeValidator.isDatabaseUpdated() || longTypeValidator.isDatabaseUpdated()) {
				logger.info("Database Update Operations are performed, performing Database Commit operation.");
				longTypeValidator.dropDatabaseTables(databaseHelper, connection, removeTable);
				connection.commit();
				logger.info("Database Commit is Sussessful.");
				
				/* Reset Server Cache */
				this.resetServerCache(serverUser);
				
				Set<String> schemaSet = longTypeValidator.getSchemaListForViewGeneration();
				if(!schemaSet.isEmpty()) {
					for(String schema : schemaSet) {
						longTypeValidator.modifyServerFieldForViewGeneration(serverUser, schema);
					}
				}
				
				
			}
		} catch(Throwable e) {
			// Catches Throwable, so errors as well as exceptions reach the rollback. The long-type
			// validator undoes its own work first. Attachment conversions only have their indexes
			// logged, because ALTER TABLE has already committed them. A failed rollback is logged,
			// and the original error is still rethrown wrapped.
			if(attachmentTypeValidator.isDatabaseUpdated() || longTypeValidator.isDatabaseUpdated()) {
				logger.error("Error occurred while processing, Performing Database Rollback operation for the sql operations performed.," ,e);
				try {
					if(longTypeValidator.isDatabaseUpdated()) {
						longTypeValidator.rollbackOperations(databaseHelper, connection);
					}
					if(attachmentTypeValidator.isDatabaseUpdated()) {
						logger.error("Please rebuild the Indexes : " + attachmentTypeValidator.getIndexesOnAttachmentFields());
					}
					connection.rollback();
				} catch(Throwable t) {
					logger.fatal("Database Rollback Failed, Please contact Contoso services for further process - ", t);
				}
			} else {
				logger.error("Error occurred while processing, error message : " + e.getMessage(), e);
			}
			
			throw new ARToolsException(new Exception(e));
		} finally {
			if(serverUser != null) {
				try {
					serverUser.logout();
				} catch(Exception e) {
					logger.error("Error occurred while performing server logout operation.");
				}
			}
			
			if(connection != null) {
				try {
					databaseHelper.closeConnection(connection);
				} catch(Exception e) {
					logger.error("Unable to close Database Connection, error - " + e.getMessage(), e);
				}
			}
			
		}
		
		return wasOperationSucessful;
	}
	
	/**
	 * Both checks are assigned separately before the &&, so both always run and log their findings
	 * even if the first one reports a problem.
	 */
	private boolean performScanOperation(ARServerUser serverUser, OracleAttachmentTypeValidator attachmentTypeValidator, OracleLongDatatypeValidator longTypeValidator, DatabaseHelper databaseHelper, Connection connection) throws Throwable {
		boolean isAttachmentTypeConsistent = false;
		boolean isLongTypeConsistent = false;
		logger.info("Utility executed in mode - 0, only attempting to log DB inconsistencies.");
		isAttachmentTypeConsistent = attachmentTypeValidator.checkIfInconsistentAttachmentFieldsExist(databaseHelper, connection);
		isLongTypeConsistent = longTypeValidator.checkIfLongCharDiaryFieldsExist(databaseHelper, connection);
		return isAttachmentTypeConsistent && isLongTypeConsistent;
	}
	
	/**
	 * Attachment fixes run before long-type fixes, and an attachment failure throws before the
	 * long-type validator starts. The re-scans use the same instances. If validate found nothing,
	 * its flag is already true, and the attachment check skips its query.
	 */
	private boolean performScanAndFixOperation(ARServerUser serverUser, OracleAttachmentTypeValidator attachmentTypeValidator, OracleLongDatatypeValidator longTypeValidator, DatabaseHelper databaseHelper, Connection connection) throws Throwable {
		boolean isAttachmentTypeConsistent = false;
		boolean isLongTypeConsistent = false;
		
		logger.info("Utility executed in mode - 1, attempting to fix DB inconsistencies.");
		
		/*
		 * Fix inconsistencies for Attachment-Type fields
		 */
		attachmentTypeValidator.validate(databaseHelper, connection);
		
		/*
		 * Fix inconsistencies for Long-Type fields
		 */
		longTypeValidator.validate(serverUser, databaseHelper, connection);
		
		/*
		 * Scan if inconsistent Attachment-Type field still exist
		 */
		isAttachmentTypeConsistent = attachmentTypeValidator.checkIfInconsistentAttachmentFieldsExist(databaseHelper, connection);
		
		/*
		 * Scan if inconsistent Long-Type field still exist
		 */
		isLongTypeConsistent = longTypeValidator.checkIfLongCharDiaryFieldsExist(databaseHelper, connection);
		
		return isAttachmentTypeConsistent && isLongTypeConsistent;
	}
	
	/**
	 * Rejects a blank host, instance, user, password or port, and any -oct other than 0 or 1, by
	 * logging a fatal message and throwing. With -oct 0 the instance is passed as a SID; with -oct
	 * 1 it is also set as the Oracle service-name property, so -oct 2 fails here.
	 */
	private Connection getDatabaseConnection(ParameterMap parameterMap, DatabaseHelper databaseHelper) throws Exception {
		Connection connection = null;
		int oracleConnectionType = parameterMap.getParameterIntValue("oct");
		String dbUser = parameterMap.getParameterStringValue("du");
		String password = parameterMap.getParameterStringValue("dp");
		String dbHost = parameterMap.getParameterStringValue("dh");
		String tcpPort = parameterMap.getParameterStringValue("dt");
		String dbName = parameterMap.getParameterStringValue("di");
		
		if(ParsingHelper.isNullOrEmpty(dbHost, true) || ParsingHelper.isNullOrEmpty(dbName, true) || ParsingHelper.isNullOrEmpty(dbUser, true) || ParsingHelper.isNullOrEmpty(password, true) ||
				ParsingHelper.isNullOrEmpty(tcpPort, true) || (oracleConnectionType != 0 && 
				oracleConnectionType != 1)) {
			StringBuilder excepionMsgBuilder = new StringBuilder();
			excepionMsgBuilder.append("Not All mandatory parameters are provided for database connection, dbUser = ").append(dbUser)
			.append(", dbHost = ").append(dbHost)
			.append(", dbInstance = ").append(dbName)
			.append(", dbTCPPort").append(tcpPort).append(", oracleConnectionType = " + oracleConnectionType);
			
			// The message shows the password only as NULL or *****, never its value.
			if(ParsingHelper.isNullOrEmpty(password, true)) {
				excepionMsgBuilder.append(", password = NULL");
			} else {
				excepionMsgBuilder.append(", password = *****");
			}
			
			logger.fatal(excepionMsgBuilder.toString());
			
			throw new Exception(excepionMsgBuilder.toString());
		}
		
		Credentials dbCredentials = new Credentials(dbUser, password);
		PropertyBundle propertyBundle = new PropertyBundle();
		try {
			if(oracleConnectionType == 0) {
				connection = databaseHelper.getConnection(dbHost, tcpPort, dbName, dbCredentials);
			} else {
				propertyBundle.setProperty(DatabaseHelperInternalPropertyNames.ORACLE_SERVICE_NAME_PROPERTY_NAME, dbName);
				connection = databaseHelper.getConnection(dbHost, tcpPort, dbName, dbCredentials, propertyBundle);
			}
		} catch(SQLException e) {
			logger.error("Unable to acquire Database Connection, error - " + e.getMessage(), e);
			throw e;
		}
		return connection;
	}
	
	/**
	 * Sends a RECACHE signal, pauses 5000 ms, then calls getCacheEvent. An interrupt only shortens
	 * the pause. ARException from either call is rethrown as ARToolsException.
	 */
	public void resetServerCache(ARServerUser serverUser) throws ARToolsException {
        logger.info("Resetting Server cache");
        Map signalMap = new LinkedHashMap();
        signalMap.put(SignalType.RECACHE, null);
        
        try {
			serverUser.signalServer(signalMap);
		} catch (ARException e) {
			throw new ARToolsException(e);
		}
        
        try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
        
        try {
			serverUser.getCacheEvent(new int[]{2}, 1, null);
		} catch (ARException e) {
			throw new ARToolsException(e);
		}
        
		logger.info("Reset Server cache Completed.");
	}
	
	@Override
	public boolean isSupported(ARServerUser ignore) throws ARToolsException {
		return true;
	}
	
	/**
	 * Logs in with locale en_US.UTF8 and overlay and design overlay groups set to "1". Any
	 * failure, including login, is wrapped with the message "Unable to connect to source server".
	 */
	private ARServerUser getConnection(ParameterMap parameterMap) throws ARToolsException{
		Connection connection = null;
		try {
			// Get the connection first
			ARServerUser server = ARCommandHelper.getInstance().getARConnection(parameterMap, 0).getServerUser();
			server.setLocale("en_US.UTF8");
			server.setDesignOverlayGroup("1");
			server.setOverlayGroup("1");
			server.login();
			return server;
		} catch (Exception e) {
			throw new ARToolsException("Unable to connect to source server", e);
		}
	}
	
	@Override
	public ParameterMap acceptParameters() throws ARToolsException {
		try {
			this.parameterMap = processCommand(InputReader.getString("\nArguments : ", null));
			return this.parameterMap;
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
	}
	
	@Override
	public String printUsage(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Usage: OracleDatatypeConsistencyValidator\n").
		append("--------------------------------------------------------------------------------------------------------").
		append("\n\t[-u user] [-p password] [-a authString] [-x server] [-t tcpPort] [-L logFileName]").
		append("\n\t[-o Operation Code, eg. 0 = Scan for Database Inconsistencies | 1 = scan and fix Database Inconsistencies, Default is 0]").
		append("\n\t[-du Database User] [-dp Database Password] [-dh Database Host] [-dt Database Port]").
		append("\n\t[-oct Oracle Connection Type, eg. 0 = User Oracle SID | 1 = Use Oracle Service Name, Default is 0] ").
		append("\n\t[-di Database SID OR Service Name, according to value provided for parameter (-oct)]").
		append("\n\t[-rt Remove Long database Table after data merge, eg. 0 = Keep database table | 1 = Remove database table, Default is 0]").
		append("\n------------------------------------------------------------------------------------------------------");
		return stringBuilder.toString();
	}
	
	/**
	 * With no arguments, prints usage and reads a single line of arguments from the prompt;
	 * otherwise parses args directly. The result of execute is only logged, and an
	 * ARToolsException is logged rather than rethrown.
	 */
	public static void main(String[] args) {
		logger.debug("Preparing OracleDatatypeConsistencyValidator utility environment");
		ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_ORACLEDATATYPEVALIDATOR);
		IARCommand arCommand = new OracleDatatypeConsistencyValidator();	
		ARCommandContext commandContext = ARCommandContext.getInstance();
		ParameterMap pMap = arCommand.getParameterMap();
		commandContext.setCommandInContext(arCommand);
		OutputWriter outputWriter = arCommand.getOutputWriter();
		try	{
			if(args.length == 0){
				outputWriter.driverPrintPrompt(arCommand.printUsage());
				pMap = arCommand.acceptParameters();
			}
			else {
				pMap = arCommand.processCommand(args);
			}
			//Continue with execution only if everything is ok
			if(arCommand.execute(pMap)){
				logger.info("Utility execution completed successfully...");
			} else {
				logger.info("Utility execution completed with errors...");
			}
		} catch(ARToolsException e){
			logger.error("", e);
		}
	}
}
