/*
 * Pushes localized strings for one bundle and locale to the server via BundleLocalizationHandler.
 * It checks a client JSON strings file and a server properties file, attaching each path with its
 * delete-excess flag only when File.length() reports a nonzero size. It declares its own username
 * and password, which hide the SdkMojo fields of the same names, while authenticationString still
 * comes from the superclass.
 */
package com.zaldetra.arsys.rx.sdk;

import com.zaldetra.arsys.rx.deployment.bundle.BundleLocalizationHandler;
import com.zaldetra.arsys.rx.deployment.common.StringLocalizationCommand;

import java.io.File;
import java.net.URL;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "localization")
public class LocalizationMojo extends SdkMojo {

	/**
	 * These fields hide the inherited username and password, so every reference in this class,
	 * including the command setters, reads these.
	 */
	@Parameter(property = "developerUserName", required = true, defaultValue = "${developerUserName}")
	private String username;

	@Parameter(property = "developerPassword", defaultValue = "${developerPassword}")
	private String password;

	@Parameter(property = "url", required = true, defaultValue = "${webUrl}")
	private URL url;

	@Parameter(property = "rx-sdk.bundleId", required = true)
	private String bundleId;

	@Parameter(property = "rx-sdk.locale", required = true)
	private String locale;

	@Parameter(property = "rx-sdk.serverDeleteExcessStrings", required = false, defaultValue = "false")
	private boolean serverDeleteExcessStrings;

	/**
	 * These defaults are resolved against the project base directory.
	 */
	@Parameter(property = "rx-sdk.serverStringsFile", defaultValue = "${project.basedir}/bundle/src/main/resources/localized-strings.properties")
	private String serverStringsFile;

	@Parameter(property = "rx-sdk.clientDeleteExcessStrings", required = false, defaultValue = "false")
	private boolean clientDeleteExcessStrings;    

	@Parameter(property = "rx-sdk.clientStringsFile", defaultValue = "${project.basedir}/bundle/src/main/webapp/resources/i18n/localized-strings.json" )
	private String clientStringsFile;

	

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		getLog().info("Executing localization mojo...");
		StringLocalizationCommand command = new StringLocalizationCommand();
		File localizedStringsFile ;
		// if localized-strings.json file is exist
		localizedStringsFile =new File(clientStringsFile);
		command.setUser(username);
		command.setPassword(password);
		command.setAuthenticationString(authenticationString);
		command.setServerUrl(url.toString());
		command.setLocale(locale);
		command.setBundleId(bundleId);
		
	
		// File.length() returns 0 for a missing file as well as an empty one, so either case
		// leaves the client path and flag unset.
		if (localizedStringsFile.length() != 0) {
		command.setClientDeleteExcessStrings(clientDeleteExcessStrings);
		command.setPathToFileOfClient(clientStringsFile);
		}
		// if localized-strings.properties file is exist 
		localizedStringsFile =new File(serverStringsFile);
		// Checked independently of the client file, so the command can carry one path, both or
		// neither.
		if (localizedStringsFile.length()!= 0) {
		command.setServerDeleteExcessStrings(serverDeleteExcessStrings);	
		command.setPathToFileOfServer(serverStringsFile);
		}
		
		// Any exception from processing the strings is wrapped so the build fails with it as the
		// cause.
		try {
			new BundleLocalizationHandler(command).processLocalizedStrings();
		} catch (Exception e) {
			throw new MojoFailureException("error Running Localization Tool", e);
		}
		
	}

}
