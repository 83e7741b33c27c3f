/*
 * Starts a long sleep process outside the monitor and records its pid through
 * storeProcessProperties, as if the monitor had started it. It then calls
 * killAllPreviousProcessIfRunning. Afterwards the processIds entry in the properties file must be
 * empty.
 */
package com.zaldetra.arsys.armonitor.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

/**
 * The pids the monitor records for the processes it starts, in a non-server monitor's
 * target/conf/processIds.properties (see ProcessControllerTest).
 */
public class ARMonitorPropertiesTest {

	@Test
	public void killingThePreviousProcessesClearsTheirRecordedIds() throws Exception {
		// Skipped on Windows, since the test runs the Unix sleep command.
		Assume.assumeFalse(System.getProperty("os.name").toUpperCase().contains("WINDOWS"));
		System.setProperty("monitor.type", "TestMonitor");
		File ids = new File(new File(ARMonitorProperties.getInstallationDirectory(), "conf"), "processIds.properties");
		ids.getParentFile().mkdirs();
		// The ids file is emptied first, so the pid recorded below is the only one in it.
		Files.write(ids.toPath(), new byte[0]);

		Process orphan = new ProcessBuilder("sleep", "300").start();
		ARMonitorProperties.storeProcessProperties(Long.toString(orphan.pid()));
		ARMonitorProperties.killAllPreviousProcessIfRunning();
		orphan.waitFor(10, TimeUnit.SECONDS);

		Properties stored = new Properties();
		try (InputStream in = new FileInputStream(ids)) {
			stored.load(in);
		}
		assertEquals("", stored.getProperty("com.zaldetra.arsys.armonitor.process.processIds"));
	}
}
