package com.zaldetra.arsys.apitransport;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.NullEnumeration;
import org.apache.log4j.varia.NullAppender;

/**
 * Sets up log4j for the API when the application has not: without any appender on the root
 * logger, the API's logging goes to a NullAppender and is switched off.
 */
public final class ApiConfigLogger {

    private ApiConfigLogger() {
    }

    public static synchronized void initializeLogging() {
        Logger root = Logger.getRootLogger();
        // log4j returns a NullEnumeration when the root logger has no appenders; an existing
        // setup is left as it is.
        if (root.getAllAppenders().getClass().equals(NullEnumeration.class)) {
            root.addAppender(new NullAppender());
            root.setLevel(Level.OFF);
        }
    }
}
