/*
 * Declares the command-line options shared by every deployment operation, as JCommander-annotated
 * fields that the parser fills from the arguments before any getter is read. The getters and
 * setters expose those values, and setters also let code set them without parsing. getUser rejoins
 * the username tokens into one string. isHttps inspects the scheme prefix of the server URL.
 */
package com.zaldetra.arsys.rx.deployment.common;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;

import java.util.Arrays;
import java.util.List;

/**
 * This class declares the common command line parameters required by all operations.
 */
@Parameters(commandDescription = "Base Command JCommander")
public class BaseCommand {
	private static final String HTTPS = "https";
	/**
	 * variableArity lets a user name containing spaces be passed as several tokens, e.g. "-u John
	 * Smith" collects ["John", "Smith"], which getUser turns back into "John Smith".
	 */
	@Parameter(names = { "-u", "--username" }, variableArity = true,
			required = true, description = "user name")
	protected List<String> user;

	@Parameter(names = { "-p", "--password" }, required = true,
			description = "password")
	protected String password;

	@Parameter(names = { "-authToken", "--authToken" }, required = false,
			description = "OAuth Bearer Token")
	protected String authToken;
	
	@Parameter(names = { "-o", "--operation" }, required = true, description = "export/deploy/undeploy/license/localization")
	protected String operation;

	@Parameter(names = { "-g", "--logfile" }, required = false, description = "user defined log File directory path for bundledeployment.log")
	protected String logFilePath;

	@Parameter(names = { "-h", "--help" }, help = false, description = "shows help")
	protected boolean help;

	@Parameter(names = { "-developmentMode", "--developmentMode" }, required = false, description = "Development Mode")
	private boolean developmentMode;

	@Parameter(names = { "-r", "--serverurl" }, required = true, description = "Complete http/https url of server with jetty port")
	private String serverUrl;
	

	protected String bundleDeveloperId;

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getBundleDeveloperId() {
		return bundleDeveloperId;
	}

	public void setBundleDeveloperId(String bundleDeveloperId) {
		this.bundleDeveloperId = bundleDeveloperId;
	}

	public boolean isDevelopmentMode() {
		return developmentMode;
	}

	public void setDevelopmentMode(boolean developmentMode) {
		this.developmentMode = developmentMode;
	}

	public String getUser() {
		// Rejoins the tokens gathered by the variable-arity option into a single space-separated
		// name.
		return buildListString(user);
	}

	public void setUser(List<String> user) {
		this.user = user;
	}

	public void setUser(String user) {
		// Wraps the single name as a one-element list so getUser returns it through the same
		// joining path.
		this.user = Arrays.asList(user);
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isHelp() {
		return help;
	}

	public void setHelp(boolean help) {
		this.help = help;
	}

	public String getLogFilePath() {
		return logFilePath;
	}

	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	/**
	 * Joins the given strings into one space delimited string.
	 */
	public String buildListString(List<String> spaceDelimitedStrings) {

		StringBuilder sb = new StringBuilder();
		for (String s : spaceDelimitedStrings) {
			// Each token is followed by a space, e.g. ["a", "b"] becomes "a b " before trimming.
			sb.append(s).append(" ");
		}
		// trim drops the trailing separator, giving "a b"; an empty list yields "". It also strips
		// any leading or trailing whitespace of the first and last tokens.
		return sb.toString().trim();
	}

	/*
	* Returns true if REST URL is HTTPS else returns false
	*/
	public boolean isHttps() {
		if (serverUrl.toLowerCase().startsWith(HTTPS)) {
			return true;
		}
		return false;
	}
	
}
