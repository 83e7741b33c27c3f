package com.zaldetra.rx.test.framework.util;

import org.apache.log4j.Logger;

/**
 * The logger that the page objects and web helpers share.
 */
public final class AutoLog {
    private static final Logger LOGGER = Logger.getLogger("com.zaldetra.rx.test.framework");

    private AutoLog() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
