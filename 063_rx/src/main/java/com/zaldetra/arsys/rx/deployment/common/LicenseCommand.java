/*
 * Holds the options of the license command. JCommander fills the bundle id and the optional
 * authentication string from -b and -s. The author type and the end-user license flag have no
 * option, so they are set through their setters. Jackson omits null fields when the object is
 * serialized.
 */
package com.zaldetra.arsys.rx.deployment.common;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.fasterxml.jackson.annotation.JsonInclude;

@Parameters(commandDescription = "License the smart Application.")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LicenseCommand extends BaseCommand {
	
	 @Parameter(names = { "-s", "--authstring" }, required = false, description = "Authentication String")
	  private String authenticationString;
	    
	    @Parameter(names = { "-b", "--bundleId" }, required = true, variableArity = true,
	    		description = "Smart BundleId")
	    private String bundleId;
	        
    private AppAuthorType appAuthorType;

	/**
	 * Starts true, so enforcement stays on unless a caller clears it; as a primitive it is never
	 * null, so NON_NULL never drops it.
	 */
	private boolean enforceEndUserLicenses = true; 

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

	/**
	 * @return the appAuthorType
	 */
	public AppAuthorType getAppAuthorType() { 
		return appAuthorType;
	}

	/**
	 * @param applicationAuthorType the numeric author type; unknown values map to Custom
	 */
	public void setAppAuthorType(int applicationAuthorType) {
		// A null from getEnum falls back to Custom, so once this setter has run the field is never
		// null.
		this.appAuthorType = AppAuthorType.getEnum(applicationAuthorType);
		if(appAuthorType==null){
			this.appAuthorType=AppAuthorType.Custom;
		}
	}
	
	public boolean getEnforceEndUserLicenses(){
    	return enforceEndUserLicenses;
    }

    public void setEnforceEndUserLicenses(boolean enforceEndUserLicenses){
    	this.enforceEndUserLicenses=enforceEndUserLicenses;
    }
	
}
