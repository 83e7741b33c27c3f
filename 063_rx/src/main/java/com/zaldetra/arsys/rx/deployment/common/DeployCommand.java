/*
 * Holds the options of a deploy run. JCommander fills the annotated fields from the arguments and
 * requires the package location; Jackson omits null fields when the object is serialized. The
 * location is kept as a list, since variable arity lets one option take several paths, but it is
 * handed out as a single string.
 */
package com.zaldetra.arsys.rx.deployment.common;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Arrays;
import java.util.List;

/**
 * Deployment command.
 * Contains the options for deploying a bundle.
 */
@Parameters(commandDescription = "Bundles the jar and the applications def/xml files")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeployCommand extends BaseCommand {

	/** deploymentPackageLocation */
	@Parameter(names = { "-l", "--deploymentPackageLocation" }, variableArity = true, required = true, description = "Path of the package that needs to be deployed")
	private List<String> deploymentPackageLocation;

	/** authenticationString */
	@Parameter(names = { "-s", "--authstring" }, required = false, description = "Authentication String")
	private String authenticationString;

	/** forceDeploy */
	@Parameter(names = { "-f", "--forceDeploy" }, required = false, description = "force deploy older version")
	private boolean forceDeploy;

	/**
	 * @return judgement of force deploy
	 */
	public boolean isForceDeploy() {
		// False unless the -f or --forceDeploy flag was given, since a JCommander boolean option
		// takes no value.
		return forceDeploy;
	}

	/**
	 * @param forceDeploy
	 */
	public void setForceDeploy(boolean forceDeploy) {
		this.forceDeploy = forceDeploy;
	}

	/**
	 * Returns the String version of deployment package location.
	 * 
	 * @return the deploymentPackageLocation
	 */
	public String getDeploymentPackageLocation() {
		// Joins the stored path list into one string through the base class's buildListString, so
		// callers never see the list itself.
		return buildListString(deploymentPackageLocation);
	}

	/**
	 * @param deploymentPackageLocation
	 *            : deploymentPackageLocation
	 */
	public void setDeploymentPackageLocation(String deploymentPackageLocation) {
		// Arrays.asList gives a fixed-size list, so adding or removing paths afterwards throws
		// UnsupportedOperationException.
		this.deploymentPackageLocation = Arrays
				.asList(new String[] { deploymentPackageLocation });
	}

	/**
	 * @param locationList
	 */
	public void setDeploymentPackageLocation(List<String> locationList) {
		// Stores the caller's list as is, so later changes to it show up here.
		this.deploymentPackageLocation = locationList;
	}

	/**
	 * @return the authenticationString
	 */
	public String getAuthenticationString() {
		return authenticationString;
	}

	/**
	 * @param authenticationString
	 *            : authenticationString
	 */
	public void setAuthenticationString(String authenticationString) {
		this.authenticationString = authenticationString;
	}

}
