package com.zaldetra.arsys.server.domain.runtime.jms;

import java.util.Arrays;

import org.junit.Test;

/**
 * ExternalProcessHelper.runExternalProcess with a real child process.
 */
public class ExternalProcessHelperTest {

	@Test(timeout = 60000)
	public void aProcessWritingMuchErrorOutputRunsToItsEnd() throws Throwable {
		// 200000 empty lines on standard error, more than a pipe buffer holds
		ExternalProcessData command = new ExternalProcessData("sh",
				Arrays.asList("-c", "head -c 200000 /dev/zero | tr '\\0' '\\n' >&2"));

		ExternalProcessHelper.runExternalProcess(command);
	}
}
