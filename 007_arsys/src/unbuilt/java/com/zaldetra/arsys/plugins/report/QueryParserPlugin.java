/*
 * A filter API plugin that converts an AR qualification for a named form and locale. With the
 * default type "parse", it parses the input against the form and returns the encoded result. With
 * "format", it decodes an encoded qualification and returns its formatted text. It lazily builds
 * one shared server user and switches that user's locale for the call only.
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

public class QueryParserPlugin extends ARFilterAPIPlugin {

	private final ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.ARF.QUERYPARSER", this);

	private String serverName = "localhost";
	private ARServerUser serverUser = null;

	@Override
	public void initialize(ARPluginContext context) throws ARException {
		try {
			String args[] = context.getCmdLineArgs();
			String message = "initialize method was invoked with args = ";
			if (args.length >= 0) {
				for (int i = 0; i < args.length; i++) {
					message += (" " + args[i]);
				}
			}
			context.logMessage(pluginInfo, 0, message);
			// Only the first "-x" is used, because i is set to args.length after the match.
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("-x")) {
					serverName = args[i + 1];
					i = args.length;
				}
			}
			context.logMessage(pluginInfo, 0, "Server name = " + serverName);

		} catch (Throwable t) {
			context.logMessage(pluginInfo, 1, t.getMessage());
		}
	}

	@SuppressWarnings("deprecation")
	public List<Value> filterAPICall(final ARPluginContext context, List<Value> inValues) throws ARException {
		// Input, form, locale and type are all required positions; with fewer than four values the
		// call returns null.
		if (inValues.size() == 0 || inValues.size() < 4) {
			return null;
		}
		initServerUser(context);

		String input = (String) inValues.get(0).getValue();
		String form = (String) inValues.get(1).getValue();
		String locale = (String) inValues.get(2).getValue();
		String type = (String) inValues.get(3).getValue();
		// A null or empty type falls back to parsing.
		if (type == null || type.length() == 0) {
			type = "parse";
		}

		if (input == null || input.length() == 0) {
			throw new ARException(2, -1, "Input string is null");
		} else if (form == null || form.length() == 0) {
			throw new ARException(2, -1, "Form is null");
		} else {
			if (locale == null) {
				locale = "";
			}
			// The finally block restores the previous locale even when parsing throws, so the
			// shared user does not keep this call's locale.
			String oldLocale = serverUser.getLocale();
			serverUser.setLocale(locale);
			try {
				ArrayList<Value> outValues = new ArrayList<>();
				// Only "format", in any case, selects formatting; any other type parses. A null
				// qualification gives an empty list rather than null.
				if (type.equalsIgnoreCase("format")) {
					QualifierInfo qInfo = serverUser.decodeQualification(input);
					if (qInfo != null) {
						outValues.add(new Value(serverUser.formatQualification(qInfo, null, null, 0, false)));
					}
				} else {
					QualifierInfo qualInfo = Utilities.parseQualification(serverUser, input, form, locale);
					if (qualInfo != null) {
						outValues.add(new Value(serverUser.encodeQualification(qualInfo)));
					}
				}
				return outValues;
			} finally {
				serverUser.setLocale(oldLocale);
			}
		}
	}

	/**
	 * Creates the server user once with port and RPC settings from server config, then rebinds the
	 * context of the current call.
	 */
	private void initServerUser(ARPluginContext context) throws ARException {
		context.logMessage(0, "initServerUser()");
		if (serverUser == null) {
			serverUser = new ARServerUser(context, "", serverName);
			int port = Utilities.getIntegerValue(context.getARConfigEntry("TCD-Specific-Port"));
			serverUser.setPort(port);
			int rpcnumber = Utilities.getIntegerValue(context.getARConfigEntry("Plugin-Loopback-RPC-Socket"));
			if (rpcnumber > 0) {
				serverUser.usePrivateRpcQueue(rpcnumber);
			}
			serverUser.setVUIType(1);
		}
		serverUser.setUserContext(context);
	}
}
