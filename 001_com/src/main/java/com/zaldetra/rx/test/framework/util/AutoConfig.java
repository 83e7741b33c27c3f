package com.zaldetra.rx.test.framework.util;

/**
 * Settings of the UI automation, read from system properties.
 */
public final class AutoConfig {
    private AutoConfig() {
    }

    /**
     * @return seconds to wait for a page element or for AngularJS requests; property auto.timeout, 30 by default
     */
    public static long getTimeout() {
        return Long.getLong("auto.timeout", 30L);
    }

    /**
     * @return seconds between two polls of a wait; property auto.poolingInterval, 1 by default
     */
    public static long getPoolingInterval() {
        return Long.getLong("auto.poolingInterval", 1L);
    }
}
