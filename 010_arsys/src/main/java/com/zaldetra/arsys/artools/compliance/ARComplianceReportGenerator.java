/*
 * Builds a CSV compliance report by running BestPracticeConversionUtility against one or more AR
 * servers and listing each server whose diff report contains customizations. execute creates the
 * report file and writes the header row. It then either connects once with the connection options
 * already in the parameter map or, when -servers is given, reads a server list file and loads each
 * line's connection values into that same map before connecting. Each server goes through
 * performOperation to callBPCU with the shared BufferedWriter, and its session is then logged out
 * and the helper's connection cleared. The returned flag is the logical AND of the per-server
 * results.
 */
package com.zaldetra.arsys.artools.compliance;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Timestamp;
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
import com.zaldetra.arsys.artools.ccu.BestPracticeConversionUtility;
import com.zaldetra.arsys.artools.ccu.jaxb.Customization;
import com.zaldetra.arsys.artools.ccu.jaxb.DiffReport;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Compliance report generator tool
 * Tool will generate csv file, under the -output folder or else under the folder where tool has run.
 */
public class ARComplianceReportGenerator extends ARAbstractCommand {
	
	private static ARLogger logger = ARLogger.getLogger("artools");
		
	/**
	 * Registers the command name and the accepted option schema, which joins the base connection
	 * options and the command-specific options with a comma.
	 */
	public ARComplianceReportGenerator()  {
		commandName = "arcompliance";
		String arBaseSchema = "x*,u*,p*,a*,t#,r#,timeout*";
		String arCommandSchema = "servers*,f*,output*";		
		StringBuffer sb = new StringBuffer(arBaseSchema);
		sb.append(",");
		sb.append(arCommandSchema);
		super.setSchema(sb.toString());
	}
	
