package com.zaldetra.arsys.testsupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command-line program's main in a child JVM on the test classpath, so that its
 * System.exit ends the child and not the test run.
 */
public final class ChildJvm {

	public final int exitCode;
	/** stdout and stderr together. */
	public final String output;

	private ChildJvm(int exitCode, String output) {
		this.exitCode = exitCode;
		this.output = output;
	}

	public static ChildJvm run(Class<?> mainClass, String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(mainClass.getName());
		command.addAll(Arrays.asList(args));
		File log = File.createTempFile("childjvm", ".log");
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
			if (!process.waitFor(120, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				throw new AssertionError(mainClass.getName() + " did not end");
			}
			return new ChildJvm(process.exitValue(), new String(Files.readAllBytes(log.toPath()), Charset.defaultCharset()));
		} finally {
			log.delete();
		}
	}
}
