/*
 * Offers a filter API call that converts an entry qualification between text and its encoded form
 * for a given form and locale. initialize picks the server name from the "-x" command-line option.
 * Each filterAPICall makes sure the one shared ARServerUser exists and switches it to the
 * requested locale. It then either decodes and formats, or parses and encodes, the qualification,
 * and restores the original locale in a finally block.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.Utilities;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryParserPlugin extends ARFilterAPIPlugin 
{
	private final ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.ARF.QUERYPARSER", this);
	/**
	 * Read only when the first server connection is made, so initialize must set it before the
	 * first filterAPICall.
	 */
	private String serverName = "localhost";
	/**
	 * Created on the first filterAPICall and reused by later calls.
	 */
	private ARServerUser serverUser = null;
	
	public void initialize(ARPluginContext context) throws ARException 
	{	
		try
		{
			int i = 0;
			
			String logstuff = "initialize method was invoked with args = ";
			
			String args[] = context.getCmdLineArgs();
			
			if(args.length >=0)
			{
				for(i = 0; i < args.length; i++)
				{
					logstuff += (" " + args[i]);
				}
			}
			context.logMessage(pluginInfo, 0, logstuff);
			
			for(i = 0; i < args.length; i++)
			{
				// The value after "-x" becomes the server name, and setting i to args.length ends
				// the loop at the first match.
				if(args[i].equals("-x"))
				{
					serverName = args[i + 1];
					i = args.length;
				}
			}
			
			context.logMessage(pluginInfo, 0, "Server name = " + serverName);
		}
		catch(Throwable t)
		{
			// Any failure during startup is logged at level 1 and not rethrown, so initialize
			// still returns normally.
			context.logMessage(pluginInfo, 1, t.getMessage());
		}
	}

	public List<Value> filterAPICall(ARPluginContext context, List<Value> filterCallArgs) throws ARException 
	{
		// The arguments are, in order, qualification, form name, locale and operation, each
		// holding a string value. Fewer than four yields null rather than an error.
		if(filterCallArgs.size() == 0 || filterCallArgs.size() < 4)
		{
			// Too few arguments: nothing to return.
			return null;
		}
		
		initServerUser(context);
		
		String qual = (String)filterCallArgs.get(0).getValue();
		String formName = (String)filterCallArgs.get(1).getValue();
		String locale = (String)filterCallArgs.get(2).getValue();
		String op = (String)filterCallArgs.get(3).getValue();
		// An empty operation means "parse"; only "format", in any letter case, selects the other
		// branch.
		if(op == null || op.length() == 0)
		{
			op = "parse";
		}
		
		if(qual == null || qual.length() == 0)
		{
			throw new ARException(2, -1, "Input string is null");
		}
		
		if(formName == null || formName.length() == 0)
		{
			throw new ARException(2, -1, "Form is null");
		}
		
		if(locale == null)
		{
			locale = "";
		}
		
		// The shared user's locale is swapped for this call and put back in the finally block, so
		// later calls start from the original locale.
		String origLocale = serverUser.getLocale();
		serverUser.setLocale(locale);

		try
		{
			QualifierInfo qualInf = null;
			List<Value> output = new ArrayList<Value>();
			
			if(op.equalsIgnoreCase("format"))
			{
				qualInf = serverUser.decodeQualification(qual);
				
				if(qualInf != null)
				{
					String formatStr = serverUser.formatQualification(qualInf, null, null, 0, false);
					output.add(new Value(formatStr));
				}
			}
			else // when operation is parse or anything else.
			{
				// Parses the text against the form in the given locale and returns its encoded
				// string; when nothing is parsed, the output list is empty.
				qualInf = Utilities.parseQualification(serverUser, qual, formName, locale);

				if(qualInf != null)
				{
					output.add(new Value(serverUser.encodeQualification(qualInf)));
				}
			}
		
			return output;
		}
		finally
		{
			serverUser.setLocale(origLocale);
		}
	}

	private void initServerUser(ARPluginContext context) throws ARException
	{
		context.logMessage(0, "initServerUser()");
		// The connection settings are applied only once, on the first call; later calls only
		// refresh the user context.
		if(serverUser == null)
		{
			serverUser = new ARServerUser(context, "", serverName);
			// The port and the optional loopback socket come from server configuration. A socket
			// of 0 or less leaves the private RPC queue unused.
			int port = Utilities.getIntegerValue(context.getARConfigEntry("TCD-Specific-Port"));
			
			//Force this plugin to connect using the TCD port
			serverUser.setPort(port);
			int socket = Utilities.getIntegerValue(context.getARConfigEntry("Plugin-Loopback-RPC-Socket"));
			if(socket > 0)
			{
				serverUser.usePrivateRpcQueue(socket);
			}
			serverUser.setVUIType(1);
		}
		serverUser.setUserContext(context);
	}
}
