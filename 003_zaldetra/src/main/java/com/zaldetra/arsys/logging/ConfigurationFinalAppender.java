package com.zaldetra.arsys.logging;

/**
 * An appender whose configuration may be fixed at the system level; a fixed appender is left
 * alone when the server's log settings change.
 */
public interface ConfigurationFinalAppender {

	boolean getConfigurationFinal();

	void setConfigurationFinal(boolean configurationFinal);
}
