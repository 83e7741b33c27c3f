/*
 * Holds the options of the string localization command, which JCommander fills from the command
 * line. The client file path, the server file path and the bundle id are required. The locale, the
 * authentication string and one delete-excess-strings switch per side are optional. Jackson skips
 * null fields, so options that were not given are left out of the JSON.
 */
package com.zaldetra.arsys.rx.deployment.common;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.fasterxml.jackson.annotation.JsonInclude;

@Parameters(commandDescription = "Add localized strings.")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StringLocalizationCommand extends BaseCommand {
	
	@Parameter(names = { "-l", "--locale" }, required = false, description = "The locale")
	private String locale;
	
	/**
	 * With arity 1 this option needs an explicit value, as in -cdes true; when it is absent the
	 * Boolean stays null rather than false, so "not given" stays distinct from false and NON_NULL
	 * leaves it out of the JSON.
	 */
	@Parameter(names = { "-cdes", "--clientDeleteExcessStrings" }, required = false, description = "Delete Extra Strings of client", arity=1)
	private Boolean clientDeleteExcessStrings;
	
	@Parameter(names = { "-cfile", "--pathToFileOfClient"}, required = true, description = "Path To Json or Property  File")
	private String pathToFileOfClient;
	
	/**
	 * Has the same three states as the client switch: true, false, or null when -sdes is not
	 * given.
	 */
	@Parameter(names = { "-sdes", "--serverDeleteExcessStrings" }, required = false, description = "Delete Extra Strings of server", arity=1)
	private Boolean serverDeleteExcessStrings;
	
	/**
	 * Required like the client path, so parsing fails unless both -cfile and -sfile are given.
	 */
	@Parameter(names = { "-sfile", "--pathToFileOfServer"}, required = true, description = "Path To Json or Property  File")
	private String pathToFileOfServer;
	
	 @Parameter(names = { "-s", "--authstring" }, required = false, description = "Authentication String")
	  private String authenticationString;
	    
	    @Parameter(names = { "-b", "--bundleId" }, required = true, variableArity = true,
	    		description = "Smart BundleId")
	    private String bundleId;
	        
	
	 public String getBundleId() {
			return bundleId;
	 }
	    
	 public void setBundleId(String bundleId) {
			this.bundleId = bundleId;
	 }
	 
	 public String getAuthenticationString() {
			return authenticationString;
		}

		public void setAuthenticationString(String authenticationString) {
			this.authenticationString = authenticationString;
		}

		public String getLocale() {
			return locale;
		}

		public Boolean getClientDeleteExcessStrings() {
			return clientDeleteExcessStrings;
		}

		public void setClientDeleteExcessStrings(Boolean clientDeleteExcessStrings) {
			this.clientDeleteExcessStrings = clientDeleteExcessStrings;
		}

		public String getPathToFileOfClient() {
			return pathToFileOfClient;
		}

		public void setPathToFileOfClient(String pathToFileOfClient) {
			this.pathToFileOfClient = pathToFileOfClient;
		}

		public Boolean getServerDeleteExcessStrings() {
			return serverDeleteExcessStrings;
		}

		public void setServerDeleteExcessStrings(Boolean serverDeleteExcessStrings) {
			this.serverDeleteExcessStrings = serverDeleteExcessStrings;
		}

		public String getPathToFileOfServer() {
			return pathToFileOfServer;
		}

		public void setPathToFileOfServer(String pathToFileOfServer) {
			this.pathToFileOfServer = pathToFileOfServer;
		}

		public void setLocale(String locale) {
			this.locale = locale;
		}	
	
}
