/*
 * Models a Windows service as an external process whose commands are built from fixed tokens plus
 * the service name rather than stored strings: start uses sc start, stop uses net stop, status
 * uses sc query. The string getters strip the quotes from the tokens but quote the name, while the
 * list getters keep every element quoted. parseCommandResult interprets the output of a finished
 * status query.
 */
package com.zaldetra.arsys.armonitor.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Representation of External Windows Service
 */
public class ExternalWindowsService extends ExternalProcess 
{

	private String serviceName;
	/**
	 * Static, so all instances share these token sets; LinkedHashSet keeps insertion order, which
	 * is the argument order of the built commands.
	 */
	private static Set<String> startCmdSet = new LinkedHashSet<String>();
	private static Set<String> stopCmdSet = new LinkedHashSet<String>();
	private static Set<String> statusCmdSet = new LinkedHashSet<String>();

	static
	{
		startCmdSet.add("\"sc\"");
		startCmdSet.add("\"start\"");

		stopCmdSet.add("\"net\"");
		stopCmdSet.add("\"stop\"");

		statusCmdSet.add("\"sc\"");
		statusCmdSet.add("\"query\"");
	}

	public ExternalWindowsService() {
		super();
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public String getStartCommand() 
	{
		StringBuilder sb = new StringBuilder();
		for (String cmd : startCmdSet) {
			// For service name MySvc this yields sc start "MySvc"; a null name appends the text
			// null, a case isDummy reports as a dummy.
			cmd = cmd.replace("\"", "");
			sb.append(cmd).append(" ");
		}
		sb.append("\"").append(serviceName).append("\"");

		return sb.toString().trim();
	}

	public List<String> getStartCommandList() 
	{
		// Copies the shared set into a new list, so adding the name never alters the static
		// tokens; for MySvc the result is sc, start, MySvc, each still wrapped in quotes.
		List<String> startCmdList = new ArrayList<String>(startCmdSet);

		startCmdList.add("\"" + serviceName + "\"");

		return startCmdList;
	}

	@Override
	public String getStopCommand() 
	{
		StringBuilder sb = new StringBuilder();
		for (String cmd : stopCmdSet) {
			cmd = cmd.replace("\"", "");
			sb.append(cmd).append(" ");
		}
		sb.append("\"").append(serviceName).append("\"");

		return sb.toString().trim();
	}

	public List<String> getStopCommandList()
	{
		List<String> stopCmdList = new ArrayList<String>(stopCmdSet);
		stopCmdList.add("\"" + serviceName + "\"");
		return stopCmdList;
	}

	@Override
	public String getStatusCommand() 
	{
		StringBuilder sb = new StringBuilder();
		for (String cmd : statusCmdSet) {
			cmd = cmd.replace("\"", "");
			sb.append(cmd).append(" ");
		}
		sb.append("\"").append(serviceName).append("\"");

		return sb.toString().trim();
	}

	public List<String> getStatusCommandList() 
	{
		List<String> status = new ArrayList<String>(statusCmdSet);
		status.add("\"" + serviceName + "\"");
		return status;
	}

	@Override
	public boolean isDummy() {
		// Ignores the inherited command fields, since the commands are derived here; only a
		// missing or empty service name makes it a dummy.
		return (serviceName == null || serviceName.isEmpty());
	}

	public boolean parseCommandResult(Process process, String commandType) 
	{
		if(commandType.equalsIgnoreCase("status-command"))
		{
			InputStream is = null;
			InputStreamReader isr = null;
			BufferedReader br = null;

			try 
			{
				is = process.getInputStream();
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);

				String line, queryOutput = "";

				// Reads stdout until the process closes it, so this blocks until the status
				// command ends or closes its output.
				while ((line = br.readLine()) != null) {
					queryOutput += line + "\n";
				}

				// Only output containing both STATE and STOPPED means not running; any other
				// output, a read error or a command type other than status-command yields true.
				if(queryOutput.contains("STATE") && queryOutput.contains("STOPPED"))
				{
					return false;
				}
				else
				{
					return true;
				}

			} catch (IOException ex) {

			} finally 
			{
				try {
					if (br != null)
						br.close();
					if (isr != null)
						isr.close();
					if (is != null)
						is.close();
				} catch (IOException ioex) {

				}
			}
		}
		return true;
	}

	@Override
	public String toString() 
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Process Service Name [" + getServiceName() + "], ");
		builder.append("Process Type [" + getType() + "], ");
		builder.append("Process Start Command [" + getStartCommand() + "], ");
		builder.append("Process Stop Command [" + getStopCommand() + "], ");
		builder.append("Process Status Command [" + getStatusCommand() + "]");
		return builder.toString();
	}
}
