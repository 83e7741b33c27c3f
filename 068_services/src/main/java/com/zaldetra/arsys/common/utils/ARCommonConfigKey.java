/*
 * Pairs each setting's key in the config file with its string default, which ARCommonConfig parses
 * when applying defaults.
 */
package com.zaldetra.arsys.common.utils;

public enum ARCommonConfigKey {

    LogBytes("logBytes", "false"),
    CatalogFileName("catalogFile", "arcatalog");

    private String key;
    private String defaultValue;

    ARCommonConfigKey (String k, String d) {
        key = k;
        defaultValue = d;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

}
