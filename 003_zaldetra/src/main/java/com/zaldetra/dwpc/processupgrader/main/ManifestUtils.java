/*
 * Reads the build number and build date from the manifest's main attributes and wraps them in a
 * ManifestInfo, falling back to null values when reading fails.
 */
package com.zaldetra.dwpc.processupgrader.main;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManifestUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ManifestUtils.class);

    public static ManifestInfo getManifestInfo() {
        ClassLoader cl = ManifestUtils.class.getClassLoader();
        // The manifest is looked up as a resource through this class's class loader and closed by
        // try-with-resources after parsing.
        try (InputStream inputStream = cl.getResourceAsStream("META-INF/MANIFEST.MF")) {
            Manifest manifest = new Manifest(inputStream);
            Attributes mainAttributes = manifest.getMainAttributes();
            return new ManifestInfo(
                mainAttributes.getValue("Implementation-Build"),
                mainAttributes.getValue("Implementation-Build-Date")
            );
        } catch (IOException e) {
            // An IOException is logged and yields a ManifestInfo with null fields, which then
            // print as "n/a".
            LOGGER.warn("unable to read the utility JAR manifest");
            return new ManifestInfo(null, null);
        }
    }

}
