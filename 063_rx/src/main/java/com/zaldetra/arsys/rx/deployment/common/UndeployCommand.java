/*
 * Holds the options of the undeploy command as filled by JCommander: the required bundle id, an
 * optional version and authentication string, and a force switch. Jackson drops null fields, so an
 * absent version or authentication string is left out of the JSON.
 */
package com.zaldetra.arsys.rx.deployment.common;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.fasterxml.jackson.annotation.JsonInclude;

@Parameters(commandDescription = "Undeploys the smart bundle and associated definitions.")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UndeployCommand extends BaseCommand {
	
	/**
	 * Three option names reach this one field, so -b, --bundleid and -n are interchangeable; the
	 * value is a bundle id despite the field name.
	 */
	@Parameter(names = { "-b", "--bundleid", "-n" }, required = true,
			description = "id of the bundle to be undeployed.")
	private String undeployPackageName;

	@Parameter(names = { "-v", "--version" }, required = false,
			description = "Version to undeploy, if not specified, all versions will be undeployed")
	private String versionToUndeploy;

	@Parameter(names = { "-s", "--authstring" }, required = false, description = "Authentication String")
	private String authenticationString;

        /**
         * A flag with only the short name -f: it takes no value, is true when present and false
         * otherwise, and as a primitive it always appears in the JSON.
         */
        @Parameter(names =  "-f", required = false , description = "force undeploy the application")
        private boolean forceUndeploy;


        public boolean isForceUndeploy() {
                return forceUndeploy;
        }


        public void setForceUndeploy(boolean forceUndeploy) {
                this.forceUndeploy = forceUndeploy;
        }


	/**
	 * @return the undeployPackageName
	 */
	public String getUndeployPackageName() {
		return undeployPackageName;
	}

	/**
	 * @param undeployPackageName
	 *            the undeployPackageName to set
	 */
	public void setUndeployPackageName(String undeployPackageName) {
		this.undeployPackageName = undeployPackageName;
	}

	/**
	 * @return the authenticationString
	 */
	public String getAuthenticationString() {
		return authenticationString;
	}

	/**
	 * @param authenticationString
	 *            the authenticationString to set
	 */
	public void setAuthenticationString(String authenticationString) {
		this.authenticationString = authenticationString;
	}

	public String getVersionToUndeploy() {
		return versionToUndeploy;
	}

	public void setVersionToUndeploy(String versionToUndeploy) {
		this.versionToUndeploy = versionToUndeploy;
	}

}
