/*
 * Runs the process upgrader's main in a child JVM, since main ends with an exit code, and checks
 * exit codes and printed text. Help must exit 0 and print the usage. An unknown command, an option
 * placed before the command, and connect without all database options must each exit 1. A connect
 * to a port with nothing listening must fail with a connection message.
 */
package com.zaldetra.dwpc.processupgrader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.testsupport.ChildJvm;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * The process upgrader's command line: usage, and the refusals that need no database.
 */
public class MainTest {

	@Test
	public void helpPrintsTheUsageOfEveryCommand() throws Exception {
		ChildJvm run = ChildJvm.run(Main.class, "help");

		assertEquals(run.output, 0, run.exitCode);
		assertTrue(run.output, run.output.contains("usage: java -jar processupgrader"));
		assertTrue(run.output, run.output.contains("fix-all: successively runs all the fixes"));
		assertTrue(run.output, run.output.contains("-dbpassword <arg>"));
	}

	@Test
	public void refusesWhatItCannotRun() throws Exception {
		ChildJvm unknown = ChildJvm.run(Main.class, "frobnicate");
		assertEquals(unknown.output, 1, unknown.exitCode);
		assertTrue(unknown.output, unknown.output.contains("Unknown command: `frobnicate`"));

		ChildJvm optionFirst = ChildJvm.run(Main.class, "-dbtype", "postgres", "connect");
		assertEquals(optionFirst.output, 1, optionFirst.exitCode);
		assertTrue(optionFirst.output, optionFirst.output.contains("Please, specify one command among: connect, help"));

		ChildJvm missingOptions = ChildJvm.run(Main.class, "connect", "-dbtype", "postgres");
		assertEquals(missingOptions.output, 1, missingOptions.exitCode);
		assertTrue(missingOptions.output, missingOptions.output.contains("usage:"));
		// Missing options must be refused before any connection is tried.
		assertFalse(missingOptions.output, missingOptions.output.contains("failed to connect"));

		int closedPort;
		// Port 0 binds a free loopback port; closing the socket right away leaves that port with
		// nothing listening, so the connect attempt fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		ChildJvm unreachable = ChildJvm.run(Main.class, "connect", "-dbtype", "postgres", "-dbhost", "localhost",
				"-dbport", String.valueOf(closedPort), "-dbname", "ar", "-dbuser", "u", "-dbpassword", "p");
		assertTrue(unreachable.output, unreachable.exitCode != 0);
		assertTrue(unreachable.output, unreachable.output.contains("failed to connect"));
	}
}
