/*
 * Uploads localized string entries for a bundle, once for the client and once for the server. Each
 * upload goes to the server's localizedstrings endpoint for that bundle. processCommand parses the
 * arguments into a StringLocalizationCommand and calls processLocalizedStrings. That method runs
 * init and then processLocalizedStringFile twice, client first. Each call reads a JSON or
 * properties file into a flat key/value map with readJsonFile or readPropertyFile, serialises it
 * and POSTs it with locale, deleteExtraStrings and ownerType query parameters. Errors after init
 * are logged and swallowed, so only argument-parsing failures and failures from init reach the
 * caller.
 */
package com.zaldetra.arsys.rx.deployment.bundle;

import com.zaldetra.arsys.rx.deployment.common.BundleOperationHandler;
import com.zaldetra.arsys.rx.deployment.common.StringLocalizationCommand;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to create/update localized string entries for client and
 * server of bundle. It uses a rest endpoint to create/update the entries. The
 * input details are accepted in the form of a json or properties file.
 */
public class BundleLocalizationHandler extends BundleOperationHandler {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(BundleLocalizationHandler.class);
	protected long startTime = Integer.MIN_VALUE;
	private StringLocalizationCommand stringLocalizationCommand;
	
	public BundleLocalizationHandler() {
	}

	public BundleLocalizationHandler(
			StringLocalizationCommand stringLocalizationCommand) {
		this.stringLocalizationCommand = stringLocalizationCommand;
	}

	@Override
	public int processCommand(String[] args) throws Exception {
		try {
			this.stringLocalizationCommand = parseCommandOptions(
					args, new StringLocalizationCommand());
		} catch (Exception e) {
			LOGGER.error("***Operation Error*** Please ensure supplied arguments {} \n"
					+ e.getMessage());
			// Parse failures are rethrown after logging. They are the only errors from this class
			// that make processCommand fail after init succeeds.
			throw e;
		}
		processLocalizedStrings();
		return 0;
	}

	public void processLocalizedStrings() throws Exception {
		// Kept outside the try below so that a failure in init propagates instead of being logged
		// and dropped.
		init(stringLocalizationCommand);
		try {
			startTime = System.currentTimeMillis();
			LOGGER.debug("Add Localized String Tool Run Start time: "
					+ new Date());
			// invoking the rest to create localized entries for client
			LOGGER.info("Starting creation of Localized string entries for client...");
			// The client and server uploads are independent: processLocalizedStringFile catches
			// its own errors, so a bad client file does not stop the server upload.
			processLocalizedStringFile(
					stringLocalizationCommand.getPathToFileOfClient(),
					"client",
					stringLocalizationCommand.getClientDeleteExcessStrings());
			LOGGER.info("Done processing localized string entries for client...");
			// invoking the rest to create localized entries for server
			LOGGER.info("Starting creation of Localized string entries for server...");
			processLocalizedStringFile(
					stringLocalizationCommand.getPathToFileOfServer(),
					"server",
					stringLocalizationCommand.getServerDeleteExcessStrings());
			LOGGER.info("Done processing localized string entries for server...");
			LOGGER.debug("Add Localized String Tool Run End time: "
					+ new Date());
		} catch (Exception e) {
			// Logged only and not rethrown, so processCommand still returns 0.
			LOGGER.error("***Error while processing localized string files. \n"
					+ e.getMessage());
		}
	}

