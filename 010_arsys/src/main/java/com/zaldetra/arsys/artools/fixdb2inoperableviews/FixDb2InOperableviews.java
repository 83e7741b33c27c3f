/*
 * Command-line tool that finds DB2 views the catalog marks as not valid and runs each view's
 * stored definition text again through the server connection. execute gets the connection and the
 * output path, then getObjectList reads the invalid views and writes their names to the output
 * file. The list is sorted by each view's key, and fixViewData runs the views in that order,
 * appending a line for each one that fails. Parameters come either from command arguments in main
 * or from console prompts in acceptParameters.
 */
package com.zaldetra.arsys.artools.fixdb2inoperableviews;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.SQLResult;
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
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 *This class finds the DB2 views that are not valid and re-runs their
 * definition text on the server.
 *
 */
public class FixDb2InOperableviews extends ARAbstractCommand {

	private static ARLogger logger = ARLogger.getLogger("artools");
	
	public FixDb2InOperableviews() {
		commandName = "fixdb2inoperableviews";
		// The option letters match the usage text: server, user, password, authString, TCP port,
		// RPC, timeout and output file.
		super.setSchema("x*,u*,p*,a*,t#,r#,timeout*,o*");
	}

	
	/**
	 * Retrieves viewname and view text for out of operable views
	 * by searching syscat.views table.
	 * @param serverUser
	 * @param bw
	 * @return
	 * @throws ARException
	 */
	private ArrayList<ViewText> getObjectList(ARServerUser serverUser,
			BufferedWriter bw) throws ARException {
		ArrayList<ViewText> vList = new ArrayList<ViewText>();
		// Step to fetch views from DB2 table with all invalid views	
		SQLResult result = serverUser.getListSQL("select viewname,text from syscat.views where VALID <> 'Y'  ORDER BY viewname ", 0, true);
		try {
			// Each row holds the view name in column 0 and its definition text in column 1. The
			// name is written to the output file before the view is added to the list.
			for (Object objRow : result.getContents()) {
				List row = (List)objRow;
				String viewName = ((Value)row.get(0)).toString();
				bw.write(viewName);
				bw.newLine();
				vList.add(new ViewText(viewName, ((Value)row.get(1)).toString()));
				logger.info("Found View name:"+viewName);
			}
		} catch (Exception e) {
			// Any failure while reading or writing is logged, and the views gathered so far are
			// still returned.
			logger.error(e.getMessage(),e);
		}
		logger.info("Found "+vList.size()+" In Operable views");
		return vList;
	}
	
	/**
	 * This method will loop through all invalid views and refresh them
	 * @param serverUser
	 * @param views
	 * @param bw
	 * @throws ARException
	 */
	private void fixViewData(ARServerUser serverUser,
			ArrayList<ViewText> views, BufferedWriter bw) throws ARException {
		// Views are run one at a time in the sorted order. A failure for one view is recorded and
		// the loop goes on to the next.
		for (ViewText view : views) {
			try {
				logger.info("Started Fixing the view name:" + view.view
						+ " viewText:" + view.text);
				serverUser.getListSQL(view.text, 0, true);
				logger.info("Fixed the view name:" + view.view);
			} catch (Exception e) {
				try {
					// Failures are written after the list of view names in the same file, so the
					// file ends with one "failed to fix:" line per view that could not be rerun.
					bw.write("failed to fix:" + view.view);
					bw.newLine();
					logger.error("failed to fix:" + view.view);
					logger.error(e.getMessage(), e);
				} catch (IOException e1) {
					logger.error(e1.getMessage(), e1);
				}
			}
		}
	}
   /**
    * Main execute method which will get trigger by driver class
    */
	@Override
	public boolean execute(ParameterMap map) throws ARToolsException {

		logger.info(" Entry In execute method of FixDb2InoperableViews command ");
		
	    try {			
			ARServerUser serverUser = ARCommandHelper.getInstance().getARConnection(map, 
					0).getServerUser();

			
			//Output file name from command line, in case user wants to link out put to a specific file
	    	String views = map.getParameterValue("o");
	    	// A missing or blank -o value falls back to db2upgrade.txt in the user's home
	    	// directory, e.g. /home/u/db2upgrade.txt.
	    	if (null == views || views.trim().length() == 0) {
	    		views = System.getProperty("user.home")
						+ System.getProperty("file.separator")
						+ "db2upgrade.txt";
			}
			logger.info("Out put file name "+views);
			// FileWriter replaces any existing file at this path.
			FileWriter writer = new FileWriter(views);
			BufferedWriter bw = new BufferedWriter(writer);
			//fetch out of operable views
			ArrayList<ViewText> vList = getObjectList(serverUser, bw);
			//Sort them in ascending order
			Collections.sort(vList,new ViewTextComparator());
			fixViewData(serverUser, vList, bw);
			// Closing flushes the buffered names and failure lines to the file.
			bw.close();
			
			logger.info("Exit execute method of FixDb2InoperableViews");
			
			return true;
    	} catch (ARException e) {
			logger.error("Failed to execute command. " + e);
			throw new ARToolsException(e);
		} catch (IOException e) {
			logger.error("Failed to execute command. " + e);
			throw new ARToolsException(e);
		}
	}

