package com.zaldetra.arsys.logging;

/**
 * An appender whose events are also handed to the subscriber registered under the appender's
 * name with the SubscriberService, so that a subscriber (a log viewer, say) receives them even
 * while the appender is suspended.
 */
public interface SubscribableAppender {

	/** The name the subscriber is registered under. */
	String getName();
}
