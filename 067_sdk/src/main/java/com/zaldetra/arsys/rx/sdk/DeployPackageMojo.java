/*
 * Deploys a package file to the server by filling a DeployCommand with the inherited credentials
 * and the url, then handing it to BundleDeployHandler. The package file comes from the first
 * source that applies: an explicit deployment artifact, then an explicit deploymentPackageFile,
 * then a zip among the project's attached artifacts. Setting skip returns before any of this
 * happens. Handler failures become a MojoFailureException.
 */
package com.zaldetra.arsys.rx.sdk;

import com.zaldetra.arsys.rx.deployment.bundle.BundleDeployHandler;
import com.zaldetra.arsys.rx.deployment.common.DeployCommand;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugin.logging.Log;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

@Mojo(name = "deploy-package")
public class DeployPackageMojo extends SdkMojo {

    @Parameter(property = "project", readonly = true)
    private MavenProject mavenProject;

    @Parameter(property = "rx-sdk.deploymentArtifact")
    private Artifact artifact;

    @Parameter(property = "rx-sdk.deploymentPackageFile")
    private File deploymentPackageFile;

    @Parameter(property = "url", required = true, defaultValue = "${webUrl}")
    private URL url;

    @Parameter(property = "rx-sdk.deploy-package.skip", defaultValue = "false")
    private boolean skip;

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        if (skip) {
			return;
		}
        DeployCommand command = new DeployCommand();
        command.setUser(username);
        command.setPassword(password);
        command.setAuthenticationString(authenticationString);
        command.setServerUrl(url.toString());
        command.setDevelopmentMode(true);

        // An artifact parameter overrides deploymentPackageFile even when both are set; the
        // attached-artifact scan runs only when neither is given.
        if (artifact != null) {
            deploymentPackageFile = artifact.getFile();
        } else if (deploymentPackageFile == null && mavenProject != null) {
            List<Artifact> attachedArtifacts = mavenProject.getAttachedArtifacts();
            debug(attachedArtifacts);
            if (attachedArtifacts != null) {
                // The loop variable hides the artifact field, so inside the loop artifact means
                // the attached artifact being checked.
                for (Artifact artifact : attachedArtifacts) {
                    debug(artifact);

                    // The loop does not stop at the first match, so with several zip attachments
                    // the last one in the list is deployed.
                    if ("zip".equals(artifact.getType())) {
                        deploymentPackageFile = artifact.getFile();
                    }
                }
            }
        }

        // One of the three sources must have supplied a file by this point; its absolute path is
        // what the handler receives.
        String deploymentPackageLocation = deploymentPackageFile.getAbsolutePath();
        getLog().info("deploying package from: " + deploymentPackageLocation);
        command.setDeploymentPackageLocation(deploymentPackageLocation);

        try {
            new BundleDeployHandler(command).deployPackage();
        } catch (Exception e) {
            throw new MojoFailureException("error deploying package", e);
        }
    }

    /**
     * Debug-only logging that tolerates a null list, because getAttachedArtifacts is checked for
     * null only after this call.
     */
    private void debug(List<Artifact> attachedArtifacts) {
        Log log = getLog();
        if (attachedArtifacts == null) {
            log.debug("attachedArtifacts is null");
        } else {
            log.debug("attachedArtifacts size is " + attachedArtifacts.size());
        }
    }

    /**
     * Overload for a single artifact, logging its toString or noting null at debug level.
     */
    private void debug(Artifact artifact) {
        Log log = getLog();
        if (artifact == null) {
            log.debug("artifact is null");
        } else {
            log.debug("artifact: " + artifact.toString());
        }
    }
}
