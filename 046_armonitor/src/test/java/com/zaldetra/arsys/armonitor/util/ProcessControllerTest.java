/*
 * Each test switches the monitor to TestMonitor mode and prepares the install folder it reports
 * with the shipped properties, a fresh armonitor.conf and an empty pid file.
 * ProcessController.initialize then starts whatever the conf lists. The first test follows a sleep
 * process from start to stop through both the controller and the process handle. The second checks
 * that an External-Process entry's running state comes from its status command.
 */
package com.zaldetra.arsys.armonitor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

import org.junit.Assume;
import org.junit.Test;

/**
 * The monitor's job through its own code: with the shipped bin/ARMonitor.properties and an
 * armonitor.conf that lists one process, the controller starts the process, records its pid,
 * reports it running, and stops it on request.
 *
 * A non-server monitor (-Dmonitor.type other than ARServer) keeps its files in the folder above
 * its classes, here target/: ARMonitor.properties there, armonitor.conf and processIds.properties
 * in target/conf.
 */
public class ProcessControllerTest {

	@Test
	public void startsRecordsAndStopsTheListedProcess() throws Exception {
		Assume.assumeFalse(System.getProperty("os.name").toUpperCase().contains("WINDOWS"));
		// Must be set before getInstallationDirectory is called, because the monitor type decides
		// which folder that method returns.
		System.setProperty("monitor.type", "TestMonitor");

		File install = new File(ARMonitorProperties.getInstallationDirectory());
		File conf = new File(install, "conf");
		conf.mkdirs();
		File shipped = new File(System.getProperty("basedir", "."), "bin/ARMonitor.properties");
		// REPLACE_EXISTING lets the test run again over a copy left by an earlier run.
		Files.copy(shipped.toPath(), new File(install, "ARMonitor.properties").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.write(new File(conf, "armonitor.conf").toPath(),
				"# one monitored process\nsleep 300 #type:TestProcess,name:Sleeper\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(conf, "processIds.properties").toPath(), new byte[0]);

		ProcessController controller = new ProcessController();
		controller.initialize();
		try {
			// 2114 is the value the shipped properties file is expected to set, so the assertion
			// shows the copy was read.
			assertEquals(2114, ARMonitorProperties.getRMIPort());
			assertTrue(controller.isProcessRunning("Sleeper"));
			String pids = ARMonitorProperties.getARMonitorProcessProperties()
					.getProperty("com.zaldetra.arsys.armonitor.process.processIds");
			assertTrue("pid recorded: " + pids, pids != null && !pids.trim().isEmpty());
			// The first of the comma-separated recorded pids is taken to be the sleeper's.
			long pid = Long.parseLong(pids.split(",")[0].trim());
			Optional<ProcessHandle> handle = ProcessHandle.of(pid);
			assertTrue("process " + pid + " alive", handle.isPresent() && handle.get().isAlive());

			assertTrue(controller.stopProcess("Sleeper"));
			assertFalse(controller.isProcessRunning("Sleeper"));
			// Waits up to 50 × 100 ms for the process to exit, since stopProcess may return before
			// the process is gone.
			for (int i = 0; i < 50 && handle.get().isAlive(); i++) {
				Thread.sleep(100);
			}
			assertFalse("process " + pid + " stopped", handle.get().isAlive());
		} finally {
			// Stops the sleeper again if an assertion failed midway, so no 300-second process is
			// left behind.
			controller.stopProcess("Sleeper");
		}
	}

	@Test
	public void runsAnExternalProcessStatusCommandWithItsArguments() throws Exception {
		Assume.assumeFalse(System.getProperty("os.name").toUpperCase().contains("WINDOWS"));
		System.setProperty("monitor.type", "TestMonitor");

		File install = new File(ARMonitorProperties.getInstallationDirectory());
		File conf = new File(install, "conf");
		conf.mkdirs();
		File shipped = new File(System.getProperty("basedir", "."), "bin/ARMonitor.properties");
		Files.copy(shipped.toPath(), new File(install, "ARMonitor.properties").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The status command test -d on the conf folder exits with 0 because that folder exists.
		Files.write(new File(conf, "armonitor.conf").toPath(), ("sleep 300 #type:TestProcess,name:Sleeper\n"
				+ "External-Process:name=Checker,type=Check,start-command=true,stop-command=true,status-command=test -d " + conf + "\n")
				.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(conf, "processIds.properties").toPath(), new byte[0]);

		ProcessController controller = new ProcessController();
		controller.initialize();
		try {
			assertTrue(controller.isProcessRunning("Checker"));
		} finally {
			// The conf's sleeper is started in this test too, so it is stopped here.
			controller.stopProcess("Sleeper");
		}
	}
}
