/*
 * Builds a zip in memory whose only entry is a manifest named after the bundle, with no jar entry.
 * It expects containsCode to report false for that package and the bundle id com.example.app.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * A package without the bundle's jar holds no code.
 */
public class BundleDeployServiceUtilTest {

	@Test
	public void aPackageWithoutTheBundleJarHasNoCode() throws Exception {
		ByteArrayOutputStream packageBytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(packageBytes)) {
			zip.putNextEntry(new ZipEntry("com.example.app.manifest"));
			zip.write("BundleVersion=1.0.0".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}

		// toByteArray is read only after the try block has closed the ZipOutputStream, so the
		// zip's central directory has already been written.
		assertFalse(new BundleDeployServiceUtil().containsCode(packageBytes.toByteArray(), "com.example.app"));
	}
}
