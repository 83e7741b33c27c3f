/*
 * Checks that ARLogger prefixes string messages with the trace id held in the thread's
 * ARLoggingThreadLocalStorage. An appender records each formatted message, and the tests compare
 * that list with the expected lines. The prefix is a 22-wide core id, a colon and a seven-digit
 * counter. With no storage bound, the prefix becomes 30 blanks of the same width.
 */
package com.zaldetra.arsys.logger;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.net.Facility;
import org.apache.logging.log4j.core.net.Priority;
import org.apache.logging.log4j.core.net.Severity;
import org.junit.After;
import org.junit.Test;

public class ARLoggerTest
{
	private final List<String> messages = new ArrayList<String>();

	/**
	 * JUnit makes a fresh instance for each test, so messages starts empty; the appender keeps
	 * only the formatted text, not the level or logger name.
	 */
	private final AbstractAppender capture = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY)
	{
		@Override
		public void append(LogEvent event)
		{
			messages.add(event.getMessage().getFormattedMessage());
		}
	};

	@After
	public void unbind()
	{
		// Clears the thread's storage so a binding made in one test cannot reach the next test run
		// on the same thread.
		ARLoggingThreadLocalStorage.setLoggingTLS(null);
	}

	@Test
	public void stringMessagesCarryTheThreadsTraceId()
	{
		ARLogger logger = ARLogger.getLogger("ARLoggerTest");
		logger.setLevel(Level.INFO);
		logger.addAppender(capture);

		ARLoggingThreadLocalStorage tls = new ARLoggingThreadLocalStorage();
		tls.setTRCoreId("abc");
		tls.setTRCounter(41);
		ARLoggingThreadLocalStorage.setLoggingTLS(tls);
		// With counter 41 and unlocked, the expected line carries 0000042; after locking, the next
		// line carries 0000041.
		logger.info("unlocked");
		tls.setTRCounterLocked(true);
		logger.info("locked");
		// Turning the trace id off leaves the message bare, and the debug call below INFO adds
		// nothing to the list.
		tls.setAPILoggingTraceId(false);
		logger.info("plain");
		logger.debug("below the level");
		ARLoggingThreadLocalStorage.setLoggingTLS(null);
		logger.warn("unbound");

		// 22 for the core id, 1 for the colon and 7 for the counter add up to the 30 blanks
		// expected when no storage is bound.
		String blank = String.format("%30s", "");
		assertEquals(List.of("<TrID: " + String.format("%22s", "abc") + ":0000042> unlocked",
				"<TrID: " + String.format("%22s", "abc") + ":0000041> locked", "plain",
				"<TrID: " + blank + "> unbound"), messages);
	}

	@Test
	public void aWarningPriorityIsLoggedAtWarn()
	{
		ARLogger logger = ARLogger.getLogger("ARLoggerPriorityTest");
		logger.setLevel(Level.INFO);
		logger.addAppender(capture);

		// The Priority message is expected with the blank trace id, because no storage is bound in
		// this test.
		logger.log(new Priority(Facility.USER, Severity.WARNING), "disk almost full");

		assertEquals(List.of("<TrID: " + String.format("%30s", "") + "> disk almost full"), messages);
	}
}
