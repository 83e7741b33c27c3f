/*
 * Exports a bundle's definitions from the server into a local folder through BundleExportHandler.
 * execute fills an ExportCommand with credentials, bundle id, overwrite and force flags and the
 * export config path, then resolves the target folder and passes the build directory and base
 * directory on to the handler. With no exportConfig the target is defFolder; with one it is a
 * patch folder next to it, named by identifier. Setting skip returns at once.
 */
package com.zaldetra.arsys.rx.sdk;

import com.zaldetra.arsys.rx.deployment.bundle.BundleExportHandler;
import com.zaldetra.arsys.rx.deployment.common.ExportCommand;

import java.io.File;
import java.net.URL;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "export-definitions")
public class ExportDefinitionsMojo extends SdkMojo {

	@Parameter(property = "rx-sdk.bundleId", required = true)
	private String bundleId;

	@Parameter(property = "rx-sdk.definitionFile", defaultValue = "src/main/definitions")
	private File defFolder;
	
    @Parameter(property = "rx-sdk.identifier", defaultValue = "${rx-sdk.bundleId}-${project.version}")
	private String identifier;

	@Parameter(property = "rx-sdk.overwriteDefinitionFile", defaultValue = "true")
	private boolean overwrite;

	@Parameter(property = "rx-sdk.export-definitions.skip", defaultValue = "false")
	private boolean skip;
	
	@Parameter(property = "exportConfig")
	private File exportConfig;
	
	@Parameter(property = "rx-sdk.bundleDeveloperId", required = false)
    private String developerId;

	@Parameter(property = "url", required = true, defaultValue = "${webUrl}")
	private URL url;

	@Parameter(property = "projectBuildDirectory", defaultValue = "${project.build.directory}")
	private String projectBuildDirectory;
	
    @Parameter( defaultValue = "${basedir}", readonly = true )
    private String licenseExportDirectory;
    
	@Parameter(property = "forceExport", required = false, defaultValue = "false")
	private boolean forceExport;

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		if (skip) {
			return;
		}
		ExportCommand command = new ExportCommand();
		command.setUser(username);
		command.setPassword(password);
		command.setAuthenticationString(authenticationString);
		command.setServerUrl(url.toString());
		command.setBundleId(bundleId);
		command.setOverwriteApplication(overwrite);
		command.setDevelopmentMode(true);
		// When no exportConfig file is set, an empty string is passed in place of a path.
		command.setExportConfig(exportConfig==null ? "" : exportConfig.getAbsolutePath());
		command.setForceExport(forceExport);
		// The patch folder, not defFolder, is the target of a patch export. The export creates the
		// folder itself, so a folder that did not exist yet doesn't count as one to overwrite.
		defFolder = getDefFolder();
		String definitionLocation = defFolder.getAbsolutePath();
		getLog().info("exporting to: " + definitionLocation);
		command.setBundleLocation(definitionLocation);
		command.setBundleDeveloperId(developerId);
		
		try {
			// Any exception from the handler is wrapped so the build fails with it as the cause.
			new BundleExportHandler(command).exportBundleDefinitions(projectBuildDirectory, licenseExportDirectory);
		} catch (Exception e) {
			throw new MojoFailureException("error exporting bundle definitions", e);
		}
	}

	private File getDefFolder() {
		// Example: defFolder src/main/definitions and identifier com.x.App-1.0 give
		// src/main/patchdefinitions/com.x.App-1.0, a sibling of the definitions folder under its
		// parent.
		return exportConfig == null ? defFolder : new File(defFolder.getParentFile(), "patchdefinitions/" + identifier);
	}
}
