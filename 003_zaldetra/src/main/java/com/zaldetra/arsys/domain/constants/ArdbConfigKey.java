/*
 * Defines a single configuration key, "ARDB-Conf", typed STRING and not repeatable, whose string
 * default is null and whose typed defaults are all zero or false. COMPONENT_TYPE is a
 * package-style string constant kept alongside it.
 */
package com.zaldetra.arsys.domain.constants;

public enum ArdbConfigKey implements ConfigKeyWithDefaults {
    ARDB_CONF;

    public static final String COMPONENT_TYPE = "com.zaldetra.arsys.server.ardb";

    @Override
    public String getKey() {
        return "ARDB-Conf";
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public ConfigType getConfigType() {
        return ConfigType.STRING;
    }

    @Override
    public String getDefaultValue() {
        return null;
    }

    @Override
    public int getIntDefaultValue() {
        return 0;
    }

    @Override
    public double getDoubleDefaultValue() {
        return 0;
    }

    @Override
    public boolean getBoolDefaultValue() {
        return false;
    }

    @Override
    public long getLongDefaultValue() {
        return 0;
    }
}
