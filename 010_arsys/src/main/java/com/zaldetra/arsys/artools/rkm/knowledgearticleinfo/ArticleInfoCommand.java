/*
 * Writes a CSV report of every entry in the RKM:KnowledgeArticleManager form, giving each
 * article's request ID, its title and its group field. Parameters reach execute in one of two
 * ways: main parses the arguments with processCommand, or it calls acceptParameters, which prompts
 * for them. execute then opens the connection, registers it on the command reference and hands the
 * map to performOperation. performOperation reads the report directory from option R and calls
 * getArticleInfo. getArticleInfo fetches all entries and writes one row for each, passing every
 * value through csvField before writing it.
 */
package com.zaldetra.arsys.artools.rkm.knowledgearticleinfo;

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
import java.util.List;

/**
 * This tool takes help from ARAbstractCommand to process all parameters of AR. This program
 * pulls all the knowledge articles from the server and writes which visibility group is linked to each article
 * to a CSV file in a directory.
 *
 */
public class ArticleInfoCommand extends ARAbstractCommand {

    // Logger instance.
	private static ARLogger logger = ARLogger.getLogger(ArticleInfoCommand.class);
	
	/**
	 * The schema adds the report option R to the connection options x, u, p, a, t and r listed by
	 * printUsage.
	 */
	public ArticleInfoCommand() {
		super.commandName = "rkm-articleinfo";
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
			serverUser = helper.getARConnection(parameterMap, 0).getServerUser();// get serverUser
			// The server user is registered under "serverUser" on the command reference before the
			// report is produced.
			this.getReference().setCommandReference("serverUser", serverUser);
			return performOperation(serverUser, parameterMap);
		} catch (ARException ex) {
			logger.error("Failed to execute command. " + ex);
			throw new ARToolsException(ex);
		}
	}

	@Override
	public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
		// If server user is administrator then return true
		try {
			// A non-administrator gets false with no queue change; an administrator is switched to
			// the admin RPC queue before true is returned.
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
		return new String("Usage: rkm-articleinfo\n\t[-R Report file path]\n\t[-u user] [-p password] [-a authString] \n\t[-x server] [-t tcpPort] [-r rpc]");
	}


	@Override
	public ParameterMap acceptParameters() throws ARToolsException {
		try {
			int nyesno = 0;
			// The prompt repeats until the user enters 1 or 2.
			do {
				nyesno = InputReader.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
			} while (nyesno != 1 && nyesno != 2);

			if (nyesno == 1) {
				// Accept arguments
				String args = InputReader.getString("Arguments : ", null);
				parameterMap = processCommand(args);
			} else {
				parameterMap = new ParameterMap();

				ARCommandHelper helper = ARCommandHelper.getInstance();
				// acceptCommandParameters reads the connection from the helper's context, so that
				// context must be filled first.
				if (helper.getContext() == null) {
					InputReader.getARServerUser();
				}
				acceptCommandParameters(parameterMap);
			}

			return parameterMap;
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
	}
	
	/**
	 * Builds the option map a command line would give: R from a prompt, and connection values
	 * copied from the context user, with t as LONG and r as INTEGER.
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

		// Option R is a directory; ArticleInfo.csv is appended to it in getArticleInfo.
		String reportFilePath = parameterMap.getParameterStringValue('R');//path for report file


		try {
			// Call function to get all knowledge articles
			isSuccess = getArticleInfo(serverUser, reportFilePath);

		} catch (ARToolsException ex) {
			throw new ARToolsException(ex);
		}

		return isSuccess;
	}

	/**
	 * Method to get Knowledge Article Manager form data
	 *
	 * @param serverUser
	 * @param reportFilePath
	 *
	 */
	private boolean getArticleInfo(ARServerUser serverUser, String reportFilePath) throws ARToolsException {

		boolean isEntryFound = false;
		String articleManagerFormName = "RKM:KnowledgeArticleManager";
		final int ARTICLE_REQUEST_ID_FIELD = 302300507;
		final int ARTICLE_TITLE_FIELD = 302300502;
		final int CTM_GROUPS_GROUP_FIELD = 60800;

		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;

		String fileName = "ArticleInfo"+ ".csv";
		// For example, a directory of /tmp/out gives /tmp/out/ArticleInfo.csv on Unix, and any
		// existing file is replaced.
		String reportFullFilePath = reportFilePath+File.separator+fileName;
		File file = new File(reportFullFilePath);
		logger.info(file.getAbsolutePath() + " file is getting created...");

		try {

			// Create new file writer 
			fileWriter = new FileWriter(reportFullFilePath);

			bufferedWriter = new BufferedWriter(fileWriter);


			// The header columns match the order of the three values written for each entry.
			bufferedWriter.write("ARTICLE ID,ARTICLE NAME,VISIBLITY GROUP" );
			bufferedWriter.newLine();

			// Query to pull all knowledge articles
			String query = "1=1";

			// Field Ids
			int[] fieldIds = { ARTICLE_REQUEST_ID_FIELD, ARTICLE_TITLE_FIELD, CTM_GROUPS_GROUP_FIELD};//fetching ids

			// Parse Qualification to fetch all entries
			QualifierInfo qualifInfo = serverUser.parseQualification(articleManagerFormName, query);
			// "1=1" selects every article, and only the three listed fields are fetched; no entry
			// is filtered out.
			List<Entry> entries = serverUser.getListEntryObjects(articleManagerFormName, qualifInfo, 0, 0, null, fieldIds,
					false, null);
			
			for (Entry entry : entries) {
				Value articleRequestValue = entry.get(ARTICLE_REQUEST_ID_FIELD);
				Value articleTitleValue = entry.get(ARTICLE_TITLE_FIELD);
				Value groupValue = entry.get(CTM_GROUPS_GROUP_FIELD);
				
				logger.info("Id: " + articleRequestValue + ", Name: " + articleTitleValue + ", Grp: " + groupValue);
				// A missing group field becomes an empty third column, so every row still has
				// three columns.
				String groupValueString = "";
				if(groupValue!=null) {
					groupValueString = groupValue.toString();
				}
				
				// Fields are joined with commas in the same order as the header columns, quoted when needed.
				bufferedWriter.write(csvField(articleRequestValue.toString()) + "," + csvField(articleTitleValue.toString()) + "," + csvField(groupValueString) );
				bufferedWriter.newLine();
				
			}


		} 
		catch (Exception ex) {
			// Query or write failures are logged and wrapped; the finally block still closes the
			// writer.
			logger.error(ex.getMessage(), ex);
			throw new ARToolsException(ex);
		} 
		finally {
			try {
				if (bufferedWriter != null) {
					// Closing flushes the buffered rows to the file and closes the FileWriter
					// beneath it.
					bufferedWriter.close();
				}
			} catch (IOException ex) {
				logger.error(ex.getMessage(), ex);
				throw new ARToolsException(ex);
			}
		}
		// Reached only without an exception, so true means the file was written, even when the
		// form has no entries.
		isEntryFound = true;
		logger.info("File created.");
		return isEntryFound;

	}

	/**
	 * Quotes a value only when it contains a comma, a quote, CR or LF, doubling any inner quotes.
	 * For example, a title of `say "hi", ok` becomes `"say ""hi"", ok"`, while `Setup` is returned
	 * unchanged.
	 */
	private static String csvField(String value) {
		if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	/**
	 * Main method for stand alone execution.
	 */
	public static void main(String args[]) {
		// The command is created through the factory and registered in the shared context before
		// its parameters are gathered.
		IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_RKM_ARTICLEINFO);
		ARCommandContext context = ARCommandContext.getInstance();
		command.getParameterMap();
		context.setCommandInContext(command);

		ParameterMap parameterMap = null;
		OutputWriter writer = command.getOutputWriter();

		try {
			// With no arguments the usage is printed and the user is prompted; otherwise the given
			// arguments are parsed.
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
		    // Exceptions are printed rather than rethrown, so main always returns normally.
		    ex.printStackTrace();
		    
		}
	}
   
}