	public void processLocalizedStringFile(String pathToFile,
			String ownerType, Boolean deleteExtraStrings) throws Exception {
		// Starts empty, so an unreadable format never posts stale entries.
		Map<String, String> entriesToRead = new HashMap<String, String>();
		// A null path throws NullPointerException inside this try, so a missing client or server
		// file is only logged.
		try {
			// The format is chosen by a case-insensitive suffix only, so "a.JSON" is read as JSON.
			// Any other suffix is logged as an error and nothing is posted.
			if (pathToFile.toLowerCase().endsWith("json")) {
				entriesToRead = readJsonFile(pathToFile);
			} else if (pathToFile.toLowerCase().endsWith("properties")) {
				entriesToRead = readPropertyFile(pathToFile);
			} else {
				LOGGER.error("***Operation Error*** Please provide either a json file or a properties file for pathToFile option \n");
				return;
			}
			String bundleId = stringLocalizationCommand.getBundleId();
			String locale = stringLocalizationCommand.getLocale();
			// create the resource
			String restUri = "rx/application/localizedstrings/" + bundleId;
			WebTarget targetSignal = rootResource.path(restUri);
			// One request per owner type. The same locale and bundle are used for both, and only
			// ownerType and deleteExtraStrings differ between the two calls.
			Invocation.Builder resourceUri = targetSignal.queryParam("locale", locale)
					.queryParam("deleteExtraStrings", deleteExtraStrings)
					.queryParam("ownerType", ownerType).request()
					.header("Authorization", authTokenHeader)
					.header("X-Requested-By", "DeploymentHeader");
			// passing the entries map as body, it looks in this format
			// {"ENTRY1":"ENTRY1NAME","ENTRY2":"ENTRY2NAME","ENTRY3":"ENTRY1NAME"}
			String entriesJsonString = new ObjectMapper()
					.writeValueAsString(entriesToRead);
			Response response = resourceUri.post(Entity.json(entriesJsonString));
			try {
				// A non-2xx reply is logged but not thrown, so the other owner type is still
				// processed.
				if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
					LOGGER.error("***Operation Error*** Localized string entries for " + ownerType
							+ " were not stored. Server returned status " + response.getStatus());
				}
			} finally {
				// Closed in finally so the connection is released whether or not the status was
				// successful. The body is never read.
				response.close();
			}
		} catch (Exception e) {
			LOGGER.error("Error occured while processing localized string entries file for "
					+ ownerType + "! Error details: " + e.getLocalizedMessage());
		}
	}

	/*
	 * Function to read the .properties file
	 * 
	 */
	private Map<String, String> readPropertyFile(String fileName)
			throws Exception {
		Properties properties = new Properties();
		Map<String, String> entriesToCreate = new HashMap<String, String>();
		// Opened outside the try, so a missing file throws from the constructor and is caught by
		// processLocalizedStringFile.
		FileInputStream fileInputStream = new FileInputStream(fileName);
		try {
			// With duplicate keys the later line wins, so "a=1" followed by "a=2" stores a=2.
			properties.load(fileInputStream);
			for (Enumeration<?> e = properties.propertyNames(); e
					.hasMoreElements();) {
				// The cast holds because Properties.load stores only String keys and values.
				String key = (String) e.nextElement();
				String value = properties.getProperty(key);
				entriesToCreate.put(key, value);
			}
		} finally {
			if (fileInputStream != null) {
				fileInputStream.close();
			}
		}
		return entriesToCreate;
	}

	/*
	 * Function to read the .json file using jackson - stream API
	 * 
	 */
	private Map<String, String> readJsonFile(String fileName)
			throws JsonParseException, IOException {
		Map<String, String> entriesToCreate = new HashMap<String, String>();
		JsonFactory jsonfactory = new JsonFactory();
		File source = new File(fileName);
		JsonParser parser = jsonfactory.createJsonParser(source);
		// A leading START_OBJECT is skipped so that the loop starts on the first field name.
		JsonToken token = parser.nextToken();
		if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
			token = parser.nextToken();
		}
		// Each pass reads one field name and its value. The loop stops at the closing brace or at
		// the end of input.
		while (token != null && token != JsonToken.END_OBJECT) {
			String key = parser.getCurrentName();
			token = parser.nextToken();
			// Null values are skipped, so {"A":"x","B":null} yields only A=x. Numbers are stored
			// as their text, so 5 becomes "5".
			if (token != JsonToken.VALUE_NULL) {
				String value = parser.getText();
				entriesToCreate.put(key, value);
			}
			token = parser.nextToken();
		}
		parser.close();
		return entriesToCreate;
	}
}
