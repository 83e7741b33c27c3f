package com.zaldetra.arsys.logging;

/**
 * An appender that can be suspended: while suspended it writes nothing, and loggers that only
 * have suspended appenders skip formatting their messages.
 */
public interface SuspendableAppender {

	boolean getSuspended();

	void setSuspended(boolean suspended);
}
