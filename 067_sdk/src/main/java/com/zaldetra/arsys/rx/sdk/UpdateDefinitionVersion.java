/*
 * Stamps the project version into the .def definition files under defPath, descending into every
 * subdirectory. Each .def file whose name matches <bundleId>-<version>.def is renamed to carry
 * projectVersion, then its text is rewritten so version, null version and bundle-version entries
 * hold that same value. Nothing is sent to a server, so the inherited credentials go unused. An
 * IOException becomes a MojoExecutionException; any other exception becomes a
 * MojoFailureException.
 */
package com.zaldetra.arsys.rx.sdk;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/***
 * 
 * This plugin is to update a version of every definition's inside "defPath"
 * 
 *
 */

@Mojo(name = "update-def-file")
public class UpdateDefinitionVersion extends SdkMojo {

	@Parameter(property = "rx-sdk.bundleId", required = true)
	private String bundleId;

	@Parameter(property = "project.version", required = true)
	private String projectVersion;

	@Parameter(property = "rx-sdk.defPath", defaultValue = "package/src/main/definitions/")
	private String defPath;

	public void execute() throws MojoExecutionException, MojoFailureException {
		getLog().info("Executing update definition version mojo...");

		try {
			getLog().info("bundleId is : " + bundleId);
			getLog().info("Project Version is : " + projectVersion);
			updateVersionForDirectory(defPath);
		} catch (IOException ioe) {
			getLog().error(ioe);
			throw new MojoExecutionException("error Running update definition version maven Tool", ioe);
		} catch (Exception e) {
			// The exception's cause, not the exception itself, is attached to the failure.
			throw new MojoFailureException("error Running update definition version maven Tool", e.getCause());
		}
	}

	private void updateVersionForDirectory(String dirPath) throws IOException {
		if (dirPath == null) {
			return;
		}
		File folder = new File(dirPath);
		getLog().info("Folder is : " + folder.getAbsolutePath());
		// listFiles returns null for a missing path or a plain file, so a nonexistent defPath ends
		// the pass quietly.
		if (folder != null && folder.listFiles() != null) {
			for (File file : folder.listFiles()) {
				if (file != null) {
					if (file.isDirectory()) {
						updateVersionForDirectory(file.getAbsolutePath());
					} else if (file.getName() != null && file.getName().endsWith(".def")) {
						String fName = file.getName();
						// Example: bundleId com.test.NewApp, projectVersion 17.11.0 and file
						// com.test.NewApp-17.10.0.def give com.test.NewApp-17.11.0.def; names that
						// do not match keep their name.
						String newName = fName.replaceAll(bundleId + "-([a-zA-Z0-9.-]*).def",
								bundleId + "-" + projectVersion + ".def");
						File newFile = new File(file.getParent() + File.separator + newName);
						// A failed rename is only logged; the read below still uses the new path.
						if (!file.renameTo(newFile)) {
							getLog().error("Unable to rename : " + file.getName() + " to " + newFile.getName());
						}
						Path path = Paths.get(newFile.getAbsolutePath());
						Charset charset = StandardCharsets.UTF_8;
						// Groups keep the optional quote, key, colon with exactly one whitespace
						// on each side, and the opening quote; only group 5 is replaced, so
						// "version" : "1.0.0", becomes "version" : "17.11.0",.
						String versionPattern = "([\"]?)(version)([\"]?\\s[:]\\s)([\"]{1})([a-zA-Z0-9.-]*)([\"]{1}.*)";
						// Turns "version" : null into "version" : "17.11.0", adding the quotes
						// that a null value lacks.
						String nullVersionPattern = "([\"]?)(version)([\"]?\\s[:]\\s)(null)";
						// Quotes around the value are optional here, so an unquoted bundle-version
						// value is replaced too.
						String bundleVersionPattern = "([\"]?)(bundle-version)([\"]?\\s[:]\\s)([\"]?)([a-zA-Z0-9.-]*)([\"]?.*)";
						String content = new String(Files.readAllBytes(path), charset);

						// Since . does not match line breaks by default, $6 keeps only the rest of
						// the same line; this pattern also matches the tail of a quoted
						// bundle-version entry.
						content = content.replaceAll(versionPattern, "$1$2$3$4" + projectVersion + "$6");
						content = content.replaceAll(nullVersionPattern, "$1$2$3\"" + projectVersion + "\"");
						content = content.replaceAll(bundleVersionPattern, "$1$2$3$4" + projectVersion + "$6");
						// The rewritten text goes back to the renamed file, overwriting its
						// previous content.
						Files.write(path, content.getBytes(charset));
					}
				}
			}
		}
	}

	/**
	 * Runs the rename-and-rewrite pass outside Maven, with fixed version and bundle id values on a
	 * fixed directory.
	 */
	public static void main(String[] args) {
		UpdateDefinitionVersion obj = new UpdateDefinitionVersion();
		try {
			obj.projectVersion = "17.11.0";
			obj.bundleId = "com.test.NewApp";
			obj.updateVersionForDirectory("C:\\Projects\\NewApp\\package\\src\\main\\definitions\\db - Copy");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
