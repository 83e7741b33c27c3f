/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The studio's log: messages go to the java.util.logging logger named after the model. */
public final class ModelLog {
	private static final Logger LOG = Logger.getLogger("com.zaldetra.arsys.studio.model");

	private ModelLog() {
	}

	public static void severe(String message, Throwable t) {
		LOG.log(Level.SEVERE, message, t);
	}

	public static void severe(String message) {
		LOG.log(Level.SEVERE, message);
	}

	public static void warning(String message) {
		LOG.log(Level.WARNING, message);
	}

	public static void info(String message) {
		LOG.log(Level.INFO, message);
	}
}
