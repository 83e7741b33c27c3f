/*
 * Removes a deployed bundle from the server by filling an UndeployCommand with the inherited
 * credentials, url, developer id, the bundle id as package name and an optional version, then
 * calling BundleUndeployHandler. Any exception from the handler becomes a MojoFailureException.
 */
package com.zaldetra.arsys.rx.sdk;

import com.zaldetra.arsys.rx.deployment.bundle.BundleUndeployHandler;
import com.zaldetra.arsys.rx.deployment.common.UndeployCommand;

import java.net.URL;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "undeploy")
public class UnDeployPackageMojo extends SdkMojo {

	@Parameter(property = "rx-sdk.bundleId", required = true, defaultValue = "${rx-sdk.bundleId}")
	private String bundleId;

	/**
	 * Read from the bare bundleVersion property, without the rx-sdk prefix the other parameters
	 * use; when unset it stays null, is passed on as null and logs as "vnull".
	 */
	@Parameter(property = "bundleVersion", required = false)
	private String bundleVersion;

	@Parameter(property = "rx-sdk.bundleDeveloperId", required = false)
	private String developerId;

	@Parameter(property = "url", required = true, defaultValue = "${webUrl}")
	private URL url;

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		getLog().info("Executing undeploy mojo...");
		UndeployCommand command = new UndeployCommand();
		command.setUser(username);
		command.setPassword(password);
		command.setAuthenticationString(authenticationString);
		command.setServerUrl(url.toString());
		command.setDevelopmentMode(true);
		command.setBundleDeveloperId(developerId);
		command.setUndeployPackageName(bundleId);
		command.setVersionToUndeploy(bundleVersion);
		try {
			// The log line is written before the call, so it appears even when undeployment then
			// fails.
			getLog().info("Undeploying bundle: " + bundleId + " v" + bundleVersion);
			new BundleUndeployHandler(command).undeployPackage();
		} catch (Exception e) {
			throw new MojoFailureException("error Running undeployment maven Tool", e);
		}
	}
}
