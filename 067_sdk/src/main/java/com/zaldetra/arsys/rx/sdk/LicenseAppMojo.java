/*
 * Licenses a bundle on the server by building a LicenseCommand and passing it to
 * BundleLicenseHandler. The numeric appAuthorType must be one of the three codes in
 * validAppAuthorTypes, or the build fails before the handler is called. For author types other
 * than AppAuthorType.BMC and AppAuthorType.Partner, enforceEndUserLicenses is forced to true
 * whatever the user passed. Handler failures are wrapped in MojoFailureException.
 */
package com.zaldetra.arsys.rx.sdk;

import com.zaldetra.arsys.rx.deployment.bundle.BundleLicenseHandler;
import com.zaldetra.arsys.rx.deployment.common.LicenseCommand;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "license")
public class LicenseAppMojo extends SdkMojo {

	@Parameter(property = "rx-sdk.bundleId", required = true, defaultValue = "${rx-sdk.bundleId}")
	private String bundleId;

	@Parameter(property = "rx-sdk.bundleDeveloperId", required = false)
	private String developerId;
	
	@Parameter(property = "url", required = true, defaultValue = "${webUrl}")
	private URL url;
	
	/**
	 * Bound as a plain int from ${appAuthorType}; only 1, 2 and 3 pass the check in execute.
	 */
	@Parameter(property = "appAuthorType", required = true, defaultValue = "${appAuthorType}")
	private int appAuthorType;
	
	@Parameter(property = "enforceEndUserLicenses", required = false, defaultValue = "true")
	private boolean enforceEndUserLicenses;

	private static final int BMC_APP_AUTHOR_TYPE = 1;
	private static final int PARTNER_APP_AUTHOR_TYPE = 2;
	private static final int CUSTOM_APP_AUTHOR_TYPE = 3;

	/**
	 * Filled once by the static block with the three author type codes and only read afterwards
	 * through isValidAppAuthorType.
	 */
	private static List<Integer> validAppAuthorTypes = new ArrayList<Integer>();
	
	
	static {   validAppAuthorTypes.add(BMC_APP_AUTHOR_TYPE); 
	           validAppAuthorTypes.add(PARTNER_APP_AUTHOR_TYPE); 
	           validAppAuthorTypes.add(CUSTOM_APP_AUTHOR_TYPE); 
	} 
	
	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		getLog().info("Executing License mojo...");
		LicenseCommand command = new LicenseCommand();
		command.setUser(username);
		command.setPassword(password);
		command.setAuthenticationString(authenticationString);
		command.setServerUrl(url.toString());
		command.setDevelopmentMode(true);
		command.setBundleId(bundleId);
		command.setBundleDeveloperId(developerId);
        // Example: -DappAuthorType=4 fails here with the usage hint, after the command has already
        // been partly filled but before anything is sent.
        if(!isValidAppAuthorType(appAuthorType)) {
            throw new MojoFailureException("Provide -DappAuthorType=<Number> parameter. BMC 1, Partner 2, Custom 3");
        }else {
            command.setAppAuthorType(appAuthorType);
        }
        // This compares against the AppAuthorType enum values, not the local constants, so a
        // user-supplied false survives only for the BMC and Partner types.
        if(appAuthorType !=AppAuthorType.BMC.getVal() && appAuthorType !=AppAuthorType.Partner.getVal()  ) {
            enforceEndUserLicenses = true;
            getLog().info("For non-BMC/Partner application, enforceEndUserLicense is set to default ... " +enforceEndUserLicenses);
        }
        command.setEnforceEndUserLicenses(enforceEndUserLicenses);
        getLog().info("Argument enforceEndUserLicense is set to : " +enforceEndUserLicenses);
        
		try {
			getLog().info("Licensing bundle... "+bundleId );
			new BundleLicenseHandler(command).licensePackage();
		} catch (Exception e) {
			throw new MojoFailureException("error Running License App Maven Tool", e);
		}
	}
	
    private boolean isValidAppAuthorType(int appAuthType) {
        // The int argument is autoboxed, and List.contains compares by equals, so the check is by
        // numeric value.
        boolean validAppAuthType =  validAppAuthorTypes.contains(appAuthType);
        
        return validAppAuthType;
    }

}