	/**
	 * Returns true only when the conversion run reported success for every processed server; any
	 * exception, including file errors, is wrapped in ARToolsException.
	 */
	public boolean execute(ParameterMap parms) throws ARToolsException {
		boolean ret = true;
		try {
			
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(new Date());
			int year = gc.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
			int month = gc.get(Calendar.MONTH)+1;
			int dayOfMonth = gc.get(Calendar.DAY_OF_MONTH);
			
			long currentTime = new Timestamp(new Date()).getValue();
			String outputLocation = parms.getParameterStringValue("output");
			System.out.println(new File(".").getAbsolutePath());
			// An absent or empty -output value falls back to the current working directory.
			if(outputLocation == null || outputLocation.length() <= 0) {
				outputLocation = new File(".").getAbsolutePath();
			}
			// Year, month and day are joined without zero padding, so month 3 and day 5 appear as
			// "35"; the Timestamp value follows them in the name.
			outputLocation += (File.separator+"ComplianceReport_"+year+month+dayOfMonth+"_"+currentTime+".csv");
			
			File outputFile = new File(outputLocation);
			outputFile.createNewFile();
			
			// The file is opened in append mode, so any content already under this name is kept
			// and the header goes after it.
			FileWriter fw = new FileWriter(outputFile, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write("AR Server,DiffReport");
			bw.newLine();
					
			// If single server task then only try to process that no need to read the file
			if(!parms.containsParameter("servers")) {
				ARConnection arConnection = null;
				arConnection = ARCommandHelper.getInstance().getARConnection(parms, 0);
				ARServerUser arServer = arConnection.getServerUser();
				ret = performOperation(arServer, parms, bw);
				// Ends this server's session and removes the connection from the helper once its
				// row has been written.
				arServer.logout();
				arConnection.setServerUser(null);
				ARCommandHelper.getInstance().setARConnection(null);
			} else {
				String serverListFile = parms.getParameterStringValue("servers"); 
				List<ARContext> lContext = getListOfServers(serverListFile);
				for(ARContext context : lContext) {
					// Copies this line's server, user, password, port, authentication and RPC
					// values into the shared parameter map, which getARConnection reads on the
					// next line.
					parms.addParameter(new Parameter('x', Parameter.ParameterType.STRING, context.getServer()));
					parms.addParameter(new Parameter('u', Parameter.ParameterType.STRING, context.getUser()));
					parms.addParameter(new Parameter('p', Parameter.ParameterType.STRING, context.getPassword()));
					parms.addParameter(new Parameter('t', Parameter.ParameterType.INTEGER, Integer.valueOf(context.getPort())));
					parms.addParameter(new Parameter('a', Parameter.ParameterType.STRING,context.getAuthentication()));
					parms.addParameter(new Parameter('r', Parameter.ParameterType.INTEGER,Integer.valueOf(context.getRpc())));
					//get server connection
					ARConnection arConnection = ARCommandHelper.getInstance().getARConnection(parms, 0);
					ARServerUser arServer = arConnection.getServerUser();
					boolean returnValue = performOperation(arServer, parms, bw);
					// Using &= keeps the loop going after a failed server while still making the
					// overall result false.
					ret &= returnValue;
					
					arServer.logout();
					
					arConnection.setServerUser(null);
					// Setting null values to the all objects
					ARCommandHelper.getInstance().setARConnection(null);
				}
			}
			
			// Closing the BufferedWriter flushes the buffered rows to the file before the report
			// path is logged.
			bw.close();
			fw.close();
			
			logger.info("Generated Compliance report is - "+outputLocation);
	
		} catch (Exception e) {
			throw new ARToolsException("Error occured while executing arcompliance command - ",e);
		}
		return ret;
	}

	/**
	 * Reads the list file line by line, trims each line, skips blank ones and builds one ARContext
	 * from the comma-separated fields of each remaining line, keeping file order. Any read error
	 * becomes an ARToolsException.
	 */
	private List<ARContext> getListOfServers(String strServerFileLoc) throws ARToolsException  {

		List<ARContext> serverList = new ArrayList<ARContext>();
		String strEntry = "";
		
		try {

			FileInputStream fInputStream = new FileInputStream(strServerFileLoc);

			// Convert our input stream to a DataInputStream
			DataInputStream dataInputStream = new DataInputStream(fInputStream);
			// Continue to read lines while
			// there are still some left to read
			
			BufferedReader br = new BufferedReader(new InputStreamReader(dataInputStream));
			while ((strEntry = br.readLine()) != null) {
				strEntry = strEntry.trim();
				if (strEntry != null && strEntry.length() > 0) {
					String[] splittedString = strEntry.split(",");
					
					ARContext context = new ARContext(splittedString); 
					serverList.add(context);
				}
			}
			br.close();

			// Close Stream
			dataInputStream.close();
			fInputStream.close();

		} catch (Exception e) {
			throw new ARToolsException(e);
		}
		return serverList;
	}

	private boolean performOperation(ARServerUser arServer, ParameterMap parms, BufferedWriter bw) throws ARToolsException {
		boolean ret = true;
		int exitStatus = 0;
		try {
			boolean isExitCallBPCU = callBPCU(arServer, parms, bw);
			ret &= isExitCallBPCU;

			
		}catch (Exception e) {
			throw new ARToolsException(e);
		}
		return ret;
	}
	
	/**
	 * Runs BestPracticeConversionUtility for the connected server and writes a
	 * "server,outputFilePath" row only when the DiffReport has at least one Customization with a
	 * non-empty objects list. Returns the utility's execute result whether or not a row is
	 * written.
	 */
	private boolean callBPCU(ARServerUser arServer, ParameterMap parms, BufferedWriter bw) throws ARToolsException {
		boolean ret = true;
		try {
			BestPracticeConversionUtility bpcu = new BestPracticeConversionUtility();
			// The new utility is registered as the current command in the shared context before it
			// runs.
			ARCommandContext.getInstance().setCommandInContext(bpcu);
			
			// The m, v and k values are added to the caller's parameter map, so they are still
			// present when later servers are processed.
			Parameter mode = new Parameter('m', Parameter.ParameterType.STRING, "D");
			Parameter overlay = new Parameter('v', Parameter.ParameterType.INTEGER, "0");
			Parameter keepOneBackupCopy = new Parameter('k', Parameter.ParameterType.INTEGER, "1");
			
			parms.addParameter(mode);
			parms.addParameter(overlay);		
			parms.addParameter(keepOneBackupCopy);
			
			boolean isExitBPCU = bpcu.execute(parms);
			ret &= isExitBPCU;
			
			DiffReport diffReport = bpcu.getDiffReport();
			String temp = null;
			boolean isCustomization = false;
			
			List<Customization> listCustomization = diffReport.getCustomization();
			// The loop only sets a flag, so one customization with objects is enough; null or
			// empty objects lists are skipped.
			for(Customization customization : listCustomization) {
				List<?> listColumnDiff = customization.getObjects();
				if(listColumnDiff != null && listColumnDiff.size() > 0) {
					isCustomization = true;
				}
			}
			if(isCustomization) {
				StringBuffer processStatusText = new StringBuffer(arServer.getServer());
				processStatusText.append(",");
				processStatusText.append(bpcu.getOutputFilePath());
				processStatusText.append("\n");				
				bw.write(processStatusText.toString());
			}
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
		return ret;
	}
	
	/**
	 * Accepts every server without checking it.
	 */
	public boolean isSupported(ARServerUser arServer) throws ARToolsException {
		return true;
	}

	@Override
	public ParameterMap acceptParameters() throws ARToolsException {
		try {
			// In interactive mode this prompts for one argument line and parses it against the
			// schema set in the constructor.
			parameterMap = processCommand(InputReader.getString("Arguments : ", null));
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
		return parameterMap;
	}

	@Override
	public String printUsage() {
		StringBuffer temp = new StringBuffer();
		
		temp.append("Usage: arcompliance\n");
		temp.append("\t[[-u user] [-p password] [-a authString] \n");
		temp.append("\t[-x server] [-t tcpPort] [-timeout \"API timeout values in seconds(format:- Medium:Long:XLong) e.g. 120:400:1800\"]]\n");
		temp.append("\t\tOR\n");
		temp.append("\t[-servers Input file path e.g. c:\\server.csv] \n\n");
		
		temp.append("\t[-f Input Hash file path e.g. c:\\OvedrlayHashFile.xml\n");
		temp.append("\t[-output Output Report Path]\n");
		
		return new String(temp);
	}

	/**
	 * Creates the command through the factory and registers it in the shared context. With no
	 * arguments it prints usage and prompts for arguments; otherwise it parses args. The result of
	 * execute only selects which log message is written, and an ARToolsException is printed rather
	 * than rethrown.
	 */
	public static void main(String args[]) {
		IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_ARCOMPLIANCE);
		ARCommandContext ctx = ARCommandContext.getInstance();
		ParameterMap parms = command.getParameterMap();
		ctx.setCommandInContext(command);

		OutputWriter ow = command.getOutputWriter();

		try {
			if (args.length == 0) {
				ow.driverPrintPrompt(command.printUsage());
				parms = command.acceptParameters();
			} else
				parms = command.processCommand(args);	

			boolean retStatus = command.execute(parms);
			if (retStatus) {
				logger.info("AR Compliance Report Generator tool executed successfully");
			} else {
				logger.info("Error/Warnings occured while executing AR Compliance Report Generator tool");
			}
		} catch (ARToolsException are) {
			are.printStackTrace();
		}
	}
}
