/*
 * Base for the server-facing mojos, holding the developer user name, password and authentication
 * string injected from Maven properties; subclasses copy them into their command objects.
 */
package com.zaldetra.arsys.rx.sdk;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugins.annotations.Parameter;

public abstract class SdkMojo extends AbstractMojo {

	@Parameter(property = "developerUserName", required = true, defaultValue = "${developerUserName}")
	protected String username;

	@Parameter(property = "developerPassword", defaultValue = "${developerPassword}")
	protected String password;
	
	@Parameter(property = "authstring", defaultValue = "${authstring}")
	protected String authenticationString;
}
