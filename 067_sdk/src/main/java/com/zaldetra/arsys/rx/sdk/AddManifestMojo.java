/*
 * Writes a bundle manifest of key=value lines (bundle id, version, developer id, display version),
 * then appends the raw lines of license.properties from the project base directory when that file
 * exists. execute collects every line in memory, lets addLicenseInformation extend the list, and
 * writes the whole list in one call, replacing any earlier manifest content. Any IOException along
 * the way turns into a MojoFailureException so the build stops.
 */
package com.zaldetra.arsys.rx.sdk;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "add-manifest")
public class AddManifestMojo extends AbstractMojo {

    @Parameter(property = "rx-sdk.bundleId", required = true, defaultValue = "${rx-sdk.bundleId}")
    private String bundleId;

    @Parameter(property = "rx-sdk.bundleVersion", required = true, defaultValue = "${project.version}")
    private String bundleVersion;

    @Parameter(property = "rx-sdk.bundleDeveloperId", required = false)
    private String developerId;

    @Parameter(property = "rx-sdk.definitionFile", defaultValue = "target/${rx-sdk.bundleId}.manifest")
    private File manifestFile;
    
    @Parameter( defaultValue = "${basedir}", readonly = true )
    private String licenseDirectory;
    
    @Parameter(property = "rx-sdk.bundleDisplayVersion", required = false, defaultValue = "${project.version}")
    private String displayVersion;

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        if (manifestFile != null) {
            try {
                // Only the parent directories really need creating here, because Files.write with
                // no options creates the file itself and truncates an existing one.
                if (!manifestFile.exists()) {
                    manifestFile.getParentFile().mkdirs();
                    manifestFile.createNewFile();
                }
                List<String> manifestLines = new ArrayList<>();
                manifestLines.add("BundleId=" + bundleId);
                manifestLines.add("BundleVersion=" +  bundleVersion);
                // developerId is optional; when it is unset, string concatenation yields the
                // literal line "DeveloperId=null".
                manifestLines.add("DeveloperId=" +  developerId);
                manifestLines.add("BundleDisplayVersion=" +  displayVersion);
                addLicenseInformation(manifestLines);
                
               // Writing happens only after the license lines are added, so the manifest is
               // produced in one pass with the bundle keys first and the license lines last.
               Files.write(manifestFile.toPath(),
                       manifestLines, StandardCharsets.UTF_8 );
                getLog().info("manifest file created successfullly");
            } catch (IOException e) {
                throw new MojoFailureException("manifest file creation failed ", e);
            }
        }
    }
    
    // Appends the lines of license.properties, if present, to the manifest.
    private void addLicenseInformation(List<String> manifestLines) throws IOException {
        // licenseDirectory is injected from ${basedir}, so this resolves to
        // <basedir>/license.properties.
        Path licensePath = FileSystems.getDefault().getPath(licenseDirectory, "license.properties");
        
        if(licensePath.toFile().exists()) {
            List<String> licenseProperties=  Files.readAllLines( licensePath, StandardCharsets.UTF_8 );
            // Lines are copied verbatim with no parsing, so blank lines and properties comments go
            // into the manifest as they are.
            if (CollectionUtils.isNotEmpty(licenseProperties)) {
                for (String licenseProperty : licenseProperties) {
                    manifestLines.add(licenseProperty);
                }
            }
        }
    }

}