	@Override
	public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
		// Returns false for any server user passed in.
		return false;
	}

	/**
	 * Asks for the output file path on the console
	 * @return
	 * @throws ARToolsException
	 */
	private String acceptOutputFilePath() throws ARToolsException {
		// An empty answer comes back as "", which execute treats like a missing -o and replaces
		// with the default file.
		String outFileName  = InputReader.getString(
				"Enter out put file Path: ", "");
		return outFileName;
	}
	
	
	
	
	
	@Override
	public ParameterMap acceptParameters() throws ARToolsException {

		try {
			int choice = -1;
			// Keeps asking until the answer is 1 or 2.
			while (choice != 1 && choice != 2)
				choice = InputReader
						.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");

			if (choice == 1) {
				String args = InputReader.getString("Arguments : ", null);
				// Mode 1 builds the map from one typed argument line.
				parameterMap = processCommand(args);
			} else {
				parameterMap = new ParameterMap();
				// Mode 2 calls InputReader.getARServerUser only when no context is set, then
				// prompts for the output path.
				if (ARCommandHelper.getInstance().getContext() == null)
					InputReader.getARServerUser();
				acceptCommandParameters(parameterMap);
			}

			return parameterMap;
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
	}
	
	private void acceptCommandParameters(ParameterMap parameterMap2) throws ARToolsException {
		try {
	    	
	    	Parameter parameter;
	    	
	    	// The answer is stored under option 'o' as a string, the same key that execute reads.
	    	String outputLocation = acceptOutputFilePath();
	    	
		    parameter = new Parameter();
			parameter.setOption('o');
			parameter.setValue(outputLocation);
			parameter.setType(Parameter.ParameterType.STRING);
			parameterMap2.addParameter(parameter);		
		  	
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
		
	}

	@Override
	public String printUsage() {
		StringBuffer usage = new StringBuffer();

		usage.append("Usage: FixInoperableViewsInDB2Upgrad Utility\n\t");
		usage.append("[-u user] [-p password] [-a authString] \n\t");
		usage.append("[-x server] [-t tcpPort] [-r rpc] \n\t");
		usage.append("[-o \"To specify out put file path(e.g c:\\db2InOperableViewUpgrade.txt) \n\t");
		usage.append("[-timeout \"To specify API timeout values in format Normal:Long:XLong, default values are - 120:300:1800]  \n");
		return usage.toString();
		
	}
	
	public static void main(String[] args) {

		IARCommand command = null;
		ARCommandContext context = null;
		ParameterMap parameterMap = null;
		OutputWriter writer = null;

		command = ARCommandFactory
				.createCommand(ARCommandType.AR_COMMAND_FIXDB2INOPERABLEVIEWS);
		context = ARCommandContext.getInstance();
		parameterMap = command.getParameterMap();

		context.setCommandInContext(command);
		writer = command.getOutputWriter();

		try {
			// With no arguments, the usage is shown and parameters are gathered from the console;
			// otherwise the arguments are parsed directly.
			if (args.length == 0) {
				writer.driverPrintPrompt(command.printUsage());
				parameterMap = command.acceptParameters();
			} else
				parameterMap = command.processCommand(args);

			if (command.execute(parameterMap))
				logger.info("Operation performed successfully.");

		} catch (ARToolsException e) {
			// Errors are only printed, so the process still ends normally after a failure.
			e.printStackTrace();
		}
	}

	

	
	
}
