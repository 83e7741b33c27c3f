package com.zaldetra.arsys.rx.deployment.common;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;

import java.util.Arrays;
import java.util.List;

/**
 * Both -l and -b are required, so parsing fails if either is missing. Package id, auth string and
 * config stay null when they are omitted.
 */
@Parameters(commandDescription = "Exports an application bundle definition and data")
public class ExportCommand extends BaseCommand {

    /**
     * Variable arity collects every value after -l up to the next option, so one flag can name
     * several paths.
     */
    @Parameter(names = { "-l", "--bundlefile" }, required = true, variableArity = true,
    		description = "absolute path of the bundle to export to")
    private List<String> bundleLocation;
    
    @Parameter(names = { "-b", "--bundleid" }, required = true,
    		description = "bundle identifier - application container name")
    private String bundleId;
    
    @Parameter(names = {"-pid", "--packageid" }, required = false,
    		description = "package identifier - GUID")
    private String packageId;    
    
    @Parameter(names = { "-s", "--authstring" }, required = false, description = "Authentication String")
    private String authenticationString;
    
    /**
     * Boolean flags take no value. Their presence sets them to true, and their absence leaves them
     * false.
     */
    @Parameter(names = {"-w" , "--overwrite"}, required = false, 
    		description = "overwrite existing application")
    private boolean overwriteApplication;
    
    @Parameter(names = {"-c" , "--config"}, required = false, description = "path to file containing config for defs to export")
    private String exportConfig;
    
    @Parameter(names = {"-fe", "--force-export"}, required = false, description = "force export the application")
    private boolean forceExport;

	public boolean isForceExport() {
		return forceExport;
	}

	public void setForceExport(boolean forceExport) {
		this.forceExport = forceExport;
	}

	/**
	 * @return the bundle locations as a single string
	 */
	public String getBundleLocation() {
		// Joins the collected locations into one string through the base class helper.
		return buildListString(bundleLocation);
	}

	/**
	 * @param bundleLocation the bundleLocation to set
	 */
	public void setBundleLocation(String bundleLocation) {
		// Wraps the single path in a fixed-size list, so a later add on that list throws
		// UnsupportedOperationException.
		this.bundleLocation = Arrays.asList(bundleLocation);
	}
	
	/**
	 * @param bundleLocation the bundleLocations to set
	 */
	public void setBundleLocation(List<String> bundleLocation) {
		// Keeps the caller's list itself, so later changes made by the caller show up here.
		this.bundleLocation = bundleLocation;
	}

	/**
	 * @return the overwriteApplication
	 */
	public boolean isOverwriteApplication() {
		return overwriteApplication;
	}

	/**
	 * @param overwriteApplication the overwriteApplication to set
	 */
	public void setOverwriteApplication(boolean overwriteApplication) {
		this.overwriteApplication = overwriteApplication;
	}

	/**
	 * @return the bundleId
	 */
	public String getBundleId() {
		return bundleId;
	}

	/**
	 * @param bundleId the bundleId to set
	 */
	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	/**
	 * @return the packageId
	 */
	public String getPackageId() {
		return packageId;
	}

	/**
	 * @param packageId the packageId to set
	 */
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	/**
	 * @return the authenticationString
	 */
	public String getAuthenticationString() {
		return authenticationString;
	}

	/**
	 * @param authenticationString the authenticationString to set
	 */
	public void setAuthenticationString(String authenticationString) {
		this.authenticationString = authenticationString;
	}

	/**
	 * @return the exportConfig
	 */
	public String getExportConfig() {
		return exportConfig;
	}

	/**
	 * @param exportConfig the exportConfig to set
	 */
	public void setExportConfig(String exportConfig) {
		this.exportConfig = exportConfig;
	}
	
}
